/*
 * Sorts points by ascending y; equal y values compare as equal.
 */
package com.nornenix

import android.graphics.Point

class PointYComparator : Comparator<Point> {
    override fun compare(o1: Point, o2: Point): Int {
        return o1.y.compareTo(o2.y)
    }
}
