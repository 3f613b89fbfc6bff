/*
 * Runs the module through ExpoHost against a MockWebServer, checking the events JavaScript would
 * get, the frames and requests the server sees, and the activity the module starts. Paths under
 * /missed answer with a fixed JSON body, and every other path becomes a WebSocket whose server
 * end, received frames and close code feed the queues below. Each wait is bounded at five seconds,
 * so a missing event or frame reaches assertEquals as null and fails instead of hanging the run.
 */
package expo.modules.socketservice

import android.app.Activity
import android.os.PowerManager
import android.provider.Settings
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class ExpoSocketServiceModuleTest {
    /**
     * Each event as "name key=value", in the order ExpoHost receives it.
     */
    private val events = LinkedBlockingQueue<String>()
    // What the server's end of each socket receives, its close included.
    private val frames = LinkedBlockingQueue<String>()
    private val serverSockets = LinkedBlockingQueue<WebSocket>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith("/missed")) MockResponse().setBody("[\"missed\"]")
                else MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        serverSockets.add(webSocket)
                    }

                    override fun onMessage(webSocket: WebSocket, text: String) {
                        frames.add(text)
                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        // Records the code and closes back so the client's closing handshake
                        // completes.
                        frames.add("closed $code")
                        webSocket.close(code, null)
                    }
                })
        }
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = ExpoHost(activity) { events.add(it) }

    @After
    fun shutDown() = server.shutdown()

    /**
     * MockWebServer serves http:, so the scheme becomes ws:; the token query stays because the
     * module rejects a socket URL without one, as the last test shows.
     */
    private fun socketUrl(path: String) = server.url("$path?token=abc").toString().replace("http:", "ws:")

    private fun nextEvent() = events.poll(5, SECONDS)

    private fun nextFrame() = frames.poll(5, SECONDS)

    private fun assertStatus(vararg statuses: String) =
        statuses.forEach { assertEquals("onConnectionStatusChanged status=$it", nextEvent()) }

    // Starts the service on /socket with no groups and returns the server's end of its socket.
    private fun start(): WebSocket {
        host.call("startService", mapOf("socketUrl" to socketUrl("/socket")))
        // Every start emits connecting twice before connected.
        assertStatus("connecting", "connecting", "connected")
        // The server end of the socket, used to push frames to the client.
        return serverSockets.poll(5, SECONDS)
    }

    @Test
    fun startServiceConnectsJoinsGroupsAndFetchesWhatTheSocketMissed() {
        host.call("startService", mapOf(
            "socketUrl" to socketUrl("/socket"), "httpUrl" to server.url("/missed").toString(), "method" to "POST",
            "headers" to mapOf("X-Key" to "k"), "body" to "since=1", "groups" to listOf("a", "b")
        ))
        assertStatus("connecting", "connecting", "connected")
        assertEquals("connected", host.call("getConnectionStatus"))
        assertEquals("""{"type":"joinGroup","group":"a"}""", nextFrame())
        assertEquals("""{"type":"joinGroup","group":"b"}""", nextFrame())
        // The upgrade request is recorded first, since the fetch starts only once the socket is
        // open.
        assertEquals("/socket?token=abc", server.takeRequest().path)
        val fetch = server.takeRequest(5, SECONDS)!!
        // Method, path, header and body joined into one string, here POST /missed k since=1.
        assertEquals("POST /missed k since=1", "${fetch.method} ${fetch.path} ${fetch.getHeader("X-Key")} ${fetch.body.readUtf8()}")
        assertEquals("onMessageReceived message=[\"missed\"]", nextEvent())
    }

    @Test
    fun frameFromServerReachesJavaScript() {
        start().send("hello")
        assertEquals("onMessageReceived message=hello", nextEvent())
    }

    @Test
    fun sendMessageReachesServer() {
        start()
        host.call("sendMessage", "hi")
        assertEquals("hi", nextFrame())
    }

    @Test
    fun updateServiceConfigurationReconnectsToNewUrlAndGroups() {
        start()
        host.call("updateServiceConfiguration", mapOf("socketUrl" to socketUrl("/other"), "groups" to listOf("c")))
        assertEquals(socketUrl("/other"), host.call("getSocketUrl"))
        // No disconnected comes between, because the old socket's close reaches a listener that is
        // no longer current.
        assertStatus("connecting", "connected")
        // The old socket is closed with 1000 before the new one joins c.
        assertEquals("closed 1000", nextFrame())
        assertEquals("""{"type":"joinGroup","group":"c"}""", nextFrame())
        // Drops the first /socket upgrade so the next request is the new one.
        server.takeRequest()
        assertEquals("/other?token=abc", server.takeRequest().path)
    }

    @Test
    fun stopServiceClosesSocket() {
        start()
        host.call("stopService")
        assertEquals("closed 1000", nextFrame())
        // Read back from the saved status after the service has been destroyed.
        assertEquals("disconnected", host.call("getConnectionStatus"))
    }

    @Test
    fun requestIgnoreBatteryOptimizationsAsksOnlyWhenNotExempt() {
        host.call("requestIgnoreBatteryOptimizations")
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals("package:${host.app.packageName}", request.dataString)

        // Once the app is exempt, the second call starts nothing.
        shadowOf(host.app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(host.app.packageName, true)
        host.call("requestIgnoreBatteryOptimizations")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun badUrlsStartNothingAndSendMessageNeedsAnOpenSocket() {
        host.call("startService", mapOf("socketUrl" to ""))
        assertEquals("onError error=Socket URL is empty or not provided. Please check that you are logged in.", nextEvent())
        host.call("startService", mapOf("socketUrl" to socketUrl("/socket").substringBefore("?")))
        assertEquals("onError error=Socket URL is missing or invalid authentication token.", nextEvent())
        // Neither rejected URL starts the service or keeps the URL.
        assertNull(host.service)
        assertEquals("", host.call("getSocketUrl"))

        // With no service running, sending still reports the closed socket as an error.
        host.call("sendMessage", "hi")
        assertEquals("onError error=The socket is not open; the message was not sent.", nextEvent())
    }
}
