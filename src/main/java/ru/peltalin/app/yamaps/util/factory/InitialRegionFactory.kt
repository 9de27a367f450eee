/*
 * Builds the starting camera position from the latitude and longitude entries of a JS map, with
 * azimuth and tilt both set to zero.
 */
package ru.peltalin.app.yamaps.util.factory

import com.facebook.react.bridge.ReadableMap
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import ru.peltalin.app.yamaps.common.Constants

object InitialRegionFactory {
    fun createFromReadableMap(readableMap: ReadableMap): CameraPosition {
        val lat = readableMap.getDouble(Constants.Key.LATITUDE)
        val lon = readableMap.getDouble(Constants.Key.LONGITUDE)
        val point = Point(lat, lon)
        // Zoom is optional, and without it the camera uses zoom 10.
        if (readableMap.hasKey(Constants.Key.ZOOM)) {
            val zoom = readableMap.getDouble(Constants.Key.ZOOM)
            return CameraPosition(point, zoom.toFloat(), 0.0f, 0.0f)
        }
        return CameraPosition(point, 10.0f, 0.0f, 0.0f)
    }
}
