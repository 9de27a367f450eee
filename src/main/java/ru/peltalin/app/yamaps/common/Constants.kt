/*
 * Holds the string literals shared with JavaScript. These are the map command names, the event
 * names returned by getEventName, and the keys used inside event payloads. The JavaScript side
 * must use these exact values.
 */
package ru.peltalin.app.yamaps.common

object Constants {

    object Command {
        const val MOVE = "move"
        const val MOVE_TO_USER_LOCATION = "moveToUserLocation"
        const val ZOOM_IN = "zoomIn"
        const val ZOOM_OUT = "zoomOut"
        const val FIT_ALL_MARKERS = "fitAllMarkers"
    }

    object EventName {
        const val ON_VISIBLE_REGION_UPDATED = "onVisibleRegionUpdated"
        const val ON_PRESS = "onVisibleRegionUpdated"
        const val ON_MARKER_PRESS = "onMarkerPress"
        const val ON_CLUSTER_PRESS = "onClusterPress"
    }

    object Key {
        const val X = "x"
        const val Y = "y"
        const val ZOOM = "zoom"
        const val LATITUDE = "lat"
        const val LONGITUDE = "lon"
        const val TOP_LEFT_BOUNDS = "topLeftBounds"
        const val BOTTOM_RIGHT_BOUNDS = "bottomRightBounds"
    }

}
