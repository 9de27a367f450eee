// Stand-in for React Native's view managers and events (see stubs/com/facebook/react/React.kt).
// The event dispatcher keeps each dispatched event for the JavaScript side to read.
package com.facebook.react.uimanager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.events.EventDispatcher

class ThemedReactContext(val reactApplicationContext: ReactApplicationContext, base: Context, val surfaceId: Int) :
  ReactContext(base)

interface ReactShadowNode<T>

abstract class ViewManager<T : View, C : ReactShadowNode<*>> {
  abstract fun getName(): String
  protected abstract fun createViewInstance(reactContext: ThemedReactContext): T

  fun createView(reactTag: Int, reactContext: ThemedReactContext): T = createViewInstance(reactContext).apply { id = reactTag }
  open fun receiveCommand(root: T, commandId: String?, args: ReadableArray?) {}
  open fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? = null
}

abstract class ViewGroupManager<T : ViewGroup> : ViewManager<T, ReactShadowNode<*>>() {
  open fun addView(parent: T, child: View, index: Int) = parent.addView(child, index)
  open fun getChildCount(parent: T) = parent.childCount
  open fun getChildAt(parent: T, index: Int): View? = parent.getChildAt(index)
  open fun removeViewAt(parent: T, index: Int) = parent.removeViewAt(index)
  open fun removeView(parent: T, view: View) = parent.removeView(view)
}

object UIManagerHelper {
  /**
   * reactTag is ignored here: every tag shares the app context's one dispatcher, whereas React
   * Native picks the dispatcher of the UI manager that owns the tag.
   */
  fun getEventDispatcherForReactTag(context: ReactContext, reactTag: Int): EventDispatcher? =
    ((context as? ThemedReactContext)?.reactApplicationContext ?: context).eventDispatcher

  fun getSurfaceId(context: Context) = (context as? ThemedReactContext)?.surfaceId ?: -1
}
