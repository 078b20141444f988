package com.solritra.nppmoneytransfer;

/**
 * String ids used by the money-transfer adapters, taken from the generated R.
 */
public final class StringResIds {
    /**
     * Each constant equals its R.string entry, so renaming a string resource must be matched here.
     */
    public static final int checkinternet = R.string.checkinternet;
    public static final int common_error = R.string.common_error;
    public static final int dialog_no_button = R.string.dialog_no_button;
    public static final int dialog_yes_button = R.string.dialog_yes_button;

    private StringResIds() {
    }
}
