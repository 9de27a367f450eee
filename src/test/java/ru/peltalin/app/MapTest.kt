/*
 * Tests the map and marker view managers as the JavaScript side uses them: props and commands go
 * through YandexMapManager and YandexMarkerManager, and markers are mounted as the map's children.
 * Results are read from the map's MapKit state (camera, focus rect, map objects, clusters) and
 * from events kept in the context's event dispatcher. The map is laid out as a 1000 × 800 view,
 * and the main looper is driven by hand, which the 100 ms cluster delay depends on. The user's
 * location comes from Robolectric's LocationManager shadow.
 */
package ru.peltalin.app

import android.Manifest
import android.graphics.Color
import android.graphics.PointF
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.UIManagerHelper
import com.yandex.mapkit.geometry.Geometry
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.runtime.image.ImageProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.peltalin.app.yamaps.map.YandexMap
import ru.peltalin.app.yamaps.map.YandexMapManager
import ru.peltalin.app.yamaps.marker.YandexMarker
import ru.peltalin.app.yamaps.marker.YandexMarkerManager
import ru.peltalin.app.yamaps.util.adapter.BoundingBoxAdapter
import ru.peltalin.app.yamaps.util.factory.VisibleHeightFactory
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapTest {
  private val app = startApp()
  private val host = app.second
  private val mapManager = host.viewManagers.getValue("YandexMap") as YandexMapManager
  private val markerManager = host.viewManagers.getValue("YandexMarker") as YandexMarkerManager
  /**
   * createView gives the map a new tag as its id, and events() matches dispatched events to that
   * id.
   */
  private val map = host.createView("YandexMap") as YandexMap
  /**
   * A getter, so each read gives the camera position at that moment;
   * commandsZoomMoveFitAndFindTheUser keeps one read to compare against later.
   */
  private val camera get() = map.mapWindow.map.cameraPosition
  private val looper get() = shadowOf(Looper.getMainLooper())

  init {
    // Fine location is granted before any test body runs, ahead of the tests that read the user's
    // location.
    shadowOf(app.first.get().application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    // The 1000 × 800 size is what the focus rect and visible region are computed from; for
    // example, a 40% visible height gives a bottom of 0.4 × 800 = 320.
    app.first.get().addContentView(map, ViewGroup.LayoutParams(1000, 800))
    // Runs what the map posted on attach and layout; the first onVisibleRegionUpdated event is
    // expected to exist after this.
    looper.idle()
  }

  /**
   * Builds a prop map of doubles, the form JavaScript numbers arrive in.
   */
  private fun readableMap(vararg values: Pair<String, Double>) =
    Arguments.createMap().apply { values.forEach { putDouble(it.first, it.second) } }

  /**
   * Creates a marker, sets its id, point and color (red unless given) and appends it as the map's
   * last child, as the renderer mounts an element's child.
   */
  private fun marker(id: Int, lat: Double, lon: Double, color: String = "#FF0000") =
    (host.createView("YandexMarker") as YandexMarker).also {
      markerManager.setId(it, id)
      markerManager.setPoint(it, readableMap("lat" to lat, "lon" to lon))
      markerManager.setColor(it, color)
      mapManager.addView(map, it, mapManager.getChildCount(map))
    }

  /**
   * Icons are compared by the id of an ImageProvider built from the same resource.
   */
  private fun icon(resourceId: Int) = ImageProvider.fromResource(map.context, resourceId).getId()

  /**
   * Returns every event with this name that the map has dispatched since the host started, as
   * plain maps, so counts only grow within a test.
   */
  private fun events(name: String) = UIManagerHelper.getEventDispatcherForReactTag(host.reactContext, map.id)!!
    .events.filter { it.getEventName() == name && it.viewTag == map.id }.map { it.getEventData()!!.toHashMap() }

  private fun setLocation(lat: Double, lon: Double) = shadowOf(map.context.getSystemService(LocationManager::class.java))
    .setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
      latitude = lat
      longitude = lon
    })

  @Test
  fun propsSetCameraFocusThemeGesturesAndFocusedMarker() {
    // With no zoom in the region, the camera lands at zoom 10.
    mapManager.setInitialRegion(map, readableMap("lat" to 55.75, "lon" to 37.62))
    assertEquals(Point(55.75, 37.62), camera.target)
    assertEquals(10f, camera.zoom)

    // On the 1000-wide view, 40% gives a focus rect ending at x 1000 and y 320; the idle lets the
    // layout-dependent update run first.
    mapManager.setVisibleHeight(map, "40%")
    looper.idle()
    assertEquals(1000f, map.mapWindow.focusRect!!.bottomRight.x)
    assertEquals(320f, map.mapWindow.focusRect!!.bottomRight.y)

    mapManager.setTheme(map, "dark")
    assertTrue(map.mapWindow.map.isNightModeEnabled)
    // Dark turns on night mode and loads the raw dark style; light turns night mode off and sets
    // the style to an empty string.
    assertEquals(map.resources.openRawResource(R.raw.yandex_map_dark_style).reader().readText(), map.mapWindow.map.style)
    mapManager.setTheme(map, "light")
    assertFalse(map.mapWindow.map.isNightModeEnabled)
    assertEquals("", map.mapWindow.map.style)

    // Disabling turns off all four gesture kinds at once.
    mapManager.setIsEnabled(map, false)
    map.mapWindow.map.run {
      assertFalse(isZoomGesturesEnabled || isScrollGesturesEnabled || isRotateGesturesEnabled || isTiltGesturesEnabled)
    }

    // Markers start with map_point. Focusing id 2 gives it map_pin, anchored at bottom centre
    // (0.5, 1), and leaves the others alone; a null focus returns it to map_point.
    val plain = marker(1, 55.75, 37.62).placemarkMapObject!!
    val focused = marker(2, 55.76, 37.63).placemarkMapObject!!
    assertEquals(icon(R.drawable.map_point), plain.icon!!.getId())
    mapManager.setFocusedMarker(map, 2)
    assertEquals(icon(R.drawable.map_pin), focused.icon!!.getId())
    assertEquals(PointF(0.5f, 1f), focused.iconStyle.anchor)
    assertEquals(icon(R.drawable.map_point), plain.icon!!.getId())
    mapManager.setFocusedMarker(map, null)
    assertEquals(icon(R.drawable.map_point), focused.icon!!.getId())
  }

  @Test
  fun commandsZoomMoveFitAndFindTheUser() {
    // Zoom commands step by 1.5: 12 goes to 13.5 and back to 12.
    mapManager.setInitialRegion(map, readableMap("lat" to 55.0, "lon" to 37.0, "zoom" to 12.0))
    mapManager.receiveCommand(map, "zoomIn", null)
    assertEquals(13.5f, camera.zoom)
    mapManager.receiveCommand(map, "zoomOut", null)
    assertEquals(12f, camera.zoom)
    // move takes [lat, lon, zoom] as an array of doubles.
    mapManager.receiveCommand(map, "move", Arguments.createArray().apply { listOf(59.9, 30.3, 14.0).forEach(::pushDouble) })
    assertEquals(Point(59.9, 30.3), camera.target)
    assertEquals(14f, camera.zoom)

    // With one marker, fitAllMarkers centres on it at zoom 15 instead of fitting a box of zero
    // size.
    marker(1, 55.0, 37.0)
    mapManager.receiveCommand(map, "fitAllMarkers", null)
    assertEquals(Point(55.0, 37.0), camera.target)
    assertEquals(15f, camera.zoom)

    // With two markers it fits their bounding box and then backs off by 0.8 zoom, so both points
    // lie strictly inside the visible region.
    marker(2, 56.0, 39.0)
    mapManager.receiveCommand(map, "fitAllMarkers", null)
    val box = BoundingBoxAdapter.calculate(listOf(Point(55.0, 37.0), Point(56.0, 39.0)))
    assertEquals(map.mapWindow.map.cameraPosition(Geometry.fromBoundingBox(box)).zoom - 0.8f, camera.zoom, 1e-4f)
    val region = map.mapWindow.map.getVisibleRegion()
    assertTrue(region.topLeft.latitude > 56.0 && region.bottomRight.latitude < 55.0)
    assertTrue(region.topLeft.longitude < 37.0 && region.bottomRight.longitude > 39.0)

    // moveToUserLocation with no known location must leave this same camera position in place.
    val fitted = camera
    mapManager.receiveCommand(map, "moveToUserLocation", null)
    assertSame(fitted, camera)
    // Once a fix exists, the camera moves onto it at zoom 18.
    setLocation(59.93, 30.31)
    mapManager.receiveCommand(map, "moveToUserLocation", null)
    assertEquals(Point(59.93, 30.31), camera.target)
    assertEquals(18f, camera.zoom)
  }

  @Test
  fun markersBecomePlacemarksThatClusterOnceAfter100Ms() {
    mapManager.setInitialRegion(map, readableMap("lat" to 55.75, "lon" to 37.62))
    // Three markers lie within metres of each other and one lies far away.
    val first = marker(1, 55.75, 37.62)
    val second = marker(2, 55.7501, 37.6201, "#00FF00")
    marker(3, 55.7502, 37.62)
    val far = marker(4, 50.0, 30.0)
    val child = View(map.context)
    // A child view added to a marker is kept as its child; the anchor and color props are parsed,
    // so #00FF00 becomes Color.GREEN.
    markerManager.addView(first, child, 0)
    markerManager.setAnchor(first, readableMap("x" to 0.5, "y" to 1.0))
    assertSame(child, first.child)
    assertEquals(PointF(0.5f, 1f), first.anchor)
    assertEquals(Color.GREEN, second.color)

    // Every marker adds one placemark to the map's single collection.
    val collection = map.mapWindow.map.mapObjects.collections.single()
    assertEquals(4, collection.placemarks.size)
    // Removing child 3 (the far marker) drops its placemark and leaves the children before it in
    // place.
    mapManager.removeViewAt(map, 3)
    assertFalse(far.placemarkMapObject in collection.placemarks)
    assertEquals(3, mapManager.getChildCount(map))
    assertSame(second, mapManager.getChildAt(map, 1))

    // Clustering is deferred: there is nothing at 99 ms and one cluster at 100 ms, holding all
    // three nearby placemarks.
    looper.idleFor(Duration.ofMillis(99))
    assertTrue(collection.clusters.isEmpty())
    looper.idleFor(Duration.ofMillis(1))
    val cluster = collection.clusters.single()
    assertEquals(collection.placemarks, cluster.placemarks)
    assertEquals("text=3:2,1", cluster.appearance.icon!!.getId())
    assertEquals(100, cluster.appearance.image!!.width)

    // Swapping marker 2 for a new red marker at the same spot and waiting another 100 ms rebuilds
    // the cluster with a different icon id, so the icon depends on the markers it holds.
    mapManager.removeViewAt(map, 1)
    marker(5, 55.7501, 37.6201)
    looper.idleFor(Duration.ofMillis(100))
    assertNotEquals(cluster.appearance.icon!!.getId(), collection.clusters.single().appearance.icon!!.getId())
  }

  @Test
  fun tapsAndGesturesDispatchEventsWhileEnabled() {
    // Loading the map already dispatched one region event, carrying each corner as a lat/lon map.
    val loaded = events("onVisibleRegionUpdated").single()
    val region = map.mapWindow.map.getVisibleRegion()
    assertEquals(mapOf("lat" to region.topLeft.latitude, "lon" to region.topLeft.longitude), loaded["topLeftBounds"])

    mapManager.setInitialRegion(map, readableMap("lat" to 55.75, "lon" to 37.62))
    // setInitialRegion dispatches no region event; only the gesture below adds the second one.
    assertEquals(1, events("onVisibleRegionUpdated").size)
    map.mapWindow.map.moveByGesture(CameraPosition(Point(55.8, 37.7), 11f, 0f, 0f))
    val moved = map.mapWindow.map.getVisibleRegion()
    assertEquals(
      mapOf("lat" to moved.bottomRight.latitude, "lon" to moved.bottomRight.longitude),
      events("onVisibleRegionUpdated")[1]["bottomRightBounds"],
    )

    val first = marker(1, 55.8, 37.7).placemarkMapObject!!
    marker(2, 55.8001, 37.7001)
    // A marker tap sends its own id; a cluster tap sends the ids of all its markers, here 1 and 2
    // in order.
    first.tap()
    assertEquals(listOf(mapOf("id" to 1)), events("onMarkerPress"))
    looper.idleFor(Duration.ofMillis(100))
    val cluster = map.mapWindow.map.mapObjects.collections.single().clusters.single()
    cluster.tap()
    assertEquals(listOf(mapOf("ids" to listOf(1, 2))), events("onClusterPress"))

    // While the map is disabled, taps dispatch nothing, so each count stays at 1.
    mapManager.setIsEnabled(map, false)
    first.tap()
    cluster.tap()
    assertEquals(1, events("onMarkerPress").size)
    assertEquals(1, events("onClusterPress").size)

    // All three event names are exported as direct events, each registered under its own name.
    assertEquals(
      listOf("onMarkerPress", "onClusterPress", "onVisibleRegionUpdated").associateWith { mapOf("registrationName" to it) },
      mapManager.getExportedCustomDirectEventTypeConstants(),
    )
  }

  @Test
  fun userLocationShowsTheUserIcon() {
    // With no location yet, the user location layer has no view.
    assertNull(map.mapWindow.userLocationLayer!!.view)
    setLocation(59.93, 30.31)
    // A map created once a fix exists gets a layer view whose pin and arrow use ic_user_location,
    // with a transparent accuracy circle.
    val view = (host.createView("YandexMap") as YandexMap).mapWindow.userLocationLayer!!.view!!
    assertEquals(icon(R.drawable.ic_user_location), view.getPin().icon!!.getId())
    assertEquals(icon(R.drawable.ic_user_location), view.getArrow().icon!!.getId())
    assertEquals(Color.TRANSPARENT, view.getAccuracyCircle().fillColor)
  }

  @Test
  fun rulesTheMapRestsOn() {
    // The box takes the minimum and maximum of each coordinate on its own: latitude 10 to 20,
    // longitude 30 to 40.
    val box = BoundingBoxAdapter.calculate(listOf(Point(10.0, 40.0), Point(20.0, 30.0), Point(15.0, 35.0)))
    assertEquals(Point(10.0, 30.0), box.southWest)
    assertEquals(Point(20.0, 40.0), box.northEast)

    // The percent sign is optional: "40" and "40%" both give 0.4.
    assertEquals(0.4f, VisibleHeightFactory.createFromString("40%"))
    assertEquals(0.4f, VisibleHeightFactory.createFromString("40"))

    marker(1, 55.0, 37.0)
    // Out-of-range indexes (1 with only one child, and -1) are ignored rather than thrown, so the
    // one marker stays.
    mapManager.removeViewAt(map, 1)
    mapManager.removeViewAt(map, -1)
    assertEquals(1, mapManager.getChildCount(map))
  }
}
