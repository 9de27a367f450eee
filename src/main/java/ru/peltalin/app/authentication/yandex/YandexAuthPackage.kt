/*
 * Gives React Native one native module, a YandexAuthModule built on the context it is handed, and
 * no view managers.
 */
package ru.peltalin.app.authentication.yandex

import android.view.View

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

import java.util.ArrayList

/**
 * Registers YandexAuthModule with React Native. It is added by hand in MainApplication.
 */
class YandexAuthPackage : ReactPackage {

  override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
    // Each call builds a new module, so every caller gets its own instance.
    return mutableListOf(YandexAuthModule(reactContext))
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
    // The list is empty, so this package adds no native views for JavaScript to render.
    return ArrayList()
  }
}
