package de.dorvafen.tictactoe;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: does the host's part, creating MainActivity as Android would, then taps
 * the board cells listed in -Dmoves and prints the info text and both scores.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.gridLayout);
		// -Dmoves takes cell indices such as 0,3,1,4,2. Empty entries are skipped, so a missing
		// property plays nothing, and entries are trimmed, so "0, 4" also works.
		for (String move : System.getProperty("moves", "").split(",")) {
			if (!move.isEmpty())
				grid.getChildAt(Integer.parseInt(move.trim())).performClick();
		}
		System.out.println("info: " + ((TextView) activity.findViewById(R.id.infoText)).getText()
				+ ", X: " + ((TextView) activity.findViewById(R.id.score_x)).getText()
				+ ", O: " + ((TextView) activity.findViewById(R.id.score_o)).getText());
	}
}
