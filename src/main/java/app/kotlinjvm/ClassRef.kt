/*
 * Declaration container that can also report its backing Java class.
 */
package app.kotlinjvm

import app.kotlinreflect.DeclarationContainer

internal interface ClassRef : DeclarationContainer {
    fun getJavaClass(): Class<*>
}
