// Stand-in for the AdMob mediation adapter, which is not served here: the class that keys the extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
