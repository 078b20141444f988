package in.torvenor.sdk.kyc;

/**
 * Layout resources of the offline KYC and video screens (equal to R.layout).
 */
public final class LayoutRes {
    public static final int aadhaar_screen = R.layout.aadhaar_screen;
    public static final int offline_kyc_fragment = R.layout.offline_kyc_fragment;
    public static final int otp_screen = R.layout.otp_screen;
    public static final int share_code_screen = R.layout.share_code_screen;
    /**
     * This layout is the only one absent from LayoutIds. The other four hold the same values
     * there.
     */
    public static final int torvenor_preview_video = R.layout.torvenor_preview_video;

    private LayoutRes() {
    }
}
