/*
 * Wraps a Java class; equality and hash use only that class, and toString appends a fixed note.
 */
package app.kotlinjvm

internal class ClassRefImpl(val jClass: Class<*>) : ClassRef {
    override fun equals(other: Any?) = other is ClassRefImpl && jClass == other.jClass
    override fun hashCode(): Int = jClass.hashCode()
    override fun toString() = jClass.toString() + " (Kotlin reflection is not available)"
    override fun getJavaClass() = jClass
}
