/*
 * Edits the auto-resize settings. At startup the form is filled from shared preferences, and Save
 * checks the pixel value and writes all three fields back before closing. The checkbox enables or
 * disables the other controls, the defaults button steps the pixel field through a list of
 * standard sizes, and Cancel closes without saving. Reading and writing use the same preference
 * file and keys, so values saved here are what getSettings returns next time.
 */
package com.camera.expert;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsActivity extends Activity implements OnClickListener {

	private CheckBox _autoResizeCheckbox;
	private Spinner _resizeToDropdown;
	private TextView _pixelTextbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.settings);

		_autoResizeCheckbox = (CheckBox) findViewById(R.id.autoResizeCheckBox);
		_resizeToDropdown = (Spinner) findViewById(R.id.resizeToDropDown);

		final Button defaultsButton = (Button) findViewById(R.id.defaultsButton);

		_pixelTextbox = (TextView) findViewById(R.id.pixelTextbox);

		final Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Toggling the checkbox turns the dropdown, pixel field and defaults button on or off
		// together.
		_autoResizeCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				_resizeToDropdown.setEnabled(isChecked);
				defaultsButton.setEnabled(isChecked);
				_pixelTextbox.setEnabled(isChecked);
			}
		});

		Button saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(this);

		defaultsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				int nextSize = findNextValue(); 
				_pixelTextbox.setText(Integer.toString(nextSize));
			}
		});

		// The saved values, or their defaults, fill the form when the screen opens.
		Settings s = getSettings();
		_autoResizeCheckbox.setChecked(s.AutoResize);
		_resizeToDropdown.setSelection(s.ResizeFit);
		_pixelTextbox.setText(Integer.toString(s.Pixels));
	}

	/**
	 * Picks the next standard size above the current entry. For 850, the loop finds 800 as the
	 * largest size not over it and returns 900. For 2000 it wraps to 320. Anything below 320,
	 * including text that is not a number, gives 320.
	 */
	private int findNextValue() {
		int[] standardSizes = new int[]{320, 480, 600, 640, 768, 800, 900, 1024, 1200, 1280, 1600, 2000};
		
		int currentPixels;
		try {
			currentPixels = Integer.parseInt(_pixelTextbox.getText().toString());
		} catch (NumberFormatException e) {
			currentPixels = 0;
		}
		for (int i = standardSizes.length-1; i >= 0; --i) {
			if ( currentPixels >= standardSizes[i])
				return standardSizes[i+1 < standardSizes.length ? i+1 : 0];
		}
		// in case none of the default sizes is found.
		return standardSizes[0];
	}

	@Override
	public void onClick(View v) {
		// Save is the only view this handler is attached to, and the check compares against it by
		// reference.
		if ( v == findViewById(R.id.saveButton) )
		{
			Settings s = new Settings();
			s.AutoResize = _autoResizeCheckbox.isChecked();
			s.ResizeFit = _resizeToDropdown.getSelectedItemPosition();
			try {
				s.Pixels = Integer.parseInt(_pixelTextbox.getText().toString());
			} catch (NumberFormatException e) {
				s.Pixels = -1; // out of range, so the message below is shown
			}

			// Values outside 100..2000 keep the screen open with a message, so nothing is stored.
			if ( s.Pixels >= 100 && s.Pixels <= 2000 ) {
				storeSettings(s);
				finish();
			}
			else
				Toast.makeText(this, "Pixel must be between 100 and 2000", Toast.LENGTH_SHORT).show();
		}
	}

	private void storeSettings(Settings settings) {
		// The file name "CameraXSettings" and these keys must match the ones getSettings reads.
		SharedPreferences prefSettings = getSharedPreferences("CameraXSettings", MODE_PRIVATE);
		SharedPreferences.Editor editor =prefSettings.edit();
		editor.putBoolean("autoResize", settings.AutoResize);
		editor.putInt("ResizeFitPos", settings.ResizeFit);
		editor.putInt("Pixels", settings.Pixels);
		editor.commit();
	}

	private Settings getSettings() {
		SharedPreferences prefSettings = getSharedPreferences("CameraXSettings", MODE_PRIVATE);
		Settings settings = new Settings();
		// These are the defaults when nothing has been saved yet: auto resize off, the first
		// dropdown entry, and 800 pixels.
		settings.AutoResize = prefSettings.getBoolean("autoResize", false);
		settings.ResizeFit = prefSettings.getInt("ResizeFitPos", 0);
		settings.Pixels = prefSettings.getInt("Pixels", 800);
		return settings;
	}
}
