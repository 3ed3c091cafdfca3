// Stand-in for the mobile ads SDK, which is not served here: there is no ad network.
// The banner is a plain text that says whether its request asked for non-personalised ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only sets text, while the SDK fetches a banner.
	 */
	public void loadAd(AdRequest adRequest) {
		Bundle extras = adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
		boolean npa = extras != null && "1".equals(extras.getString("npa"));
		setText(npa ? "Ad (non-personalised)" : "Ad (personalised)");
	}
}
