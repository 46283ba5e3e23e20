/*
 * Shows an exit screen with a banner ad and reports the user's choice to the starting activity
 * through its result code. The activity listens to its own ad view. A received ad schedules the
 * exit button to hide. Leaving the app through the ad closes the screen.
 */
package com.camera.expert;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class exitDialog extends Activity implements AdListener
{
  
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.exitdialog);
    
    AdView adView=(AdView)this.findViewById(R.id.adViewExit);
    adView.setAdListener(this);
    
    Button exit=(Button)findViewById(R.id.dialogExitButton);
    exit.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v)
      {  
        exitDialog.this.setResult(Activity.RESULT_CANCELED);
        exitDialog.this.finish();
      }});
   
    
  }
  
  // Back confirms the exit; the button cancels it
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // A held Back key only counts on its first press, so the screen finishes once rather than on
    // every repeat.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
    {
      this.setResult(Activity.RESULT_OK);
      this.finish();
    }
    // Returning true for every key consumes all of them, including volume keys, not only Back.
    return true;
  }

  @Override
  public void onDismissScreen(Ad arg0) 
  {
  }

  @Override
  public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) 
  {
  }

  @Override
  public void onLeaveApplication(Ad arg0) 
  {
    // No result is set here, so the caller gets the default RESULT_CANCELED, as with the button.
    exitDialog.this.finish();
  }

  // Every way out ends here, so the ad view is destroyed once whichever way the screen closes
  @Override
  protected void onDestroy()
  {
    AdView adView=(AdView)this.findViewById(R.id.adViewExit);
    adView.destroy();
    super.onDestroy();
  }

  @Override
  public void onPresentScreen(Ad arg0) 
  {
  }

  @Override
  public void onReceiveAd(Ad arg0) 
  {
    final Button exit=(Button)findViewById(R.id.dialogExitButton);
    
    // Hide the exit button two seconds after an ad has loaded
    if(exit.getVisibility()==View.VISIBLE)
    {
      // Each ad received before the hide runs queues another hide, which does no harm.
      exit.postDelayed(new Runnable(){
        @Override
        public void run() 
        {
          exit.setVisibility(View.INVISIBLE);
        }}, 2000);
    }
    
  }
  
}
