// Stand-in for the ad-mediation SDK's entry point (not served here).
package sdk;

public final class SdkEntry {
    public static final SdkEntry impl = new SdkEntry();

    private SdkEntry() {
    }
}
