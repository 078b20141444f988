/*
 * Orders pixel positions from brightest to darkest, reading each color from a row-major pixel
 * array of the given width.
 */
package com.nornenix

import android.graphics.Color
import android.graphics.Point

class BrightnessComparator(
    private val pixels: IntArray,
    private val width: Int
) : Comparator<Point> {
    override fun compare(o1: Point, o2: Point): Int {
        // Brightness is the integer mean of red, green and blue with alpha ignored, so (255, 0, 0)
        // gives 85.
        val bright2 =
            (Color.red(pixels[o2.y * width + o2.x]) + Color.green(pixels[o2.y * width + o2.x]) + Color.blue(
                pixels[o2.y * width + o2.x]
            )) / 3
        val bright1 =
            (Color.red(pixels[o1.y * width + o1.x]) + Color.green(pixels[o1.y * width + o1.x]) + Color.blue(
                pixels[o1.y * width + o1.x]
            )) / 3
        // Brightest points come first
        return bright2.compareTo(bright1)
    }
}
