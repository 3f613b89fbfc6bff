/*
 * Stand-in for androidx.core's bundleOf (Google's Maven repository is not reachable here): the
 * module and its service put only strings into their event bundles.
 */
package androidx.core.os

import android.os.Bundle

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        if (value != null && value !is String) {
            throw IllegalArgumentException("Illegal value type ${value.javaClass.name} for key \"$key\"")
        }
        putString(key, value)
    }
}
