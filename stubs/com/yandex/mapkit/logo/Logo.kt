// Stand-in for Yandex MapKit's logo (see stubs/com/yandex/mapkit/MapKit.kt): nothing is drawn.
package com.yandex.mapkit.logo

enum class HorizontalAlignment { RIGHT }

enum class VerticalAlignment { TOP }

class Alignment(val horizontalAlignment: HorizontalAlignment, val verticalAlignment: VerticalAlignment)

class Logo {
  fun setAlignment(alignment: Alignment) {}
}
