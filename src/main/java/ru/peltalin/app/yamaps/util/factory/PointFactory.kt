/*
 * Turns the latitude and longitude entries of a JS map into a MapKit Point for marker positions,
 * without the zoom handling that initial regions use.
 */
package ru.peltalin.app.yamaps.util.factory

import com.facebook.react.bridge.ReadableMap
import com.yandex.mapkit.geometry.Point
import ru.peltalin.app.yamaps.common.Constants

object PointFactory {
    fun createFromReadableMap(readableMap: ReadableMap): Point {
        val lat = readableMap.getDouble(Constants.Key.LATITUDE)
        val lon = readableMap.getDouble(Constants.Key.LONGITUDE)
        return Point(lat, lon)
    }
}
