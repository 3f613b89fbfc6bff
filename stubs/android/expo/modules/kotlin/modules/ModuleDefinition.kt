/*
 * Stand-in for the Expo modules host's ModuleDefinition DSL: it records the module's name, events,
 * functions and OnCreate block, so that a host can run OnCreate and call each function by name.
 */
package expo.modules.kotlin.modules

class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
    var name = ""
    val events = mutableListOf<String>()
    val functions = mutableMapOf<String, (List<Any?>) -> Any?>()
    var onCreate: () -> Unit = {}

    init {
        block()
    }

    fun Name(name: String) {
        this.name = name
    }

    fun Events(vararg names: String) {
        events += names
    }

    fun <R> Function(name: String, body: () -> R) {
        functions[name] = { body() }
    }

    fun OnCreate(body: () -> Unit) {
        onCreate = body
    }
}
