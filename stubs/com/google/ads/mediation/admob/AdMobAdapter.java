// Stand-in for the Google Mobile Ads SDK: adapter class, used only as a Class token for network extras.
package com.google.ads.mediation.admob;

/**
 * An empty class here, unlike the SDK's adapter.
 */
public class AdMobAdapter {
}
