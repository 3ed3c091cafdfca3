// Stand-in for the consent SDK, which is not served here: only the members MainActivity calls.
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
