// Stand-in for the ad-mediation SDK's Audience Network settings (not served here): no Audience Network runs,
// so the data processing options change nothing.
package com.velvovik.adapters;

public final class AudienceNetworkSettings {
    private AudienceNetworkSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
    }
}
