/*
 * Shows a scrollable dialog built from a raw text resource, where marker lines set the format of
 * the next text block. makeLegalStuff reads the resource line by line. Marker lines change the
 * size, gravity or typeface of a pending TextView, or add blank lines to a pending buffer. Each
 * plain line is joined to that buffer, placed in the pending TextView and added to the content
 * layout, and then a fresh TextView and buffer are started. The dialog gets the given title and an
 * OK button.
 */
package de.dorvafen.mylibs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.dorvafen.tictactoe.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LegalStuff extends Activity {

	  public void makeLegalStuff(Context context, String title, int
			  file) {
		// create dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView textView = new TextView(context);
		// One layout-params object is shared by every TextView added below, so each block wraps
		// its content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		linearLayout.setGravity(Gravity.CLIP_VERTICAL);
		linearLayout.setPadding(2, 2, 2, 2);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		contentLayout.setGravity(Gravity.CLIP_VERTICAL);
		contentLayout.setPadding(2, 2, 2, 2);
		// The nesting is linearLayout, then scrollView, then contentLayout; every text block goes
		// into contentLayout, so the ScrollView keeps its single child.
		linearLayout.addView(scrollView);
		scrollView.addView(contentLayout);
		// read text
		String line = null;
		StringBuilder text = new StringBuilder();
		// The file argument is a raw resource id, not a path.
		InputStream inputStream = context.getResources().openRawResource(file);
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		try {
			// Markers are found with contains, so a marker anywhere in a line drops the whole
			// line, and checks run in order: a line holding ---COM--- is skipped even if it also
			// holds a heading marker.
			while ((line = bufferedReader.readLine()) != null) {
				// markup lines format the next text block
				if(line.contains("---COM---")) {  // don't show if contains ---COM---
					continue;
				}
				else if(line.contains("---Ü1---")) {  // heading 1
					// Sizes are in sp, so heading sizes scale with the user's font setting.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
					textView.setGravity(Gravity.CENTER);
					textView.setTypeface(null, Typeface.BOLD);
					// The newline is prefixed to the next block, leaving a blank line above the
					// heading text.
					text.append('\n');
					continue;
				}
				else if(line.contains("---Ü2---")) {  // heading 2
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					textView.setGravity(Gravity.START);
					textView.setTypeface(null, Typeface.BOLD);
					text.append('\n');
					continue;
				}
				else if(line.contains("---Ü3---")) {  // heading 3
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					textView.setGravity(Gravity.START);
					textView.setTypeface(null, Typeface.BOLD);
					text.append('\n');
					continue;
				}
				else if(line.contains("---Ü4---")) {  //heading 4
					// Formatting stays on the pending TextView until a plain line uses it, so
					// markers stack: ---Ü1--- then ---Ü4--- gives size 17, centered, bold italic,
					// with two leading newlines.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					textView.setTypeface(null, Typeface.BOLD_ITALIC);
					text.append('\n');
					continue;
				}
				else if(line.contains("---T---")) {  // text (start)
					// Only gravity changes here; size and typeface keep whatever earlier markers
					// of the same block set.
					textView.setGravity(Gravity.START);
					continue;
				}
				else if(line.contains("---N---")) {  // new line
					text.append('\n');
					continue;
				}
				else if (line.equals("")) {
					// Empty lines are dropped, so vertical space comes only from ---N--- or
					// heading markers; a line of spaces is not empty and becomes a block.
					continue;
				}
				text.append(line);
				textView.setText(text.toString());
				contentLayout.addView(textView, params);
				// A new builder and TextView are needed because a view can be added to a layout
				// only once, and the next block must start with default formatting.
				text = new StringBuilder();
				textView = new TextView(context);
			}
		}
		catch(IOException e) {
			// show whatever was read so far
		}
		finally {
			try {
				bufferedReader.close();  // also closes the stream under it
			}
			catch(IOException e) {
				// nothing left to read
			}
		}
		// Runs after a read error as well, so the dialog shows the blocks added before it.
		builder.setView(linearLayout);
		builder.setTitle(title);
		builder.setPositiveButton(context.getString(R.string.ok), null);
		builder.create().show();
	}

}
