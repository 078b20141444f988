/*
 * Evaluates the offline KYC layout's expressions against OfflineKycViewModel. It sets the message
 * text from progressMessage and shows the progress bar in two cases: while the AADHAAR screen
 * waits for a captcha or an OTP send, or while the OTP screen is validating. setViewModel,
 * invalidateAll and the observable listeners OR bits into mDirtyFlags under the instance lock, and
 * requestRebind schedules executeBindings. executeBindings snapshots and clears those bits, reads
 * only the observables the conditional expression needs, re-registers them by slot number and
 * pushes the results to the views, and onFieldChange maps each slot back to its bit.
 */
package in.torvenor.sdk.kyc.databinding;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import in.torvenor.sdk.kyc.BR;
import in.torvenor.sdk.kyc.IdRes;
import in.torvenor.sdk.kyc.offline.OkycScreen;
import in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel;

public class OfflineKycFragmentBindingImpl extends OfflineKycFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids of views without expressions to their slot in the bindings array; slots
        // 0 to 2 hold the root, the message text view and the progress bar, which carry
        // expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(IdRes.web_view_container, 3);
        sViewsWithIds.put(IdRes.topLayout, 4);
        sViewsWithIds.put(IdRes.powered_by, 5);
        sViewsWithIds.put(IdRes.okyc_container, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.google.android.material.textview.MaterialTextView mboundView1;

    public OfflineKycFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills an array of 7 slots, one per indexed
        // view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private OfflineKycFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The five local observable slots match cases 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5
            , (androidx.fragment.app.FragmentContainerView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.fragment.app.FragmentContainerView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textview.MaterialTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Schedules the first evaluation so the views reflect the model before any change arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; bit 0x40 lies inside both masks 0x6f and 0x70, so the
                // next pass recomputes every expression.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than viewModel, telling the caller this layout does not
        // declare that variable.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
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
            // Bit 0x20 lies in both 0x6f and 0x70, so a new model refreshes both the progress bar
            // and the message text.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the first argument of updateRegistration in executeBindings; an
        // unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSendingOtp((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelValidatingOtp((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelCaptchaImage((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
            case 3 :
                return onChangeViewModelNavigationObserver((androidx.databinding.ObservableField<in.torvenor.sdk.kyc.offline.OkycScreen>) object, fieldId);
            case 4 :
                return onChangeViewModelProgressMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSendingOtp(androidx.databinding.ObservableBoolean ViewModelSendingOtp, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit, and the return value tells the
        // framework whether a rebind is needed; the other handlers follow the same pattern.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelValidatingOtp(androidx.databinding.ObservableBoolean ViewModelValidatingOtp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCaptchaImage(androidx.databinding.ObservableField<android.graphics.Bitmap> ViewModelCaptchaImage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNavigationObserver(androidx.databinding.ObservableField<in.torvenor.sdk.kyc.offline.OkycScreen> ViewModelNavigationObserver, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 lies in 0x70 but not 0x6f, so a new message updates only the text view.
     */
    private boolean onChangeViewModelProgressMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelProgressMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Bits above 0x40 set during this pass stay local and record which branch of each
        // conditional was taken, which decides what must be read next.
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a change arriving while the views update marks
            // a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelCaptchaImageNull = false;
        java.lang.String viewModelProgressMessageGet = null;
        boolean viewModelSendingOtpGet = false;
        boolean viewModelCaptchaImageNullViewModelSendingOtp = false;
        ObservableField<OkycScreen> viewModelNavigationObserver = null;
        OkycScreen viewModelNavigationObserverGet = null;
        boolean viewModelNavigationObserverAADHAAR = false;
        boolean viewModelShowAadhaarProgress = false;
        boolean viewModelNavigationObserverOTP = false;
        boolean viewModelValidatingOtpGet = false;
        int progressBarVisibility = 0;
        OfflineKycViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7fL) != 0) {

            if ((dirtyFlags & 0x6fL) != 0) {
                ObservableField<Bitmap> viewModelCaptchaImage = null;
                if (viewModel != null) {
                    // read viewModel.captchaImage
                    viewModelCaptchaImage = viewModel.getCaptchaImage();
                }
                // Re-registering on each pass moves the listener when the model returns a
                // different observable, or drops it when null.
                updateRegistration(2, viewModelCaptchaImage);

                // read viewModel.captchaImage.get() == null
                viewModelCaptchaImageNull = (viewModelCaptchaImage != null ? viewModelCaptchaImage.get() : null) == null;
                if(viewModelCaptchaImageNull) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        // With a captcha present the outcome depends on sendingOtp, so bit 0x8000
                        // requests that read; with no captcha, sendingOtp is neither read nor
                        // registered.
                        dirtyFlags |= 0x8000L;
                }
            }

            if ((dirtyFlags & 0x70L) != 0) {
                ObservableField<String> viewModelProgressMessage = null;
                if (viewModel != null) {
                    // read viewModel.progressMessage
                    viewModelProgressMessage = viewModel.getProgressMessage();
                }
                updateRegistration(4, viewModelProgressMessage);

                if (viewModelProgressMessage != null) {
                    // read viewModel.progressMessage.get()
                    viewModelProgressMessageGet = viewModelProgressMessage.get();
                }
            }
        }
        if ((dirtyFlags & 0x8000L) != 0) {
            ObservableBoolean viewModelSendingOtp = null;
            if (viewModel != null) {
                // read viewModel.sendingOtp
                viewModelSendingOtp = viewModel.getSendingOtp();
            }
            updateRegistration(0, viewModelSendingOtp);

            if (viewModelSendingOtp != null) {
                // read viewModel.sendingOtp.get()
                viewModelSendingOtpGet = viewModelSendingOtp.get();
            }
        }

        if ((dirtyFlags & 0x6fL) != 0) {
            // read (viewModel.captchaImage.get() == null) ? true : viewModel.sendingOtp.get()
            viewModelCaptchaImageNullViewModelSendingOtp = ((viewModelCaptchaImageNull) ? (true) : (viewModelSendingOtpGet));
            if(viewModelCaptchaImageNullViewModelSendingOtp) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
        // The screen only needs checking when that condition holds; for example, with captcha null
        // and screen AADHAAR this gives true, then showAadhaarProgress is true and the bar becomes
        // VISIBLE.
        if ((dirtyFlags & 0x400L) != 0) {

                if (viewModel != null) {
                    // read viewModel.navigationObserver
                    viewModelNavigationObserver = viewModel.getNavigationObserver();
                }
                updateRegistration(3, viewModelNavigationObserver);

                if (viewModelNavigationObserver != null) {
                    // read viewModel.navigationObserver.get()
                    viewModelNavigationObserverGet = viewModelNavigationObserver.get();
                }

                // read viewModel.navigationObserver.get() == OkycScreen.AADHAAR
                viewModelNavigationObserverAADHAAR = (viewModelNavigationObserverGet) == (OkycScreen.AADHAAR);
        }

        if ((dirtyFlags & 0x6fL) != 0) {
            // read ((viewModel.captchaImage.get() == null) ? true : viewModel.sendingOtp.get()) ? viewModel.navigationObserver.get() == OkycScreen.AADHAAR : false
            viewModelShowAadhaarProgress = ((viewModelCaptchaImageNullViewModelSendingOtp) ? (viewModelNavigationObserverAADHAAR) : (false));
            if(viewModelShowAadhaarProgress) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
        // When the AADHAAR case did not already show the bar, the screen is read again to test for
        // OTP, falling back to the earlier value if the observable is null.
        if ((dirtyFlags & 0x80L) != 0) {

                if (viewModel != null) {
                    // read viewModel.navigationObserver
                    viewModelNavigationObserver = viewModel.getNavigationObserver();
                }
                updateRegistration(3, viewModelNavigationObserver);

                // read viewModel.navigationObserver.get() == OkycScreen.OTP
                viewModelNavigationObserverOTP = (viewModelNavigationObserver != null ? viewModelNavigationObserver.get() : viewModelNavigationObserverGet) == (OkycScreen.OTP);
                if(viewModelNavigationObserverOTP) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
        }
        // Example: captcha present, sendingOtp false and screen OTP set bits 0x200, 0x80 and
        // 0x4000, so validatingOtp is read, and a true value makes the bar VISIBLE.
        if ((dirtyFlags & 0x4000L) != 0) {
                ObservableBoolean viewModelValidatingOtp = null;
                if (viewModel != null) {
                    // read viewModel.validatingOtp
                    viewModelValidatingOtp = viewModel.getValidatingOtp();
                }
                updateRegistration(1, viewModelValidatingOtp);

                if (viewModelValidatingOtp != null) {
                    // read viewModel.validatingOtp.get()
                    viewModelValidatingOtpGet = viewModelValidatingOtp.get();
                }
        }
        // the validating flag only counts while the OTP screen is shown
        if ((dirtyFlags & 0x80L) == 0 || !viewModelNavigationObserverOTP) {
            viewModelValidatingOtpGet = false;
        }
        if ((dirtyFlags & 0x6fL) != 0) {
            boolean viewModelShowProgress = ((viewModelShowAadhaarProgress) ? (true) : (viewModelValidatingOtpGet));
            if(viewModelShowProgress) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            progressBarVisibility = ((viewModelShowProgress) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // Runs only when the message or the model changed, so bits set by the other
            // observables skip this call.
            TextViewBindingAdapter.setText(this.mboundView1, viewModelProgressMessageGet);
        }
        if ((dirtyFlags & 0x6fL) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.sendingOtp
        flag 1 (0x2L): viewModel.validatingOtp
        flag 2 (0x4L): viewModel.captchaImage
        flag 3 (0x8L): viewModel.navigationObserver
        flag 4 (0x10L): viewModel.progressMessage
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
