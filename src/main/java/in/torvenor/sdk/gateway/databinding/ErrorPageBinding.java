/*
 * Wraps an inflated error-page layout in an immutable object that holds its required child views
 * under typed fields. The static bind method looks up each child by id under the given root, casts
 * it to its widget type, and constructs the holder only when every lookup succeeds. Otherwise it
 * throws, naming the first id that was not found. getRoot returns the root ConstraintLayout, which
 * errorLayout also holds.
 */
package in.torvenor.sdk.gateway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import in.torvenor.sdk.gateway.ViewIds;

@SuppressWarnings("NullableProblems")
public final class ErrorPageBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView errorCodeText;

  @NonNull
  public final AppCompatTextView errorDescriptionText;

  @NonNull
  public final AppCompatTextView errorHeadingText;

  @NonNull
  public final AppCompatImageView errorPageIcon;

  /**
   * Not a child lookup: bind assigns the root view itself here, so errorLayout and getRoot return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout errorLayout;

  @NonNull
  public final MaterialButton reloadButton;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private ErrorPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView errorCodeText,
      @NonNull AppCompatTextView errorDescriptionText,
      @NonNull AppCompatTextView errorHeadingText,
      @NonNull AppCompatImageView errorPageIcon, @NonNull ConstraintLayout errorLayout,
      @NonNull MaterialButton reloadButton) {
    this.rootView = rootView;
    this.errorCodeText = errorCodeText;
    this.errorDescriptionText = errorDescriptionText;
    this.errorHeadingText = errorHeadingText;
    this.errorPageIcon = errorPageIcon;
    this.errorLayout = errorLayout;
    this.reloadButton = reloadButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorPageBinding bind(@NonNull View rootView) {

    // id is overwritten before each lookup, so when a lookup returns null the fall-through below
    // still holds that lookup's id. For example, if error_heading_text is absent, id is
    // ViewIds.error_heading_text and the message names it, and error_page_icon and reload_button
    // are never checked.
    int id = ViewIds.error_code_text;
    AppCompatTextView errorCodeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (errorCodeText != null) {
      id = ViewIds.error_description_text;
      AppCompatTextView errorDescriptionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (errorDescriptionText != null) {
        id = ViewIds.error_heading_text;
        AppCompatTextView errorHeadingText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (errorHeadingText != null) {
          id = ViewIds.error_page_icon;
          AppCompatImageView errorPageIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
          if (errorPageIcon != null) {
            // Casts the root itself, so a root of another type throws ClassCastException here
            // rather than the missing-view exception.
            ConstraintLayout errorLayout = (ConstraintLayout) rootView;

            id = ViewIds.reload_button;
            MaterialButton reloadButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (reloadButton != null) {
              return new ErrorPageBinding((ConstraintLayout) rootView, errorCodeText,
                  errorDescriptionText, errorHeadingText, errorPageIcon, errorLayout,
                  reloadButton);
            }
          }
        }
      }
    }
    // getResourceName turns the numeric id into its resource name for the message. It throws
    // Resources.NotFoundException if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
