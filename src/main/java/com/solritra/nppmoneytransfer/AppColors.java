package com.solritra.nppmoneytransfer;

/**
 * Colour ids used by NPPBasePage's dialogs, taken from the generated R.
 */
public final class AppColors {
    /**
     * Mirrors the R ids so dialog code refers to them through one class.
     */
    public static final int dialogSuccessBackgroundColor = R.color.dialogSuccessBackgroundColor;
    /**
     * Same id as ColorResIds.white; both point to R.color.white.
     */
    public static final int white = R.color.white;

    private AppColors() {
    }
}
