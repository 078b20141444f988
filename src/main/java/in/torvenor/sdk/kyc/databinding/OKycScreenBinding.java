/*
 * Declares the typed view handles and the view-model slot for the Aadhaar-number and captcha
 * screen, plus static entry points that inflate or bind that layout. A subclass constructor hands
 * in each view reference, and the final fields never change afterwards. The view model lives in
 * mViewModel: the abstract setViewModel writes it and getViewModel reads it back. inflate and bind
 * both go through the data-binding runtime with the default component and cast the result, so they
 * work only when the runtime builds a subclass of this type for aadhaar_screen.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel;

/**
 * Base binding for the aadhaar_screen layout (Aadhaar number and captcha). The concrete class is
 * OKycScreenBindingImpl, which KycDataBinderMapper creates for this layout.
 */
public abstract class OKycScreenBinding extends ViewDataBinding {
    @NonNull
    public final TextInputEditText aadhaarEt;
    @NonNull
    public final TextInputLayout aadhaarEtLayout;
    @NonNull
    public final LinearLayoutCompat aadhaarNumber;
    @NonNull
    public final AppCompatImageView captcha;
    @NonNull
    public final TextInputEditText captchaEt;
    @NonNull
    public final TextInputLayout captchaEtLayout;
    @NonNull
    public final ConstraintLayout captchaLayout;
    @NonNull
    public final MaterialTextView captchaMessage;
    @NonNull
    public final MaterialTextView captchaTitle;
    @NonNull
    public final LinearLayout consentLayout;
    @NonNull
    public final MaterialTextView consentText1;
    @NonNull
    public final MaterialTextView consentText2;
    @NonNull
    public final MaterialTextView consentText3;
    @NonNull
    public final CircularProgressIndicator dgCaptchaProgress;
    @NonNull
    public final MaterialButton proceedButton;
    @NonNull
    public final AppCompatImageButton refreshCaptchaButton;
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final NestedScrollView topScroll;
    /**
     * Stays null until setViewModel runs; the subclass checks for null before every read, so a
     * screen with no model still binds without failing.
     */
    @Bindable
    public OfflineKycViewModel mViewModel;

    /**
     * Views arrive already looked up by the subclass and are stored in parameter order, so a
     * caller must pass them in exactly this order. _localFieldCount tells the base class how many
     * observables the subclass will watch.
     */
    public OKycScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextInputEditText aadhaarEt, TextInputLayout aadhaarEtLayout, LinearLayoutCompat aadhaarNumber,
        AppCompatImageView captcha, TextInputEditText captchaEt, TextInputLayout captchaEtLayout,
        ConstraintLayout captchaLayout, MaterialTextView captchaMessage, MaterialTextView captchaTitle,
        LinearLayout consentLayout, MaterialTextView consentText1, MaterialTextView consentText2,
        MaterialTextView consentText3, CircularProgressIndicator dgCaptchaProgress,
        MaterialButton proceedButton, AppCompatImageButton refreshCaptchaButton, RelativeLayout rootView,
        NestedScrollView topScroll) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aadhaarEt = aadhaarEt;
        this.aadhaarEtLayout = aadhaarEtLayout;
        this.aadhaarNumber = aadhaarNumber;
        this.captcha = captcha;
        this.captchaEt = captchaEt;
        this.captchaEtLayout = captchaEtLayout;
        this.captchaLayout = captchaLayout;
        this.captchaMessage = captchaMessage;
        this.captchaTitle = captchaTitle;
        this.consentLayout = consentLayout;
        this.consentText1 = consentText1;
        this.consentText2 = consentText2;
        this.consentText3 = consentText3;
        this.dgCaptchaProgress = dgCaptchaProgress;
        this.proceedButton = proceedButton;
        this.refreshCaptchaButton = refreshCaptchaButton;
        this.rootView = rootView;
        this.topScroll = topScroll;
    }

    /**
     * Implementations store the model in mViewModel and schedule a rebind, so the views pick up
     * the new model's values.
     */
    public abstract void setViewModel(@Nullable OfflineKycViewModel viewModel);

    public @Nullable OfflineKycViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static OKycScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The cast holds because the runtime builds OKycScreenBindingImpl for this layout id. When
        // attachToRoot is true the inflated tree is added to root.
        return (OKycScreenBinding) ViewDataBinding.inflateInternal(inflater, in.torvenor.sdk.kyc.R.layout.aadhaar_screen, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of an inflated aadhaar_screen layout, because the layout id passed
     * here decides which binding class the runtime builds.
     */
    public static OKycScreenBinding bind(@NonNull View view) {
        return (OKycScreenBinding) bind(DataBindingUtil.getDefaultComponent(), view, in.torvenor.sdk.kyc.R.layout.aadhaar_screen);
    }
}
