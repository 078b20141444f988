package com.solritra.nppmoneytransfer;

/**
 * String ids used by NPPBasePage's dialogs, taken from the generated R.
 */
public final class AppStrings {
    /**
     * Mirrors the R id for the dialogs' confirm button text.
     */
    public static final int dialog_ok_button = R.string.dialog_ok_button;

    private AppStrings() {
    }
}
