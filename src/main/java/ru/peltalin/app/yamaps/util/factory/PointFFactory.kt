package ru.peltalin.app.yamaps.util.factory

import android.graphics.PointF
import com.facebook.react.bridge.ReadableMap

object PointFFactory {
    fun createFromReadableMap(readableMap: ReadableMap): PointF {
        // Bridge numbers arrive as doubles and are narrowed to Float for PointF.
        val x = readableMap.getDouble("x").toFloat()
        val y = readableMap.getDouble("y").toFloat()
        return PointF(x, y)
    }
}
