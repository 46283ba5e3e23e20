/*
 * Drives SettingsActivity against the same "CameraXSettings" preferences the main screen reads: it
 * shows defaults or stored values, its check box enables the resize controls, the defaults button
 * steps the pixel value through standard sizes, save checks the pixel range before storing, and
 * cancel closes without storing. Robolectric starts each test with fresh app state, so the
 * contains checks begin from empty preferences.
 */
package com.camera.expert;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	SettingsActivity settings;

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CameraXSettings", Context.MODE_PRIVATE);
	}

	void start() {
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	TextView pixels() {
		return settings.findViewById(R.id.pixelTextbox);
	}

	@Test
	public void showsDefaultsAndCheckBoxEnablesControls() {
		start();
		CheckBox box = settings.findViewById(R.id.autoResizeCheckBox);
		Spinner fit = settings.findViewById(R.id.resizeToDropDown);
		// With nothing stored the box is unchecked, fit mode 0 is selected and the pixel field
		// shows 800, with the field and the defaults button disabled.
		assertFalse(box.isChecked());
		assertEquals(0, fit.getSelectedItemPosition());
		assertEquals("800", pixels().getText().toString());
		assertFalse(pixels().isEnabled() || settings.findViewById(R.id.defaultsButton).isEnabled());
		// The four fit choices match calculateNewSize's modes 0 to 3.
		assertEquals(4, fit.getAdapter().getCount());
		assertEquals("Shorter side", fit.getAdapter().getItem(3).toString());

		box.performClick();
		assertTrue(fit.isEnabled() && pixels().isEnabled() && settings.findViewById(R.id.defaultsButton).isEnabled());
		box.performClick();
		assertFalse(fit.isEnabled() || pixels().isEnabled());
	}

	@Test
	public void showsStoredValues() {
		// Stored values are shown on start, and a checked box enables the pixel field straight
		// away.
		prefs().edit().putBoolean("autoResize", true).putInt("ResizeFitPos", 2).putInt("Pixels", 1200).commit();
		start();
		assertTrue(((CheckBox) settings.findViewById(R.id.autoResizeCheckBox)).isChecked());
		assertTrue(pixels().isEnabled());
		assertEquals(2, ((Spinner) settings.findViewById(R.id.resizeToDropDown)).getSelectedItemPosition());
		assertEquals("1200", pixels().getText().toString());
	}

	@Test
	public void defaultsButtonStepsToNextStandardSize() {
		start();
		// The button moves to the next standard size strictly above the current value: 700 goes to
		// 768 and 768 to 800. A value past the largest size, below the smallest, or not a number
		// restarts at 320.
		String[][] cases = { { "700", "768" }, { "768", "800" }, { "2000", "320" }, { "100", "320" }, { "abc", "320" } };
		for (String[] c : cases) {
			pixels().setText(c[0]);
			settings.findViewById(R.id.defaultsButton).performClick();
			assertEquals(c[1], pixels().getText().toString());
		}
	}

	@Test
	public void saveStoresOnlyPixelsInRange() {
		// An empty value, 50 and 3000 are each refused with a toast, the screen stays open and no
		// pixel value is stored.
		for (String bad : new String[] { "", "50", "3000" }) {
			start();
			pixels().setText(bad);
			settings.findViewById(R.id.saveButton).performClick();
			assertEquals("Pixel must be between 100 and 2000", ShadowToast.getTextOfLatestToast());
			assertFalse(settings.isFinishing());
			assertFalse(prefs().contains("Pixels"));
		}
		start();
		((CheckBox) settings.findViewById(R.id.autoResizeCheckBox)).setChecked(true);
		((Spinner) settings.findViewById(R.id.resizeToDropDown)).setSelection(3);
		// 2000 is at the upper bound and is accepted; save stores the pixels, the fit position and
		// the check box, then closes.
		pixels().setText("2000");
		settings.findViewById(R.id.saveButton).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(2000, prefs().getInt("Pixels", 0));
		assertEquals(3, prefs().getInt("ResizeFitPos", 0));
		assertTrue(prefs().getBoolean("autoResize", false));
	}

	@Test
	public void cancelClosesWithoutSaving() {
		start();
		pixels().setText("1000");
		// Cancel closes the screen while the typed 1000 is never stored.
		settings.findViewById(R.id.cancelButton).performClick();
		assertTrue(settings.isFinishing());
		assertFalse(prefs().contains("Pixels"));
	}
}
