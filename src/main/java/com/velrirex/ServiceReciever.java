package com.velrirex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class ServiceReciever extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (context != null) 
		{
		  TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);      
		  // Each received broadcast registers another listener. Every registered listener reacts
		  // to each call-state change, not only to incoming calls.
		  telephony.listen(new PhoneStateListener()
		        {
		      @Override
		      public void onCallStateChanged(int state, String incomingNumber) 
		      {
		    	
		       
		        	 super.onCallStateChanged(state, incomingNumber);
		        	 // incomingNumber can be empty for states other than ringing.
		        	 Toast.makeText(context,"Accessed from card2contact your number is:" +incomingNumber,1).show();
		        	 Intent i1=new Intent(context,ContactDetails.class);
		        	 // a receiver context is not an Activity, so the activity needs its own task
		        	 i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 			context.startActivity(i1);
		        	 
		        	
		      }
		     }, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

}
