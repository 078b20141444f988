/*
 * Keeps the OTP screen's views in step with three observables of OfflineKycViewModel: the
 * validating flag, the resend countdown and the OTP text. setViewModel and observable change
 * callbacks set bits in mDirtyFlags under the object lock and request a rebind. executeBindings
 * later takes and clears those bits, reads only the affected observables, re-registers listeners
 * on them, and pushes visibility, enabled state and text into the views. Text typed into the OTP
 * field flows back into the model's otp field through the inverse listener. Clicks on the proceed
 * and resend buttons reach submitOtp or resendOtp through _internalCallbackOnClick.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import in.torvenor.sdk.kyc.IdRes;

public class OtpScreenBindingImpl extends OtpScreenBinding implements in.torvenor.sdk.kyc.generated.callback.ClickCallback.CallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views that have no binding expression to their slot in the bindings array.
        // Slots 0 to 5 hold the views that carry expressions or callbacks, so slots 0 to 14 give
        // the 15 entries requested below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(IdRes.top_scroll, 6);
        sViewsWithIds.put(IdRes.otp_layout, 7);
        sViewsWithIds.put(IdRes.otp_input_layout, 8);
        sViewsWithIds.put(IdRes.resend_otp_layout, 9);
        sViewsWithIds.put(IdRes.consent_layout, 10);
        sViewsWithIds.put(IdRes.consent_text_1, 11);
        sViewsWithIds.put(IdRes.consent_text_2, 12);
        sViewsWithIds.put(IdRes.consent_text_3, 13);
        sViewsWithIds.put(IdRes.bottom_action, 14);
    }
    // views
    @NonNull
    private final com.google.android.material.textview.MaterialTextView mboundView2;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * The ids passed at construction (2 for proceed, 1 for resend) must match the cases in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // listeners
    @Nullable
    private InverseBindingListener otpInputandroidTextAttrChanged = new InverseBindingListener() {
        // Called after the OTP field's text changes. It stores the text only when both the model
        // and its otp field are present. Storing through ObservableField.set notifies only on a
        // real change; that marks bit 0x4 via onChangeViewModelOtp and schedules a rebind.
        @Override
        public void onChange() {
            // Inverse of viewModel.otp: writes the input text back
            //         through viewModel.getOtp().set((java.lang.String) callbackArg_0)
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(otpInput);
            // localize variables for thread safety
            // viewModel.getOtp()
            androidx.databinding.ObservableField<java.lang.String> viewModelOtp = null;
            // viewModel
            in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel viewModel = mViewModel;
            // viewModel != null, then viewModel.getOtp() != null
            boolean viewModelOtpJavaLangObjectNull = false;



            // The same boolean is reused, first for the model being non-null and then for its otp
            // field being non-null.
            viewModelOtpJavaLangObjectNull = (viewModel != null) ? true : false;
            if (viewModelOtpJavaLangObjectNull) {


                viewModelOtp = viewModel.getOtp();

                viewModelOtpJavaLangObjectNull = (viewModelOtp) != (null);
                if (viewModelOtpJavaLangObjectNull) {




                    viewModelOtp.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public OtpScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the bindings array size: slot 0 is the root, slots 1 to 5 are the expression
        // views, and slots 6 to 14 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private OtpScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots: 0 validatingOtp, 1 resentOtpTimer, 2 otp. These
        // match the updateRegistration calls and the onFieldChange cases. Every array index here
        // must agree with sViewsWithIds and the layout's view tags.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            );
        // mapBindings found these views by their tags. The tags are cleared now that the
        // references are held.
        this.dgCaptchaProgress.setTag(null);
        this.mboundView2 =  ((com.google.android.material.textview.MaterialTextView) bindings[2]);
        this.mboundView2.setTag(null);
        this.otpInput.setTag(null);
        this.otpRootView.setTag(null);
        this.proceedButton.setTag(null);
        this.resendOtpButton.setTag(null);
        // Stores this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback2 = new in.torvenor.sdk.kyc.generated.callback.ClickCallback(this, 2);
        mCallback1 = new in.torvenor.sdk.kyc.generated.callback.ClickCallback(this, 1);
        // Sets bit 0x10 and requests the first full pass, which also installs the text watcher and
        // both click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x10 alone is enough, because every mask that
                // executeBindings tests includes 0x10.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are read under the lock because setViewModel and the observable callbacks
            // also change them under it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is handled. Any other id returns false, so the caller knows
        // the value was not applied.
        if (in.torvenor.sdk.kyc.BR.viewModel == variableId) {
            setViewModel((in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 appears in every section mask except the listener-only 0x10 section. A new
            // model therefore refreshes all observable-driven views.
            mDirtyFlags |= 0x8L;
        }
        // Notifies observers of this binding's own viewModel property. The rebind is then
        // scheduled rather than run inline.
        notifyPropertyChanged(in.torvenor.sdk.kyc.BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Returning true tells the caller a
        // rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelValidatingOtp((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelResentOtpTimer((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelOtp((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelValidatingOtp(androidx.databinding.ObservableBoolean ViewModelValidatingOtp, int fieldId) {
        // Only the all-properties notification marks the flag. Any other property id is ignored
        // and returns false.
        if (fieldId == in.torvenor.sdk.kyc.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelResentOtpTimer(androidx.databinding.ObservableInt ViewModelResentOtpTimer, int fieldId) {
        if (fieldId == in.torvenor.sdk.kyc.BR._all) {
            synchronized(this) {
                    // Bit 0x2 feeds the timer section (mask 0x1a) and the resend text and
                    // visibility.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOtp(androidx.databinding.ObservableField<java.lang.String> ViewModelOtp, int fieldId) {
        if (fieldId == in.torvenor.sdk.kyc.BR._all) {
            synchronized(this) {
                    // Bit 0x4 feeds the OTP length check and the text written back to the field.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen together under the lock. A change that arrives during
            // binding sets fresh bits and causes another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean proceedButtonEnabled = false;
        androidx.databinding.ObservableBoolean viewModelValidatingOtp = null;
        boolean viewModelValidatingOtpGet = false;
        int dgCaptchaProgressVisibility = 0;
        androidx.databinding.ObservableInt viewModelResentOtpTimer = null;
        int viewModelResentOtpTimerGet = 0;
        boolean viewModelResentOtpTimerBelowZero = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelOtp = null;
        java.lang.String viewModelOtpGet = null;
        boolean viewModelOtpLengthIsSix = false;
        int resendOtpButtonVisibility = 0;
        int proceedButtonVisibility = 0;
        boolean otpInputEnabled = false;
        java.lang.String resendOtpText = null;
        in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel viewModel = mViewModel;

        // 0x1f covers the five input bits. Bits from 0x20 up are set locally below to record which
        // branch of each condition was taken.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 means validatingOtp changed, the model changed, or a full refresh. If the model
            // or field is null, updateRegistration drops slot 0's listener and the flag reads
            // false.
            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.validatingOtp
                        viewModelValidatingOtp = viewModel.getValidatingOtp();
                    }
                    updateRegistration(0, viewModelValidatingOtp);


                    if (viewModelValidatingOtp != null) {
                        // read viewModel.validatingOtp.get()
                        viewModelValidatingOtpGet = viewModelValidatingOtp.get();
                    }

                if((dirtyFlags & 0x19L) != 0) {
                    if(viewModelValidatingOtpGet) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                }

                    // read viewModel.validatingOtp.get() ? View.VISIBLE : View.GONE
                    dgCaptchaProgressVisibility = ((viewModelValidatingOtpGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.validatingOtp.get() ? View.GONE : View.VISIBLE
                    proceedButtonVisibility = ((viewModelValidatingOtpGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read !viewModel.validatingOtp.get()
                    otpInputEnabled = !viewModelValidatingOtpGet;
            }
            // 0x1a means timer changed, model changed, or a full refresh. A null model or timer
            // leaves the value at 0, which counts as not below zero.
            if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.resentOtpTimer
                        viewModelResentOtpTimer = viewModel.getResentOtpTimer();
                    }
                    updateRegistration(1, viewModelResentOtpTimer);

                    if (viewModelResentOtpTimer != null) {
                        // read viewModel.resentOtpTimer.get()
                        viewModelResentOtpTimerGet = viewModelResentOtpTimer.get();
                    }
                    // read viewModel.resentOtpTimer.get() < 0
                    viewModelResentOtpTimerBelowZero = (viewModelResentOtpTimerGet) < (0);

                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelResentOtpTimerBelowZero) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            // 0x20 marks the counting branch and selects the countdown text built
                            // below.
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x200L;
                    }
                }

                    // read viewModel.resentOtpTimer.get() < 0 ? View.VISIBLE : View.GONE
                    resendOtpButtonVisibility = ((viewModelResentOtpTimerBelowZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1d means otp, model or validatingOtp changed, or a full refresh. Including
            // validatingOtp lets a change in validation alone recompute the proceed button's
            // state.
            if ((dirtyFlags & 0x1dL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.otp
                        viewModelOtp = viewModel.getOtp();
                    }
                    updateRegistration(2, viewModelOtp);


                    if (viewModelOtp != null) {
                        // read viewModel.otp.get()
                        viewModelOtpGet = viewModelOtp.get();
                    }
                    // read viewModel.otp.get().length() == 6
                    viewModelOtpLengthIsSix = ((viewModelOtpGet != null) ? viewModelOtpGet.length() : 0) == 6;

                if((dirtyFlags & 0x1dL) != 0) {
                    if(viewModelOtpLengthIsSix) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
        }
        // Example: a timer of 30 yields "Didn't get OTP? Resend in 30 seconds".
        if ((dirtyFlags & 0x20L) != 0) {
                // read "Didn't get OTP? Resend in " + viewModel.resentOtpTimer.get() + " seconds"
                resendOtpText = ("Didn't get OTP? Resend in " + viewModelResentOtpTimerGet) + " seconds";
        }
        // With six characters, validatingOtp is read even when only otp changed. Proceed's enabled
        // state needs both values, so otpInputEnabled is recomputed here.
        if ((dirtyFlags & 0x100L) != 0) {
                if (viewModel != null) {
                    // read viewModel.validatingOtp
                    viewModelValidatingOtp = viewModel.getValidatingOtp();
                }
                updateRegistration(0, viewModelValidatingOtp);


                if (viewModelValidatingOtp != null) {
                    // read viewModel.validatingOtp.get()
                    viewModelValidatingOtpGet = viewModelValidatingOtp.get();
                }
            if((dirtyFlags & 0x19L) != 0) {
                if(viewModelValidatingOtpGet) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
            }
                // read !viewModel.validatingOtp.get()
                otpInputEnabled = !viewModelValidatingOtpGet;
        }
        // When the timer is below zero, the short prompt replaces the countdown text. Otherwise
        // the text built above stands.
        if ((dirtyFlags & 0x1aL) != 0) {
                // read viewModel.resentOtpTimer.get() < 0 ? "Didn't get OTP? " : countdown text
                if (viewModelResentOtpTimerBelowZero) {
                    resendOtpText = "Didn't get OTP? ";
                }
        }
        else {
                resendOtpText = null;
        }
        if ((dirtyFlags & 0x1dL) != 0) {
                // read viewModel.otp.get().length() == 6 ? !viewModel.validatingOtp.get() : false
                proceedButtonEnabled = ((viewModelOtpLengthIsSix) ? (otpInputEnabled) : (false));
        }
        // Each apply block uses the same mask as the computation of its values, so only views
        // whose inputs changed are touched.
        if ((dirtyFlags & 0x19L) != 0) {

                this.dgCaptchaProgress.setVisibility(dgCaptchaProgressVisibility);
                this.otpInput.setEnabled(otpInputEnabled);
                this.proceedButton.setVisibility(proceedButtonVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

                // The resend text and resend visibility come from the same timer reading, so they
                // always change together.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, resendOtpText);
                this.resendOtpButton.setVisibility(resendOtpButtonVisibility);
        }
        // 0x1c means otp changed, model changed, or a full refresh. The adapter's setText skips
        // unchanged text, so echoing what the user just typed does not loop back through the
        // inverse listener.
        if ((dirtyFlags & 0x1cL) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.otpInput, viewModelOtpGet);
        }
        // Listeners are attached only on a full refresh; 0x10 is set by construction and by
        // invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {

                // Only the after-change inverse listener is installed; it copies typed text into
                // the model.
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.otpInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, otpInputandroidTextAttrChanged);
                this.proceedButton.setOnClickListener(mCallback2);
                this.resendOtpButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1dL) != 0) {

                // proceedButtonEnabled was computed under the same mask 0x1d just above.
                this.proceedButton.setEnabled(proceedButtonEnabled);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each click callback was created with. A null model turns either click
        // into a no-op.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel.submitOtp()
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Proceed is clickable only while visible and enabled, which requires six
                    // characters and no validation in progress.
                    viewModel.submitOtp();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel.resendOtp()
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The resend button is clickable only while visible, which requires a negative
                    // timer.
                    viewModel.resendOtp();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
