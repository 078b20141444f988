/*
 * Copies selected R.id values into constants of the same names, so the kyc screens refer to them
 * through IdRes. Each field is assigned straight from R.id; renaming or removing one of these ids
 * in the resources makes this class fail to compile rather than keep a stale number.
 */
package in.torvenor.sdk.kyc;

/**
 * View, destination and action ids used by the kyc screens (equal to R.id).
 */
public final class IdRes {
    /**
     * Fields are grouped by prefix and screen; their order has no effect on the values.
     */
    public static final int action_aadhaar_screen = R.id.action_aadhaar_screen;
    public static final int action_otp_screen = R.id.action_otp_screen;
    public static final int action_share_code_screen = R.id.action_share_code_screen;
    public static final int action_workflow_to_mlCamera = R.id.action_workflow_to_mlCamera;
    public static final int action_workflow_to_video = R.id.action_workflow_to_video;
    public static final int offlineKycFragment = R.id.offlineKycFragment;
    public static final int web_view_container = R.id.web_view_container;
    public static final int topLayout = R.id.topLayout;
    public static final int powered_by = R.id.powered_by;
    public static final int okyc_container = R.id.okyc_container;
    public static final int top_scroll = R.id.top_scroll;
    public static final int otp_layout = R.id.otp_layout;
    public static final int otp_input_layout = R.id.otp_input_layout;
    public static final int resend_otp_layout = R.id.resend_otp_layout;
    public static final int consent_layout = R.id.consent_layout;
    public static final int consent_text_1 = R.id.consent_text_1;
    public static final int consent_text_2 = R.id.consent_text_2;
    public static final int consent_text_3 = R.id.consent_text_3;
    public static final int bottom_action = R.id.bottom_action;
    public static final int share_code_layout = R.id.share_code_layout;
    public static final int share_code_input_layout = R.id.share_code_input_layout;
    public static final int imagePreview = R.id.imagePreview;
    public static final int imagePlay = R.id.imagePlay;
    public static final int retake_video = R.id.retake_video;
    public static final int submit_video = R.id.submit_video;
    public static final int video_view = R.id.video_view;
    public static final int player_seekbar = R.id.player_seekbar;
    public static final int txt_current_time = R.id.txt_current_time;
    public static final int txt_total_time = R.id.txt_total_time;
    public static final int layout_progress = R.id.layout_progress;
    public static final int txt_prev_otp_torvenor = R.id.txt_prev_otp_torvenor;
    public static final int torvenor_lnr_prev_otp = R.id.torvenor_lnr_prev_otp;

    /**
     * The private constructor stops instances being made; the class only serves its static fields.
     */
    private IdRes() {
    }
}
