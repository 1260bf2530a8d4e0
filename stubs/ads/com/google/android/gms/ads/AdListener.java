// Stand-in for Google Mobile Ads' AdListener, with the callbacks under the names that the app's
// files override: a() when an ad has loaded, c() when it has been closed.
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void c() {
    }
}
