// Stand-in for React Native's events (see stubs/com/facebook/react/React.kt).
package com.facebook.react.uimanager.events

import com.facebook.react.bridge.WritableMap

abstract class Event<T : Event<T>>(val surfaceId: Int, val viewTag: Int) {
  abstract fun getEventName(): String
  open fun getEventData(): WritableMap? = null
}

class EventDispatcher {
  val events = mutableListOf<Event<*>>()

  /**
   * Only records the event; React Native delivers it to JavaScript.
   */
  fun dispatchEvent(event: Event<*>) {
    events += event
  }
}
