/*
 * Full-screen diagnostic page with one entry per flashlight driving mode, each labelled with
 * DeviceDetector's name for that mode. Tapping an entry maps its view id to a SpecialMode and
 * starts TestToolLight with the mode's name as an extra. ROOTED first asks for an LED through the
 * RootedLeds dialog and also passes the chosen path. The options menu item and onClickSend both
 * hand a problem report to the GarmevioApp application.
 */
package ch.garmevio.ledflashlight.core;

import static ch.garmevio.ledflashlight.core.detect.DeviceDetector.getDeviceGroupAsString;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecialMode;
import ch.garmevio.ledflashlight.core.hardware.RootedLeds;

import java.util.List;

public class TestTool extends Activity {

    /**
     * One text view per testable mode, bound in findViews.
     */
    private TextView mPreview, mLoopAutofocus, mNormal, mAutofocus, mLoopPicture, mMotorola, mRooted, mHtcOld, mInfinityFocus, mNoThread, mThreadTrick;
    
    /**
     * LED paths from the last rooted LED dialog, indexed by the clicked row.
     */
    private List<String> mLeds;
    
    /**
     * Also shown by Settings when the rooted LED selector has nothing to list.
     */
    public static final String NO_ROOTED_LEDS = "No leds are available for ROOTED mode";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // make window fullscreen
        getWindow().setFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        					   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView( R.layout.test_tool);
        // The views exist only after setContentView, and setButtonTexts needs the fields that
        // findViews fills, so this order is required.
        findViews();
        
        setButtonTexts();
    }
	
	
	private void findViews() {
		mPreview = (TextView)findViewById(R.id.mPreview);
		mLoopAutofocus = (TextView)findViewById(R.id.mLoopAutofocus);
		mNormal = (TextView)findViewById(R.id.mNormal);
		mAutofocus = (TextView)findViewById(R.id.mAutofocus);
		mLoopPicture = (TextView)findViewById(R.id.mLoopPicture);
		mMotorola = (TextView)findViewById(R.id.mMotorola);
		mRooted = (TextView)findViewById(R.id.mRooted);
		mHtcOld = (TextView)findViewById(R.id.mHtcOld);
		mInfinityFocus = (TextView)findViewById(R.id.mInfinityFocus);
		mNoThread = (TextView)findViewById(R.id.mNoThread);
		mThreadTrick = (TextView)findViewById(R.id.mThreadTrick);
	}
	
	
	private void setButtonTexts() {
		mPreview.setText(getDeviceGroupAsString(SpecialMode.PREVIEW));
		mLoopAutofocus.setText(getDeviceGroupAsString(SpecialMode.LOOP_AUTOFOCUS));
		mNormal.setText(getDeviceGroupAsString(SpecialMode.NORMAL));
		mAutofocus.setText(getDeviceGroupAsString(SpecialMode.AUTOFOCUS));
		mLoopPicture.setText(getDeviceGroupAsString(SpecialMode.LOOP_PICTURE));
		mMotorola.setText(getDeviceGroupAsString(SpecialMode.MOTOROLA));
		mRooted.setText(getDeviceGroupAsString(SpecialMode.ROOTED));
		mHtcOld.setText(getDeviceGroupAsString(SpecialMode.HTC_OLD));
		mInfinityFocus.setText(getDeviceGroupAsString(SpecialMode.INFINITY_FOCUS));
		mNoThread.setText(getDeviceGroupAsString(SpecialMode.NO_THREAD));
		mThreadTrick.setText(getDeviceGroupAsString(SpecialMode.THREAD_TRICK));
	}

	

    
    /**
     * An id not matched below leaves PLEASE_DETECT, which is then passed to TestToolLight
     * unchanged.
     */
    public void onClick(View view) {
    	SpecialMode device_group = SpecialMode.PLEASE_DETECT;
    	
		int view_id = view.getId();
		if(view_id == R.id.mNormal) {
			device_group = SpecialMode.NORMAL;
			
		} else if(view_id == R.id.mPreview) {
			device_group = SpecialMode.PREVIEW;
			
		} else if(view_id == R.id.mAutofocus) {
			device_group = SpecialMode.AUTOFOCUS;
			
		} else if(view_id == R.id.mLoopAutofocus) {
			device_group = SpecialMode.LOOP_AUTOFOCUS;
			
		} else if(view_id == R.id.mLoopPicture) {
			device_group = SpecialMode.LOOP_PICTURE;
			
		} else if(view_id == R.id.mMotorola) {
			device_group = SpecialMode.MOTOROLA;
			
		} else if(view_id == R.id.mRooted) {
			device_group = SpecialMode.ROOTED;
			
		} else if (view_id == R.id.mHtcOld) {
			device_group = SpecialMode.HTC_OLD;
		
		} else if (view_id == R.id.mThreadTrick) {
			device_group = SpecialMode.THREAD_TRICK;
		
		} else if (view_id == R.id.mInfinityFocus) {
			device_group = SpecialMode.INFINITY_FOCUS;
		
		} else if (view_id == R.id.mNoThread) {
			device_group = SpecialMode.NO_THREAD;
		}
		
		
		// ROOTED needs an LED path before it can be tested, so it goes through the selector first.
		// Other modes start at once, passing the enum's name so TestToolLight can restore it with
		// valueOf.
		if(device_group == SpecialMode.ROOTED) {
			rootLedSelector();
		
		} else {
			Intent intent = new Intent(this, TestToolLight.class);
	  		intent.putExtra(TestToolLight.EXTRA_STRING_DEVICE_GROUP, device_group.name());
	  			
	  		startActivity(intent);
		}
  	}
    
    
    private void rootLedSelector() {
    	// Show ROOTED mode Leds
		if(RootedLeds.hasLedsForDialog()) {
			mLeds = RootedLeds.showLedSelectDialog(this, mDlgIntOnClickListener);
		} else {
			Tools.messageBox(this, TestTool.NO_ROOTED_LEDS);
		}
    }

    /**
     * Starts ROOTED testing with the LED path at the clicked row; rows past the end of mLeds are
     * ignored.
     */
    private DialogInterface.OnClickListener mDlgIntOnClickListener = new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		
    		if(mLeds != null) {
    			if(which < mLeds.size()) {
    				Intent intent = new Intent(TestTool.this, TestToolLight.class);
    		  		intent.putExtra(TestToolLight.EXTRA_STRING_DEVICE_GROUP, SpecialMode.ROOTED.name());
    		  		intent.putExtra(TestToolLight.EXTRA_STRING_ROOTED_LEDNAME, mLeds.get(which));
    		  			
    		  		startActivity(intent);
    			}
    		}
    	}
    };
    
  	public void onClickSend(View view) {
  		sendEmail();
  	}
  	

  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  	    getMenuInflater().inflate(R.menu.menu_test_tool, menu);
  	    return true;
  	}
  	
  	/**
  	 * Only the email item is handled here; any other item returns the superclass result.
  	 */
  	@Override
  	public boolean onOptionsItemSelected(MenuItem item) {
      boolean is_consumed=false;
      
      int id = item.getItemId();
  	  if (id == R.id.menu_test_tool_email) {
  		  sendEmail();
  		  is_consumed = true;
  		}
  	  
  	  if(!is_consumed) {
          is_consumed = super.onOptionsItemSelected(item);
      }
  	  
  	  return is_consumed;
  	}
  	
  	private void sendEmail() {
		GarmevioApp app = (GarmevioApp) this.getApplication();
		app.problemReport(this); 
  	}
}
