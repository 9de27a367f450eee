/*
 * Turns map commands into camera changes on a YandexMap view, either by stepping the zoom from the
 * current camera position or by calling the view's own helpers.
 */
package ru.peltalin.app.yamaps.util.adapter

import com.facebook.react.bridge.ReadableArray
import com.yandex.mapkit.geometry.Point
import ru.peltalin.app.yamaps.map.YandexMap

class YandexMapCommandAdapter(private val view: YandexMap) {

    fun zoomIn() {
        val zoom = view.mapWindow.map.cameraPosition.zoom
        // Each step changes the zoom by 1.5, so 10 becomes 11.5.
        view.adjust(zoom + 1.5f, null, false)
    }

    fun zoomOut() {
        val zoom = view.mapWindow.map.cameraPosition.zoom
        view.adjust(zoom - 1.5f, null, false)
    }

    /**
     * Expects [latitude, longitude, zoom]; a null array does nothing.
     */
    fun move(array: ReadableArray?) {
        array?.let {
            val point = Point(it.getDouble(0), it.getDouble(1))
            val zoom = it.getDouble(2).toFloat()
            view.adjust(zoom, point)
        }
    }

    fun moveToUserLocation() {
        view.moveToUserLocation()
    }

    fun fitAllMarkers() {
        view.fitAllMarkers()
    }
}
