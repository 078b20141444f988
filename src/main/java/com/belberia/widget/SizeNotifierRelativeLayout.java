package com.belberia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells its delegate how much of the screen the soft keyboard covers each time
 * its layout changes (used by the chat screen to keep the input row above the keyboard).
 */
public class SizeNotifierRelativeLayout extends RelativeLayout {

    public interface Delegate {
        void onSizeChanged(int keyboardHeight);
    }

    public Delegate delegate;
    /**
     * Reused on every layout pass instead of allocating a new Rect.
     */
    private final Rect rect = new Rect();

    public SizeNotifierRelativeLayout(Context context) {
        super(context);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Skipped entirely without a delegate.
        if (delegate != null) {
            View rootView = getRootView();
            getWindowVisibleDisplayFrame(rect);
            // Example: root 1920, frame top 60, bottom 1100. Usable height is 1860, visible height
            // 1040, keyboard 820.
            int usableViewHeight = rootView.getHeight() - rect.top;
            int keyboardHeight = usableViewHeight - (rect.bottom - rect.top);
            // Clamped so a negative difference is reported as 0, never below.
            delegate.onSizeChanged(Math.max(keyboardHeight, 0));
        }
    }
}
