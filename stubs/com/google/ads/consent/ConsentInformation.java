// Stand-in for the consent SDK, which is not served here: only the members MainActivity calls.
// The status is kept in the app's SharedPreferences; the EEA question is answered from the
// device's country, an empty country counting as unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Locale;

public class ConsentInformation {

	private static final String EEA = "AT BE BG CY CZ DE DK EE ES FI FR GR HR HU IE IS IT LI LT LU LV MT NL NO PL PT RO SE SI SK";
	private final SharedPreferences preferences;

	private ConsentInformation(Context context) {
		preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		listener.onConsentInfoUpdated(getConsentStatus());
	}

	/**
	 * Here the answer comes from the locale's country, while the SDK uses its server's answer.
	 */
	public boolean isRequestLocationInEeaOrUnknown() {
		String country = Locale.getDefault().getCountry();
		return country.isEmpty() || Arrays.asList(EEA.split(" ")).contains(country);
	}

	public ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	public void setConsentStatus(ConsentStatus consentStatus) {
		preferences.edit().putString("status", consentStatus.name()).apply();
	}
}
