/*
 * Parses a percentage string into a fraction, so "40%" gives 0.4.
 */
package ru.peltalin.app.yamaps.util.factory

object VisibleHeightFactory {
    fun createFromString(string: String): Float {
        return string.replace("%", "").toFloat() / 100f
    }
}
