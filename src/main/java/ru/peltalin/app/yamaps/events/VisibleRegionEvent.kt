/*
 * Turns a MapKit visible region into an event for JavaScript. Only the top-left and bottom-right
 * corners are reported, each as a map with "lat" and "lon" entries.
 */
package ru.peltalin.app.yamaps.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.yandex.mapkit.map.VisibleRegion
import ru.peltalin.app.yamaps.common.Constants

class VisibleRegionEvent(surfaceId: Int, viewId: Int, private val visibleRegion: VisibleRegion) :
    Event<VisibleRegionEvent>(surfaceId, viewId) {
    override fun getEventName(): String = Constants.EventName.ON_VISIBLE_REGION_UPDATED
    /**
     * The resulting payload is {topLeftBounds: {lat, lon}, bottomRightBounds: {lat, lon}}, and the
     * region's other two corners are not sent.
     */
    override fun getEventData(): WritableMap = Arguments.createMap().apply {
        putMap(Constants.Key.TOP_LEFT_BOUNDS, Arguments.createMap().apply {
            putDouble(Constants.Key.LATITUDE, visibleRegion.topLeft.latitude)
            putDouble(Constants.Key.LONGITUDE, visibleRegion.topLeft.longitude)
        })
        putMap(Constants.Key.BOTTOM_RIGHT_BOUNDS, Arguments.createMap().apply {
            putDouble(Constants.Key.LATITUDE, visibleRegion.bottomRight.latitude)
            putDouble(Constants.Key.LONGITUDE, visibleRegion.bottomRight.longitude)
        })
    }
}
