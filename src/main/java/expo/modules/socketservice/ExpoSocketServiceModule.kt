/*
 * Bridges JavaScript calls to SocketForegroundService by turning each call into an Intent whose
 * action string names the operation and whose extras carry the settings. The socket URL is kept in
 * app-private SharedPreferences so it can be read back later. Connection status is read from the
 * same file, but this module never writes that key. Status and error events go to JavaScript from
 * here, and once the module is created the service can also emit events through it.
 */
package expo.modules.socketservice

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.core.os.bundleOf
import com.google.gson.Gson
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ExpoSocketServiceModule : Module() {

    companion object {
        private const val MODULE_NAME = "ExpoSocketService"
        internal const val EVENT_CONNECTION_STATUS_CHANGED = "onConnectionStatusChanged"
        internal const val EVENT_MESSAGE_RECEIVED = "onMessageReceived"
        internal const val EVENT_ERROR = "onError"
        internal const val PREFS_NAME = "socket_service"
        private const val KEY_SOCKET_URL = "socket_url"
        internal const val KEY_CONNECTION_STATUS = "connection_status"
    }

    /**
     * requireNotNull throws when no React context is attached, so every function below fails in
     * that state rather than acting on a null context.
     */
    private val context: Context
        get() = requireNotNull(appContext.reactContext)

    /**
     * Looked up on every access; the file is named after the package, so an app with package
     * com.example.app uses "com.example.app.socket_service".
     */
    private val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences(
            "${context.packageName}.$PREFS_NAME",
            Context.MODE_PRIVATE
        )

    /**
     * apply() writes to disk asynchronously, but the in-memory value updates at once, so
     * getSocketUrl returns the new URL right away.
     */
    private fun saveSocketUrl(url: String) {
        sharedPreferences.edit().putString(KEY_SOCKET_URL, url).apply()
    }

    override fun definition() = ModuleDefinition {
        // The name of the module that can be used to access properties and methods
        Name(MODULE_NAME)

        // Defines event names that the module can send to JavaScript
        Events(
            EVENT_CONNECTION_STATUS_CHANGED,
            EVENT_MESSAGE_RECEIVED,
            EVENT_ERROR
        )

        // Defines a method to request ignoring battery optimizations
        Function("requestIgnoreBatteryOptimizations") {
            // Check if we already ignore battery optimizations
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            val packageName = context.packageName

            // Nothing happens when the app is already exempt, so calling this again is harmless.
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                // The system will show a dialog asking for permission
                val intent = Intent(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:$packageName")
                )

                // With no foreground activity the request is dropped without any error.
                appContext.currentActivity?.startActivity(intent)
            }
        }

        // Defines a method to start the socket service
        Function("startService") { config: Map<String, Any?> ->
            val socketUrl = config["socketUrl"] as? String ?: ""

            // A missing or non-string socketUrl becomes "" through the as? cast, so it also lands
            // here.
            if (socketUrl.isEmpty()) {
                sendEvent(EVENT_ERROR, bundleOf("error" to "Socket URL is empty or not provided. Please check that you are logged in."))
                return@Function
            }

            // A plain substring test: a URL with "token=abc" passes, while one with no "token=" or
            // ending in "token=" is rejected before anything is saved or started.
            if (!socketUrl.contains("token=") || socketUrl.endsWith("token=")) {
                sendEvent(EVENT_ERROR, bundleOf("error" to "Socket URL is missing or invalid authentication token."))
                return@Function
            }

            val httpUrl = config["httpUrl"] as? String ?: ""
            val method = config["method"] as? String ?: "GET"
            // The as? check can only confirm the value is a Map, because generic key and value
            // types are erased at runtime.
            val headers = config["headers"] as? Map<String, String> ?: emptyMap()
            val body = config["body"] as? String ?: ""
            val groups = config["groups"] as? List<String> ?: emptyList()
            val showConnectionStatusNotification = config["showConnectionStatusNotification"] as? Boolean ?: false
            val notificationIcon = config["notificationIcon"] as? String ?: "idigest"

            // Groups travel as one JSON string, so ["a","b"] becomes the text ["a","b"] in the
            // GROUPS extra.
            val groupsJson = Gson().toJson(groups)

            // Saved before the service is started, so getSocketUrl reports it even if the service
            // later fails to connect.
            saveSocketUrl(socketUrl)

            val intent = Intent(context, SocketForegroundService::class.java)
            intent.putExtra("SOCKET_URL", socketUrl)
            intent.putExtra("HTTP_URL", httpUrl)
            intent.putExtra("METHOD", method)
            // Copied into a HashMap because putExtra accepts a Serializable, not a plain Map.
            intent.putExtra("HEADERS", HashMap(headers))
            intent.putExtra("BODY", body)
            intent.putExtra("GROUPS", groupsJson)
            intent.putExtra("SHOW_CONNECTION_STATUS_NOTIFICATION", showConnectionStatusNotification)
            intent.putExtra("NOTIFICATION_ICON", notificationIcon)
            intent.action = "ACTION_START"

            // From API 26 a service started in the background must go through
            // startForegroundService, and the service must then call startForeground promptly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }

            // Sent as soon as the Intent is dispatched, before any socket has actually connected.
            sendEvent(EVENT_CONNECTION_STATUS_CHANGED, bundleOf("status" to ConnectionStatus.CONNECTING.value))
        }

        // Defines a method to stop the socket service
        Function("stopService") {
            val intent = Intent(context, SocketForegroundService::class.java)
            intent.action = "ACTION_STOP"
            // stopService destroys the service whether or not it reads the action set above.
            context.stopService(intent)

            // Reported right away rather than waiting for the socket to close.
            sendEvent(EVENT_CONNECTION_STATUS_CHANGED, bundleOf("status" to ConnectionStatus.DISCONNECTED.value))
        }

        // Defines a method to send a message through the socket
        Function("sendMessage") { message: String ->
            val intent = Intent(context, SocketForegroundService::class.java)
            intent.putExtra("MESSAGE", message)
            intent.action = "ACTION_SEND_MESSAGE"
            // A plain startService delivers this Intent to the running service's onStartCommand.
            context.startService(intent)
        }

        // Defines a method to update socket configuration and parameters
        Function("updateServiceConfiguration") { config: Map<String, Any?> ->
            val socketUrl = config["socketUrl"] as? String
            val httpUrl = config["httpUrl"] as? String
            val method = config["method"] as? String
            val headers = config["headers"] as? Map<String, String>
            val body = config["body"] as? String
            val groups = config["groups"] as? List<String>
            val showConnectionStatusNotification = config["showConnectionStatusNotification"] as? Boolean
            val notificationIcon = config["notificationIcon"] as? String

            val groupsJson = if (groups != null) Gson().toJson(groups) else null

            if (socketUrl != null) {
                saveSocketUrl(socketUrl)
            }

            val intent = Intent(context, SocketForegroundService::class.java)
            intent.action = "ACTION_UPDATE_PARAMS"

            if (socketUrl != null) intent.putExtra("SOCKET_URL", socketUrl)
            if (httpUrl != null) intent.putExtra("HTTP_URL", httpUrl)
            if (method != null) intent.putExtra("METHOD", method)
            if (headers != null) intent.putExtra("HEADERS", HashMap(headers))
            if (body != null) intent.putExtra("BODY", body)
            if (groupsJson != null) intent.putExtra("GROUPS", groupsJson)
            if (showConnectionStatusNotification != null) intent.putExtra("SHOW_CONNECTION_STATUS_NOTIFICATION", showConnectionStatusNotification)
            if (notificationIcon != null) intent.putExtra("NOTIFICATION_ICON", notificationIcon)

            // Delivered with ACTION_UPDATE_PARAMS even when no field was given, in which case the
            // Intent carries no extras.
            context.startService(intent)
        }

        // Defines a method to get the current connection status
        Function("getConnectionStatus") {
            // Falls back to DISCONNECTED when no status has ever been stored.
            sharedPreferences.getString(KEY_CONNECTION_STATUS, ConnectionStatus.DISCONNECTED.value) ?: ConnectionStatus.DISCONNECTED.value
        }

        // Defines a method to get the current socket URL
        Function("getSocketUrl") {
            // Returns "" when startService or an update has never saved a URL.
            sharedPreferences.getString(KEY_SOCKET_URL, "") ?: ""
        }

        // Lets the service forward its events to JavaScript through this module
        OnCreate {
            // The service forwards events through this lambda, so nothing it emits can reach
            // JavaScript before this module has been created.
            SocketForegroundService.setEventEmitter { eventName, params ->
                this@ExpoSocketServiceModule.sendEvent(eventName, params)
            }
        }
    }
}
