/*
 * Holds four consecutive int constants, 2131689472 through 2131689475, which are inlined at
 * compile time.
 */
package in.torvenor.sdk.kyc;

public final class ViewIds {
    public static final int okyc=2131689472;

    public static final int okyc_screen=2131689473;

    public static final int okyc_web_view=2131689474;

    public static final int workflow=2131689475;

}
