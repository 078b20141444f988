package com.nornenix

/** Holds the presenter NPTempActivity hands its results to; set it before starting that activity. */
class ImagePresenterProvider private constructor() {
    private var presenter: ImagePresenter? = null

    fun getPresenter(): ImagePresenter? = presenter

    fun setPresenter(value: ImagePresenter?) { presenter = value }

    companion object {
        /**
         * There is one shared instance, and it holds the presenter until it is replaced or set to
         * null.
         */
        private val instance = ImagePresenterProvider()

        @JvmStatic
        fun getInstance(): ImagePresenterProvider = instance
    }
}
