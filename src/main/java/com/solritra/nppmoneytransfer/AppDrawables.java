package com.solritra.nppmoneytransfer;

/**
 * Drawable ids used by NPPBasePage's dialogs, taken from the generated R.
 */
public final class AppDrawables {
    /**
     * Mirrors the R ids, so renaming the drawable means renaming this reference too.
     */
    public static final int error = R.drawable.error;
    public static final int ic_success = R.drawable.ic_success;

    private AppDrawables() {
    }
}
