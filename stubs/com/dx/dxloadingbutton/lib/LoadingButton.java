// Stand-in for DxLoadingButton (com.github.StevenDXC:DxLoadingButton, not served on Maven Central): LoadingButton
// as a plain Button. While loading it is disabled and shows "…"; success shows "✓" (still disabled) until reset();
// failure and cancel give the button back with its own text, as the library does after its animation.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private CharSequence label;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showState(String state) {
        if (label == null) {
            label = getText();
        }
        setEnabled(false);
        setText(state);
    }

    public void startLoading() {
        showState("\u2026");
    }

    public void loadingSuccessful() {
        showState("\u2713");
    }

    public void loadingFailed() {
        reset();
    }

    public void cancelLoading() {
        reset();
    }

    public void reset() {
        if (label != null) {
            setText(label);
            label = null;
        }
        setEnabled(true);
    }
}
