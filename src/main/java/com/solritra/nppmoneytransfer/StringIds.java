package com.solritra.nppmoneytransfer;

/**
 * String ids used by the split-transfer rows, taken from the generated R.
 */
public final class StringIds {
    /**
     * Private constructor below: this class only groups ids and is never instantiated.
     */
    public static final int msg_otp = R.string.msg_otp;

    private StringIds() {
    }
}
