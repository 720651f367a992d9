/*
 * Runs the light in one forced SpecialMode, named in the launching intent, so that mode can be
 * tried on the device while the screen is kept on. onResume opens the camera asynchronously.
 * Pausing turns the light off, forgets the forced mode and releases the manager on a background
 * thread.
 */
package ch.garmevio.ledflashlight.core;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import ch.garmevio.common.activities.SMTBaseActivity;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector;
import ch.garmevio.ledflashlight.core.ledlight.LedLightManager;

import java.io.File;

public class TestToolLight extends SMTBaseActivity {
	
	public static final String EXTRA_STRING_DEVICE_GROUP = "EXTRA_STRING_DEVICE_GROUP";
	public static final String EXTRA_STRING_ROOTED_LEDNAME = "EXTRA_STRING_ROOTED_LEDNAME";
	
	private DeviceDetector.SpecialMode mDeviceGroup;
	private String mRootedLedName;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Keep screen On
        getWindow().addFlags( android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        
		setContentView( R.layout.test_tool_light);
		
        // The group extra is required: a missing name makes valueOf throw. The LED name is set
        // only for ROOTED launches and is otherwise null.
        mDeviceGroup = DeviceDetector.SpecialMode.valueOf(getIntent().getExtras().getString(EXTRA_STRING_DEVICE_GROUP));
        mRootedLedName = getIntent().getExtras().getString(EXTRA_STRING_ROOTED_LEDNAME);
        
        // Only the two preview modes are given the camera preview frame from this layout.
        if(mDeviceGroup == DeviceDetector.SpecialMode.PREVIEW || mDeviceGroup == DeviceDetector.SpecialMode.PREVIEW_RELEASE) {
    		LedLightManager.getInstance(this).setPreviewLayout((LinearLayout)findViewById(R.id.mFrame_CameraPreview));
    	}
        
		LedLightManager.getInstance(this).setLedLightState(true, mDeviceGroup, 0, mRootedLedName);
		
		// The LED file name is appended only when one was passed.
		setTitle("Testing Mode: " + DeviceDetector.getDeviceGroupAsString(mDeviceGroup) + 
				((mRootedLedName != null) ? (" (" + new File(mRootedLedName).getName() + ")") : ""));
    }
	
	
    @Override
	protected void onResume() {
		super.onResume();
		
		LedLightManager.getInstance(this).openCameraAsync();
	}

	@Override
	protected void onPause() {
		super.onPause();

		new AsyncLedOff().execute();  // turn the light off in the background
	}

	
	
	private class AsyncLedOff extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... id) {

	        LedLightManager.getInstance(TestToolLight.this).setLedLightState(false, mDeviceGroup, 0, mRootedLedName);
			LedLightManager.getInstance(TestToolLight.this).forgetDeviceGroup();
			LedLightManager.getInstance(TestToolLight.this).release();
			
			return null;
		}
	}
	
	
	/**
	 * Turns the light off synchronously and finishes; the onPause that follows still runs
	 * AsyncLedOff, which releases the manager.
	 */
	public void onTurnOff(View view) {
		LedLightManager.getInstance(this).setLedLightState(false, mDeviceGroup, 0, mRootedLedName);
		LedLightManager.getInstance(this).forgetDeviceGroup();
		
		finish();
	}

	
}
