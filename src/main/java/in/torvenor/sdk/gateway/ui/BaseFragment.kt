package `in`.torvenor.sdk.gateway.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.Fragment

@Keep
open class BaseFragment(contentLayoutId: Int) : Fragment(contentLayoutId) {

    private var rootView: View? = null
    /**
     * Only stored here, never read or set by this class; the subclass decides when it turns true.
     */
    var hasInitializedRootView = false

    fun getPersistentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        layout: Int
    ): View? {
        // Inflate the layout for this fragment if needed
        if (rootView == null) {
            // A null inflater leaves rootView null, so the next call tries to inflate again
            // instead of reusing a view.
            rootView = inflater?.inflate(layout, container, false)
        } else {
            // Detach the kept view from its old parent so it can be attached again
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        }

        // Return the Root View
        return rootView
    }
}
