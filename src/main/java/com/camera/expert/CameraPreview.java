/*
 * A SurfaceView that holds one Camera for as long as its surface exists: surfaceCreated opens it
 * and attaches the preview display, surfaceChanged stops any running preview, applies picture
 * size, full JPEG quality, auto focus when offered and a fitting preview size, then restarts it,
 * and surfaceDestroyed stops and releases it. Every other public method reads the camera's current
 * Parameters, and the setters and zoom methods write them back after changing one value, so they
 * only work between create and destroy. getCameraXSettings gathers the supported option lists into
 * a CameraXSettings.
 */
package com.camera.expert;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Non-null only from a successful surfaceCreated until surfaceDestroyed; methods below that
	 * neither check for null nor catch exceptions throw outside that window.
	 */
	public Camera mCamera;
	/**
	 * True while a preview started by surfaceChanged is running, so the next size change stops it
	 * first.
	 */
	private boolean mPreviewing = false;
	/**
	 * Set once the preview display is attached and cleared on destroy; isAutoFocusReady reports it
	 * only when "auto" focus is supported.
	 */
	private boolean isAFReady = false;

	@SuppressWarnings("deprecation")
	CameraPreview(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@SuppressWarnings("deprecation")
	public CameraXSettings getCameraXSettings() {
		CameraXSettings ret = new CameraXSettings();
		Camera.Parameters params = mCamera.getParameters();
		List<String> SupportedScenes = params.getSupportedSceneModes();
		List<String> SupportedWBs = params.getSupportedWhiteBalance();
		List<String> SupportedFlashModes = params.getSupportedFlashModes();
		List<String> SupportedEffects = params.getSupportedColorEffects();
		// Any option list the camera does not report (null) becomes a single "auto" entry, so
		// every array in the result has at least one element.
		if (SupportedScenes == null)
		{
			SupportedScenes = new ArrayList<String>();
			SupportedScenes.add("auto");
		}
		if (SupportedWBs == null)
		{
			SupportedWBs = new ArrayList<String>();
			SupportedWBs.add("auto");
		}
		if (SupportedFlashModes == null)
		{
			SupportedFlashModes = new ArrayList<String>();
			SupportedFlashModes.add("auto");
		}
		if (SupportedEffects == null)
		{
			SupportedEffects = new ArrayList<String>();
			SupportedEffects.add("auto");
		}
		
		ret.SupportedScenes = SupportedScenes.toArray(new String[SupportedScenes.size()]);
		// ISO comes from a raw parameter string rather than a typed getter; see
		// getSupportedISOValues.
		ret.SupportedISOValues = getSupportedISOValues();
		ret.SupportedWBs = SupportedWBs.toArray(new String[SupportedWBs.size()]);
		ret.SupportedFlashModes = SupportedFlashModes.toArray(new String[SupportedFlashModes.size()]);
		ret.SupportedEffects = SupportedEffects.toArray(new String[SupportedEffects.size()]);		
		return ret;
	}

	@SuppressWarnings("deprecation")
	public void setISO(String value) {
		// The five setters share one pattern: read all parameters, change one key, write them
		// back; any exception, such as a rejected value or no open camera, is swallowed without
		// any report to the caller.
		try {
			Camera.Parameters p = mCamera.getParameters();
			// Set by raw key, since Camera.Parameters has no typed ISO setter.
			p.set("iso", value);
			mCamera.setParameters(p);
		} catch (Exception ex) {
		}
	}

	@SuppressWarnings("deprecation")
	public void setEffect(String value) {
		try {
			Camera.Parameters p = mCamera.getParameters();
			p.setColorEffect(value);
			mCamera.setParameters(p);
		} catch (Exception ex) {
		}
	}

	@SuppressWarnings("deprecation")
	public void setFlash(String value) {
		try {
			Camera.Parameters p = mCamera.getParameters();
			p.setFlashMode(value);
			mCamera.setParameters(p);
		} catch (Exception ex) {
		}
	}

	@SuppressWarnings("deprecation")
	public void setWB(String value) {
		try {
			Camera.Parameters p = mCamera.getParameters();
			p.setWhiteBalance(value);
			mCamera.setParameters(p);
		} catch (Exception ex) {
		}
	}

	@SuppressWarnings("deprecation")
	public void setScene(String value) {
		try {
			Camera.Parameters p = mCamera.getParameters();
			p.setSceneMode(value);

			mCamera.setParameters(p);
		} catch (Exception ex) {
		}
	}
	@SuppressWarnings("deprecation")
	private String[] getSupportedISOValues() {
		Camera.Parameters params = mCamera.getParameters();
		// A comma-separated list; when the camera reports none, a fixed two-entry fallback string
		// is split instead.
		String temp = params.get("iso-values");
		if (temp == null)
			temp = "auto,test";
		return temp.split(",");
	}

	/**
	 * Unlike the setters, this has no try block, so failures reach the caller.
	 */
	public void setRotation(int degree){
		Camera.Parameters p = mCamera.getParameters();
		p.setRotation(degree);
		mCamera.setParameters(p);
	}
	private SurfaceHolder mHolder;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Opens the default camera, held until surfaceDestroyed releases it.
		mCamera = Camera.open();
		try {

			mCamera.setPreviewDisplay(holder);
			isAFReady = true;
		} catch (IOException exception) {
			// On failure the camera is released at once and left null, so surfaceChanged and
			// surfaceDestroyed skip it.
			mCamera.release();
			mCamera = null;
			exception.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera == null)
			return;
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		isAFReady = false;
	}

	public Size getPictureSize(){
		Camera.Parameters params = mCamera.getParameters();
		return params.getPictureSize();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// No camera when surfaceCreated could not attach the preview display.
		if (mCamera == null)
			return;

		// A running preview is halted first because the preview size should not change while
		// preview runs.
		if (mPreviewing){
			mPreviewing = false;
			mCamera.stopPreview();
		}

		Camera.Parameters params = mCamera.getParameters();

		List<Size> supportedPictureSizes = params.getSupportedPictureSizes();
		// Picture size uses the widest supported size, independent of the surface size.
		final Size largestSize = getLargestSize(supportedPictureSizes);
		params.setPictureSize(largestSize.width, largestSize.height);
		params.setJpegQuality(100);
		List<String> supportedFocusModes = params.getSupportedFocusModes();
		// Focus mode is left unchanged when the camera offers no list or no auto mode.
		if (supportedFocusModes != null) {
			if (supportedFocusModes
					.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}

 		// Preview size is chosen from the surface's new w x h.
 		final Size bestPreview = getBestPreviewSize(w, h);
		params.setPreviewSize(bestPreview.width, bestPreview.height);
		if(BuildConfig.DEBUG) Log.i("Test", "surface Changed " + bestPreview.width + " " + bestPreview.height);
		mCamera.setParameters(params);
		mCamera.startPreview();
		mPreviewing =true;
	}


	public boolean isAutoFocusReady(){
		Camera.Parameters p = mCamera.getParameters();
		List<String> m = p.getSupportedFocusModes();
		if (m == null) {
			return false;
		}
		if (m.contains("auto"))
			return isAFReady;
		return false;
	}
	
	/**
	 * Returns the supported preview size with the largest area that fits within width x height, or
	 * the camera's current preview size if none fits. For an 800x480 surface offering 640x480 and
	 * 720x480, the result is 720x480.
	 */
	private Camera.Size getBestPreviewSize(int width, int height) {

		Camera.Size result = null;
    	Camera.Parameters p = mCamera.getParameters();
		List<Size> supportedPS = p.getSupportedPreviewSizes();
		for (Camera.Size size : supportedPS) {

			if (size.width <= width && size.height <= height) {

				if (result == null) {

					result = size;

				} else {

					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					// Strictly greater, so on equal areas the size listed first is kept.
					if (newArea > resultArea){
						result = size;
					}
				}
			}
		}

		return (result != null ? result : p.getPreviewSize());
	}
	
	private Camera.Size getLargestSize(List<Camera.Size> sizes){
		
		// Sorts the list in place by ascending width; an empty list makes get(0) throw. With
		// widths 640, 1920, 1280 the order becomes 640, 1280, 1920 and the loop ends on 1920;
		// among equal widths the first after sorting wins.
		Collections.sort(sizes, new SizeComparer());
		Camera.Size found = sizes.get(0); 
		for(Camera.Size size : sizes){
			if(size.width > found.width)
				found = size;
		}
		return found;
	}
	
	public void zoomIn() {
		Camera.Parameters param = mCamera.getParameters();
			
			int zoom = param.getZoom();
			int maxZoom = param.getMaxZoom();
			// Each call moves one step, and the value never passes maxZoom.
			if ((zoom + 1) <= maxZoom) {
				param.setZoom(zoom + 1);
				mCamera.setParameters(param);
			}
		
		}
	public void zoomOut() {
		Camera.Parameters param = mCamera.getParameters();
		int zoom = param.getZoom();

		// Zoom stops at index 0; each call moves one step down.
		if (( zoom - 1) >= 0) {
		
			param.setZoom(zoom - 1);
			mCamera.setParameters(param);

		}
	}
	private class SizeComparer implements Comparator<Camera.Size>{
		@Override
		public int compare(Size object1, Size object2) {
			// Orders by width only, ignoring height; the difference gives the negative, zero or
			// positive result Comparator needs.
			return object1.width - object2.width;
		}
		
	}
}
