/*
 * Stand-in for the Expo modules host's AppContext: the Android context and activity that the host
 * hands to a module, and where the events that the module sends go (JavaScript, in the app).
 */
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import android.os.Bundle

class AppContext(
    val reactContext: Context?,
    val currentActivity: Activity?,
    val onEvent: (name: String, body: Bundle?) -> Unit
)
