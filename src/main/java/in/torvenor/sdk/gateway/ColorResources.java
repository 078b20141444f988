package in.torvenor.sdk.gateway;

/**
 * Colour resources of the gateway screens (online/offline banner).
 */
public final class ColorResources {
    /**
     * The short names here stand for resources carrying the torvenor_ prefix.
     */
    public static final int green = R.color.torvenor_green;
    public static final int red = R.color.torvenor_red;

    private ColorResources() {
    }
}
