/*
 * Tests CameraPreview on its own: setUp creates it with the application context and calls
 * surfaceCreated directly on the fake holder, so mCamera is open for every test. The tests cover
 * how missing option lists are reported, which preview size is picked for a surface, and when auto
 * focus counts as ready.
 */
package com.camera.expert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {
	CameraPreview preview;
	ShadowSurfaceView.FakeSurfaceHolder holder;

	@Before
	public void setUp() {
		preview = new CameraPreview(RuntimeEnvironment.getApplication());
		holder = shadowOf(preview).getFakeSurfaceHolder();
		preview.surfaceCreated(holder);
	}

	@Test
	public void missingOptionListsBecomeAuto() {
		// With no scene, white-balance or effect lists on the camera, each is reported as the
		// single value "auto"; ISO already has a list on the shadow camera, which is passed on as
		// it is.
		shadowOf(preview.mCamera.getParameters()).setSupportedFlashModes();
		CameraXSettings settings = preview.getCameraXSettings();
		assertArrayEquals(new String[] { "auto" }, settings.SupportedScenes);
		assertArrayEquals(new String[] { "auto" }, settings.SupportedWBs);
		assertArrayEquals(new String[] { "auto" }, settings.SupportedEffects);
		assertArrayEquals(new String[] { "auto", "test" }, settings.SupportedISOValues);

		// Once the lists exist they are split at commas and reported in their given order;
		// getCameraXSettings reads the parameters again on each call.
		preview.mCamera.getParameters().set("iso-values", "100,400,800");
		preview.mCamera.getParameters().set("effect-values", "none,mono");
		settings = preview.getCameraXSettings();
		assertArrayEquals(new String[] { "100", "400", "800" }, settings.SupportedISOValues);
		assertArrayEquals(new String[] { "none", "mono" }, settings.SupportedEffects);
	}

	@Test
	public void previewSizeIsTheLargestThatFits() {
		// 639x479 is one pixel short of 640x480, so the 320-wide size is picked; an exact 640x480
		// fit is accepted.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 639, 479);
		assertEquals(320, preview.mCamera.getParameters().getPreviewSize().width);
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
		assertEquals(640, preview.mCamera.getParameters().getPreviewSize().width);
		// Portrait: no landscape size fits, so the camera keeps its preview size.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 240, 320);
		assertEquals(640, preview.mCamera.getParameters().getPreviewSize().width);
	}

	@Test
	public void autoFocusReadyOnlyWithAutoMode() {
		// Auto focus counts as ready only while "auto" is among the supported focus modes.
		assertTrue(preview.isAutoFocusReady());
		shadowOf(preview.mCamera.getParameters()).setSupportedFocusModes("fixed");
		assertFalse(preview.isAutoFocusReady());
	}
}
