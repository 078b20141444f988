package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep

/**
 * Callbacks for the close and FAQ buttons, each given the item that was clicked (null while the
 * page has not reported a state).
 */
@Keep
interface AdditionalFunctionalInterfaces<T> {
    fun onCloseClick(item: T?)
    fun onFaqClick(item: T?)
}
