// Stand-in for Yandex MapKit's view (see stubs/com/yandex/mapkit/MapKit.kt). The map counts as
// loaded once the view has started and is attached.
package com.yandex.mapkit.mapview

import android.content.Context
import android.widget.FrameLayout
import com.yandex.mapkit.map.MapLoadStatistics
import com.yandex.mapkit.map.MapWindow

open class MapView(context: Context) : FrameLayout(context) {
  val mapWindow = MapWindow(this)
  private var loaded = false

  fun onStart() {
    if (loaded) return
    loaded = true
    post { mapWindow.map.mapLoadedListener?.onMapLoaded(MapLoadStatistics()) }
  }
}
