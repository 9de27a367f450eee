// Stand-in for Yandex MapKit's map (see stubs/com/yandex/mapkit/MapKit.kt). The camera's target
// sits at the centre of the focus rect, or of the view while there is none; at zoom z the world is
// 256 * 2^z px wide. Camera moves are immediate; moveByGesture, PlacemarkMapObject.tap and
// Cluster.tap stand in for the person's finger.
package com.yandex.mapkit.map

import android.graphics.Bitmap
import android.graphics.PointF
import android.view.View
import com.yandex.mapkit.Animation
import com.yandex.mapkit.ScreenPoint
import com.yandex.mapkit.ScreenRect
import com.yandex.mapkit.geometry.Geometry
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.logo.Logo
import com.yandex.mapkit.user_location.UserLocationLayer
import com.yandex.runtime.image.ImageProvider
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan

class CameraPosition(val target: Point, val zoom: Float, val azimuth: Float, val tilt: Float)

enum class CameraUpdateReason { GESTURES, APPLICATION }

interface CameraListener {
  fun onCameraPositionChanged(map: Map, cameraPosition: CameraPosition, cameraUpdateReason: CameraUpdateReason, finished: Boolean)
}

class MapLoadStatistics

interface MapLoadedListener {
  fun onMapLoaded(statistics: MapLoadStatistics)
}

interface MapObjectTapListener {
  fun onMapObjectTap(mapObject: MapObject, point: Point): Boolean
}

interface ClusterListener {
  fun onClusterAdded(cluster: Cluster)
}

interface ClusterTapListener {
  fun onClusterTap(cluster: Cluster): Boolean
}

class VisibleRegion(val topLeft: Point, val bottomRight: Point)

class IconStyle {
  var anchor: PointF? = null
}

open class MapObject {
  var userData: Any? = null
}

class CircleMapObject : MapObject() {
  var fillColor = 0x400000FF // a translucent blue, until the app sets another
}

class PlacemarkMapObject internal constructor(private val parent: ClusterizedPlacemarkCollection?) : MapObject() {
  var geometry = Point(0.0, 0.0)
  var icon: ImageProvider? = null
    private set
  /** The image the icon's provider gave, as a renderer asks for it. */
  var image: Bitmap? = null
    private set
  var iconStyle = IconStyle()
    private set

  fun setIcon(icon: ImageProvider, style: IconStyle = IconStyle()) {
    this.icon = icon
    image = icon.getImage()
    iconStyle = style
  }

  /** The person taps the placemark: its collection's tap listeners hear of it. */
  fun tap() = parent?.tapListeners?.any { it.onMapObjectTap(this, geometry) }
}

class Cluster internal constructor(val placemarks: List<PlacemarkMapObject>) {
  val appearance = PlacemarkMapObject(null).apply { geometry = placemarks[0].geometry }
  private val tapListeners = mutableListOf<ClusterTapListener>()

  fun addClusterTapListener(listener: ClusterTapListener) {
    tapListeners += listener
  }

  /** The person taps the cluster. */
  fun tap() = tapListeners.any { it.onClusterTap(this) }
}

class ClusterizedPlacemarkCollection internal constructor(private val map: Map, private val listener: ClusterListener) :
  MapObject() {
  val placemarks = mutableListOf<PlacemarkMapObject>()
  var clusters = listOf<Cluster>()
    private set
  internal val tapListeners = mutableListOf<MapObjectTapListener>()

  fun addTapListener(listener: MapObjectTapListener) {
    tapListeners += listener
  }

  fun addPlacemark(init: (PlacemarkMapObject) -> Unit) = PlacemarkMapObject(this).also(init).also { placemarks += it }

  fun remove(mapObject: MapObject) {
    placemarks.remove(mapObject)
  }

  /** Below minZoom, placemarks within clusterRadius screen px of a group's first one form a cluster. */
  fun clusterPlacemarks(clusterRadius: Double, minZoom: Int) {
    val scale = worldSize(map.cameraPosition.zoom)
    val left = placemarks.toMutableList()
    val found = mutableListOf<Cluster>()
    while (left.isNotEmpty() && map.cameraPosition.zoom < minZoom) {
      val first = left[0].geometry
      val near = left.filter {
        hypot(x(it.geometry) - x(first), y(it.geometry) - y(first)) * scale <= clusterRadius
      }
      left -= near
      if (near.size > 1) found += Cluster(near)
    }
    clusters = found
    found.forEach(listener::onClusterAdded)
  }
}

class MapObjectCollection internal constructor(private val map: Map) : MapObject() {
  val collections = mutableListOf<ClusterizedPlacemarkCollection>()

  fun addClusterizedPlacemarkCollection(clusterListener: ClusterListener) =
    ClusterizedPlacemarkCollection(map, clusterListener).also { collections += it }
}

class MapWindow internal constructor(private val view: View) {
  val map = Map(this)
  var focusRect: ScreenRect? = null
    private set
  var userLocationLayer: UserLocationLayer? = null
    internal set

  fun setFocusRect(focusRect: ScreenRect?) {
    this.focusRect = focusRect
  }

  internal fun width() = view.width.toFloat()
  internal fun height() = view.height.toFloat()
}

class Map internal constructor(private val window: MapWindow) {
  var cameraPosition = CameraPosition(Point(0.0, 0.0), 0f, 0f, 0f)
    private set
  var isZoomGesturesEnabled = true
  var isRotateGesturesEnabled = true
  var isTiltGesturesEnabled = true
  var isScrollGesturesEnabled = true
  var isFastTapEnabled = false
  var isNightModeEnabled = false
  var style = ""
    private set
  val logo = Logo()
  val mapObjects = MapObjectCollection(this)
  private val cameraListeners = mutableListOf<CameraListener>()
  internal var mapLoadedListener: MapLoadedListener? = null

  fun interface CameraCallback {
    fun onMoveFinished(completed: Boolean)
  }

  fun setMapLoadedListener(listener: MapLoadedListener?) {
    mapLoadedListener = listener
  }

  fun addCameraListener(listener: CameraListener) {
    cameraListeners += listener
  }

  fun setMapStyle(style: String): Boolean {
    this.style = style
    return true
  }

  fun move(cameraPosition: CameraPosition) = move(cameraPosition, null, null)

  fun move(cameraPosition: CameraPosition, animation: Animation?, cameraCallback: CameraCallback?) {
    moveCamera(cameraPosition, CameraUpdateReason.APPLICATION)
    cameraCallback?.onMoveFinished(true)
  }

  /** The person pans or pinches the map to this position, unless scroll gestures are off. */
  fun moveByGesture(cameraPosition: CameraPosition) {
    if (isScrollGesturesEnabled) moveCamera(cameraPosition, CameraUpdateReason.GESTURES)
  }

  private fun moveCamera(cameraPosition: CameraPosition, reason: CameraUpdateReason) {
    this.cameraPosition = cameraPosition
    cameraListeners.toList().forEach { it.onCameraPositionChanged(this, cameraPosition, reason, true) }
  }

  fun getVisibleRegion(): VisibleRegion {
    val scale = worldSize(cameraPosition.zoom)
    val focus = focus()
    // The view's top left corner, in world px.
    val left = x(cameraPosition.target) * scale - (focus.topLeft.x + focus.bottomRight.x) / 2
    val top = y(cameraPosition.target) * scale - (focus.topLeft.y + focus.bottomRight.y) / 2
    return VisibleRegion(
      point(left / scale, top / scale),
      point((left + window.width()) / scale, (top + window.height()) / scale),
    )
  }

  /** The camera that fits the geometry's box into the focus rect. */
  fun cameraPosition(geometry: Geometry): CameraPosition {
    val box = geometry.boundingBox
    val left = x(box.southWest)
    val right = x(box.northEast)
    val top = y(box.northEast)
    val bottom = y(box.southWest)
    val focus = focus()
    val zoom = log2(min(
      (focus.bottomRight.x - focus.topLeft.x) / ((right - left) * TILE),
      (focus.bottomRight.y - focus.topLeft.y) / ((bottom - top) * TILE),
    ))
    return CameraPosition(point((left + right) / 2, (top + bottom) / 2), zoom.toFloat(), 0f, 0f)
  }

  private fun focus() = window.focusRect ?: ScreenRect(ScreenPoint(0f, 0f), ScreenPoint(window.width(), window.height()))
}

private const val TILE = 256.0

private fun worldSize(zoom: Float) = TILE * 2.0.pow(zoom.toDouble())

/** Web Mercator: the point's place in a world of size 1, x eastwards and y southwards from the top left. */
private fun x(point: Point) = (point.longitude + 180) / 360

private fun y(point: Point) = (1 - ln(tan(PI / 4 + Math.toRadians(point.latitude) / 2)) / PI) / 2

private fun point(x: Double, y: Double) = Point(Math.toDegrees(2 * atan(exp((1 - 2 * y) * PI)) - PI / 2), x * 360 - 180)
