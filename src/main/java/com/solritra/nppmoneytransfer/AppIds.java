package com.solritra.nppmoneytransfer;

/**
 * View ids used by NPPHorizontalPagerFragment, taken from the generated R.
 */
public final class AppIds {
    /**
     * Mirrors the R id, so renaming the view id means renaming this reference too.
     */
    public static final int hicvp = R.id.hicvp;

    private AppIds() {
    }
}
