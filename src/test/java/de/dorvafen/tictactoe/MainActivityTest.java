/*
 * Robolectric tests that drive MainActivity the way a user would: they tap board cells, press the
 * round buttons, choose menu items and answer dialogs, then read back texts, chip drawables and
 * dialogs. The helpers find views by id or by child position. The helpers that can open or close
 * dialogs idle the main looper, so posted callbacks finish before any assertion runs. The EEA
 * cases set the default locale and rebuild the activity, so its startup consent logic runs again
 * under that country.
 */
package de.dorvafen.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit creates a new instance for each test, so every test starts from a freshly set-up
	 * activity with an empty board, unless it rebuilds the activity itself.
	 */
	private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	/**
	 * Taps go in argument order, and turns alternate, so the first, third and fifth arguments are
	 * the opener's moves.
	 */
	private void tap(int... cells) {
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.gridLayout);
		for (int cell : cells)
			grid.getChildAt(cell).performClick();
	}

	/** Index 3 is play again, 4 reset score. */
	private void button(int index) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(index).performClick();
	}

	/**
	 * Idling lets the dismiss listener and any work it posts run before the caller checks consent
	 * status, banner text or later dialogs.
	 */
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Gives 0 for an empty cell, otherwise the resource id Robolectric recorded for the drawable,
	 * which can be compared with R.drawable.xchip or R.drawable.ochip.
	 */
	private int chip(int cell) {
		ImageView view = (ImageView) ((ViewGroup) activity.findViewById(R.id.gridLayout)).getChildAt(cell);
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Both indicators are checked, so a false result means only that the view is not in the exact
	 * X-to-move state.
	 */
	private boolean xTurn() {
		return activity.findViewById(R.id.turn_x).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.turn_o).getVisibility() == View.INVISIBLE;
	}

	private void select(int item) {
		activity.onOptionsItemSelected(menu().findItem(item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The PopupMenu only supplies an empty Menu; each call fills a new one through the activity's
	 * own onCreateOptionsMenu.
	 */
	private Menu menu() {
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.gridLayout)).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void launchShowsAnEmptyBoardWithXToMove() {
		assertEquals("0", text(R.id.score_x));
		assertEquals("0", text(R.id.score_o));
		assertEquals("", text(R.id.infoText));
		assertTrue(xTurn());
		for (int cell = 0; cell < 9; cell++)
			assertEquals(0, chip(cell));
	}

	@Test
	public void chipsAlternateAndAFilledCellIgnoresTaps() {
		tap(4);
		assertEquals(R.drawable.xchip, chip(4));
		assertTrue(!xTurn());
		tap(0);
		assertEquals(R.drawable.ochip, chip(0));
		assertTrue(xTurn());
		// Tapping the occupied centre again changes neither the chip nor the turn.
		tap(4);
		assertEquals(R.drawable.xchip, chip(4));
		assertTrue(xTurn());
	}

	@Test
	public void aWinIsCountedForItsPlayerAndLocksTheBoard() {
		// X takes 0, 1 and 2 and O takes 3 and 4, so X completes the top row on the fifth tap.
		tap(0, 3, 1, 4, 2);
		assertEquals(activity.getString(R.string.x_has_won), text(R.id.infoText));
		assertEquals("1", text(R.id.score_x));
		tap(5);
		assertEquals(0, chip(5));
		// After play again O opens, so the same taps now give O the top row.
		button(3);
		tap(0, 3, 1, 4, 2);
		assertEquals(activity.getString(R.string.o_has_won), text(R.id.infoText));
		assertEquals("1", text(R.id.score_o));
	}

	@Test
	public void aLastChipOnTwoLinesCountsOneWinNotATie() {
		// X holds 0, 1, 5, 8 and 2, so the ninth tap fills the board and completes both 0-1-2 and
		// 2-5-8, yet only one win is counted.
		tap(0, 3, 1, 4, 5, 6, 8, 7, 2);
		assertEquals(activity.getString(R.string.x_has_won), text(R.id.infoText));
		assertEquals("1", text(R.id.score_x));
	}

	@Test
	public void aFullBoardWithoutALineIsATie() {
		// X ends on 0, 2, 3, 7 and 8 and O on 1, 4, 5 and 6; neither set holds a full row, column
		// or diagonal.
		tap(0, 1, 2, 4, 3, 5, 7, 6, 8);
		assertEquals(activity.getString(R.string.tie_game), text(R.id.infoText));
		assertEquals("0", text(R.id.score_x));
	}

	@Test
	public void playAgainClearsTheBoardAndAlternatesTheOpeningMove() {
		tap(0, 3, 1, 4, 2);
		button(3);
		assertEquals("", text(R.id.infoText));
		assertEquals(0, chip(0));
		assertTrue(!xTurn());
		tap(8);
		assertEquals(R.drawable.ochip, chip(8));
		// Play again in the middle of a round also switches the opener back and keeps the score.
		button(3);
		assertTrue(xTurn());
		assertEquals("1", text(R.id.score_x));
	}

	@Test
	public void resetScoreZeroesBothScoresAndStartsARound() {
		tap(0, 3, 1, 4, 2);
		button(4);
		assertEquals("0", text(R.id.score_x));
		assertEquals("", text(R.id.infoText));
		assertEquals(0, chip(0));
	}

	@Test
	public void menuOffersImprintPrivacyAndChangeAds() {
		Menu menu = menu();
		assertEquals(3, menu.size());
		assertEquals(R.id.imprint, menu.getItem(0).getItemId());
		assertEquals(R.id.privacy, menu.getItem(1).getItemId());
		assertEquals(R.id.change_ads, menu.getItem(2).getItemId());
	}

	@Test
	public void imprintFollowsTheMarkup() {
		select(R.id.imprint);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.imprint), shadowOf(dialog).getTitle());
		ViewGroup scroll = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		ViewGroup lines = (ViewGroup) scroll.getChildAt(0);
		// the comment and the blank line show nothing
		assertEquals(8, lines.getChildCount());
		TextView heading = (TextView) lines.getChildAt(0);
		assertEquals("\nImprint", heading.getText().toString());
		assertEquals(26f, heading.getTextSize(), 0.1f);
		assertEquals(Typeface.BOLD, heading.getTypeface().getStyle());
		assertEquals("Example Games", ((TextView) lines.getChildAt(2)).getText().toString());
		assertEquals("\nExample Street 1", ((TextView) lines.getChildAt(3)).getText().toString());
		assertEquals(Typeface.BOLD_ITALIC, ((TextView) lines.getChildAt(6)).getTypeface().getStyle());
		assertEquals(activity.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void privacyShowsTheBundledPolicy() {
		select(R.id.privacy);
		// The privacy dialog is an appcompat AlertDialog, which ShadowAlertDialog does not track,
		// so it is read through ShadowDialog and cast.
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
		assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
	}

	/**
	 * The latest platform AlertDialog is the consent form if startup showed one; GERMANY's country
	 * code is in the EEA list.
	 */
	private AlertDialog launchInEea() {
		Locale.setDefault(Locale.GERMANY);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void inTheEeaTheConsentChoiceIsAskedOnceAndDecidesTheAds() {
		AlertDialog form = launchInEea();
		assertTrue(form.isShowing());
		// No ad is loaded while consent is still open.
		assertEquals("", text(R.id.adView));
		click(form, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
		assertEquals("Ad (non-personalised)", text(R.id.adView));
		// The stored status means the second launch opens no new form, so the latest dialog is
		// still the first one.
		assertSame(form, launchInEea());
		assertEquals("Ad (non-personalised)", text(R.id.adView));
	}

	@Test
	public void outsideTheEeaAdsArePersonalisedWithoutAForm() {
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Ad (personalised)", text(R.id.adView));
	}

	@Test
	public void changeAdsInTheEeaAsksAgain() {
		AlertDialog form = launchInEea();
		click(form, DialogInterface.BUTTON_POSITIVE);
		// Change ads resets the status to UNKNOWN and opens a new form even though consent was
		// already given.
		select(R.id.change_ads);
		assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(activity).getConsentStatus());
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(form, again);
		assertTrue(again.isShowing());
	}

	@Test
	public void changeAdsOutsideTheEeaSaysSo() {
		select(R.id.change_ads);
		assertEquals(activity.getString(R.string.ads_not_in_eu), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everySeventhRoundShowsTheInterstitialWhichReloadsAfterClosing() {
		for (int round = 1; round <= 6; round++)
			button(3);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The seventh play again shows the interstitial, after six presses showed no dialog.
		button(3);
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		// Closing triggers the ad listener's onAdClosed through the dismiss listener, which must
		// load a new interstitial for a later round to show another dialog.
		click(ad, DialogInterface.BUTTON_POSITIVE);
		for (int round = 1; round <= 7; round++)
			button(3);
		assertNotSame(ad, ShadowAlertDialog.getLatestAlertDialog());
	}
}
