package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import androidx.cardview.widget.CardView;

/**
 * Gives card views by position along with their base elevation. A position whose view is not
 * instantiated returns null.
 */
public interface CardSource {
    /**
     * Return the number of cards.
     *
     * @return The number of cards.
     */

    int getCount();

    /**
     * Return the card view at the given position.
     *
     * @param position The position of the card.
     * @return The card view at the specified position, or null if it is not instantiated.
     */


    CardView getCardAt(int position);



    /**
     * Return the base elevation of the cards.
     *
     * @return the elevation in pixel
     */
    float getCardElevation();
}
