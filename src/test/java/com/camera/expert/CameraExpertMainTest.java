/*
 * Drives the main camera screen under Robolectric, checking the licence dialogs, camera setup,
 * saving, cropping and resizing of shots, accelerometer-driven rotation, zoom, option buttons, the
 * grid overlay, the settings menu and the exit flow. Most tests call start(), which runs the
 * activity's lifecycle and then plays the surface callbacks by hand so the preview opens and sizes
 * the camera; the fields it fills are what every helper uses. Shots are fed straight into the
 * activity's jpegCallback with a JPEG built by ImageIO, and waitForScan polls the media-scanner
 * shadow until the saved file is reported. Settings are written to the "CameraXSettings"
 * preferences and are only picked up after pause and resume.
 */
package com.camera.expert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.ads.AdView;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class CameraExpertMainTest {
	/**
	 * Filled by start(): preview and overlay are the first two children of framePreview, and
	 * camera is the one the preview holds after the surface callbacks.
	 */
	ActivityController<CameraExpertMain> controller;
	CameraExpertMain main;
	CameraPreview preview;
	PhotoLayoutView overlay;
	Camera camera;

	/** Starts the main screen, then the device creates and sizes the preview surface. */
	void start() {
		// setup() takes the activity through create, start and resume and makes it visible; the
		// licence check runs during this, and the shown LicenseChecker answers dontAllow at once,
		// so a dialog is already up afterwards.
		controller = Robolectric.buildActivity(CameraExpertMain.class).setup();
		main = controller.get();
		FrameLayout frame = main.findViewById(R.id.framePreview);
		preview = (CameraPreview) frame.getChildAt(0);
		overlay = (PhotoLayoutView) frame.getChildAt(1);
		// surfaceCreated is sent by hand to every registered callback, then a 700x500 surface
		// change lets the preview pick its sizes and start previewing.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 700, 500);
		// Read only after the surface callbacks, since the preview's camera is what they set up.
		camera = preview.mCamera;
	}

	void idle() {
		// Runs tasks posted to the main looper, such as dialog button handlers and the finish they
		// trigger.
		shadowOf(Looper.getMainLooper()).idle();
	}

	View view(int id) {
		return main.findViewById(id);
	}

	String label(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Adds three-value lists for effect, scene, white balance, ISO and flash. They are set on the
	 * Parameters object the shadow camera hands out, and the tests rely on every getParameters
	 * call returning that same object, so later reads see these values.
	 */
	void setOptions() {
		Camera.Parameters p = camera.getParameters();
		p.set("effect-values", "none,mono,sepia");
		p.set("scene-mode-values", "auto,night,beach");
		p.set("whitebalance-values", "auto,daylight,cloudy");
		p.set("iso-values", "auto,100,200");
		shadowOf(p).setSupportedFlashModes("off", "on", "torch");
	}

	@Test
	public void startShowsPreviewOverlayAndLicenceDialog() {
		start();
		FrameLayout frame = main.findViewById(R.id.framePreview);
		// The frame stacks preview, overlay and status panel in that order, and the ad container
		// holds the banner as its first child.
		assertEquals(view(R.id.panelStatus), frame.getChildAt(2));
		assertTrue(((LinearLayout) view(R.id.adView)).getChildAt(0) instanceof AdView);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Application not licensed", shadowOf(dialog).getTitle());
		// The positive button both finishes the screen and opens the store page with ACTION_VIEW.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/details?id=com.camera.expert", store.getDataString());
	}

	@Test
	public void licenceDialogsQuitAndCancelFinish() {
		// Each pair is a dialog id and a button, with 0 meaning cancel: id 0 is the not-licensed
		// dialog and id 1 the licensing-error dialog, and every one of these four exits must
		// finish the activity.
		int[][] cases = { { 0, AlertDialog.BUTTON_NEGATIVE }, { 0, 0 }, { 1, AlertDialog.BUTTON_POSITIVE }, { 1, 0 } };
		for (int[] c : cases) {
			start();
			main.showDialog(c[0]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(c[0] == 0 ? "Application not licensed" : "Application licensing error",
					shadowOf(dialog).getTitle());
			if (c[1] == 0)
				dialog.cancel();
			else
				dialog.getButton(c[1]).performClick();
			idle();
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void surfaceSetsUpCameraAndReleasesIt() {
		start();
		// For the 700x500 surface the camera gets an 800-wide picture, JPEG quality 100, auto
		// focus and a 640-wide preview, the largest that fits.
		Camera.Parameters p = camera.getParameters();
		assertEquals(800, p.getPictureSize().width);
		assertEquals(100, p.getJpegQuality());
		assertEquals("auto", p.getFocusMode());
		assertEquals(640, p.getPreviewSize().width);
		assertTrue(shadowOf(camera).isPreviewing());

		// Destroying the surface releases the camera and clears mCamera.
		preview.surfaceDestroyed(preview.getHolder());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(preview.mCamera);
	}

	/**
	 * Builds a w x h JPEG whose top-left quarter is red and the rest black, so crop, resize and
	 * rotation can be checked by sampling pixel colours.
	 */
	static byte[] jpeg(int w, int h) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.RED);
		g.fillRect(0, 0, w / 2, h / 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** Takes an 800x600 shot with the crop rect (0,50)-(400,250) of a 400x300 view. */
	BufferedImage shoot() throws Exception {
		// The touch lands on the bottom edge, which picks the bottom handle; that handle resizes
		// symmetrically, so pulling it up 50 also brings the top down 50, leaving
		// (0,50)-(400,250). Against the 800x600 picture the scale is 2, so the crop is
		// (0,100)-(800,500), which is 800x400.
		preview.layout(0, 0, 400, 300);
		overlay.layout(0, 0, 400, 300);
		touch(overlay, MotionEvent.ACTION_DOWN, 200, 300);
		touch(overlay, MotionEvent.ACTION_MOVE, 200, 250);
		touch(overlay, MotionEvent.ACTION_UP, 200, 250);
		// Cleared so waitForScan returns this shot's path and not one left from an earlier save.
		ShadowMediaScannerConnection.reset();
		main.jpegCallback.onPictureTaken(jpeg(800, 600), camera);
		String path = waitForScan();
		return ImageIO.read(new File(path));
	}

	String waitForScan() throws InterruptedException {
		// 200 tries of 50 ms cap the wait at about ten seconds; if nothing was scanned by then,
		// iterator().next() throws NoSuchElementException and the test fails.
		for (int i = 0; i < 200 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); ++i)
			Thread.sleep(50);
		return ShadowMediaScannerConnection.getSavedPaths().iterator().next();
	}

	@Test
	public void shotIsSavedThenCroppedAndResized() throws Exception {
		start();
		ShadowMediaScannerConnection.reset();
		View shot = view(R.id.shotButton);
		// The shot button acts on ACTION_UP; the file must land in a "Camera Expert" folder under
		// external storage, named as 8 digits, a dash and 6 digits, and afterwards the button is
		// enabled and the preview running again.
		touch(shot, MotionEvent.ACTION_UP, 5, 5);
		String path = waitForScan();
		assertTrue(path.matches(".*/Camera Expert/\\d{8}-\\d{6}\\.jpg"));
		assertTrue(path.startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertTrue(shot.isEnabled());
		assertTrue(shadowOf(camera).isPreviewing());

		// Auto-resize off: the crop keeps its size.
		BufferedImage image = shoot();
		// With auto-resize off the 800x400 crop is saved as it is.
		assertEquals(800, image.getWidth());
		assertEquals(400, image.getHeight());

		// Stored settings are read again on resume: fit to width 400.
		main.getSharedPreferences("CameraXSettings", Context.MODE_PRIVATE).edit()
				.putBoolean("autoResize", true).putInt("ResizeFitPos", 0).putInt("Pixels", 400).commit();
		// Fit mode 0 fits the width, so 800x400 becomes 400x200. The red quarter covered x 0-400
		// and y 0-300 of the picture, which is x 0-400 and y 0-200 of the crop and x 0-200 and y
		// 0-100 after the halving, so (20,20) stays red; the threshold of 200 allows for JPEG
		// loss.
		controller.pause().resume();
		image = shoot();
		assertEquals(400, image.getWidth());
		assertEquals(200, image.getHeight());
		assertTrue((image.getRGB(20, 20) >> 16 & 0xFF) > 200);
	}

	@Test
	public void portraitShotIsRotated() throws Exception {
		// The accelerometer is added before start so the activity finds it and registers exactly
		// one listener.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		start();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		// Gravity mostly along y reads as portrait, so the 800x400 crop is saved turned a quarter
		// clockwise as 400x800.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 1.5f, 9.6f, 0 }).build());
		BufferedImage image = shoot();
		assertEquals(400, image.getWidth());
		assertEquals(800, image.getHeight());
		// The red top-left corner is now top right.
		assertTrue((image.getRGB(380, 20) >> 16 & 0xFF) > 200);
		assertTrue((image.getRGB(20, 20) >> 16 & 0xFF) < 50);

		// Gravity mostly along x reads as landscape again, and the shot keeps its 800 width.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 9.6f, 1.5f, 0 }).build());
		assertEquals(800, shoot().getWidth());

		// Pausing unregisters the sensor listener.
		controller.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void longPressSetsVolumeFocusesAndBeeps() {
		start();
		// A long press sets the system stream volume to 4 and asks for auto focus; a failed focus
		// plays no tone and a successful one plays exactly one.
		view(R.id.shotButton).performLongClick();
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(camera).invokeAutoFocusCallback(false, camera);
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
		view(R.id.shotButton).performLongClick();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
	}

	@Test
	public void tapOnFocusBracketFocuses() {
		start();
		// A tap near the left edge at mid height is not a focus tap; one at the centre falls in
		// the focus bracket and requests auto focus.
		touch(overlay, MotionEvent.ACTION_DOWN, 10, overlay.getHeight() / 2);
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
		touch(overlay, MotionEvent.ACTION_DOWN, overlay.getWidth() / 2, overlay.getHeight() / 2);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
	}

	@Test
	public void zoomStepsAndRepeatsWithinBounds() throws InterruptedException {
		start();
		Camera.Parameters p = camera.getParameters();
		// With a maximum zoom of 3, one click zooms one step, holding the button down for 400 ms
		// repeats up to the cap of 3, and five zoom-out clicks stop at 0 rather than going
		// negative.
		p.set("max-zoom", "3");
		View in = view(R.id.zoomInButton);
		in.performClick();
		assertEquals(1, p.getZoom());

		touch(in, MotionEvent.ACTION_DOWN, 5, 5);
		Thread.sleep(400);
		touch(in, MotionEvent.ACTION_UP, 5, 5);
		idle();
		assertEquals(3, p.getZoom());

		for (int i = 0; i < 5; ++i)
			view(R.id.zoomOutButton).performClick();
		assertEquals(0, p.getZoom());
	}

	@Test
	public void optionButtonsStepAndWrap() {
		start();
		setOptions();
		int[][] buttons = { { R.id.effectButton, R.id.labelEffect }, { R.id.scnButton, R.id.labelSCN },
				{ R.id.wbButton, R.id.labelWB }, { R.id.isoButton, R.id.labelISO },
				{ R.id.flashButton, R.id.labelFlash } };
		// Each click moves to the next value in the list and wraps to the first after the last;
		// the label text and the Camera.Parameters key in keys[] must agree after every step.
		String[][] steps = { { "mono", "sepia", "none" }, { "night", "beach", "auto" },
				{ "daylight", "cloudy", "auto" }, { "100", "200", "auto" }, { "on", "torch", "off" } };
		String[] keys = { "effect", "scene-mode", "whitebalance", "iso", "flash-mode" };
		for (int b = 0; b < buttons.length; ++b)
			for (String expected : steps[b]) {
				view(buttons[b][0]).performClick();
				assertEquals(expected, label(buttons[b][1]));
				assertEquals(expected, camera.getParameters().get(keys[b]));
			}
	}

	@Test
	public void autoButtonAndLabelTapResetOptions() {
		start();
		setOptions();
		int[] buttons = { R.id.effectButton, R.id.scnButton, R.id.wbButton, R.id.isoButton, R.id.flashButton };
		// One click on each button leaves effect at mono and scene at night; tapping the effect
		// label resets only the effect to "none".
		for (int id : buttons)
			view(id).performClick();
		view(R.id.labelEffect).performClick();
		assertEquals("none", label(R.id.labelEffect));
		assertEquals("night", label(R.id.labelSCN));

		// The auto button puts scene, white balance and ISO back to "auto" and flash to "off", on
		// both the labels and the camera.
		view(R.id.autoButton).performClick();
		assertEquals("auto", label(R.id.labelSCN));
		assertEquals("auto", label(R.id.labelWB));
		assertEquals("auto", label(R.id.labelISO));
		assertEquals("off", label(R.id.labelFlash));
		assertEquals("off", camera.getParameters().getFlashMode());
	}

	String grid() throws Exception {
		// Reads the overlay's private _layout by reflection and returns its class's simple name,
		// so the current grid can be compared by name.
		java.lang.reflect.Field field = PhotoLayoutView.class.getDeclaredField("_layout");
		field.setAccessible(true);
		return field.get(overlay).getClass().getSimpleName();
	}

	@Test
	public void gridButtonCyclesLayouts() throws Exception {
		start();
		// The cycle after the starting RuleOfThird, ending back at RuleOfThird.
		String[] order = { "GoldenRatio", "IsoTriangles", "Triangles", "FibonacciSpiral", "EmptyLayout",
				"RuleOfThird" };
		assertEquals("RuleOfThird", grid());
		for (String expected : order) {
			view(R.id.gridButton).performClick();
			assertEquals(expected, grid());
		}
	}

	@Test
	public void gridRotateButtonTurnsTriangles() {
		start();
		// Three clicks from RuleOfThird reach Triangles.
		for (int i = 0; i < 3; ++i)
			view(R.id.gridButton).performClick();
		overlay.layout(0, 0, 400, 300);
		RecordingCanvas canvas = new RecordingCanvas();
		// onDraw is called straight on the recording canvas; each draw adds two drawLines entries
		// with the grid's second, so entries 1 and 3 are the grid before and after the rotate
		// click.
		overlay.onDraw(canvas);
		view(R.id.gridRotateButton).performClick();
		overlay.onDraw(canvas);
		// The last lines drawn are the grid's: first the diagonal from top left, then from bottom left.
		assertEquals(0f, canvas.lines.get(1)[1], 0);
		assertEquals(300f, canvas.lines.get(3)[1], 0);
	}

	@Test
	public void settingsMenuOpensSettingsWithCameraOptions() {
		start();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.findItem(R.id.settingsmenu).getTitle().toString());
		// Choosing the item starts SettingsActivity with the camera's options serialized under
		// "cameraSettings".
		main.onOptionsItemSelected(menu.findItem(R.id.settingsmenu));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		CameraXSettings settings = (CameraXSettings) intent.getSerializableExtra("cameraSettings");
		assertEquals("auto", settings.SupportedISOValues[0]);
	}

	@Test
	public void backOpensExitScreenAndCancelFinishes() {
		start();
		// Back starts exitDialog for a result: RESULT_OK keeps the main screen open and
		// RESULT_CANCELED finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(exitDialog.class.getName(), intent.getComponent().getClassName());
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		assertFalse(main.isFinishing());
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void destroyPutsVolumeBack() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		// The volume is set to 6 before start; the long press changes it to 4, and destroy must
		// put 6 back.
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 6, 0);
		start();
		view(R.id.shotButton).performLongClick();
		controller.pause().stop().destroy();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
	}

	@Test
	public void newSizeFollowsFitMode() throws Exception {
		start();
		// calculateNewSize is private, so it is called by reflection after each mode is stored
		// with 800 pixels and read back through pause and resume.
		java.lang.reflect.Method size = CameraExpertMain.class.getDeclaredMethod("calculateNewSize", int.class, int.class);
		size.setAccessible(true);
		// mode, width, height, expected width, expected height
		int[][] cases = { { 0, 1600, 1200, 800, 600 }, { 1, 1600, 1200, 1066, 800 }, { 2, 1600, 1200, 800, 600 },
				{ 2, 1200, 1600, 600, 800 }, { 3, 1600, 1200, 1066, 800 }, { 3, 1200, 1600, 800, 1066 },
				{ 4, 1600, 1200, 0, 0 } };
		for (int[] c : cases) {
			main.getSharedPreferences("CameraXSettings", Context.MODE_PRIVATE).edit()
					.putInt("ResizeFitPos", c[0]).putInt("Pixels", 800).commit();
			controller.pause().resume();
			CameraExpertMain.Size s = (CameraExpertMain.Size) size.invoke(main, c[1], c[2]);
			assertEquals(c[3], s.w);
			assertEquals(c[4], s.h);
		}
	}

	@Test
	public void cropMapsViewToPicturePixels() throws Exception {
		start();
		// The preview is 800x480 and the picture 2560x1536, a scale of 3.2 on both axes, so
		// (100,10,600,480) maps to (320,32,1920,1536).
		preview.layout(0, 0, 800, 480);
		java.lang.reflect.Method crop = CameraExpertMain.class.getDeclaredMethod("calculateImageCrop",
				android.graphics.Rect.class, int.class, int.class);
		crop.setAccessible(true);
		assertEquals(new android.graphics.Rect(320, 32, 1920, 1536),
				crop.invoke(main, new android.graphics.Rect(100, 10, 600, 480), 2560, 1536));
	}

	@Test
	public void cropOutsidePictureLeavesFileAsItIs() throws Exception {
		start();
		// The file holds an 80x60 JPEG; with this crop that does not fit the picture, the file
		// must keep the exact bytes written.
		File file = File.createTempFile("shot", ".jpg");
		byte[] data = jpeg(80, 60);
		java.nio.file.Files.write(file.toPath(), data);
		main.CropResize(file.getPath(), 50, 40, 40, 40, 20, 20, false);
		assertArrayEquals(data, java.nio.file.Files.readAllBytes(file.toPath()));
	}
}
