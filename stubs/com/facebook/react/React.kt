// Stand-in for React Native's host (react-android is native code, Hermes and JNI, that can't load
// on the JVM). The host creates every package's native modules and view managers with one
// ReactApplicationContext and keeps them by name; the caller, in the JavaScript side's place,
// takes them from it and has it create views, each with a new tag.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
  fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<in Nothing, in Nothing>>
}

interface ReactApplication {
  val reactHost: ReactHost
}

class ReactHost(context: Context, packages: List<ReactPackage>) {
  val reactContext = ReactApplicationContext(context)
  val nativeModules = packages.flatMap { it.createNativeModules(reactContext) }.associateBy { it.getName() }
  val viewManagers: Map<String, ViewManager<*, *>> =
    packages.flatMap { it.createViewManagers(reactContext) }.associateBy { it.getName() }
  /** The JavaScript app that runs, once an activity has loaded it. */
  var appKey: String? = null
  private var nextTag = 2 // 1 is the root view's

  fun onHostResume(activity: Activity) {
    reactContext.currentActivity = activity
  }

  /** Creates a view as the renderer does for a JavaScript element: through its manager, with a new tag. */
  fun createView(name: String): View = viewManagers.getValue(name)
    .createView(nextTag++, ThemedReactContext(reactContext, reactContext.currentActivity ?: reactContext, 1))
}

open class ReactActivityDelegate(protected val plainActivity: Activity, mainComponentName: String?) {
  private val reactHost get() = (plainActivity.application as ReactApplication).reactHost

  open fun loadApp(appKey: String) {
    reactHost.appKey = appKey
  }

  fun onResume() = reactHost.onHostResume(plainActivity)
}

/** Loads React Native's native libraries in the app; there are none to load on the JVM. */
object ReactNativeApplicationEntryPoint {
  fun loadReactNative(context: Context) {}
}

/** What autolinking would generate: no npm package is linked here. */
class PackageList(application: Application) {
  val packages = ArrayList<ReactPackage>()
}
