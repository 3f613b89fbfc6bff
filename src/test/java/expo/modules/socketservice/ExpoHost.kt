/*
 * Plays, under Robolectric, the parts that the app gives the module: the Expo host, which runs
 * OnCreate and calls each function by name, and Android, which hands each Intent that the module
 * starts or stops to SocketForegroundService. Each event reaches onEvent as "name key=value".
 */
package expo.modules.socketservice

import android.app.Activity
import expo.modules.kotlin.AppContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

class ExpoHost(activity: Activity?, onEvent: (String) -> Unit) {
    val app = RuntimeEnvironment.getApplication()
    var service: ServiceController<SocketForegroundService>? = null
        private set
    private val definition = ExpoSocketServiceModule().run {
        appContext = AppContext(app, activity) { name, body ->
            onEvent("$name ${body?.keySet()?.joinToString { "$it=${body.getString(it)}" }}")
        }
        definition().also { it.onCreate() }
    }

    fun call(name: String, vararg args: Any?): Any? {
        val result = definition.functions.getValue(name)(args.toList())
        val shadow = shadowOf(app)
        while (true) {
            val intent = shadow.nextStartedService ?: break
            service = (service ?: Robolectric.buildService(SocketForegroundService::class.java).create())
                .withIntent(intent).startCommand(0, 0)
        }
        if (shadow.nextStoppedService != null) {
            service?.destroy()
            service = null
        }
        return result
    }
}
