package com.camera.expert;

/**
 * Plain holder for the values SettingsActivity loads and stores.
 */
public class Settings {
	public boolean AutoResize;			// enable/disable auto resize.
	public int ResizeFit;				// resize to maximum width or height.
	public int Pixels;					// max width or height in pixels.
}
