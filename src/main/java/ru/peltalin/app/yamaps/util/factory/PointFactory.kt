package ru.peltalin.app.yamaps.util.factory

import com.facebook.react.bridge.ReadableMap
import com.yandex.mapkit.geometry.Point

object PointFactory {
    fun createFromReadableMap(readableMap: ReadableMap): Point {
        // Both keys are required, and Point takes latitude before longitude.
        val lat = readableMap.getDouble("lat")
        val lon = readableMap.getDouble("lon")
        return Point(lat, lon)
    }
}
