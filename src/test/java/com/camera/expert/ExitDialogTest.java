/*
 * Checks exitDialog's result codes and its reactions to the ad listener callbacks. start() builds
 * a new dialog each time, so the two halves of a test work on separate instances.
 */
package com.camera.expert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import com.google.ads.AdView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
	exitDialog exit;

	void start() {
		exit = Robolectric.buildActivity(exitDialog.class).setup().get();
	}

	@Test
	public void exitButtonCancelsAndBackConfirms() {
		start();
		// The exit button sets RESULT_CANCELED, which the main screen takes as a request to
		// finish.
		exit.findViewById(R.id.dialogExitButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
		assertTrue(exit.isFinishing());

		start();
		// The menu key is consumed, returning true, without closing; back sets RESULT_OK and
		// closes.
		assertTrue(exit.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(exit.isFinishing());
		exit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void receivedAdHidesExitButtonAndLeavingCloses() {
		start();
		AdView ad = exit.findViewById(R.id.adViewExit);
		View button = exit.findViewById(R.id.dialogExitButton);
		exit.onReceiveAd(ad);
		// After an ad arrives the exit button is still visible at 1.9 s and hidden by 2.1 s, so it
		// is hidden by a delayed task that runs between the two.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, button.getVisibility());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, button.getVisibility());

		// Leaving the app through the ad closes the dialog.
		exit.onLeaveApplication(ad);
		assertTrue(exit.isFinishing());
	}
}
