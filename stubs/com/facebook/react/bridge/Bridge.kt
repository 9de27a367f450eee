// Stand-in for React Native's bridge types (see stubs/com/facebook/react/React.kt). Maps and arrays
// are plain Java collections, as the JavaScript side would read them.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.uimanager.events.EventDispatcher

interface NativeModule {
  fun getName(): String
}

annotation class ReactMethod

/** Implemented by the caller, in the JavaScript side's place. */
interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String?)
}

open class ReactContext(base: Context) : ContextWrapper(base) {
  var currentActivity: Activity? = null
  internal val eventDispatcher = EventDispatcher()
}

class ReactApplicationContext(context: Context) : ReactContext(context)

abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule

object Arguments {
  fun createMap() = WritableMap()
  fun createArray() = WritableArray()
}

open class ReadableMap {
  protected val values = HashMap<String, Any?>()

  fun hasKey(name: String) = name in values
  fun getDouble(name: String) = (values.getValue(name) as Number).toDouble()
  fun toHashMap(): HashMap<String, Any?> = HashMap(values.mapValues { (_, it) ->
    if (it is ReadableMap) it.toHashMap() else if (it is ReadableArray) it.toArrayList() else it
  })
}

class WritableMap : ReadableMap() {
  fun putString(key: String, value: String?) = values.set(key, value)
  fun putDouble(key: String, value: Double) = values.set(key, value)
  /**
   * putInt keeps an Int, so toHashMap returns it as an Int; React Native's native maps read
   * numbers back as Double.
   */
  fun putInt(key: String, value: Int) = values.set(key, value)
  fun putMap(key: String, value: ReadableMap?) = values.set(key, value)
  fun putArray(key: String, value: ReadableArray?) = values.set(key, value)
}

open class ReadableArray {
  protected val values = ArrayList<Any?>()

  fun getDouble(index: Int) = (values[index] as Number).toDouble()
  fun toArrayList() = ArrayList(values)
}

class WritableArray : ReadableArray() {
  fun pushInt(value: Int) = values.add(value)
  fun pushDouble(value: Double) = values.add(value)
}
