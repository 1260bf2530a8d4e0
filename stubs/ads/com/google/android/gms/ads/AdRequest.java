// Stand-in for Google Mobile Ads' AdRequest, which no registry here serves: holds nothing, asks nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** Marks a test device; the stand-in has no devices to mark. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
