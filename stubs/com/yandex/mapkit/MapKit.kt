// Stand-in for Yandex MapKit (com.yandex.mapkit, com.yandex.runtime.image; not served), a renderer
// and map service. Nothing is drawn or fetched: the map keeps its camera and objects, computes what
// a 256 px Web Mercator view of that size shows, and takes taps and gestures as calls the caller makes.
package com.yandex.mapkit

import android.content.Context
import com.yandex.mapkit.map.MapWindow
import com.yandex.mapkit.user_location.UserLocationLayer

object MapKitFactory {
  private var apiKey: String? = null
  private var locale: String? = null
  private var instance: MapKit? = null

  fun setApiKey(apiKey: String) {
    this.apiKey = apiKey
  }

  fun setLocale(locale: String?) {
    this.locale = locale
  }

  fun initialize(context: Context) {
    instance = MapKit(context.applicationContext, checkNotNull(apiKey) { "setApiKey must come before initialize" }, locale)
  }

  fun getInstance() = checkNotNull(instance) { "MapKitFactory.initialize was not called" }
}

class MapKit internal constructor(private val context: Context, val apiKey: String, val locale: String?) {
  var isStarted = false
    private set

  fun onStart() {
    isStarted = true
  }

  fun onStop() {
    isStarted = false
  }

  fun createUserLocationLayer(mapWindow: MapWindow) =
    UserLocationLayer(context, mapWindow).also { mapWindow.userLocationLayer = it }
}

class Animation(val type: Type, val duration: Float) {
  enum class Type { SMOOTH }
}

class ScreenPoint(val x: Float, val y: Float)

class ScreenRect(val topLeft: ScreenPoint, val bottomRight: ScreenPoint)
