/*
 * Builds the marker-press event for JavaScript, carrying the tapped marker's integer id under
 * "id".
 */
package ru.peltalin.app.yamaps.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import ru.peltalin.app.yamaps.common.Constants

/**
 * surfaceId and viewId go straight to the React Event base.
 */
class MarkerTapEvent(surfaceId: Int, viewId: Int, private val id: Int) : Event<MarkerTapEvent>(surfaceId, viewId) {
    override fun getEventName(): String = Constants.EventName.ON_MARKER_PRESS
    override fun getEventData(): WritableMap = Arguments.createMap().apply {
        putInt("id", id)
    }

}
