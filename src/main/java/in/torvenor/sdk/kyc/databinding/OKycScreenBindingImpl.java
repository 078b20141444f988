/*
 * Keeps the Aadhaar and captcha screen in step with OfflineKycViewModel in both directions. Six
 * observables of the model are watched under local ids 0 to 5. A change to one sets its bit in
 * mDirtyFlags, and executeBindings later updates only the views whose masks include the set bits.
 * Text typed into the two edit fields is written back into the model's aadhaar and captcha fields.
 * Both buttons route their clicks through _internalCallbackOnClick to the model. mDirtyFlags is
 * read and written only under synchronized(this), so executeBindings can snapshot and clear it in
 * one step.
 */
package in.torvenor.sdk.kyc.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import in.torvenor.sdk.kyc.BR;
import in.torvenor.sdk.kyc.generated.callback.ClickCallback;
import in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel;

/**
 * Implements ClickCallback.CallbackListener so the two ClickCallback instances created in the
 * constructor can hand clicks back to _internalCallbackOnClick.
 */
public class OKycScreenBindingImpl extends OKycScreenBinding implements ClickCallback.CallbackListener {

    /**
     * No included layouts, so mapBindings has no nested bindings to build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no bound expression to slots 9 to 17 of the bindings array.
     * Slots 0 to 8 hold the views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(in.torvenor.sdk.kyc.R.id.top_scroll, 9);
        sViewsWithIds.put(in.torvenor.sdk.kyc.R.id.aadhaar_number, 10);
        sViewsWithIds.put(in.torvenor.sdk.kyc.R.id.captcha_layout, 11);
        sViewsWithIds.put(in.torvenor.sdk.kyc.R.id.captcha_title, 12);
        sViewsWithIds.put(in.torvenor.sdk.kyc.R.id.captcha_message, 13);
        sViewsWithIds.put(in.torvenor.sdk.kyc.R.id.consent_layout, 14);
        sViewsWithIds.put(in.torvenor.sdk.kyc.R.id.consent_text_1, 15);
        sViewsWithIds.put(in.torvenor.sdk.kyc.R.id.consent_text_2, 16);
        sViewsWithIds.put(in.torvenor.sdk.kyc.R.id.consent_text_3, 17);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener aadhaarEtandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on every text change in aadhaarEt. The text is dropped when no model or no aadhaar
        // field is set, so anything typed before setViewModel never reaches the model.
        @Override
        public void onChange() {
            // Inverse of viewModel.aadhaar.get()
            //         is viewModel.aadhaar.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(aadhaarEt);
            // localize variables for thread safety
            // viewModel.aadhaar != null
            boolean viewModelAadhaarJavaLangObjectNull = false;
            // viewModel
            OfflineKycViewModel viewModel = mViewModel;
            // viewModel.aadhaar
            ObservableField<String> viewModelAadhaar = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelAadhaar = viewModel.getAadhaar();

                viewModelAadhaarJavaLangObjectNull = (viewModelAadhaar) != (null);
                if (viewModelAadhaarJavaLangObjectNull) {




                    // This set fires a change on viewModel.aadhaar, which marks 0x20 and leads to
                    // setText back onto aadhaarEt. TextViewBindingAdapter.setText leaves the view
                    // alone when the text is already equal, so the round trip stops there.
                    viewModelAadhaar.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener captchaEtandroidTextAttrChanged = new InverseBindingListener() {
        // Same two-way path as the aadhaar listener, for captchaEt and viewModel.captcha. Its
        // write-back marks flag 0x8.
        @Override
        public void onChange() {
            // Inverse of viewModel.captcha.get()
            //         is viewModel.captcha.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(captchaEt);
            // localize variables for thread safety
            // viewModel.captcha != null
            boolean viewModelCaptchaJavaLangObjectNull = false;
            // viewModel.captcha
            ObservableField<String> viewModelCaptcha = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            OfflineKycViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelCaptcha = viewModel.getCaptcha();

                viewModelCaptchaJavaLangObjectNull = (viewModelCaptcha) != (null);
                if (viewModelCaptchaJavaLangObjectNull) {




                    viewModelCaptcha.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    // Stale state flags for reusing
    /* flag mapping
        flag 0 (0x1L): viewModel.sendingOtp
        flag 1 (0x2L): viewModel.captchaError
        flag 2 (0x4L): viewModel.captchaImage
        flag 3 (0x8L): viewModel.captcha
        flag 4 (0x10L): viewModel.aadhaarError
        flag 5 (0x20L): viewModel.aadhaar
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.captchaImage.get() != null (progress hidden)
        flag 9 (0x200L): viewModel.captchaImage.get() == null (progress shown)
        flag 10 (0x400L): viewModel.captchaImage.get() == null
        flag 11 (0x800L): viewModel.captchaImage.get() != null (viewModel.sendingOtp is read)
    flag mapping end*/
    private long mDirtyFlags = -1L;
    /**
     * mapBindings walks the view tree and fills an array of 18 slots, one for each view passed to
     * the superclass below.
     */
    public OKycScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private OKycScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of watched observables; it matches local ids 0 to 5 in onFieldChange and
        // in the updateRegistration calls.
        super(bindingComponent, root, 6
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (com.google.android.material.textview.MaterialTextView) bindings[16]
            , (com.google.android.material.textview.MaterialTextView) bindings[17]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            );
        // The views in slots 0 to 8 were located through layout tags, and those tags are cleared
        // once the references are held. setRootTag then marks the root as belonging to this
        // binding.
        this.aadhaarEt.setTag(null);
        this.aadhaarEtLayout.setTag(null);
        this.captcha.setTag(null);
        this.captchaEt.setTag(null);
        this.captchaEtLayout.setTag(null);
        this.dgCaptchaProgress.setTag(null);
        this.proceedButton.setTag(null);
        this.refreshCaptchaButton.setTag(null);
        this.rootView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new ClickCallback(this, 2);
        // The second argument is the source id that _internalCallbackOnClick switches on: 1 for
        // the refresh button and 2 for proceed.
        mCallback3 = new ClickCallback(this, 1);
        // The first binding pass attaches mCallback3 and mCallback4 to the buttons, so both are
        // created before that pass is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the word rather than ORing it: 0x80 alone is enough, because every mask
                // in executeBindings includes it.
                mDirtyFlags = 0x80L;
        }
        // requestRebind schedules executeBindings rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x80 left by invalidateAll, means executeBindings still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.viewModel is the only variable of this layout. Any other id returns false and is
        // ignored, and the cast throws if the object is not an OfflineKycViewModel.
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
            // Flag 0x40 is in every mask except the listener block guarded by 0x80. A new model
            // therefore refreshes all values and re-registers the observables without re-attaching
            // listeners.
            mDirtyFlags |= 0x40L;
        }
        // Notifies observers of the binding's own viewModel property, separately from scheduling
        // the view update.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration in executeBindings, so each case
        // casts to the type registered under that index. An id outside 0 to 5 returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSendingOtp((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelCaptchaError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelCaptchaImage((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
            case 3 :
                return onChangeViewModelCaptcha((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelAadhaarError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelAadhaar((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSendingOtp(androidx.databinding.ObservableBoolean ViewModelSendingOtp, int fieldId) {
        // Only a whole-object change (BR._all) counts, which is how ObservableBoolean and
        // ObservableField report set(). Returning true makes the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * Same rule as the other handlers; bit 0x2 drives the captcha error block.
     */
    private boolean onChangeViewModelCaptchaError(androidx.databinding.ObservableField<java.lang.String> ViewModelCaptchaError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x4 drives the captcha image, the progress indicator and the proceed button's enabled
     * state.
     */
    private boolean onChangeViewModelCaptchaImage(androidx.databinding.ObservableField<android.graphics.Bitmap> ViewModelCaptchaImage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x8 refreshes the captcha text field.
     */
    private boolean onChangeViewModelCaptcha(androidx.databinding.ObservableField<java.lang.String> ViewModelCaptcha, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x10 refreshes the Aadhaar error message.
     */
    private boolean onChangeViewModelAadhaarError(androidx.databinding.ObservableField<java.lang.String> ViewModelAadhaarError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x20 refreshes the Aadhaar text field.
     */
    private boolean onChangeViewModelAadhaar(androidx.databinding.ObservableField<java.lang.String> ViewModelAadhaar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under one lock. A change that arrives while views are
            // being updated sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCaptchaErrorGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCaptchaError = null;
        int viewModelCaptchaImageNullViewModelSendingOtpGetViewModelSendingOtpGetViewDgCaptchaProgressAndroidVisibilityGone = 0;
        boolean viewModelCaptchaErrorGetIsEmptyTrue = false;
        java.lang.String viewModelAadhaarErrorGet = null;
        java.lang.String viewModelAadhaarGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCaptcha = null;
        boolean viewModelSendingOtpGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelAadhaarError = null;
        androidx.databinding.ObservableBoolean viewModelSendingOtp = null;
        androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelCaptchaImage = null;
        java.lang.String viewModelCaptchaGet = null;
        boolean viewModelCaptchaErrorGetIsEmpty = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelAadhaar = null;
        android.graphics.Bitmap viewModelCaptchaImageGet = null;
        boolean viewModelCaptchaImageNullViewModelSendingOtpGet = false;
        boolean viewModelSendingOtpGetViewModelSendingOtpGetViewDgCaptchaProgressAndroidVisibilityVisible = false;
        boolean viewModelCaptchaImageNullViewModelSendingOtpGetViewModelSendingOtpGetViewDgCaptchaProgressAndroidVisibilityVisible = false;
        boolean viewModelCaptchaImageGetJavaLangObjectNull = false;
        // viewModel
        in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel viewModel = mViewModel;

        // 0xff covers flags 0 to 7. The later bits 0x400 and 0x800 are only ever added inside this
        // block.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc2 is captchaError (0x2) plus a new model (0x40) plus a full invalidate (0x80).
            // Each block below follows the same pattern: its own field bit plus those two.
            if ((dirtyFlags & 0xc2L) != 0) {
                    // read viewModel.captchaError
                    viewModelCaptchaError = null;
                if ((dirtyFlags & 0xc2L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.captchaError
                        viewModelCaptchaError = viewModel.getCaptchaError();
                    }
                }
                // Re-registering moves the watch to the field object the model holds now. Passing
                // null drops the watch on local id 1.
                updateRegistration(1, viewModelCaptchaError);


                if ((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelCaptchaError != null) {
                        // read viewModel.captchaError.get()
                        viewModelCaptchaErrorGet = viewModelCaptchaError.get();
                    }
                }


                    // read TextUtils.isEmpty(viewModel.captchaError.get())
                    viewModelCaptchaErrorGetIsEmpty = android.text.TextUtils.isEmpty(viewModelCaptchaErrorGet);


                    // read !TextUtils.isEmpty(viewModel.captchaError.get())
                    viewModelCaptchaErrorGetIsEmptyTrue = !viewModelCaptchaErrorGetIsEmpty;
            }
            // 0xc5 adds sendingOtp (0x1) to the captcha-image bits because the proceed button's
            // enabled state depends on both.
            if ((dirtyFlags & 0xc5L) != 0) {
                    // read viewModel.captchaImage
                    viewModelCaptchaImage = null;
                if ((dirtyFlags & 0xc5L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.captchaImage
                        viewModelCaptchaImage = viewModel.getCaptchaImage();
                    }
                }
                updateRegistration(2, viewModelCaptchaImage);


                if ((dirtyFlags & 0xc5L) != 0) {
                    if(viewModelCaptchaImage != null) {
                        // read viewModel.captchaImage.get()
                        viewModelCaptchaImageGet = viewModelCaptchaImage.get();
                    }
                }


                    // read viewModel.captchaImage.get() != null
                    viewModelCaptchaImageGetJavaLangObjectNull = (viewModelCaptchaImageGet) != (null);
                if((dirtyFlags & 0xc5L) != 0) {
                    if(viewModelCaptchaImageGetJavaLangObjectNull) {
                            // The image decides whether sendingOtp matters. A non-null image sets
                            // 0x800, so the branch below reads and watches sendingOtp. A null
                            // image sets 0x400, and the button stays disabled without that read.
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // 0xc4 leaves out sendingOtp, so a change to sendingOtp alone does not touch the
                // captcha image or the progress indicator. A null image yields VISIBLE for
                // dgCaptchaProgress; a loaded bitmap yields GONE.
                if ((dirtyFlags & 0xc4L) != 0) {

                        // read !(viewModel.captchaImage.get() != null)
                        viewModelCaptchaImageNullViewModelSendingOtpGet = !(viewModelCaptchaImageGetJavaLangObjectNull);
                    if((dirtyFlags & 0xc4L) != 0) {
                        if(viewModelCaptchaImageNullViewModelSendingOtpGet) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                        // read !(viewModel.captchaImage.get() != null) ? View.VISIBLE : View.GONE
                        viewModelCaptchaImageNullViewModelSendingOtpGetViewModelSendingOtpGetViewDgCaptchaProgressAndroidVisibilityGone = (viewModelCaptchaImageNullViewModelSendingOtpGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                }
            }
            // Flag 0x8 or a new model re-reads the captcha text and watches the field under id 3.
            if ((dirtyFlags & 0xc8L) != 0) {
                    // read viewModel.captcha
                    viewModelCaptcha = null;
                if ((dirtyFlags & 0xc8L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.captcha
                        viewModelCaptcha = viewModel.getCaptcha();
                    }
                }
                updateRegistration(3, viewModelCaptcha);


                if ((dirtyFlags & 0xc8L) != 0) {
                    if(viewModelCaptcha != null) {
                        // read viewModel.captcha.get()
                        viewModelCaptchaGet = viewModelCaptcha.get();
                    }
                }
            }
            // Flag 0x10 or a new model re-reads the Aadhaar error under id 4.
            if ((dirtyFlags & 0xd0L) != 0) {
                    // read viewModel.aadhaarError
                    viewModelAadhaarError = null;
                if ((dirtyFlags & 0xd0L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.aadhaarError
                        viewModelAadhaarError = viewModel.getAadhaarError();
                    }
                }
                updateRegistration(4, viewModelAadhaarError);


                if ((dirtyFlags & 0xd0L) != 0) {
                    if(viewModelAadhaarError != null) {
                        // read viewModel.aadhaarError.get()
                        viewModelAadhaarErrorGet = viewModelAadhaarError.get();
                    }
                }
            }
            // Flag 0x20 or a new model re-reads the Aadhaar text under id 5.
            if ((dirtyFlags & 0xe0L) != 0) {
                    // read viewModel.aadhaar
                    viewModelAadhaar = null;
                if ((dirtyFlags & 0xe0L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.aadhaar
                        viewModelAadhaar = viewModel.getAadhaar();
                    }
                }
                updateRegistration(5, viewModelAadhaar);


                if ((dirtyFlags & 0xe0L) != 0) {
                    if(viewModelAadhaar != null) {
                        // read viewModel.aadhaar.get()
                        viewModelAadhaarGet = viewModelAadhaar.get();
                    }
                }
            }
        }

        // This block runs only when the image is non-null, and sendingOtp is registered under id 0
        // only here. Until an image has loaded, a change to sendingOtp is not observed.
        if ((dirtyFlags & 0x800L) != 0) {
                // read viewModel.sendingOtp
                viewModelSendingOtp = null;
            if(viewModel != null) {
                // read viewModel.sendingOtp
                viewModelSendingOtp = viewModel.getSendingOtp();
            }
            updateRegistration(0, viewModelSendingOtp);


            if(viewModelSendingOtp != null) {
                // read viewModel.sendingOtp.get()
                viewModelSendingOtpGet = viewModelSendingOtp.get();
            }


                // read !viewModel.sendingOtp.get()
                viewModelSendingOtpGetViewModelSendingOtpGetViewDgCaptchaProgressAndroidVisibilityVisible = !(viewModelSendingOtpGet);
        }

        // Worked case: with an image loaded and sendingOtp false, the result is true && true,
        // which enables proceed. When sendingOtp turns true, flag 0x1 re-enters the 0xc5 block,
        // sets 0x800 again, and the result becomes false. With no image, both operands stay false.
        if ((dirtyFlags & 0xc5L) != 0) {

                // read !viewModel.sendingOtp.get() && viewModel.captchaImage.get() != null
                viewModelCaptchaImageNullViewModelSendingOtpGetViewModelSendingOtpGetViewDgCaptchaProgressAndroidVisibilityVisible = ((viewModelSendingOtpGetViewModelSendingOtpGetViewDgCaptchaProgressAndroidVisibilityVisible)) && ((viewModelCaptchaImageGetJavaLangObjectNull));
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // On the first pass this setText runs before the watcher below is attached, so it does
            // not call aadhaarEtandroidTextAttrChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.aadhaarEt, viewModelAadhaarGet);
        }
        // Watchers and click listeners are attached only in a pass that follows invalidateAll, and
        // they stay in place for later passes.
        if ((dirtyFlags & 0x80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.aadhaarEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, aadhaarEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.captchaEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, captchaEtandroidTextAttrChanged);
            this.proceedButton.setOnClickListener(mCallback4);
            this.refreshCaptchaButton.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            com.google.android.material.textfield.TextInputLayout viewAadhaarEtLayout = this.aadhaarEtLayout;
            // The Aadhaar error is pushed as read, and it may be null when the model or the field
            // is absent.
            in.torvenor.sdk.kyc.offline.OKycBindingKt.setErrorMessage(viewAadhaarEtLayout, viewModelAadhaarErrorGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // Image and progress visibility come from the same read, so the indicator shows
            // exactly while the captcha bitmap is null.
            in.torvenor.sdk.kyc.offline.OKycBindingKt.loadImage(this.captcha, viewModelCaptchaImageGet);
            this.dgCaptchaProgress.setVisibility(viewModelCaptchaImageNullViewModelSendingOtpGetViewModelSendingOtpGetViewDgCaptchaProgressAndroidVisibilityGone);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captchaEt, viewModelCaptchaGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            com.google.android.material.textfield.TextInputLayout viewCaptchaEtLayout = this.captchaEtLayout;
            // Error display is switched on only for non-empty text; null or empty text turns it
            // off before the message is set.
            viewCaptchaEtLayout.setErrorEnabled(viewModelCaptchaErrorGetIsEmptyTrue);
            in.torvenor.sdk.kyc.offline.OKycBindingKt.setErrorMessage(viewCaptchaEtLayout, viewModelCaptchaErrorGet);
        }
        if ((dirtyFlags & 0xc5L) != 0) {

            // Proceed is enabled only when a captcha image is present and no OTP request is in
            // progress.
            this.proceedButton.setEnabled(viewModelCaptchaImageNullViewModelSendingOtpGetViewModelSendingOtpGetViewDgCaptchaProgressAndroidVisibilityVisible);
        }
    }
    // click handler of proceedButton (source id 2)
    private final android.view.View.OnClickListener mCallback4;
    // click handler of refreshCaptchaButton (source id 1)
    private final android.view.View.OnClickListener mCallback3;
    // dispatches clicks by source id
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

            // The source ids match those given to the ClickCallback instances in the constructor.
            // An id with no case does nothing.
            switch(sourceId) {
                case 2: {
                    // viewModel.submitAadhaar()
                     // viewModel
                    OfflineKycViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    // A proceed click before setViewModel is ignored.
                    if (viewModelJavaLangObjectNull) {




                        viewModel.submitAadhaar();
                    }
                    break;
                }
                case 1: {
                    // viewModel.webCallback.refreshCaptcha()
                     // viewModel.webCallback
                    in.torvenor.sdk.kyc.offline.OKycWebCallback webCallback = null;
                    // viewModel
                    OfflineKycViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;
                    // viewModel.webCallback != null
                    boolean webCallbackJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    // Both the model and its webCallback must be non-null; otherwise the refresh
                    // click is dropped.
                    if (viewModelJavaLangObjectNull) {


                        webCallback = viewModel.getWebCallback();

                        webCallbackJavaLangObjectNull = (webCallback) != (null);
                        if (webCallbackJavaLangObjectNull) {




                            webCallback.refreshCaptcha();
                        }
                    }
                    break;
                }
            }
    }
}
