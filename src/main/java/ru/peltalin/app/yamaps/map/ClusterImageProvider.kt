/*
 * Draws the cluster icon for MapKit as a filled circle with the placemark count in the middle.
 * White wedge outlines sit on top, one per marker colour, each sized by how many placemarks share
 * that colour. getId and getImage both group placemarks by colour, so the id changes whenever the
 * drawing would. Every placemark's userData must be a YandexMarker, or the cast throws.
 */
package ru.peltalin.app.yamaps.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.image.ImageProvider
import ru.peltalin.app.R
import ru.peltalin.app.yamaps.marker.YandexMarker

class ClusterImageProvider(private val context: Context, private val placemarks: List<PlacemarkMapObject>) :
    ImageProvider() {
    /**
     * The id is built from the count and the sizes of the colour groups that the arcs show, e.g.
     * 12 placemarks in groups of 8 and 4 give "text=12:8,4".
     */
    override fun getId(): String = "text=${placemarks.size}:" + placemarks
        .groupBy { (it.userData as YandexMarker).color }.values.map { it.size }.sortedDescending().joinToString(",")

    override fun getImage(): Bitmap {
        // The bitmap is SIZE by SIZE pixels, and the circle of radius SIZE/2 centred in it fills
        // it edge to edge.
        val bitmap = Bitmap.createBitmap(SIZE.toInt(), SIZE.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Стиль для круга
        val circlePaint = Paint().apply {
            color = context.getColor(R.color.pink)
        }

        // Стиль для текста
        val textPaint = Paint().apply {
            color = Color.WHITE
            textSize = 40f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-Bold.ttf")
        }

        // Расчёт вертикального выравнивания текста
        val textY = SIZE / 2 - (textPaint.descent() + textPaint.ascent()) / 2

        // Отрисовка круга и текста
        canvas.drawCircle(SIZE / 2, SIZE / 2, RADIUS, circlePaint)
        canvas.drawText(
            placemarks.size.toString(),
            SIZE / 2,
            textY,
            textPaint,
        )

        val groups = placemarks
            .groupBy { (it.userData as YandexMarker).color }
            .entries
            .sortedByDescending { it.value.size }

        val totalSize = groups.sumOf { it.value.size }.toFloat()

        val arcPaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 5f
        }

        // With one colour the margin is 0, so the single wedge closes into a full ring.
        val arcMargin = if (groups.size == 1) 0f else 8f

        // Angles start at -90, the top of the circle.
        var currentAngle = -90f
        groups.forEach {
            // For example, groups of 8 and 4 out of 12 give sweeps of 240 and 120. With the
            // 8-degree margin, the arcs are drawn from -98 sweeping 232 and from 142 sweeping 112.
            val sweepAngle = (it.value.size / totalSize * 360f)

            // The 5-pixel inset keeps the 5-pixel stroke inside the bitmap. Passing true for
            // useCenter adds lines from the centre to each arc end.
            canvas.drawArc(
                5f,
                5f,
                SIZE - 5,
                SIZE - 5,
                currentAngle - arcMargin,
                sweepAngle - arcMargin,
                true,
                arcPaint
            )

            currentAngle += sweepAngle
        }

        return bitmap
    }

    companion object {
        const val SIZE = 100f
        const val RADIUS = SIZE / 2
    }

}
