package com.solritra.nppmoneytransfer;

/**
 * Colour ids used by the money-transfer dialogs, taken from the generated R.
 */
public final class ColorResIds {
    /**
     * Mirrors the R ids; white duplicates AppColors.white, which points to the same resource.
     */
    public static final int dialogInfoBackgroundColor = R.color.dialogInfoBackgroundColor;
    public static final int white = R.color.white;

    private ColorResIds() {
    }
}
