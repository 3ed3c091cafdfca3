// Stand-in for the mobile ads SDK, which is not served here: there is no ad network.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {}
}
