/*
 * Concrete binding that keeps the proceed button and progress indicator in step with the view
 * model and sends proceed clicks to `viewModel.submitShareCode()`. Input arrives through
 * `setViewModel` or through observable-field callbacks; each sets bits in `mDirtyFlags` and
 * requests a rebind. `executeBindings` later snapshots and clears those bits and touches only the
 * views the set bits affect. Bit 0x1 stands for the share-code field, 0x2 for the download flag,
 * 0x4 for the view model and 0x8 for a full initial bind.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.torvenor.sdk.kyc.IdRes;

public class ShareCodeScreenBindingImpl extends ShareCodeScreenBinding implements in.torvenor.sdk.kyc.generated.callback.ClickCallback.CallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 4–11 of the bindings array, for views that are only exposed as
        // fields. Slots 0–3 are left out here; those are the views whose tags the constructor
        // clears because expressions drive them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(IdRes.top_scroll, 4);
        sViewsWithIds.put(IdRes.share_code_layout, 5);
        sViewsWithIds.put(IdRes.share_code_input_layout, 6);
        sViewsWithIds.put(IdRes.consent_layout, 7);
        sViewsWithIds.put(IdRes.consent_text_1, 8);
        sViewsWithIds.put(IdRes.consent_text_2, 9);
        sViewsWithIds.put(IdRes.consent_text_3, 10);
        sViewsWithIds.put(IdRes.bottom_action, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ShareCodeScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 12 slots because the highest index used, `bottomAction`, is 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ShareCodeScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 must match the registration slots used below (0 for `shareCode`, 1 for
        // `downloadingXml`). Each cast index must correspond to the superclass parameter in the
        // same position.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[11]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            );
        this.dgCaptchaProgress.setTag(null);
        this.mboundView0 =  ((android.widget.RelativeLayout) bindings[0]);
        this.mboundView0.setTag(null);
        this.proceedButton.setTag(null);
        this.shareCodeInput.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new in.torvenor.sdk.kyc.generated.callback.ClickCallback(this, 1);
        // Schedules the first binding pass with only the full-bind bit set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone is enough: both the 0xd and 0xe masks
                // in `executeBindings` include it, so every view is refreshed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work as long as any dirty bit remains from a setter or field
            // callback not yet consumed by `executeBindings`.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // `viewModel` is the only variable this layout accepts; any other id leaves state
        // untouched and returns false.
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
            // Bit 0x4 falls inside both the 0xd and 0xe masks, so a new model causes both the
            // share code and the download flag to be re-read and re-registered.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(in.torvenor.sdk.kyc.BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // `localFieldId` is the slot given to `updateRegistration`: 0 for the share-code field, 1
        // for the download flag.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShareCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelDownloadingXml((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShareCode(androidx.databinding.ObservableField<java.lang.String> ViewModelShareCode, int fieldId) {
        // Only a whole-object change (`BR._all`) marks the field dirty; any other `fieldId`
        // returns false and triggers no rebind.
        if (fieldId == in.torvenor.sdk.kyc.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDownloadingXml(androidx.databinding.ObservableBoolean ViewModelDownloadingXml, int fieldId) {
        if (fieldId == in.torvenor.sdk.kyc.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken and the flags cleared under the lock, so a change arriving
            // mid-pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> viewModelShareCode = null;
        java.lang.String viewModelShareCodeGet = null;
        boolean viewModelShareCodeLengthIsFour = false;
        androidx.databinding.ObservableBoolean viewModelDownloadingXml = null;
        boolean viewModelDownloadingXmlGet = false;
        int dgCaptchaProgressVisibility = 0;
        int proceedButtonVisibility = 0;
        in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1 | 0x4 | 0x8. The share-code work runs when the field changed, the model
            // was replaced or a full bind is pending. A lone download-flag change (0x2 & 0xd == 0)
            // skips it.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.shareCode
                        viewModelShareCode = viewModel.getShareCode();
                    }
                    // Moves slot 0's listener to the current field. When the model is null, the
                    // slot is registered with null.
                    updateRegistration(0, viewModelShareCode);



                        // A null model, field or string counts as length 0. The button is enabled
                        // only for exactly four characters: "1234" gives true, while "123" or
                        // "12345" give false.
                        if (viewModelShareCode != null) {
                            // read viewModel.shareCode.get()
                            viewModelShareCodeGet = viewModelShareCode.get();
                        }
                        // read viewModel.shareCode.get().length() == 4
                        viewModelShareCodeLengthIsFour = ((viewModelShareCodeGet != null) ? viewModelShareCodeGet.length() : 0) == (4);
            }
            // 0xe is 0x2 | 0x4 | 0x8, the download-flag counterpart of the check above.
            if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.downloadingXml
                        viewModelDownloadingXml = viewModel.getDownloadingXml();
                    }
                    updateRegistration(1, viewModelDownloadingXml);


                    // A null model or field leaves the flag false, which hides the progress
                    // indicator and shows the proceed button.
                    if (viewModelDownloadingXml != null) {
                        // read viewModel.downloadingXml.get()
                        viewModelDownloadingXmlGet = viewModelDownloadingXml.get();
                    }

                if ((dirtyFlags & 0xeL) != 0) {
                    if(viewModelDownloadingXmlGet) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }

                        // read (viewModel.downloadingXml.get()) ? (View.VISIBLE) : (View.GONE)
                        dgCaptchaProgressVisibility = ((viewModelDownloadingXmlGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read (viewModel.downloadingXml.get()) ? (View.GONE) : (View.VISIBLE)
                        proceedButtonVisibility = ((viewModelDownloadingXmlGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Both visibilities come from the same flag, so exactly one of the progress indicator and
        // the proceed button is visible after this block.
        if ((dirtyFlags & 0xeL) != 0) {

                this.dgCaptchaProgress.setVisibility(dgCaptchaProgressVisibility);
                this.proceedButton.setVisibility(proceedButtonVisibility);
        }
        // Enabled state and input text are refreshed together from the same string snapshot, so
        // they cannot disagree within one pass.
        if ((dirtyFlags & 0xdL) != 0) {

                this.proceedButton.setEnabled(viewModelShareCodeLengthIsFour);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shareCodeInput, viewModelShareCodeGet);
        }
        // Attached only on a full bind. The callback reads `mViewModel` at click time, so
        // replacing the model needs no new listener.
        if ((dirtyFlags & 0x8L) != 0) {

                this.proceedButton.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel.submitShareCode()
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        in.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel viewModel = mViewModel;



        // A click before any model is set does nothing. `sourceId` is not checked because this
        // binding creates only one callback.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.submitShareCode();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
