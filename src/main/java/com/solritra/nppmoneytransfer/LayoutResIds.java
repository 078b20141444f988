package com.solritra.nppmoneytransfer;

/**
 * Layout ids used by the beneficiary list adapter, taken from the generated R.
 */
public final class LayoutResIds {
    /**
     * Private constructor below: this class only groups ids and is never instantiated.
     */
    public static final int npp_item_recycler_view = R.layout.npp_item_recycler_view;
    public static final int npp_otp_custom_layout = R.layout.npp_otp_custom_layout;

    private LayoutResIds() {
    }
}
