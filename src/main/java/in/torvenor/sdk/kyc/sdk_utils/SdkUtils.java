package in.torvenor.sdk.kyc.sdk_utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Small view and permission helpers of the video screen. The permission check is the one in
 * ViewAnimations.
 */
public final class SdkUtils {
    private SdkUtils() {
    }

    /** Moves the view gently up and down until clearAnimation is called (the "show more" arrow). */
    public static void startAnimation(View view) {
        // 6 dp in pixels. On a density-3 screen the view moves 18 px up.
        float distance = 6 * view.getResources().getDisplayMetrics().density;
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, -distance);
        // 500 ms each way with REVERSE: one up-and-down cycle takes 1 s and repeats until
        // clearAnimation.
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public static void clearAnimation(View view) {
        view.clearAnimation();
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        return ViewAnimations.hasPermissions(activity, permissions);
    }
}
