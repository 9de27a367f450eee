// Stand-in for Yandex MapKit's geometry (see stubs/com/yandex/mapkit/MapKit.kt).
package com.yandex.mapkit.geometry

data class Point(val latitude: Double, val longitude: Double)

class BoundingBox(val southWest: Point, val northEast: Point)

class Geometry private constructor(val boundingBox: BoundingBox) {
  companion object {
    fun fromBoundingBox(boundingBox: BoundingBox) = Geometry(boundingBox)
  }
}
