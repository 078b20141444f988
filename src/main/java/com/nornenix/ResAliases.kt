package com.nornenix

// Short names the code uses for the resource classes of R (IdRes.x = R.id.x, ...).
typealias IdRes = R.id
/**
 * Each alias is the same class as its R counterpart.
 */
typealias LayoutRes = R.layout
typealias StringRes = R.string
typealias DrawableRes = R.drawable
typealias ColorRes = R.color
typealias AnimRes = R.anim
typealias ArrayIds = R.array
typealias MenuIds = R.menu
typealias StyleIds = R.style
