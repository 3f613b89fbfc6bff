/*
 * Stand-in for the Expo modules host's Module: the host sets appContext, then reads definition().
 */
package expo.modules.kotlin.modules

import android.os.Bundle
import expo.modules.kotlin.AppContext

abstract class Module {
    lateinit var appContext: AppContext

    fun sendEvent(name: String, body: Bundle?) = appContext.onEvent(name, body)

    abstract fun definition(): ModuleDefinition

    // A function with one argument. Declared here, a level below ModuleDefinition's own members, so
    // that a lambda without parameters resolves to the function without arguments.
    @Suppress("UNCHECKED_CAST")
    fun <P0, R> ModuleDefinition.Function(name: String, body: (P0) -> R) {
        functions[name] = { args -> body(args[0] as P0) }
    }
}
