/*
 * Holds the typed view references for the OTP entry screen and the bindable view-model slot. The
 * static inflate and bind factories all end in ViewDataBinding.inflateInternal or bind with
 * LayoutRes.otp_screen. When the caller gives no binding component, they pass the library's
 * default one. A subclass receives the already-located views through the constructor and must
 * implement setViewModel; getViewModel then returns what it stored. Callers inflate or bind first,
 * then set the view model so its observable fields can drive these views.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.kyc.LayoutRes;
import in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel;

public abstract class OtpScreenBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayoutCompat bottomAction;
    @NonNull
    public final LinearLayoutCompat consentLayout;
    @NonNull
    public final MaterialTextView consentText1;
    @NonNull
    public final MaterialTextView consentText2;
    @NonNull
    public final MaterialTextView consentText3;
    @NonNull
    public final CircularProgressIndicator dgCaptchaProgress;
    @NonNull
    public final TextInputEditText otpInput;
    @NonNull
    public final TextInputLayout otpInputLayout;
    @NonNull
    public final LinearLayoutCompat otpLayout;
    @NonNull
    public final RelativeLayout otpRootView;
    @NonNull
    public final MaterialButton proceedButton;
    @NonNull
    public final MaterialButton resendOtpButton;
    @NonNull
    public final LinearLayoutCompat resendOtpLayout;
    @NonNull
    public final NestedScrollView topScroll;
    /**
     * Read by getViewModel and written by the subclass's setViewModel. It stays null until a model
     * is set, so getViewModel callers must handle null.
     */
    @Bindable
    public OfflineKycViewModel mViewModel;

    /**
     * The view arguments must match the field order one for one. _localFieldCount tells the
     * superclass how many observable slots the subclass will register.
     */
    public OtpScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayoutCompat bottomAction
        , LinearLayoutCompat consentLayout
        , MaterialTextView consentText1
        , MaterialTextView consentText2
        , MaterialTextView consentText3
        , CircularProgressIndicator dgCaptchaProgress
        , TextInputEditText otpInput
        , TextInputLayout otpInputLayout
        , LinearLayoutCompat otpLayout
        , RelativeLayout otpRootView
        , MaterialButton proceedButton
        , MaterialButton resendOtpButton
        , LinearLayoutCompat resendOtpLayout
        , NestedScrollView topScroll
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomAction = bottomAction;
        this.consentLayout = consentLayout;
        this.consentText1 = consentText1;
        this.consentText2 = consentText2;
        this.consentText3 = consentText3;
        this.dgCaptchaProgress = dgCaptchaProgress;
        this.otpInput = otpInput;
        this.otpInputLayout = otpInputLayout;
        this.otpLayout = otpLayout;
        this.otpRootView = otpRootView;
        this.proceedButton = proceedButton;
        this.resendOtpButton = resendOtpButton;
        this.resendOtpLayout = resendOtpLayout;
        this.topScroll = topScroll;
    }

    /**
     * An implementation must store the model in mViewModel so getViewModel sees it. Null is
     * allowed by the annotation.
     */
    public abstract void setViewModel(@Nullable OfflineKycViewModel viewModel);

    @Nullable
    public OfflineKycViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Substitutes the library's default component. With attachToRoot false, a non-null root
        // only supplies layout parameters, as LayoutInflater does.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the returned root carries no parent layout
        // parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OtpScreenBinding bind(@NonNull View view) {
        // view is expected to be the root of an inflated otp_screen layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Explicit-component form that the three-argument overload delegates to. The layout
        // resource is fixed to otp_screen.
        return ViewDataBinding.<OtpScreenBinding>inflateInternal(inflater, LayoutRes.otp_screen, root, attachToRoot, component);
    }
    @NonNull
    @Deprecated
    @SuppressWarnings("unchecked")
    public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the form above, with no parent and attachToRoot false.
        return ViewDataBinding.<OtpScreenBinding>inflateInternal(inflater, LayoutRes.otp_screen, null, false, component);
    }
    @NonNull
    @Deprecated
    @SuppressWarnings("unchecked")
    public static OtpScreenBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the otp_screen layout resolving to this binding type.
        return (OtpScreenBinding)bind(component, view, LayoutRes.otp_screen);
    }
}
