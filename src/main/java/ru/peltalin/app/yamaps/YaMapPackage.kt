/*
 * Registers the map and marker view managers with React Native and adds no native modules, so both
 * are exposed to JavaScript only as views.
 */
package ru.peltalin.app.yamaps

import android.view.ViewGroup
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewGroupManager
import ru.peltalin.app.yamaps.map.YandexMapManager
import ru.peltalin.app.yamaps.marker.YandexMarkerManager

class YaMapPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()
    /**
     * A new manager instance is built each time React asks for the list.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewGroupManager<out ViewGroup>> = mutableListOf(
        YandexMapManager(),
        YandexMarkerManager()
    )
}
