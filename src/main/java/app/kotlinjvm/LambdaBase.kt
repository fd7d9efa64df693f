package app.kotlinjvm

import java.io.Serializable

abstract class LambdaBase<out R> internal constructor() : Serializable {
    final override fun toString(): String {
        // Renders the implemented function interface without its package prefix
        var s = javaClass.genericInterfaces[0].toString()
        if (s.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so "kotlin.jvm.functions.Function1<…>"
            // becomes "Function1<…>".
            s = s.substring(21)
        }
        return s
    }
}
