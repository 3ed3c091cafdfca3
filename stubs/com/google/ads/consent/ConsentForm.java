// Stand-in for the consent SDK, which is not served here: only the members MainActivity calls.
// show() opens a plain dialog with the privacy URL and a button for each enabled option.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

public class ConsentForm {

	private final Builder builder;

	private ConsentForm(Builder builder) {
		this.builder = builder;
	}

	public void load() {
		// Calls onConsentFormLoaded at once on the caller's thread, whereas the SDK first loads
		// its form into a WebView and reports back when loading finishes.
		builder.listener.onConsentFormLoaded();
	}

	public void show() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
				.setTitle("Ad consent")
				.setMessage(builder.privacyUrl.toString())
				.setCancelable(false);
		if (builder.personalized)
			dialog.setPositiveButton("Personalised ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
		if (builder.nonPersonalized)
			dialog.setNegativeButton("Non-personalised ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
		dialog.show();
		builder.listener.onConsentFormOpened();
	}

	private void close(ConsentStatus consentStatus) {
		builder.listener.onConsentFormClosed(consentStatus, false);
	}

	public static class Builder {
		private final Context context;
		private final URL privacyUrl;
		private ConsentFormListener listener;
		private boolean personalized;
		private boolean nonPersonalized;

		public Builder(Context context, URL privacyUrl) {
			this.context = context;
			this.privacyUrl = privacyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalized = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nonPersonalized = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
