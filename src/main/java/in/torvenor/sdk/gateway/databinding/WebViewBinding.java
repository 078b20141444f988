/*
 * Wraps the inflated web-view screen, whose root is a SwipeRefreshLayout, in an immutable holder
 * of typed child views, with a nested ErrorPageBinding for the error section. bind finds the
 * error_screen view first and binds it through ErrorPageBinding.bind. It then looks up the
 * remaining children in a fixed order and constructs the holder only if all are found. A missing
 * child ends the search with an exception naming that child's id. A missing view inside the error
 * section fails inside ErrorPageBinding.bind instead, before any later id here is checked.
 */
package in.torvenor.sdk.gateway.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import in.torvenor.sdk.gateway.ViewIds;

@SuppressWarnings("NullableProblems")
public final class WebViewBinding implements ViewBinding {

  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * A nested binding rather than a view; its own getRoot gives the error_screen view.
   */
  @NonNull
  public final ErrorPageBinding errorScreen;

  @NonNull
  public final AppCompatTextView internetText;

  @NonNull
  public final ConstraintLayout internetView;

  @NonNull
  public final AppCompatTextView loadingMsgText;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final LinearLayoutCompat progressBarLayout;

  /**
   * Set from the root itself in bind, so this field and getRoot refer to the same object.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final WebView webView;

  @NonNull
  public final RelativeLayout webViewLayout;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private WebViewBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ErrorPageBinding errorScreen,
      @NonNull AppCompatTextView internetText,
      @NonNull ConstraintLayout internetView,
      @NonNull AppCompatTextView loadingMsgText,
      @NonNull LinearProgressIndicator progressBar,
      @NonNull LinearLayoutCompat progressBarLayout, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull WebView webView, @NonNull RelativeLayout webViewLayout) {
    this.rootView = rootView;
    this.errorScreen = errorScreen;
    this.internetText = internetText;
    this.internetView = internetView;
    this.loadingMsgText = loadingMsgText;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
    this.swipeRefresh = swipeRefresh;
    this.webView = webView;
    this.webViewLayout = webViewLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {

    // id tracks the lookup in progress, so the fall-through can report which view was missing. For
    // example, if progress_bar_layout is absent, the message names progress_bar_layout, and
    // webView and webViewLayout are never looked up.
    int id = ViewIds.error_screen;
    View viewError = ViewBindings.findChildViewById(rootView, id);
    ErrorPageBinding errorScreen;
    if (viewError != null) {
      // A failure inside this call propagates from ErrorPageBinding.bind with its own message, so
      // it never reaches the reporting code at the end of this method.
      errorScreen = ErrorPageBinding.bind(viewError);
      id = ViewIds.internet_text;
      AppCompatTextView internetText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (internetText != null) {
        id = ViewIds.internet_view;
        ConstraintLayout internetView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (internetView != null) {
          id = ViewIds.loading_msg_txtV;
          AppCompatTextView loadingMsgText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
          if (loadingMsgText != null) {
            id = ViewIds.progressBar;
            LinearProgressIndicator progressBar = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
              id = ViewIds.progress_bar_layout;
              LinearLayoutCompat progressBarLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
              if (progressBarLayout != null) {
                // A cast of the root, not a lookup. A root that is not a SwipeRefreshLayout throws
                // ClassCastException here, and only after all earlier lookups have succeeded.
                SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

                id = ViewIds.webView;
                WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
                if (webView != null) {
                  id = ViewIds.webViewLayout;
                  RelativeLayout webViewLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                  if (webViewLayout != null) {
                    return new WebViewBinding((SwipeRefreshLayout) rootView, errorScreen,
                        internetText, internetView, loadingMsgText, progressBar, progressBarLayout,
                        swipeRefresh, webView, webViewLayout);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; converts the remembered id to its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
