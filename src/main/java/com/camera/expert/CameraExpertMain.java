/*
 * Runs a camera screen: a live preview with a grid overlay on top, buttons that cycle camera
 * modes, press-and-hold zoom, and a shutter. Releasing the shutter takes a JPEG and writes it to a
 * file named by timestamp. A background thread then passes the overlay's crop rectangle, mapped
 * into picture pixels, to native CropResize, along with an optional resize target from stored
 * preferences and a rotate flag from the accelerometer. Mode buttons share index fields that point
 * into the lazily cached _cameraSettings arrays. onCreate also starts a license check; onResume
 * and onPause register and unregister the accelerometer, and onDestroy restores the system volume
 * saved at creation.
 */
package com.camera.expert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CameraExpertMain extends Activity implements OnTouchListener,
		OnClickListener {

	/**
	 * Message codes for _zoomHandler; UpdateCounterTask sends them from the executor thread so the
	 * zoom calls run on the main thread.
	 */
	private static final int MSG_ZOOMIN = 0;
	private static final int MSG_ZOOMOUT = 1;

	private CameraPreview _cameraPreview = null;
	/**
	 * Null until getCameraSettings first succeeds; its Supported* arrays are what the _current*
	 * indices point into.
	 */
	private CameraXSettings _cameraSettings = null;
	private PhotoLayoutView _mPhotoLayout;
	private File _picDir; 
	private SensorManager _sensorManager;
	private Settings _settings;
	private AudioManager _audioManager;
	private PhoneSettings _phoneSettings;
	private ImageButton _shotButton;
	/**
	 * Each _current* field indexes the matching array of _cameraSettings; the cycle buttons wrap
	 * it back to 0, and 0 is also what the auto button and label taps restore.
	 */
	private int _currentFlash = 0;
	private int _currentSCN = 0;
	private int _currentISO = 0;
	private int _currentEffect = 0;
	private int _currentWB = 0;
	/**
	 * Written by the accelerometer listener and read when a picture is taken. It starts at 0,
	 * which is not ORIENTATION_PORTRAIT, so shots taken before the first sensor reading get rotate
	 * false.
	 */
	private int _currentOrientation = 0;
	private TextView _labelFlash;
	private TextView _labelISO;
	private TextView _labelWB;
	private TextView _labelSCN;
	private TextView _labelEffect;
	private Handler _zoomHandler;
	/**
	 * Set while a zoom button is held; onClick only does a single zoom step when this is null.
	 */
	private ScheduledExecutorService _zoomUpdater;
	private LicenseChecker _licenseChecker;
	private ToneGenerator _toneGenerator;
	
	/**
	 * Width/height pair carrying the crop size or the resize target into the native call.
	 */
	class Size {
		public int w;
		public int h;
	}
	
	private static final byte[] SALT = new byte[] { 
		  (byte) 0, (byte) 0, (byte) 0, (byte) 0,
		  (byte) 0, (byte) 0, (byte) 0, (byte) 0,
		  (byte) 0, (byte) 0, (byte) 0, (byte) 0,
		  (byte) 0, (byte) 0, (byte) 0, (byte) 0,
		  (byte) 0, (byte) 0, (byte) 0, (byte) 0
		};

	static {
	    // Provides the native CropResize; the static block loads it before any instance can call
	    // it.
	    System.loadLibrary("native_opencv");
	}

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	/**
	 * Called when the activity is first created, loading the layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Created on the main thread, so handleMessage runs there; the zoom executor's thread only
		// posts messages to this handler.
		_zoomHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case MSG_ZOOMIN:
	            	_cameraPreview.zoomIn();    	
	                break;
	            case MSG_ZOOMOUT:
	            	_cameraPreview.zoomOut();
	                break;
	            default:
	                super.handleMessage(msg);
	            }
	        }
	    };

		_sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Read here for the first picture and re-read in onResume so changes made in
		// SettingsActivity take effect.
		_settings = getSettings();
		
		File sdCard = Environment.getExternalStorageDirectory();
		this._picDir = new File(sdCard.getAbsolutePath() +  "/Camera Expert/");
		// The mkdirs result is ignored; it returns false when the folder already exists.
		this._picDir.mkdirs();
		
	    _audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
	    
	    _phoneSettings = new PhoneSettings();
	    // Saved so onDestroy can restore the system volume after the long-press handler has forced
	    // it to 4.
	    _phoneSettings.CurrentVolume = _audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
	    setContentView(R.layout.main);
	    
		// The preview is added before the overlay, so the overlay draws on top of it within the
		// same frame.
		_cameraPreview = new CameraPreview(this);
		FrameLayout pp = ((FrameLayout) findViewById(R.id.framePreview));
		pp.addView(_cameraPreview);

	    _mPhotoLayout = new PhotoLayoutView(this);
	    pp.addView(_mPhotoLayout);
	    _mPhotoLayout.setOnFocusListener(new PhotoLayoutView.OnFocusListener() {
			@Override
			public void OnFocus() {
				// Focuses only when the preview reports it is ready; the null callback means no
				// result is handled.
				if (_cameraPreview.isAutoFocusReady())
					_cameraPreview.mCamera.autoFocus(null);				
			}
		});
	    
		this._shotButton = ((ImageButton) findViewById(R.id.shotButton));
		
		LinearLayout pst = ((LinearLayout) findViewById(R.id.panelStatus));
		// Raises the status labels above the preview and overlay that were just added to the
		// frame.
		pst.bringToFront();
		
		_labelEffect = (TextView) findViewById(R.id.labelEffect);
		_labelFlash = (TextView) findViewById(R.id.labelFlash);
		_labelISO = (TextView) findViewById(R.id.labelISO);
		_labelSCN = (TextView) findViewById(R.id.labelSCN);
		_labelWB = (TextView) findViewById(R.id.labelWB);
		// Tapping a label goes to onClick(View), which resets only that mode to index 0.
		_labelEffect.setClickable(true);
		_labelEffect.setOnClickListener(this);
		_labelFlash.setClickable(true);
		_labelFlash.setOnClickListener(this);
		_labelISO.setClickable(true);
		_labelISO.setOnClickListener(this);
		_labelSCN.setClickable(true);
		_labelSCN.setOnClickListener(this);
		_labelWB.setClickable(true);
		_labelWB.setOnClickListener(this);

		this._shotButton.setLongClickable(true);
		
		_shotButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returns false at the end, so the long press is not marked handled and the
				// release still reaches the touch listener below, which takes the picture.
				_audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 4, 0);
				if (_cameraPreview.isAutoFocusReady()) {
					_cameraPreview.mCamera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							// The beep confirms focus only on success; a failed focus is silent.
							if (success) {
								// One generator serves every beep; onDestroy releases it.
								if (_toneGenerator == null)
									_toneGenerator = new ToneGenerator(
											AudioManager.STREAM_DTMF, 60);
								_toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
							}					
						}
					});				
				}
				
				return false;
			}
		});
				
		_shotButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 switch (event.getAction()) {
		            case MotionEvent.ACTION_UP: // end touching
		            	// Disables the shutter so a second capture can't start before jpegCallback
		            	// enables it again; returning false lets the button's own press handling
		            	// go on.
		            	v.setEnabled(false);
		            	_cameraPreview.mCamera.takePicture(null, null, jpegCallback);
		            	break;
				 }
				return false;
			}
		});
		
		ImageButton zoomInButton= ((ImageButton) findViewById(R.id.zoomInButton));
		zoomInButton.setOnClickListener(this);
		zoomInButton.setOnTouchListener(this);
		
		ImageButton zoomOutButton = ((ImageButton) findViewById(R.id.zoomOutButton));
		zoomOutButton.setOnClickListener(this);
		zoomOutButton.setOnTouchListener(this);

		ImageButton changeGrid = ((ImageButton) findViewById(R.id.gridButton));
		changeGrid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_mPhotoLayout.ChangeGrid();
			}
		});
		
		ImageButton rotate = ((ImageButton) findViewById(R.id.gridRotateButton));
		rotate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_mPhotoLayout.Rotate();
			}
		});

		ImageButton effectButton = ((ImageButton) findViewById(R.id.effectButton));
		effectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCameraSettings();
				// Steps to the next supported effect and wraps. Example: with 3 effects at index
				// 2, 3 < 3 is false, so the index returns to 0.
				_currentEffect = (_currentEffect + 1) < _cameraSettings.SupportedEffects.length ? _currentEffect + 1 : 0; 
				_cameraPreview.setEffect(_cameraSettings.SupportedEffects[_currentEffect]);
				_labelEffect.setText(_cameraSettings.SupportedEffects[_currentEffect]);
			}
		});

		ImageButton flashButton = ((ImageButton) findViewById(R.id.flashButton));
		flashButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCameraSettings();
				_currentFlash = (_currentFlash + 1) < _cameraSettings.SupportedFlashModes.length ? _currentFlash + 1 : 0; 
				_cameraPreview.setFlash(_cameraSettings.SupportedFlashModes[_currentFlash]);
				_labelFlash.setText(_cameraSettings.SupportedFlashModes[_currentFlash]);
			}
		});
		
		ImageButton isoButton = ((ImageButton) findViewById(R.id.isoButton));
		isoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCameraSettings();
				_currentISO = (_currentISO + 1) < _cameraSettings.SupportedISOValues.length ? _currentISO + 1 : 0; 
				_cameraPreview.setISO(_cameraSettings.SupportedISOValues[_currentISO]);
				_labelISO.setText(_cameraSettings.SupportedISOValues[_currentISO]);
			}
		});
		
		ImageButton scnButton = ((ImageButton) findViewById(R.id.scnButton));
		scnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCameraSettings();
				_currentSCN = (_currentSCN + 1) < _cameraSettings.SupportedScenes.length ? _currentSCN + 1 : 0; 
				_cameraPreview.setScene(_cameraSettings.SupportedScenes[_currentSCN]);
				_labelSCN.setText(_cameraSettings.SupportedScenes[_currentSCN]);
			}
		});
		
		ImageButton wbButton = ((ImageButton) findViewById(R.id.wbButton));
		
		wbButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCameraSettings();
				_currentWB = (_currentWB + 1) < _cameraSettings.SupportedWBs.length ? _currentWB + 1 : 0; 
				_cameraPreview.setWB(_cameraSettings.SupportedWBs[_currentWB]);
				_labelWB.setText(_cameraSettings.SupportedWBs[_currentWB]);
			}
		});
		
		ImageButton autoButton = ((ImageButton) findViewById(R.id.autoButton));
		autoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCameraSettings();
				// Resets all five modes to the first entry of each supported list, in the same way
				// a single label tap resets one.
				_currentEffect = 0;
				_cameraPreview.setEffect(_cameraSettings.SupportedEffects[_currentEffect]);
				_labelEffect.setText(_cameraSettings.SupportedEffects[_currentEffect]);
				_currentFlash = 0;
				_cameraPreview.setFlash(_cameraSettings.SupportedFlashModes[_currentFlash]);
				_labelFlash.setText(_cameraSettings.SupportedFlashModes[_currentFlash]);
				_currentISO = 0;
				_cameraPreview.setISO(_cameraSettings.SupportedISOValues[_currentISO]);
				_labelISO.setText(_cameraSettings.SupportedISOValues[_currentISO]);
				_currentSCN = 0;
				_cameraPreview.setScene(_cameraSettings.SupportedScenes[_currentSCN]);
				_labelSCN.setText(_cameraSettings.SupportedScenes[_currentSCN]);
				_currentWB = 0;
				_cameraPreview.setWB(_cameraSettings.SupportedWBs[_currentWB]);
				_labelWB.setText(_cameraSettings.SupportedWBs[_currentWB]);
			}
		});
		
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.adView);
		// Adds an ad banner to the adView container and requests an ad for it.
		AdView mAdView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID"); 
		mLayout.addView(mAdView);
		mAdView.loadAd(new AdRequest());	

		String deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		_licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
				new AESObfuscator(SALT, getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
		// The check answers asynchronously. dontAllow shows dialog 0, applicationError shows
		// dialog 1, and allow does nothing. The isFinishing test keeps a dialog from being shown
		// on an activity that is closing.
		_licenseChecker.checkAccess(new LicenseCheckerCallback() {
			public void allow(int reason) {
			}

			public void dontAllow(int reason) {
				if (!isFinishing())
					showDialog(0);
			}

			public void applicationError(int errorCode) {
				if (!isFinishing())
					showDialog(1);
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 builds the unlicensed dialog; every other id builds the error dialog. Each button
		// and cancelling both finish the activity, so neither dialog can be dismissed back into
		// the camera.
		return id == 0 ? new AlertDialog.Builder(this)
			.setTitle("Application not licensed")
			.setMessage("This application is not licensed. Please purchase it from Android Market.")
			.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					CameraExpertMain.this.finish();
					// The activity finishes first and then opens the store page for this package.
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=" + getPackageName()));
					CameraExpertMain.this.startActivity(marketIntent);
				}

			}).setNegativeButton("Quit", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					CameraExpertMain.this.finish();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					CameraExpertMain.this.finish();
				}
			}).create()
			:
			new AlertDialog.Builder(this)
				.setTitle("Application licensing error")
				.setMessage("Error checking licensing")
				.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CameraExpertMain.this.finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						CameraExpertMain.this.finish();
					}
				}).create();
	}

	/**
	 * Fetches the settings only once. An exception is swallowed and leaves the field null, so the
	 * next call tries again.
	 */
	private void getCameraSettings(){
		try{
			if (_cameraSettings == null){
				_cameraSettings = _cameraPreview.getCameraXSettings();
			} 
		}catch(Exception ex){
			
		}
	}
	
	@Override
	public void onClick(View v) {
		getCameraSettings();
		
		switch (v.getId()) {
			case R.id.labelFlash:
				_currentFlash = 0;
				_cameraPreview.setFlash(_cameraSettings.SupportedFlashModes[_currentFlash]);
				_labelFlash.setText(_cameraSettings.SupportedFlashModes[_currentFlash]);
				break;
			case R.id.labelISO:
				_currentISO  = 0;
				_cameraPreview.setISO(_cameraSettings.SupportedISOValues[_currentISO]);
				_labelISO.setText(_cameraSettings.SupportedISOValues[_currentISO]);
				break;
			case R.id.labelSCN:
				_currentSCN  = 0;
				_cameraPreview.setScene(_cameraSettings.SupportedScenes[_currentSCN]);
				_labelSCN.setText(_cameraSettings.SupportedScenes[_currentSCN]);
				break;
			case R.id.labelEffect:
				_currentEffect  = 0;
				_cameraPreview.setEffect(_cameraSettings.SupportedEffects[_currentEffect]);
				_labelEffect.setText(_cameraSettings.SupportedEffects[_currentEffect]);
				break;
			case R.id.labelWB:
				_currentWB  = 0;
				_cameraPreview.setWB(_cameraSettings.SupportedWBs[_currentWB]);
				_labelWB.setText(_cameraSettings.SupportedWBs[_currentWB]);
				break;
			// A plain tap zooms one step; while the repeating updater exists, the held button is
			// already zooming.
			case R.id.zoomInButton:
				if (_zoomUpdater == null) 
					_cameraPreview.zoomIn();
				break;
			case R.id.zoomOutButton:
				if (_zoomUpdater == null) 
					_cameraPreview.zoomOut();
				break;

		}
	}

	/**
	 * Runs on the executor thread and only posts a message; the zoom itself happens in
	 * _zoomHandler on the main thread.
	 */
	private class UpdateCounterTask implements Runnable {
	    private boolean mInc;

	    public UpdateCounterTask(boolean inc) {
	        mInc = inc;
	    }

	    public void run() {
	    	
	        if (mInc)
	        {
	        	_zoomHandler.sendEmptyMessage(MSG_ZOOMIN);
	        }
	        else{
	        	_zoomHandler.sendEmptyMessage(MSG_ZOOMOUT);
	        }
	    }
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down starts repeating zoom in the button's direction, and up or cancel stops it.
		// Returning false still lets the click be delivered to onClick.
		boolean wasReleased = (event.getAction() == MotionEvent.ACTION_UP ||
		                       event.getAction() == MotionEvent.ACTION_CANCEL);

		boolean wasPressed = (event.getAction() == MotionEvent.ACTION_DOWN);
		if (v.getId() == R.id.zoomInButton || v.getId() == R.id.zoomOutButton)
		{
			if (wasReleased) {
		        stopUpdating();
		    }
			else if (wasPressed) {
		        startUpdating(v.getId() == R.id.zoomInButton);
		    }
		}
			
			return false;
		}


	private void setButtonTransparent(int buttonId) {
		ImageButton button = (ImageButton) findViewById(buttonId);
		// Alpha 0 hides the button background while its image stays visible; this requires the
		// button to have a background drawable.
		button.getBackground().setAlpha(0);
	}


	private void startUpdating(boolean inc) {
	    // Only one updater runs at a time; a second start logs an error and leaves the running one
	    // in place.
	    if (_zoomUpdater != null) {
	        Log.e(getClass().getSimpleName(),
	                "Another executor is still active");
	    
	    }
	    else{
	    	_zoomUpdater = Executors.newSingleThreadScheduledExecutor();
	    	// The first step comes after 50 ms and then one every 50 ms, about 20 zoom steps a
	    	// second while held.
	    	_zoomUpdater.scheduleAtFixedRate(new UpdateCounterTask(inc),
	            50, 50, TimeUnit.MILLISECONDS);
	    }
	}

	private void stopUpdating() {
		// shutdownNow cancels future runs, but messages already queued on _zoomHandler still run;
		// clearing the field lets the next press start again.
		_zoomUpdater.shutdownNow();
		_zoomUpdater = null;
	}

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// The name has one-second resolution, so two shots in the same second get the same
			// path and the later write replaces the earlier file.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
			
			final String filename = String.format("%s/%s.jpg", _picDir,	sdf.format(new Date()));
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(filename);						
				// The full JPEG is written first; the native call later works on this file by
				// path.
				outStream.write(data);
				outStream.close();
				
				// The crop rectangle comes in overlay view coordinates and is scaled into picture
				// pixels.
				Rect cropViewRect = _mPhotoLayout.getCropRect();				 
				final Rect cropRect = calculateImageCrop(cropViewRect, _cameraPreview.getPictureSize().width, _cameraPreview.getPictureSize().height);
				
				final int width = cropRect.width();
				final int height = cropRect.height();
			
				Size newSize = new Size();
				newSize.w = width;
				newSize.h = height;
				
				// Without AutoResize the target equals the crop size, so the native call crops
				// without scaling.
				if (_settings.AutoResize){
					newSize = calculateNewSize(width, height);
				}				
				
				// Copied into a final Size because newSize may be reassigned and the thread below
				// needs a fixed value.
				final Size newSize2 = new Size();
				newSize2.w = newSize.w;
				newSize2.h = newSize.h;
				// Captured now, so the orientation at capture time decides the rotation even if
				// the phone moves while the thread runs.
				final boolean rotate = _currentOrientation == Configuration.ORIENTATION_PORTRAIT;
				new Thread(new Runnable() {
					public void run() {
						CropResize(filename, cropRect.left, cropRect.top, width, height, newSize2.w, newSize2.h, rotate);
						// The media scanner is called after CropResize returns, so it indexes the
						// file as left by the native step.
						MediaScannerConnection.scanFile(getApplicationContext(), new String[] {filename}, null, null);						
					}
				}).start();
			

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the stream when the write failed; a second close does nothing.
				try {
					if (outStream != null)
						outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// After takePicture the camera preview stops, so it is restarted here and the shutter
			// is enabled again. This runs even when writing the file failed.
			_cameraPreview.mCamera.cancelAutoFocus();
			_cameraPreview.mCamera.startPreview();
			_shotButton.setEnabled(true);
			_shotButton.setPressed(false);
			
		}

	};

	/**
	 * Scales each axis by picture size over preview view size. Example: preview 800x480 and
	 * picture 2560x1536 give 3.2 on both axes, so a view left edge of 100 maps to 320. The casts
	 * truncate.
	 */
	private Rect calculateImageCrop(Rect viewRect, int imageWidth, int imageHeight){
		float width = _cameraPreview.getWidth();
		float height = _cameraPreview.getHeight();
		float scaleW = imageWidth / width;
		float scaleH = imageHeight /height;
	
		return new Rect((int)(viewRect.left * scaleW), (int)(viewRect.top * scaleH), (int)(viewRect.right * scaleW), (int)(viewRect.bottom * scaleH));
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean blnRetValue = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press opens the exit confirmation; held repeats are ignored. The back
			// key is always consumed, while other keys return false.
			if (event.getRepeatCount() == 0)
				exit();
			blnRetValue = true;
			break;
		}
		return blnRetValue;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean blnRetValue;
		switch (item.getItemId()) {
		case R.id.settingsmenu:
			CameraXSettings settings = this._cameraPreview.getCameraXSettings();
			Intent intent = new Intent(CameraExpertMain.this, SettingsActivity.class);
			// Hands the camera's current settings to SettingsActivity as an extra under
			// "cameraSettings".
			intent.putExtra("cameraSettings", settings);
			startActivity(intent);
			blnRetValue = true;
			break;
		default:
			blnRetValue = super.onOptionsItemSelected(item);
			break;
		}
		return blnRetValue;
	}

	private SensorEventListener sensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		// values[0] is the acceleration along the screen's x axis, so asin(values[0] / g) in degrees
		// is the sideways tilt. Results from -45 to 45 inclusive count as portrait, and anything
		// beyond either side counts as landscape. A reading beyond g gives NaN and changes nothing.
		public void onSensorChanged(SensorEvent event) {
			
			float pitch = (float) Math.toDegrees(Math.asin(event.values[0] / SensorManager.GRAVITY_EARTH));
			
			if (pitch <= 45 && pitch >= -45) 
				_currentOrientation = Configuration.ORIENTATION_PORTRAIT;			
			else if (pitch < -45) 	
				_currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
			else if (pitch > 45) 
				_currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
		}
	};


	protected void onResume() {
		super.onResume();
				
	    Sensor sensor = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Registered in onResume and removed in onPause, so orientation is tracked only while the
		// activity is in the foreground.
		_sensorManager.registerListener(sensorListener,
				sensor,	SensorManager.SENSOR_DELAY_NORMAL);
		
		
		_settings = getSettings();
		
	}

	protected void onPause() {
		super.onPause();
		Sensor sensor = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		_sensorManager.unregisterListener(sensorListener, sensor);
	}

	private Settings getSettings(){
		// Defaults when nothing is stored: no auto resize, fit mode 0 and 800 pixels.
		SharedPreferences pref = getSharedPreferences("CameraXSettings",MODE_PRIVATE);
		
		Settings settings = new Settings();
		settings.AutoResize = pref.getBoolean("autoResize", false);
		settings.ResizeFit = pref.getInt("ResizeFitPos", 0);
		settings.Pixels = pref.getInt("Pixels", 800);
		
		return settings;
	}

	private void exit() {
		Intent intent = new Intent(CameraExpertMain.this, exitDialog.class);
		// Request code 1 is matched in onActivityResult, which finishes the activity when the exit
		// screen returns result code 0.
		startActivityForResult(intent, 1);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 0) {
			finish();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Releases the license checker, restores the system volume saved in onCreate, and frees
		// the beep generator if one was created.
		_licenseChecker.onDestroy();
		_audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, _phoneSettings.CurrentVolume, 0);
		if (_toneGenerator != null)
			_toneGenerator.release();
	}
	
 
	/**
	 * Fit 0 fixes the width and fit 1 fixes the height. Fit 2 fixes the longer side and fit 3 the
	 * shorter side, keeping the aspect ratio with integer math (multiply before divide). Example
	 * for 1600x1200 at 800 pixels: fits 0 and 2 give 800x600, and fit 3 gives 800*1600/1200 =
	 * 1066, so 1066x800. Any other fit value returns 0x0.
	 */
	private Size calculateNewSize(int width, int height) {
		Size ret = new Size();
		
		switch (_settings.ResizeFit) {
		case 0:			
			ret.w = _settings.Pixels;
			ret.h = (ret.w * height) / width;
			break;
		case 1:
			ret.h = _settings.Pixels;
			ret.w = (ret.h * width) / height;
			break;
		case 2:
			if (width < height) {
				ret.h = _settings.Pixels;
				ret.w = (ret.h * width) / height;
			} else {
				ret.w = _settings.Pixels;
				ret.h = (ret.w * height) / width;
			}
			break;
		case 3:
			if (width > height) {
				ret.h = _settings.Pixels;
				ret.w = (ret.h * width) / height;
			} else {
				ret.w = _settings.Pixels;
				ret.h = (ret.w * height) / width;
			}
			break;
		}		
		return ret;
	}
	
	/**
	 * Implemented in the native library loaded above; it takes the saved file's path, the crop in
	 * picture pixels, the target size and whether to rotate.
	 */
	public native void CropResize(String path, int cropX, int cropY, int cropWidth, int cropHeight, int newWidth, int newHeight, boolean rotate);
}
