/*
 * Defines two int state codes, 0 and 1, as compile-time constants.
 */
package in.torvenor.sdk.kyc;

public class StateFlags {
    public static final int STATE_IDLE=0;
    public static final int STATE_ACTIVE=1;

}
