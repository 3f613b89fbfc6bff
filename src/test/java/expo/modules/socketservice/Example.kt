/*
 * The start: plays the Expo host for the module against the stand-in socket server. It reads
 * JavaScript calls, one a line, `name` or `name <JSON argument>`, from the file that -Dcalls names,
 * with {port} standing for the server's port (-Dstub.port), and prints each return value, each
 * event as it comes, and any activity that the module starts. Run by the README's command only.
 */
package expo.modules.socketservice

import android.app.Activity
import com.google.gson.Gson
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import socketserver.SocketServerStub
import java.io.File

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val port = System.getProperty("stub.port", "8765").toInt()
        val server = SocketServerStub(port)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val host = ExpoHost(activity) { println("event: $it") }
        val calls = System.getProperty("calls", "src/test/java/expo/modules/socketservice/example-calls.txt")
        for (line in File(calls).readLines().filter { it.isNotBlank() }) {
            println("call: $line")
            val argument = line.substringAfter(' ', "").replace("{port}", "$port")
            val args = if (argument.isEmpty()) emptyArray() else arrayOf(Gson().fromJson(argument, Any::class.java))
            val result = host.call(line.substringBefore(' '), *args)
            if (result != Unit) println("returned: $result")
            shadowOf(activity).nextStartedActivity?.let { println("activity started: $it") }
            Thread.sleep(500)
        }
        server.shutdown()
    }
}
