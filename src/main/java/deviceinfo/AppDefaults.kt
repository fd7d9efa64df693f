/*
 * Exposes a single shared AppDefaults instance, created once with the companion object.
 */
package deviceinfo

import app.kotlinjvm.LambdaBase

class AppDefaults : LambdaBase<Any?>() {

    companion object {
		val SHARED = AppDefaults()
    }

}
