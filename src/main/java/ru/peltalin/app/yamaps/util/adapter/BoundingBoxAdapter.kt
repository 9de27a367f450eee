/*
 * Finds the smallest latitude-longitude box that encloses a list of points by tracking the running
 * minimum and maximum of each coordinate.
 */
package ru.peltalin.app.yamaps.util.adapter

import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point

object BoundingBoxAdapter {
    fun calculate(points: List<Point>): BoundingBox {
        // Because the bounds start from the first point, an empty list throws
        // IndexOutOfBoundsException.
        var minLongitude = points[0].longitude
        var maxLongitude = points[0].longitude
        var minLatitude = points[0].latitude
        var maxLatitude = points[0].latitude
        points.forEach {
            if (it.longitude > maxLongitude) {
                maxLongitude = it.longitude
            }
            if (it.longitude < minLongitude) {
                minLongitude = it.longitude
            }

            if (it.latitude > maxLatitude) {
                maxLatitude = it.latitude
            }
            if (it.latitude < minLatitude) {
                minLatitude = it.latitude
            }
        }
        // For example, (55, 37) and (56, 36) give a southwest corner of (55, 36) and a northeast
        // corner of (56, 37).
        return BoundingBox(Point(minLatitude, minLongitude), Point(maxLatitude, maxLongitude))
    }
}
