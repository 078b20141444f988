// Stand-in for InfiniteCycleViewPager (com.github.devlight:infinitecycleviewpager, not served on Maven Central):
// HorizontalInfiniteCycleViewPager as a plain androidx ViewPager that scales its pages: the centre page to the
// max scale, the others down to the min scale, side pages pulled in by the scale offsets. Scroll duration and
// interpolator apply to page changes. Unlike the library it does not wrap round after the last page.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class HorizontalInfiniteCycleViewPager extends ViewPager {
    private float minPageScale = 0.55f;
    private float maxPageScale = 0.8f;
    private float minPageScaleOffset = 30f;
    private float centerPageScaleOffset = 50f;
    private boolean mediumScaled = true;
    private int scrollDuration = 500;
    private Interpolator interpolator;
    private OnInfiniteCyclePageTransformListener transformListener;

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setOffscreenPageLimit(2);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (transformListener != null) {
                    transformListener.onPreTransform(page, position);
                }
                float distance = Math.min(1f, Math.abs(position));
                float scale = maxPageScale - (maxPageScale - minPageScale) * distance;
                if (mediumScaled && distance < 1f) {
                    scale = Math.max(scale, (maxPageScale + minPageScale) / 2f);
                }
                page.setScaleX(scale);
                page.setScaleY(scale);
                float offset = distance < 1f ? centerPageScaleOffset * distance : minPageScaleOffset;
                page.setTranslationX(-Math.signum(position) * offset * getResources().getDisplayMetrics().density);
                if (transformListener != null) {
                    transformListener.onPostTransform(page, position);
                }
            }
        });
    }

    private void applyScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, scrollDuration);
                }
            });
        } catch (ReflectiveOperationException ignored) {
            // The ViewPager keeps its own scroller and timing.
        }
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        applyScroller();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        applyScroller();
    }

    public void setMediumScaled(boolean mediumScaled) {
        this.mediumScaled = mediumScaled;
    }

    public void setMaxPageScale(float maxPageScale) {
        this.maxPageScale = maxPageScale;
    }

    public void setMinPageScale(float minPageScale) {
        this.minPageScale = minPageScale;
    }

    public void setCenterPageScaleOffset(float centerPageScaleOffset) {
        this.centerPageScaleOffset = centerPageScaleOffset;
    }

    public void setMinPageScaleOffset(float minPageScaleOffset) {
        this.minPageScaleOffset = minPageScaleOffset;
    }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        this.transformListener = listener;
    }
}
