/*
 * Abstract data-binding class for the share-code screen. It holds final references to the layout's
 * widgets and a bindable view model. Its static factories either inflate
 * `LayoutRes.share_code_screen` or bind an already-inflated view, and each delegates to
 * `ViewDataBinding`, using the default binding component unless one is passed. A subclass must
 * supply `setViewModel` and the rebinding logic that keeps these widgets in step with the model.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class ShareCodeScreenBinding extends ViewDataBinding {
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
  public final MaterialButton proceedButton;

  @NonNull
  public final TextInputEditText shareCodeInput;

  @NonNull
  public final TextInputLayout shareCodeInputLayout;

  @NonNull
  public final LinearLayoutCompat shareCodeLayout;

  @NonNull
  public final NestedScrollView topScroll;

  /**
   * Stays null until `setViewModel` is called. The subclass's setter writes it and its click
   * callback reads it, so a null value must be tolerated throughout.
   */
  @Bindable
  public OfflineKycViewModel mViewModel;

  /**
   * `_localFieldCount` is the number of observable slots the subclass registers. Its
   * implementation passes 2, one slot for the share code and one for the download flag. The widget
   * arguments must arrive in this exact order, because the subclass supplies them by position from
   * its bindings array.
   */
  public ShareCodeScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat bottomAction, LinearLayoutCompat consentLayout,
      MaterialTextView consentText1, MaterialTextView consentText2, MaterialTextView consentText3,
      CircularProgressIndicator dgCaptchaProgress, MaterialButton proceedButton,
      TextInputEditText shareCodeInput, TextInputLayout shareCodeInputLayout,
      LinearLayoutCompat shareCodeLayout, NestedScrollView topScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomAction = bottomAction;
    this.consentLayout = consentLayout;
    this.consentText1 = consentText1;
    this.consentText2 = consentText2;
    this.consentText3 = consentText3;
    this.dgCaptchaProgress = dgCaptchaProgress;
    this.proceedButton = proceedButton;
    this.shareCodeInput = shareCodeInput;
    this.shareCodeInputLayout = shareCodeInputLayout;
    this.shareCodeLayout = shareCodeLayout;
    this.topScroll = topScroll;
  }

  /**
   * The subclass stores the model, marks it dirty and requests a rebind, so widgets update on the
   * next binding pass rather than inside this call.
   */
  public abstract void setViewModel(@Nullable OfflineKycViewModel viewModel);

  @Nullable
  public OfflineKycViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Convenience overload that fills in `DataBindingUtil`'s default component and forwards to the
   * four-argument form.
   */
  @NonNull
  public static ShareCodeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ShareCodeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShareCodeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // `root` and `attachToRoot` follow `LayoutInflater.inflate` semantics: with `attachToRoot`
    // false, the new view is returned without being added to `root`.
    return ViewDataBinding.<ShareCodeScreenBinding>inflateInternal(inflater, LayoutRes.share_code_screen, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ShareCodeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated view is created detached with no parent
    // layout parameters.
    return ViewDataBinding.<ShareCodeScreenBinding>inflateInternal(inflater, LayoutRes.share_code_screen, null, false, component);
  }

  /**
   * For a view that already holds the share-code layout, for example one inflated elsewhere; uses
   * the default component.
   */
  public static ShareCodeScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShareCodeScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for `view` against the share-code layout id and casts the
    // generic result to this type.
    return (ShareCodeScreenBinding)bind(component, view, LayoutRes.share_code_screen);
  }
}
