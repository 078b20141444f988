package in.torvenor.sdk.kyc;

/**
 * Data-binding property ids of this module (KycDataBinderMapper.BrIdNames: 0 "_all", 1 "viewModel").
 */
public class BR {
    /**
     * 0 is the whole-object property id, and the field handlers in the bindings accept only this
     * id.
     */
    public static final int _all = 0;

    public static final int viewModel = 1;
}
