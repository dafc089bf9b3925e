// Stand-in for Google's ads SDK, which Maven Central does not serve: a request that carries
// nothing, for the AdView and InterstitialAd stand-ins beside it. No network.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
