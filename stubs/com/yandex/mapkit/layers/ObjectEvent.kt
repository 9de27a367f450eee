// Stand-in for Yandex MapKit's layer events (see stubs/com/yandex/mapkit/MapKit.kt).
package com.yandex.mapkit.layers

open class ObjectEvent
