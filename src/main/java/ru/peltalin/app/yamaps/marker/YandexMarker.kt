/*
 * A React view that stores one map marker's settings as its manager receives them from JS props,
 * together with an optional child view and the MapKit placemark once one is assigned.
 */
package ru.peltalin.app.yamaps.marker

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.view.View
import com.facebook.react.views.view.ReactViewGroup
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.PlacemarkMapObject

data class YandexMarker(private val context: Context) : ReactViewGroup(context) {
    var identifier: Int = 0
    var point: Point = Point(0.0, 0.0)
    var child: View? = null
    var anchor: PointF = PointF(0.5F, 0.5F)
    var color: Int = Color.RED

    var placemarkMapObject: PlacemarkMapObject? = null
}
