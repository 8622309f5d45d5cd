/*
 * Checks TwoButtonDialog shown over a bare Activity. setTexts fills the title, the subtitle and
 * both buttons, setTextColors colours the buttons, and each button reports to its
 * DialogActionListener method and closes the dialog. showLoginDialog records every callback in
 * clicks, so a test can assert that exactly one callback of the expected kind fired. JUnit creates
 * a new test instance for each method, so clicks starts empty in each test.
 */
package com.dordara.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.dialog.DialogActionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwoButtonDialogTest {

	/**
	 * Records callback names in the order they fire; a one-element list proves that the other
	 * button's callback did not fire as well.
	 */
	private final List<String> clicks = new ArrayList<String>();

	private TwoButtonDialog showLoginDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TwoButtonDialog dialog = new TwoButtonDialog(activity, R.style.MyDialogStyle, new DialogActionListener() {
			@Override
			public void onPositiveClick() {
				clicks.add("positive");
			}

			@Override
			public void onNegativeClick() {
				clicks.add("negative");
			}
		});
		// The argument order, as the assertions show, is title, subtitle, negative text, positive
		// text.
		dialog.setTexts("请先登录", "您处于游客状态，是否登录", "取消", "登录");
		dialog.show();
		return dialog;
	}

	private static String text(TwoButtonDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void showsItsTextsAndReportsTheTappedButton() {
		TwoButtonDialog dialog = showLoginDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请先登录", text(dialog, R.id.dialog_title));
		assertEquals("您处于游客状态，是否登录", text(dialog, R.id.dialog_subtitle));
		assertEquals("取消", text(dialog, R.id.negativeButton));
		assertEquals("登录", text(dialog, R.id.positiveButton));
		// isShown needs the view and all its parents visible, so this also checks that the dialog
		// window is really showing.
		assertTrue(dialog.findViewById(R.id.positiveButton).isShown());

		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(Arrays.asList("positive"), clicks);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void negativeButtonReportsAndCloses() {
		TwoButtonDialog dialog = showLoginDialog();
		// setTextColors takes the negative colour and then the positive one; only the positive
		// colour is checked, after the dialog is already showing.
		dialog.setTextColors("#999999", "#FF4081");
		assertEquals(Color.parseColor("#FF4081"),
				((TextView) dialog.findViewById(R.id.positiveButton)).getCurrentTextColor());

		dialog.findViewById(R.id.negativeButton).performClick();
		assertEquals(Arrays.asList("negative"), clicks);
		assertFalse(dialog.isShowing());
	}
}
