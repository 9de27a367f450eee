package ru.peltalin.app

import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import org.robolectric.Robolectric

/** Starts the app as Android does; the running React host is the JavaScript side's way in. */
fun startApp() = Robolectric.buildActivity(MainActivity::class.java).setup().let {
  it to (it.get().application as ReactApplication).reactHost
}

/** The JavaScript side's promise: keeps how it settled, and on which thread. */
class TestPromise : Promise {
  var value: Map<String, Any?>? = null
  var code: String? = null
  var message: String? = null
  var thread: Thread? = null

  override fun resolve(value: Any?) {
    this.value = (value as ReadableMap).toHashMap()
    thread = Thread.currentThread()
  }

  override fun reject(code: String, message: String?) {
    this.code = code
    this.message = message
  }
}
