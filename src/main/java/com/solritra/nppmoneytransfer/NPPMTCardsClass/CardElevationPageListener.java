/*
 * Lifts and enlarges whichever cards a ViewPager is sliding between, tracking page scroll through
 * onPageScrolled. The constructor registers this object as the pager's scroll listener, and each
 * frame asks the CardSource for the base elevation, the page count and the two CardViews involved.
 * The card gaining focus moves toward eight times the base elevation and, when scaling is on, 110%
 * size, while the other card sinks back toward the base. The previous offset is stored so the next
 * frame can tell the scroll direction.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class CardElevationPageListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * Offset from the last frame that passed the bounds check; a smaller current offset than this
     * means the user is scrolling back.
     */
    private float lastOffset;
    private boolean scaleEnabled;
    private CardSource cardAdapter;

    public CardElevationPageListener(ViewPager viewPager, CardSource cardAdapter) {
        viewPager.addOnPageChangeListener(this);
        this.cardAdapter = cardAdapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float baseElevation = cardAdapter.getCardElevation();
        int realCurrentPosition;
        int nextPosition;
        float scale;

        // Scrolling back: the card after the current position is the one losing focus
        if (lastOffset > positionOffset) {
            nextPosition = position + 1;
            realCurrentPosition = position;
            scale = 1f - positionOffset;
        } else {
            nextPosition = position;
            realCurrentPosition = position + 1;
            scale = positionOffset;
        }

        // On the last page position + 1 equals the count, so this check skips the frame and avoids
        // asking for a card past the end; getCardAt can still return null for a page that has been
        // destroyed.
        if (realCurrentPosition <= cardAdapter.getCount() - 1 && nextPosition <= cardAdapter.getCount() - 1) {
            CardView currentCard = cardAdapter.getCardAt(nextPosition);
            if (currentCard != null) {
                if (scaleEnabled) {
                    currentCard.setScaleX((float) (1 + 0.1 * (1 - scale)));
                    currentCard.setScaleY((float) (1 + 0.1 * (1 - scale)));
                }
                // Elevation runs from 8 × base down to base; scrolling forward at offset 0.25
                // gives this card base × (1 + 7 × 0.75) = 6.25 × base and the other card 2.75 ×
                // base.
                currentCard.setCardElevation(baseElevation + baseElevation * 7f * (1 - scale));
            }

            CardView nextCard = cardAdapter.getCardAt(realCurrentPosition);
            if (nextCard != null) {
                if (scaleEnabled) {
                    nextCard.setScaleX((float) (1 + 0.1 * scale));
                    nextCard.setScaleY((float) (1 + 0.1 * scale));
                }
                nextCard.setCardElevation(baseElevation + baseElevation * 7f * scale);
            }

            // Only updated inside the bounds check, so on the last page the direction is still
            // judged against the last in-range offset.
            lastOffset = positionOffset;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void transformPage(View page, float position) {

    }
}
