// Stand-in for the ad-mediation SDK (not served here): the message of an ad error code.
package memory;

public final class DeviceMemoryCache {
    private DeviceMemoryCache() {
    }

    public static String describeError(int code) {
        switch (code) {
            case 1001:
                return "Ad not ready (" + code + ")";
            case 2002:
                return "Another fullscreen ad is visible (" + code + ")";
            default:
                return "Ad error " + code;
        }
    }
}
