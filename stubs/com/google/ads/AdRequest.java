// Stand-in for the AdMob ad SDK's AdRequest: there are no ads, so test devices are not kept.
package com.google.ads;

public class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    public void addTestDevice(String device) {
    }
}
