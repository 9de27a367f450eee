/*
 * Exposes YandexMap to React Native as a view group. Its children are YandexMarker views that the
 * map keeps as placemarks, not as Android child views. Child add, remove, count and lookup calls
 * are forwarded by index to the map. Props are turned into camera, focus area, theme, gesture and
 * focused-marker changes. Imperative commands go through a command adapter, and the three direct
 * event names the map dispatches are registered here.
 */
package ru.peltalin.app.yamaps.map

import android.view.View
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.yandex.mapkit.MapKitFactory
import ru.peltalin.app.yamaps.common.Constants
import ru.peltalin.app.yamaps.marker.YandexMarker
import ru.peltalin.app.yamaps.util.adapter.YandexMapCommandAdapter
import ru.peltalin.app.yamaps.util.factory.InitialRegionFactory
import ru.peltalin.app.yamaps.util.factory.VisibleHeightFactory

class YandexMapManager : ViewGroupManager<YandexMap>() {
    override fun getName(): String { return NAME }
    /**
     * Children are read from the map's marker list, so indexes match the ones used by addMarker
     * and removeMarkerAt.
     */
    override fun getChildCount(parent: YandexMap): Int = parent.getMarkersCount()
    override fun getChildAt(parent: YandexMap, index: Int): View? = parent.getMarkerAt(index)
    /**
     * Each child must be a YandexMarker; the cast throws for any other view.
     */
    override fun addView(parent: YandexMap, child: View, index: Int) = parent.addMarker(child as YandexMarker)
    override fun removeViewAt(parent: YandexMap, index: Int) = parent.removeMarkerAt(index)

    override fun createViewInstance(reactContext: ThemedReactContext): YandexMap {
        // Starts MapKit, then the new view itself, each time a view is created.
        MapKitFactory.getInstance().onStart()

        val view = YandexMap(reactContext)
        view.onStart()
        return view
    }

    /**
     * Each event name is registered under registrationName with that same name, so the JS prop is
     * named like the event.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return mapOf(
            createCustomDirectEventTypeConstant(Constants.EventName.ON_MARKER_PRESS),
            createCustomDirectEventTypeConstant(Constants.EventName.ON_CLUSTER_PRESS),
            createCustomDirectEventTypeConstant(Constants.EventName.ON_VISIBLE_REGION_UPDATED),
        )
    }

    @ReactProp(name = "initialRegion")
    fun setInitialRegion(view: YandexMap, region: ReadableMap?) {
        // A null region leaves the camera where it is.
        if (region == null) {
            return;
        }

        view.setRegion(
            InitialRegionFactory.createFromReadableMap(region)
        )
    }

    @ReactProp(name = "visibleHeight")
    fun setVisibleHeight(view: YandexMap, height: String?) {
        if (height == null) {
            return;
        }

        view.setFocusRect(
            VisibleHeightFactory.createFromString(height)
        )
    }

    @ReactProp(name = "theme")
    fun setTheme(view: YandexMap, theme: String?) {
        // Any value other than "dark", including null, turns the dark style off.
        view.setMode(theme == "dark")
    }

    @ReactProp(name = "isEnabled")
    fun setIsEnabled(view: YandexMap, isEnabled: Boolean?) {
        // A null prop leaves the current enabled state unchanged.
        if (isEnabled == null) return;
        view.setIsEnabled(isEnabled)
    }

    @ReactProp(name = "focusedMarker")
    fun setFocusedMarker(view: YandexMap, id: Int?) {
        // Null is passed through, which gives every marker the default point icon.
        view.setFocusedMarker(id)
    }

    override fun receiveCommand(root: YandexMap, commandId: String?, args: ReadableArray?) {
        // A new adapter wraps the view for each command.
        val command = YandexMapCommandAdapter(root)

        // Unknown or null command ids do nothing, and only move receives the args.
        when (commandId) {
            Constants.Command.ZOOM_IN -> command.zoomIn()
            Constants.Command.ZOOM_OUT -> command.zoomOut()
            Constants.Command.MOVE -> command.move(args)
            Constants.Command.FIT_ALL_MARKERS -> command.fitAllMarkers()
            Constants.Command.MOVE_TO_USER_LOCATION -> command.moveToUserLocation()
        }
    }

    private fun createCustomDirectEventTypeConstant(name: String)
        :  Pair<String, HashMap<String, String>> {
        return Pair(
            name,
            hashMapOf(REACT_EVENT_REGISTRATION_KEY to name))
    }

    companion object {
        private val REACT_EVENT_REGISTRATION_KEY = "registrationName";
        private const val NAME = "YandexMap"
    }
}
