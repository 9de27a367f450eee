/*
 * Hosts a Yandex MapKit view for React Native that keeps child marker views as placemarks in one
 * clusterized collection and reports taps and region changes to JavaScript. Markers are added and
 * removed by index. Each change is applied to both the markers list and the placemark collection,
 * then schedules one deferred reclustering on the main looper. Map, cluster, placemark, camera and
 * user-location callbacks all land on this same object, which forwards them as React events
 * through the dispatcher found for its view id. The isEnabled flag is shared by the gesture
 * settings and the tap handlers, so disabling the map also silences marker and cluster press
 * events.
 */
package ru.peltalin.app.yamaps.map

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.EventDispatcher
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.ScreenPoint
import com.yandex.mapkit.ScreenRect
import com.yandex.mapkit.geometry.Geometry
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.layers.ObjectEvent
import com.yandex.mapkit.logo.Alignment
import com.yandex.mapkit.logo.HorizontalAlignment
import com.yandex.mapkit.logo.VerticalAlignment
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.Cluster
import com.yandex.mapkit.map.ClusterListener
import com.yandex.mapkit.map.ClusterTapListener
import com.yandex.mapkit.map.ClusterizedPlacemarkCollection
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapLoadStatistics
import com.yandex.mapkit.map.MapLoadedListener
import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.mapview.MapView
import com.yandex.mapkit.user_location.UserLocationLayer
import com.yandex.mapkit.user_location.UserLocationObjectListener
import com.yandex.mapkit.user_location.UserLocationView
import com.yandex.runtime.image.ImageProvider
import ru.peltalin.app.R
import ru.peltalin.app.yamaps.events.ClusterTapEvent
import ru.peltalin.app.yamaps.events.MarkerTapEvent
import ru.peltalin.app.yamaps.events.VisibleRegionEvent
import ru.peltalin.app.yamaps.marker.YandexMarker
import ru.peltalin.app.yamaps.util.adapter.BoundingBoxAdapter

class YandexMap(context: Context) : MapView(context), ClusterListener, ClusterTapListener, MapObjectTapListener,
    UserLocationObjectListener, CameraListener, MapLoadedListener {
    /**
     * Holds every placemark. This view is its cluster listener, so onClusterAdded styles each
     * cluster the collection forms.
     */
    private val collection: ClusterizedPlacemarkCollection
    /**
     * Looked up once in init for the view id at construction time. When it is null, every event
     * dispatch below is skipped.
     */
    private val eventDispatcher: EventDispatcher?
    private val markers: MutableList<YandexMarker>
    /**
     * Created lazily, and at most once, by setUserLocationLayer.
     */
    private var userLocationLayer: UserLocationLayer? = null
    private val handler: Handler
    /**
     * Mirrors the last value given to setIsEnabled; the tap handlers read it to swallow taps while
     * the map is disabled.
     */
    private var isEnabled: Boolean = true
    /**
     * True while a clustering pass is queued, so marker changes made within the delay share that
     * one pass.
     */
    private var clusterScheduled: Boolean = false

    init {
        this.collection = mapWindow.map.mapObjects.addClusterizedPlacemarkCollection(this)
        // The context is cast, so the view must be built with a ReactContext, such as the
        // ThemedReactContext the manager passes.
        this.eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(context as ReactContext, this.id)
        this.markers = mutableListOf()
        // Bound to the main looper, so deferred clustering runs on the UI thread.
        this.handler = Handler(Looper.getMainLooper())

        this.collection.addTapListener(this)
        this.mapWindow.map.setMapLoadedListener(this)
        this.mapWindow.map.addCameraListener(this)
        this.mapWindow.map.logo.setAlignment(
            Alignment(HorizontalAlignment.RIGHT, VerticalAlignment.TOP)
        )

        // Creates the user location layer at once, so the user's position is shown from the start.
        setUserLocationLayer()
    }

    /**
     * Switches all gesture types and fast tap together; the stored flag also gates tap events.
     */
    fun setIsEnabled(isEnabled: Boolean) {
        mapWindow.map.run {
            isZoomGesturesEnabled = isEnabled
            isRotateGesturesEnabled = isEnabled
            isTiltGesturesEnabled = isEnabled
            isScrollGesturesEnabled = isEnabled
            isFastTapEnabled = isEnabled
        }

        this.isEnabled = isEnabled
    }

    // Batches marker changes so clustering runs once after a short delay
    private fun scheduleCluster() {
        // A pass is already queued and will pick up this change.
        if (clusterScheduled) return

        clusterScheduled = true

        // Example: three addMarker calls within 100 ms post a single runnable. The flag is cleared
        // before clustering, so a change made afterward schedules a new pass.
        handler.postDelayed({
            clusterScheduled = false
            collection.clusterPlacemarks(30.0, 21)
        }, 100)
    }

    /**
     * Stores the marker view as the placemark's userData so taps map back to it, and keeps the
     * placemark on the marker for later removal and icon changes.
     */
    fun addMarker(marker: YandexMarker) {
        marker.placemarkMapObject = collection.addPlacemark {
            it.geometry = marker.point
            it.userData = marker
            it.setIcon(ImageProvider.fromResource(context, R.drawable.map_point))
        }

        markers.add(marker)

        scheduleCluster()
    }

    /**
     * Out-of-range indexes are ignored. Removing the placemark is best effort, but the list entry
     * is still dropped, so indexes stay aligned with the manager's child order.
     */
    fun removeMarkerAt(index: Int) {
        if (index < 0 || index >= markers.size) return

        try {
            markers[index].placemarkMapObject?.let { marker ->
                collection.remove(marker)
            }
        } catch (_: Exception) {
        }

        markers.removeAt(index)

        scheduleCluster()
    }

    fun getMarkerAt(index: Int): YandexMarker? {
        return markers.getOrNull(index);
    }

    fun getMarkersCount(): Int {
        return markers.size
    }

    /**
     * The marker whose identifier equals id gets the pin icon anchored at its bottom centre; every
     * other marker gets the point icon. A null id resets all of them.
     */
    fun setFocusedMarker(id: Int?) {
        for (marker in markers) {
            if (id == null || marker.identifier != id) {
                marker.placemarkMapObject?.setIcon(ImageProvider.fromResource(context, R.drawable.map_point))
                continue;
            }

            marker.placemarkMapObject?.setIcon(ImageProvider.fromResource(context, R.drawable.map_pin), IconStyle().apply {
                anchor = PointF(0.5f, 1f)
            })
        }
    }

    fun setRegion(region: CameraPosition) {
        mapWindow.map.move(region)
    }

    /**
     * Keeps azimuth and tilt and replaces only the zoom and, when one is given, the target.
     * Animated moves take half a second.
     */
    fun adjust(zoom: Float, point: Point? = null, animate: Boolean = true) {
        val cameraPosition = mapWindow.map.cameraPosition

        val position = CameraPosition(
            /* target = */ point ?: cameraPosition.target,
            /* zoom = */ zoom,
            /* azimuth = */ cameraPosition.azimuth,
            /* tilt = */ cameraPosition.tilt
        )

        if (animate) {
            mapWindow.map.move(
                /* cameraPosition = */ position,
                /* animation = */ Animation(Animation.Type.SMOOTH, 0.5f),
                /* cameraCallback = */ null,
            )

            return
        }

        mapWindow.map.move(position)
    }

    fun fitAllMarkers() {
        fit(markers.map { it.point })
    }

    /**
     * Example: a single point zooms to 15, centred on it. Two or more points ask MapKit for the
     * camera that fits their bounding box, then zoom out 0.8 levels from that zoom, which shows a
     * little more area around the outermost markers.
     */
    private fun fit(points: List<Point>) {
        if (points.isEmpty()) return

        if (points.size == 1) {
            adjust(zoom = 15f, point = points[0])
            return
        }

        val boundingBox = BoundingBoxAdapter.calculate(points)
        val best = mapWindow.map.cameraPosition(Geometry.fromBoundingBox(boundingBox))
        adjust(zoom = best.zoom - 0.8f, point = best.target)
    }

    /**
     * Dark mode turns on night mode and applies a JSON style read from a raw resource.
     */
    fun setMode(isDark: Boolean) {
        val map = mapWindow.map
        map.isNightModeEnabled = isDark
        val json = if (isDark) {
            context.resources.openRawResource(R.raw.yandex_map_dark_style).use { it.readBytes() }.toString(Charsets.UTF_8)
        } else {
            ""
        }
        map.setMapStyle(json)
    }

    /**
     * Posted so width and height are read after layout. The focus rect spans the full width and
     * the top visibleHeight fraction of the height; for example, 0.5 on an 800 px tall view gives
     * 0 to 400.
     */
    fun setFocusRect(visibleHeight: Float) {
        post {
            mapWindow.setFocusRect(
                ScreenRect(
                    ScreenPoint(0f, 0f),
                    ScreenPoint(width.toFloat(), height * visibleHeight)
                )
            )
        }
    }

    /**
     * Makes sure the layer exists, then returns if it has no camera position yet. Otherwise it
     * flies to the user at zoom 18, facing north, with no tilt.
     */
    fun moveToUserLocation() {
        setUserLocationLayer()

        val userLocationLayer = userLocationLayer ?: return
        val pos = userLocationLayer.cameraPosition() ?: return;

        mapWindow.map.move(CameraPosition(pos.target, 18f, 0.0f, 0.0f),
            Animation(Animation.Type.SMOOTH, 0.6f),
            null
        );
    }

    private fun setUserLocationLayer() {
        // Guards against creating a second layer on repeated calls.
        if (this.userLocationLayer != null) {
            return;
        }

        val layer = MapKitFactory.getInstance()
            .createUserLocationLayer(mapWindow)

        layer.setVisible(true)
        layer.setObjectListener(this)

        this.userLocationLayer = layer
    }

    /**
     * Called for each cluster the collection forms. It sets an icon built from the cluster's
     * placemarks and registers this view for taps on the cluster.
     */
    override fun onClusterAdded(cluster: Cluster) {
        cluster.appearance.setIcon(
            ClusterImageProvider(context, cluster.placemarks)
        )

        cluster.addClusterTapListener(this)
    }

    override fun onClusterTap(cluster: Cluster): Boolean {
        // While the map is disabled, the tap is consumed and no event is sent.
        if (!isEnabled) return true;

        eventDispatcher?.dispatchEvent(
            ClusterTapEvent(
                UIManagerHelper.getSurfaceId(context),
                this.id,
                cluster.placemarks,
            )
        )

        return true
    }

    override fun onMapObjectTap(mapObject: MapObject, point: Point): Boolean {
        if (!isEnabled) return true;

        // Only placemarks whose userData is a YandexMarker produce an event, which carries that
        // marker's identifier.
        if (mapObject !is PlacemarkMapObject || mapObject.userData !is YandexMarker) {
            return true;
        }

        eventDispatcher?.dispatchEvent(
            MarkerTapEvent(
                UIManagerHelper.getSurfaceId(context),
                this.id,
                (mapObject.userData as YandexMarker).identifier,
            )
        )

        return false
    }

    override fun onCameraPositionChanged(
        map: Map,
        cameraPosition: CameraPosition,
        cameraUpdateReason: CameraUpdateReason,
        finished: Boolean
    ) {
        // Only user gestures produce region events; moves made through setRegion, adjust or fit do
        // not. The event is sent on every gesture update, not only the finished one.
        if (cameraUpdateReason != CameraUpdateReason.GESTURES) {
            return;
        }

        eventDispatcher?.dispatchEvent(
            VisibleRegionEvent(
                UIManagerHelper.getSurfaceId(context),
                this.id,
                mapWindow.map.getVisibleRegion()
            )
        )
    }

    /**
     * Uses the same icon for the pin and the arrow, and makes the accuracy circle fill
     * transparent.
     */
    override fun onObjectAdded(userLocationView: UserLocationView) {
        val imageProvider = ImageProvider.fromResource(context, R.drawable.ic_user_location)

        userLocationView.getPin().setIcon(imageProvider)
        userLocationView.getArrow().setIcon(imageProvider)
        userLocationView.getAccuracyCircle().fillColor = Color.TRANSPARENT
    }

    /**
     * Sends the first visible region once the map has loaded, before any gesture has happened.
     */
    override fun onMapLoaded(statistics: MapLoadStatistics) {
        eventDispatcher?.dispatchEvent(
            VisibleRegionEvent(
                UIManagerHelper.getSurfaceId(context),
                this.id,
                mapWindow.map.getVisibleRegion()
            )
        )
    }

    override fun onObjectRemoved(view: UserLocationView) {}
    override fun onObjectUpdated(view: UserLocationView, event: ObjectEvent) {}
}
