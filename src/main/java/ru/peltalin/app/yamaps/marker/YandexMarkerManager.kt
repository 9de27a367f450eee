/*
 * Registers the marker view with React Native under the name YandexMarker. After the framework
 * creates an instance, it sends each JS prop through the annotated setters, which turn map-shaped
 * props into MapKit points or screen anchors before storing them on the view. The marker's child
 * field follows views as they are added and removed.
 */
package ru.peltalin.app.yamaps.marker

import android.graphics.Color
import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import ru.peltalin.app.yamaps.util.factory.PointFFactory
import ru.peltalin.app.yamaps.util.factory.PointFactory

class YandexMarkerManager : ViewGroupManager<YandexMarker>() {

    companion object {
        private const val NAME = "YandexMarker"
    }

    override fun getName(): String {
        return NAME
    }

    override fun createViewInstance(reactContext: ThemedReactContext): YandexMarker {
        return YandexMarker(reactContext)
    }

    /**
     * A null prop leaves the earlier value in place, and every setter here behaves the same way.
     */
    @ReactProp(name = "id")
    fun setId(marker: YandexMarker, id: Int?) {
        id?.let {
            marker.identifier = id
        }
    }

    @ReactProp(name = "point")
    fun setPoint(marker: YandexMarker, point: ReadableMap?) {
        point?.let {
            marker.point = PointFactory.createFromReadableMap(point)
        }
    }

    @ReactProp(name = "anchor")
    fun setAnchor(marker: YandexMarker, anchor: ReadableMap?) {
        anchor?.let {
            marker.anchor = PointFFactory.createFromReadableMap(anchor)
        }
    }

    @ReactProp(name = "color")
    fun setColor(marker: YandexMarker, color: String?) {
        color?.let {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as an unknown colour name.
            marker.color = Color.parseColor(color)
        }
    }

    override fun addView(parent: YandexMarker, child: View, index: Int) {
        // Only the most recently added child is kept; removing any view clears this field.
        parent.child = child
        super.addView(parent, child, index)
    }

    override fun removeView(parent: YandexMarker, view: View) {
        parent.child = null
        super.removeView(parent, view)
    }
}
