package com.camera.expert;

/**
 * Plain mutable holder. CurrentVolumn is a public int with no range check.
 */
public class PhoneSettings {
	public int CurrentVolumn;
}
