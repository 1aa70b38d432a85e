// Stand-in for the ad-mediation SDK (not served here; an ad service, not rebuilt): the ad formats, one mask bit each.
package ads;

public enum AdType {
    Banner,
    Interstitial,
    AppOpen;

    public int toMask() {
        return 1 << ordinal();
    }
}
