// Stand-in for Yandex MapKit's user location layer (see stubs/com/yandex/mapkit/MapKit.kt). It
// takes the device's last known location from Android's LocationManager, and tells its object
// listener once, when it is visible and has a fix.
package com.yandex.mapkit.user_location

import android.content.Context
import android.location.LocationManager
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.layers.ObjectEvent
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CircleMapObject
import com.yandex.mapkit.map.MapWindow
import com.yandex.mapkit.map.PlacemarkMapObject

interface UserLocationObjectListener {
  fun onObjectAdded(userLocationView: UserLocationView)
  fun onObjectRemoved(view: UserLocationView)
  fun onObjectUpdated(view: UserLocationView, event: ObjectEvent)
}

class UserLocationView internal constructor() {
  private val pin = PlacemarkMapObject(null)
  private val arrow = PlacemarkMapObject(null)
  private val accuracyCircle = CircleMapObject()

  fun getPin() = pin
  fun getArrow() = arrow
  fun getAccuracyCircle() = accuracyCircle
}

class UserLocationLayer internal constructor(private val context: Context, private val mapWindow: MapWindow) {
  private var visible = false
  private var listener: UserLocationObjectListener? = null
  var view: UserLocationView? = null
    private set

  fun setVisible(visible: Boolean) {
    this.visible = visible
    update()
  }

  fun setObjectListener(listener: UserLocationObjectListener?) {
    this.listener = listener
    update()
  }

  /** The camera on the device's location at the current zoom, or null while there is no fix. */
  fun cameraPosition() = update()?.let {
    CameraPosition(Point(it.latitude, it.longitude), mapWindow.map.cameraPosition.zoom, 0f, 0f)
  }

  /** Reads the device's last known location, and tells the listener once when visible with a fix. */
  private fun update() = (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).run {
    getProviders(true).firstNotNullOfOrNull { getLastKnownLocation(it) }
  }?.also {
    val listener = listener
    if (visible && view == null && listener != null) listener.onObjectAdded(UserLocationView().also { view = it })
  }
}
