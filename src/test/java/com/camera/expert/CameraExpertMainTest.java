package com.camera.expert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraExpertMainTest {
	@Test
	public void startShowsPreviewOverlayAndLicenceDialog() {
		CameraExpertMain main = Robolectric.buildActivity(CameraExpertMain.class).setup().get();
		FrameLayout frame = main.findViewById(R.id.framePreview);
		assertEquals(3, frame.getChildCount());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		System.out.println("frame " + frame.getWidth() + "x" + frame.getHeight());
	}
}
