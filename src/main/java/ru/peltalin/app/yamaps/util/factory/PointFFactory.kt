/*
 * Turns the X and Y entries of a JS map into an Android PointF by narrowing both doubles to
 * floats; marker anchors are built this way.
 */
package ru.peltalin.app.yamaps.util.factory

import android.graphics.PointF
import com.facebook.react.bridge.ReadableMap
import ru.peltalin.app.yamaps.common.Constants

object PointFFactory {
    fun createFromReadableMap(readableMap: ReadableMap): PointF {
        val x = readableMap.getDouble(Constants.Key.X).toFloat()
        val y = readableMap.getDouble(Constants.Key.Y).toFloat()
        return PointF(x, y)
    }
}
