package com.solritra.nppmoneytransfer;

/**
 * Drawable ids used by the money-transfer dialogs, taken from the generated R.
 */
public final class DrawableResIds {
    /**
     * Mirrors the R id, so renaming the drawable means renaming this reference too.
     */
    public static final int ic_dialog_info = R.drawable.ic_dialog_info;

    private DrawableResIds() {
    }
}
