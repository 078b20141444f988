/*
 * Holds one compile-time int constant, which is inlined wherever it is referenced.
 */
package in.torvenor.sdk.kyc;

public final class MenuIds {
    public static final int crop_image_menu=2131558400;

}
