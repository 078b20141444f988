/*
 * Declares the typed binding for the offline KYC fragment layout. It holds final references to the
 * layout's two fragment containers, the powered-by text, the progress bar and the top layout, plus
 * the bindable view model. Callers get an instance through the static inflate or bind factories.
 * Each factory resolves the offline_kyc_fragment layout through ViewDataBinding and casts the
 * result, while the concrete subclass supplies setViewModel and the expression logic.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel;

public abstract class OfflineKycFragmentBinding extends ViewDataBinding {
    @NonNull
    public final FragmentContainerView okycContainer;
    @NonNull
    public final MaterialTextView poweredBy;
    @NonNull
    public final LinearProgressIndicator progressBar;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final FragmentContainerView webViewContainer;
    /**
     * Assigned through setViewModel, which in the implementation also marks the view model dirty
     * and requests a rebind.
     */
    @Bindable
    public OfflineKycViewModel mViewModel;

    /**
     * Receives views the subclass has already pulled out of the layout; _localFieldCount is the
     * number of observable slots the binding may register listeners on.
     */
    public OfflineKycFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FragmentContainerView okycContainer, MaterialTextView poweredBy,
        LinearProgressIndicator progressBar, RelativeLayout topLayout,
        FragmentContainerView webViewContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.okycContainer = okycContainer;
        this.poweredBy = poweredBy;
        this.progressBar = progressBar;
        this.topLayout = topLayout;
        this.webViewContainer = webViewContainer;
    }

    /**
     * Implemented by the subclass so that assigning a model also flags it dirty and queues a
     * rebind; with a null model the implementation hides the progress bar and sets the message
     * text to null.
     */
    public abstract void setViewModel(@Nullable OfflineKycViewModel viewModel);

    public @Nullable OfflineKycViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component held by DataBindingUtil, so any adapters registered
        // there apply to this layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return (OfflineKycFragmentBinding)ViewDataBinding.inflateInternal(inflater, in.torvenor.sdk.kyc.R.layout.offline_kyc_fragment, null, false, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (OfflineKycFragmentBinding)ViewDataBinding.inflateInternal(inflater, in.torvenor.sdk.kyc.R.layout.offline_kyc_fragment, root, attachToRoot, bindingComponent);
    }

    /**
     * Wraps a view already inflated from offline_kyc_fragment instead of inflating a new one.
     */
    public static OfflineKycFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OfflineKycFragmentBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        return (OfflineKycFragmentBinding)bind(bindingComponent, view, in.torvenor.sdk.kyc.R.layout.offline_kyc_fragment);
    }
}
