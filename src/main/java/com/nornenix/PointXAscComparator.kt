/*
 * Sorts points by ascending x; equal x values compare as equal.
 */
package com.nornenix

import android.graphics.Point

class PointXAscComparator : Comparator<Point> {
    override fun compare(o1: Point, o2: Point): Int {
        return o1.x.compareTo(o2.x)
    }
}
