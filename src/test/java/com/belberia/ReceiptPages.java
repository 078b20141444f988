package com.belberia;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric renders no page, so the receipts that the app lays out in an unattached WebView never finish
 * loading: this shadow keeps the last WebView given a page, for a test to read it and play onPageFinished.
 */
@Implements(WebView.class)
public class ReceiptPages extends ShadowWebView {
    static WebView last;
    @RealObject WebView page;

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        last = page;
    }

    /** The receipt's markup; then the page "finishes" as a WebView would, which prints it. */
    static String finish() {
        String data = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(last)).getLastLoadDataWithBaseURL().data;
        ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(last)).getWebViewClient().onPageFinished(last, null);
        return data;
    }
}
