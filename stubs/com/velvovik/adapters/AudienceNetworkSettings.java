// Stand-in for the ad-mediation SDK's Audience Network settings (not served here): keeps the data processing options.
package com.velvovik.adapters;

public final class AudienceNetworkSettings {
    private static String[] dataProcessingOptions = new String[0];

    private AudienceNetworkSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
