/*
 * The foreground service that ExpoSocketServiceModule starts: it holds one WebSocket to the app's
 * server, joins the configured groups, fetches over HTTP what the socket missed, and hands every
 * event to JavaScript through the emitter that the module sets. Settings arrive as Intent extras,
 * named as the module writes them.
 */
package expo.modules.socketservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.core.os.bundleOf
import com.google.gson.Gson
import expo.modules.socketservice.ExpoSocketServiceModule.Companion.EVENT_CONNECTION_STATUS_CHANGED
import expo.modules.socketservice.ExpoSocketServiceModule.Companion.EVENT_ERROR
import expo.modules.socketservice.ExpoSocketServiceModule.Companion.EVENT_MESSAGE_RECEIVED
import expo.modules.socketservice.ExpoSocketServiceModule.Companion.KEY_CONNECTION_STATUS
import expo.modules.socketservice.ExpoSocketServiceModule.Companion.PREFS_NAME
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.io.IOException

/**
 * Lives from ACTION_START until it is destroyed; every setting field below keeps its last value
 * between Intents, and only connect() opens a socket, so a socket that fails stays closed until a
 * new ACTION_START, or an ACTION_UPDATE_PARAMS carrying SOCKET_URL or GROUPS, calls connect()
 * again.
 */
class SocketForegroundService : Service() {

    companion object {
        private const val CHANNEL_ID = "socket_service"
        private const val NOTIFICATION_ID = 1

        /**
         * Shared by all instances and written by the module, while emit reads it from OkHttp's
         * threads; until it is set, emit drops every event.
         */
        @Volatile
        private var eventEmitter: ((String, Bundle) -> Unit)? = null

        fun setEventEmitter(emitter: (eventName: String, params: Bundle) -> Unit) {
            eventEmitter = emitter
        }
    }

    private val client = OkHttpClient()
    private var webSocket: WebSocket? = null
    // Events of a socket that was since replaced or closed are ignored.
    @Volatile
    private var listener: SocketListener? = null
    /**
     * Set by ACTION_START and cleared in onDestroy; it gates the reconnect on ACTION_UPDATE_PARAMS
     * and the notification updates in setStatus.
     */
    private var started = false
    private var status = ConnectionStatus.DISCONNECTED

    private var socketUrl = ""
    private var httpUrl = ""
    private var method = "GET"
    private var headers: Map<String, String> = emptyMap()
    private var body = ""
    private var groups: List<String> = emptyList()
    private var showConnectionStatusNotification = false
    private var notificationIcon = ""

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "ACTION_START" -> {
                readSettings(intent)
                started = true
                // readSettings runs first so the notification already uses the new icon and
                // notification setting, and started is set before connect so its CONNECTING status
                // can update that notification.
                startForeground(NOTIFICATION_ID, notification())
                connect()
            }
            "ACTION_SEND_MESSAGE" -> {
                val message = intent.getStringExtra("MESSAGE") ?: ""
                // send returns false when the socket is closing, closed or its outgoing queue is
                // full, and a null socket gives null; both cases report an error instead of
                // throwing.
                if (webSocket?.send(message) != true) {
                    emit(EVENT_ERROR, "error", "The socket is not open; the message was not sent.")
                }
            }
            "ACTION_UPDATE_PARAMS" -> {
                readSettings(intent)
                if (started) {
                    // Only a new URL or group list needs a new socket; a changed HTTP URL, method,
                    // headers or body is used at the next onOpen. startForeground runs again so
                    // the notification shows a new icon or text.
                    if (intent.hasExtra("SOCKET_URL") || intent.hasExtra("GROUPS")) connect()
                    startForeground(NOTIFICATION_ID, notification())
                }
            }
        }
        // Android will not recreate the service after killing it; it runs again only when started
        // again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Cleared first so that the setStatus below posts no notification for a service that is
        // going away.
        started = false
        // Cleared before the close so the callbacks of that close find their listener stale and do
        // nothing, which is why DISCONNECTED is set here directly.
        listener = null
        webSocket?.close(1000, null)
        webSocket = null
        setStatus(ConnectionStatus.DISCONNECTED)
        super.onDestroy()
    }

    // Replaces only the settings whose extras are present.
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun readSettings(intent: Intent) {
        intent.getStringExtra("SOCKET_URL")?.let { socketUrl = it }
        intent.getStringExtra("HTTP_URL")?.let { httpUrl = it }
        intent.getStringExtra("METHOD")?.let { method = it }
        (intent.getSerializableExtra("HEADERS") as? HashMap<String, String>)?.let { headers = it }
        intent.getStringExtra("BODY")?.let { body = it }
        // GROUPS is a JSON array of strings; ["a","b"] gives the list a, b in that order, which is
        // the order onOpen joins them.
        intent.getStringExtra("GROUPS")?.let { groups = Gson().fromJson(it, Array<String>::class.java).toList() }
        // A boolean extra has no null to signal absence, so hasExtra decides whether the setting
        // changes at all.
        if (intent.hasExtra("SHOW_CONNECTION_STATUS_NOTIFICATION")) {
            showConnectionStatusNotification = intent.getBooleanExtra("SHOW_CONNECTION_STATUS_NOTIFICATION", false)
        }
        intent.getStringExtra("NOTIFICATION_ICON")?.let { notificationIcon = it }
    }

    private fun connect() {
        val socketListener = SocketListener()
        // The new listener becomes current before the old socket is closed, so the old socket's
        // onClosing or onFailure no longer counts and no DISCONNECTED is emitted between the old
        // and the new connection.
        listener = socketListener
        webSocket?.close(1000, null)
        setStatus(ConnectionStatus.CONNECTING)
        // OkHttp connects in the background and accepts ws: and wss: URLs; url() throws for a URL
        // it cannot parse, such as an empty one.
        webSocket = client.newWebSocket(Request.Builder().url(socketUrl).build(), socketListener)
    }

    private inner class SocketListener : WebSocketListener() {
        /**
         * Compared by identity with the volatile listener field, so each callback sees whether a
         * later connect() or onDestroy has replaced this socket.
         */
        private val current get() = listener === this

        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (!current) return
            setStatus(ConnectionStatus.CONNECTED)
            // Each group goes in its own frame; group a gives {"type":"joinGroup","group":"a"},
            // type before group because mapOf keeps insertion order.
            for (group in groups) {
                webSocket.send(Gson().toJson(mapOf("type" to "joinGroup", "group" to group)))
            }
            // The fetch starts after the join frames are queued, and it runs on every open,
            // reconnects included.
            if (httpUrl.isNotEmpty()) fetchMissedMessages()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (current) emit(EVENT_MESSAGE_RECEIVED, "message", text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with code 1000 even for a stale socket, so the old
            // connection still finishes its closing handshake.
            webSocket.close(1000, null)
            if (current) setStatus(ConnectionStatus.DISCONNECTED)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (!current) return
            // Nothing here retries; the status stays DISCONNECTED until connect() is called again.
            setStatus(ConnectionStatus.DISCONNECTED)
            emit(EVENT_ERROR, "error", t.message ?: t.toString())
        }
    }

    // Asks the server over HTTP for what the socket missed; its answer goes to JavaScript as a message.
    private fun fetchMissedMessages() {
        // OkHttp refuses a body on GET and HEAD and requires one on POST, so every other method
        // sends body, empty if none was given.
        val requestBody = if (method == "GET" || method == "HEAD") null else body.toRequestBody()
        // toHeaders throws for a header name or value that HTTP does not allow.
        val request = Request.Builder().url(httpUrl).headers(headers.toHeaders()).method(method, requestBody).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = emit(EVENT_ERROR, "error", e.message ?: e.toString())

            // use closes the response on both branches; the whole body goes on as one message
            // string, such as ["missed"], and a non-2xx answer becomes an error carrying its code,
            // URL and body.
            override fun onResponse(call: Call, response: Response) = response.use {
                val text = it.body?.string() ?: ""
                if (it.isSuccessful) emit(EVENT_MESSAGE_RECEIVED, "message", text)
                else emit(EVENT_ERROR, "error", "HTTP ${it.code} from $httpUrl: $text")
            }
        })
    }

    private fun setStatus(status: ConnectionStatus) {
        this.status = status
        // Saved under the module's preference file and key so the module can read the status
        // later; apply writes it in the background.
        getSharedPreferences("$packageName.$PREFS_NAME", MODE_PRIVATE).edit()
            .putString(KEY_CONNECTION_STATUS, status.value).apply()
        emit(EVENT_CONNECTION_STATUS_CHANGED, "status", status.value)
        if (started && showConnectionStatusNotification) {
            // Posting with the foreground notification's ID replaces it, so its text follows the
            // status.
            getSystemService(NotificationManager::class.java)!!.notify(NOTIFICATION_ID, notification())
        }
    }

    private fun emit(eventName: String, key: String, value: String) {
        eventEmitter?.invoke(eventName, bundleOf(key to value))
    }

    @Suppress("DEPRECATION")
    private fun notification(): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists makes no second channel, so this can run
            // on every call.
            getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Connection", NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, CHANNEL_ID)
        } else {
            Notification.Builder(this)
        }
        // getIdentifier returns 0 for an unknown or empty name, which falls back to the app's own
        // icon.
        val icon = resources.getIdentifier(notificationIcon, "drawable", packageName)
        return builder
            .setSmallIcon(if (icon != 0) icon else applicationInfo.icon)
            .setContentTitle(applicationInfo.loadLabel(packageManager))
            .setContentText(if (showConnectionStatusNotification) status.value else "Keeps the connection to the server open")
            .setOngoing(true)
            .build()
    }
}
