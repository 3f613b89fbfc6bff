/*
 * Stand-in for the app's socket server, on this machine, built on okhttp's MockWebServer. A
 * WebSocket upgrade needs a non-empty token= in its query (else 401). The frame
 * {"type":"joinGroup","group":g} adds the connection to g; {"type":"sendToGroup","group":g,"data":d}
 * sends d to every member of g and keeps it. Any plain HTTP request is answered with the kept
 * messages as a JSON array. It prints each connection, frame and request.
 */
package socketserver

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.ConcurrentHashMap

class SocketServerStub(port: Int) {
    private val server = MockWebServer()
    private val groups = ConcurrentHashMap<String, MutableSet<WebSocket>>()
    private val kept = JsonArray()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                println("server: ${request.requestLine}")
                return when {
                    request.getHeader("Upgrade") == null -> MockResponse().setBody(synchronized(kept) { kept.toString() })
                    request.requestUrl?.queryParameter("token").isNullOrEmpty() -> MockResponse().setResponseCode(401)
                    else -> MockResponse().withWebSocketUpgrade(GroupListener())
                }
            }
        }
        server.start(port)
    }

    fun shutdown() = server.shutdown()

    private inner class GroupListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = println("server: connection opened")

        override fun onMessage(webSocket: WebSocket, text: String) {
            println("server: frame $text")
            val frame = JsonParser.parseString(text).asJsonObject
            val group = frame["group"].asString
            when (frame["type"].asString) {
                "joinGroup" -> groups.getOrPut(group) { ConcurrentHashMap.newKeySet() }.add(webSocket)
                "sendToGroup" -> {
                    val data = frame["data"]
                    synchronized(kept) { kept.add(data) }
                    val message = if (data.isJsonPrimitive) data.asString else data.toString()
                    groups[group]?.forEach { it.send(message) }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            println("server: connection closed ($code)")
            groups.values.forEach { it.remove(webSocket) }
            webSocket.close(code, null)
        }
    }
}
