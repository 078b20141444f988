// Stand-in for InfiniteCycleViewPager (com.github.devlight:infinitecycleviewpager, not served on Maven Central):
// the listener told before and after the pager transforms a page.
package com.gigamole.infinitecycleviewpager;

import android.view.View;

public interface OnInfiniteCyclePageTransformListener {
    void onPreTransform(View page, float position);

    void onPostTransform(View page, float position);
}
