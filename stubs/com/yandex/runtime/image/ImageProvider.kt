// Stand-in for Yandex MapKit's image provider (see stubs/com/yandex/mapkit/MapKit.kt).
package com.yandex.runtime.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

abstract class ImageProvider {
  abstract fun getId(): String
  abstract fun getImage(): Bitmap

  companion object {
    fun fromResource(context: Context, resourceId: Int): ImageProvider = object : ImageProvider() {
      override fun getId() = "resource:$resourceId"
      override fun getImage(): Bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
    }
  }
}
