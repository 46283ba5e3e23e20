/*
 * Serializable bundle of each camera option's supported values, filled by
 * CameraPreview.getCameraXSettings, with a Selected string beside each list.
 */
package com.camera.expert;

import java.io.Serializable;

public class CameraXSettings implements Serializable {
	public String[] SupportedScenes;	
	public String SelectedScene;
	public String[] SupportedWBs;
	public String SelectedWB;
	public String[] SupportedISOValues;
	public String SelectedISO;
	public String[] SupportedFlashModes;
	public String SelectedFlashMode;
	public String[] SupportedEffects;
	public String SelectedEffect;
}
