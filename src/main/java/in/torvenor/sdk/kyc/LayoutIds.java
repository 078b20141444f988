package in.torvenor.sdk.kyc;

/**
 * Layout ids of the data-binding layouts, as KycDataBinderMapper looks them up (equal to R.layout).
 */
public final class LayoutIds {
    /**
     * Same values as LayoutRes, but without torvenor_preview_video.
     */
    public static final int aadhaar_screen = R.layout.aadhaar_screen;
    public static final int offline_kyc_fragment = R.layout.offline_kyc_fragment;
    public static final int otp_screen = R.layout.otp_screen;
    public static final int share_code_screen = R.layout.share_code_screen;

    private LayoutIds() {
    }
}
