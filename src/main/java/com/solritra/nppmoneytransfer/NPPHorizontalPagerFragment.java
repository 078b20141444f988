/*
 * Hosts a horizontally cycling menu carousel. The fragment inflates a layout that holds the pager,
 * then onViewCreated gives the pager a MenuPagerAdapter and tunes its scroll animation and page
 * scaling before showing the first item.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.gigamole.infinitecycleviewpager.OnInfiniteCyclePageTransformListener;
import com.solritra.nppmoneytransfer.adapter.MenuPagerAdapter;

public class NPPHorizontalPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(AppLayouts.fragment_horizontal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final HorizontalInfiniteCycleViewPager horizontalInfiniteCycleViewPager =
                view.findViewById(AppIds.hicvp);

        horizontalInfiniteCycleViewPager.setAdapter(new MenuPagerAdapter(getContext()));
        horizontalInfiniteCycleViewPager.setScrollDuration(300);
        // An overshoot interpolator makes each 300 ms scroll run slightly past its target page and
        // then settle back.
        horizontalInfiniteCycleViewPager.setInterpolator(
                AnimationUtils.loadInterpolator(
                        getContext(),
                        android.R.anim.overshoot_interpolator
                )
        );
        // The 0.50 and 0.80 scale limits and the two offsets shape how side pages shrink relative
        // to the centred page; medium scaling is switched off.
        horizontalInfiniteCycleViewPager.setMediumScaled(false);
        horizontalInfiniteCycleViewPager.setMaxPageScale(0.80F);
        horizontalInfiniteCycleViewPager.setMinPageScale(0.50F);
        horizontalInfiniteCycleViewPager.setCenterPageScaleOffset(30.0F);
        horizontalInfiniteCycleViewPager.setMinPageScaleOffset(5.0F);
        // Both transform hooks are empty, so pages get only the pager's own scaling.
        horizontalInfiniteCycleViewPager.setOnInfiniteCyclePageTransformListener(
                new OnInfiniteCyclePageTransformListener() {
                    @Override
                    public void onPreTransform(View page, float position) {

                    }

                    @Override
                    public void onPostTransform(View page, float position) {

                    }
                }
        );
        // Starts on the first menu page.
        horizontalInfiniteCycleViewPager.setCurrentItem(0);
    }
}
