/*
 * Builds the cluster-press event for JavaScript, whose payload holds the identifier of each tapped
 * placemark's YandexMarker under "ids".
 */
package ru.peltalin.app.yamaps.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.yandex.mapkit.map.PlacemarkMapObject
import ru.peltalin.app.yamaps.common.Constants
import ru.peltalin.app.yamaps.marker.YandexMarker

class ClusterTapEvent(surfaceId: Int, viewId: Int, private val placemarks: List<PlacemarkMapObject>) : Event<ClusterTapEvent>(surfaceId, viewId) {
    override fun getEventName(): String = Constants.EventName.ON_CLUSTER_PRESS
    override fun getEventData(): WritableMap = Arguments.createMap().apply {
        val ids = Arguments.createArray()
        // If a placemark's userData is not a YandexMarker, the loop stops there. Ids pushed before
        // it stay, and the event is still sent.
        try {
            placemarks.forEach { ids.pushInt((it.userData as YandexMarker).identifier) }
        } catch (_: Exception) {
        }
        putArray("ids", ids)
    }
}
