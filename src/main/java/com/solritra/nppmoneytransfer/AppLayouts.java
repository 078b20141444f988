package com.solritra.nppmoneytransfer;

/**
 * Layout ids used by NPPHorizontalPagerFragment, taken from the generated R.
 */
public final class AppLayouts {
    /**
     * Mirrors the R id, so renaming the layout file means renaming this reference too.
     */
    public static final int fragment_horizontal = R.layout.fragment_horizontal;

    private AppLayouts() {
    }
}
