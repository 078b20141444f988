/*
 * Single-method callback interface that delivers an ArrayList of OfferItem objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OfferItem;
import java.util.ArrayList;

public interface OfferCallback {
    void onOffersLoaded(ArrayList<OfferItem> list);
}
