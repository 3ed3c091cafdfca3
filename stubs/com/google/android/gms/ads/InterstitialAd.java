// Stand-in for the mobile ads SDK, which is not served here: there is no ad network.
// A loaded ad shows once as a plain dialog; closing it calls the listener's onAdClosed.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {

	private final Context context;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Ready at once, unlike the SDK, which loads asynchronously.
	 */
	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void show() {
		loaded = false;
		new AlertDialog.Builder(context)
				.setMessage("Ad")
				.setPositiveButton("Close", null)
				.setOnDismissListener(d -> adListener.onAdClosed())
				.show();
	}
}
