package com.camera.expert;

/**
 * Plain mutable holder. CurrentVolume is a public int with no range check.
 */
public class PhoneSettings {
	public int CurrentVolume;
}
