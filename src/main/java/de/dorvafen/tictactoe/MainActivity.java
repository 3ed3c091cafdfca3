/*
 * Runs a two-player tic-tac-toe game with scores and ad handling. Board cells hold 0 (empty), 1
 * (X) or 2 (O). dropIn fills a tapped cell and checks the eight lines for a win or a full board.
 * playAgain clears the board, switches who starts, and counts rounds before showing a fullscreen
 * ad. onCreate binds the views and starts the ad consent check; its callbacks lead to dsgvoDone,
 * which creates and loads the banner and fullscreen ads. The menu opens the imprint, the privacy
 * page, or a consent reset.
 */
package de.dorvafen.tictactoe;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import de.dorvafen.mylibs.LegalStuff;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

	/**
	 * Set to false after a win, so taps are ignored until playAgain.
	 */
	boolean gameActive = true;
	int activePlayer = 1;
	/**
	 * Starters alternate: X starts the first game, then the first playAgain hands the start to O,
	 * and so on.
	 */
	int nextBeginner = 2;
	/**
	 * Index is the cell's view tag, read row by row from 0 to 8.
	 */
	int[] gameState = {0,0,0,0,0,0,0,0,0};
	/**
	 * Three rows, three columns and two diagonals.
	 */
	int[][] winningPositions = {{0,1,2},{3,4,5},{6,7,8},{0,3,6},{1,4,7},{2,5,8},{0,4,8},{2,4,6}};
	TextView score_xText;
	TextView score_oText;
	TextView infoText;
	int score_x = 0;
	int score_o = 0;
	ImageView turn_x;
	ImageView turn_o;
	private InterstitialAd interstitialAd;
	private ConsentForm mConsentForm;
	/**
	 * Stays true until the consent check decides otherwise, so a failed check keeps ads
	 * non-personalized.
	 */
	private boolean mShowNonPersonalizedAdRequests = true;
	private int adCounter = 0;
	private LegalStuff legalStuff = new LegalStuff();


	/**
	 * Also starts a new round through playAgain, which switches the starter and counts toward the
	 * next fullscreen ad.
	 */
	public void resetScore(View view) {

		score_o = 0;
		score_x = 0;

		score_xText.setText(Integer.toString(score_x));
		score_oText.setText(Integer.toString(score_o));

		playAgain(null);

	}

	public void dropIn(View view) {

		ImageView counter = (ImageView) view;
		// Each cell's tag must parse as an int from 0 to 8.
		int tappedCounter = Integer.parseInt(counter.getTag().toString());
		if(gameState[tappedCounter] == 0 && gameActive) {
			gameState[tappedCounter] = activePlayer;
			// The chip is moved 1000 px up and animated back down over 400 ms, so it appears to
			// drop in.
			counter.setTranslationY(-1000f);
			// The turn switches before the win check, which reads gameState and not activePlayer.
			if (activePlayer == 1) {
				activePlayer = 2;
				turn_x.setVisibility(View.INVISIBLE);
				turn_o.setVisibility(View.VISIBLE);
				counter.setImageResource(R.drawable.xchip);
			} else {
				activePlayer = 1;
				turn_x.setVisibility(View.VISIBLE);
				turn_o.setVisibility(View.INVISIBLE);
				counter.setImageResource(R.drawable.ochip);
			}
			counter.animate().translationYBy(1000f).setDuration(400);

			for (int[] winningPosition : winningPositions) {

				// A line wins when all three cells match and are not empty.
				if(gameState[winningPosition[0]] == gameState[winningPosition[1]] && gameState[winningPosition[1]] == gameState[winningPosition[2]] && gameState[winningPosition[0]] != 0) {

					turn_o.setVisibility(View.VISIBLE);
					turn_x.setVisibility(View.VISIBLE);
					gameActive = false;

					if(gameState[winningPosition[0]] == 2) {
						infoText.setText(R.string.o_has_won);
						score_o++;
					} else {
						infoText.setText(R.string.x_has_won);
						score_x++;
					}
					score_xText.setText(Integer.toString(score_x));
					score_oText.setText(Integer.toString(score_o));
					// One win counts once, even when the last chip completes two lines.
					break;

				} else {

					// The full-board check runs once for each line that does not win; if a later
					// line wins, its text replaces the tie message.
					boolean gameIsOver = true;

					for(int counterState : gameState) {
						if(counterState == 0)  {
							gameIsOver = false;
						}
					}

					// After a tie gameActive stays true, but no empty cell is left, so taps are
					// still ignored.
					if(gameIsOver && gameActive) {
						infoText.setText(R.string.tie_game);
						turn_x.setVisibility(View.VISIBLE);
						turn_o.setVisibility(View.VISIBLE);
					}

				}

			}
		}
	}

	public void playAgain(View view) {

		infoText.setText("");

		if(nextBeginner == 1) {
			activePlayer = 1;
			nextBeginner = 2;
			turn_o.setVisibility(View.INVISIBLE);
			turn_x.setVisibility(View.VISIBLE);
		} else {
			activePlayer = 2;
			nextBeginner = 1;
			turn_o.setVisibility(View.VISIBLE);
			turn_x.setVisibility(View.INVISIBLE);
		}

		gameActive = true;

		// The board must be cleared here, since dropIn accepts a tap only on a cell holding 0.
		for(int i=0; i < gameState.length; i++) {
			gameState[i] = 0;
		}

		// Every grid child is cast to ImageView, and resource 0 clears its image.
		GridLayout grid = (GridLayout) findViewById(R.id.gridLayout);
		for(int i = 0; i < grid.getChildCount(); i++) {
			ImageView counter = (ImageView) grid.getChildAt(i);
			counter.setImageResource(0); // drawable resource 0 = null
		}

		// advertisements
		if (adCounter <= 5) {
			adCounter++;
		} else {
			if (interstitialAd.isLoaded()) {
				adCounter = 0;
				interstitialAd.show();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		score_xText = (TextView) findViewById(R.id.score_x);
		score_oText = (TextView) findViewById(R.id.score_o);
		infoText = (TextView) findViewById(R.id.infoText);
		turn_x = (ImageView) findViewById(R.id.turn_x);
		turn_o = (ImageView) findViewById(R.id.turn_o);

		// Consent is checked asynchronously; ads are set up only from its callbacks.
		dsgvo();
	}

	private void dsgvo() {
		ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this);
		String[] publisherIds = {"pub-0000000000000000"};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
				// Asking for consent when EU location available
				boolean inEea = ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown();
				if (inEea) {
					// In EU, shows form
					if (ConsentInformation.getInstance(MainActivity.this).getConsentStatus() == ConsentStatus.UNKNOWN) {
						// Requesting consent
						URL privacyUrl = null;
						try {
							privacyUrl = new URL("https://apps.example/apps/connect-3/datenschutzerkl%C3%A4rung/");
						} catch (MalformedURLException e) {
							e.printStackTrace();
							dsgvoDone();
							return;
						}
						// The listener shows the form once it has loaded; load is called only
						// after build.
						mConsentForm = new ConsentForm.Builder(MainActivity.this, privacyUrl)
								.withListener(new ConsentFormListener() {
									@Override
									public void onConsentFormLoaded() {
										// consent form loaded
										mConsentForm.show();
									}

									@Override
									public void onConsentFormOpened() {
										// consent form open
									}

									@Override
									public void onConsentFormClosed(
											ConsentStatus consentStatus, Boolean userPrefersAdFree) {
										// consent form closed, set new ad consent status
										mShowNonPersonalizedAdRequests =
												consentStatus == ConsentStatus.NON_PERSONALIZED;
										if (mShowNonPersonalizedAdRequests)
											ConsentInformation.getInstance(MainActivity.this)
													.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
										else
											ConsentInformation.getInstance(MainActivity.this)
													.setConsentStatus(ConsentStatus.PERSONALIZED);
										dsgvoDone();
									}

									@Override
									public void onConsentFormError(String errorDescription) {
										// consent form error
										// continue because of error
										dsgvoDone();
									}
								})
								.withPersonalizedAdsOption()
								.withNonPersonalizedAdsOption()
								.build();
						mConsentForm.load();
					}
					else {
						// User already gave a consent decision
						mShowNonPersonalizedAdRequests = ConsentInformation.getInstance(MainActivity.this)
								.getConsentStatus() == ConsentStatus.NON_PERSONALIZED;
						dsgvoDone();
					}
				}
				else {
					// Not in EU, no consent required
					mShowNonPersonalizedAdRequests = false;
					dsgvoDone();
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// User's consent status failed to update.
				dsgvoDone();
			}
		});
	}

	/**
	 * Setting UNKNOWN and recreating the activity runs onCreate again, so dsgvo shows the form
	 * anew.
	 */
	public void dsgvoReset() {
		boolean inEu = ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
		if (inEu) {
			ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.UNKNOWN);
			// Restart activity
			recreate();
		}
		else {
			Toast.makeText(this, R.string.ads_not_in_eu, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * One request is shared by the banner and the fullscreen ad; its npa extra is added only when
	 * non-personalized ads are wanted.
	 */
	private void dsgvoDone() {
		// Ads (AdMob)
		final String app_id = "ca-app-pub-0000000000000000~0000000000";
		final AdRequest adRequest;
		// initialize
		MobileAds.initialize(this, app_id);
		// Banner ad
		AdView mAdView = (AdView) findViewById(R.id.adView);
		Bundle extras = new Bundle();
		if (mShowNonPersonalizedAdRequests)
			extras.putString("npa", "1");
		adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();
		mAdView.loadAd(adRequest);
		// Fullscreen ad
		interstitialAd = new InterstitialAd(this);
		String fullscreen = "ca-app-pub-0000000000000000/0000000000";
		interstitialAd.setAdUnitId(fullscreen);
		interstitialAd.loadAd(adRequest);
		// Loading again after each close keeps a fullscreen ad ready for the next time playAgain
		// shows one.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitialAd.loadAd(adRequest);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Shows a local HTML asset in a WebView dialog with JavaScript enabled.
	 */
	private void privacyPolicy(Activity activity, String title) {
		// create dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/privacy_policy.html");
		// set layout
		builder.setView(webView);
		builder.setTitle(title);
		builder.setPositiveButton(activity.getString(R.string.ok), null);
		builder.create().show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items not handled here go to the superclass.
		switch (item.getItemId()) {
			case R.id.imprint:
				legalStuff.makeLegalStuff(this, getString(R.string.imprint), R.raw.impressum_text);
				return true;
			case R.id.privacy:
				privacyPolicy(this, getString(R.string.privacy));
				return true;
			case R.id.change_ads:
				dsgvoReset();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
