package com.velrirex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class ServiceReciever extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		// One broadcast comes with each change of the call state: only a ringing call opens the form.
		if (context != null && TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) 
		{
		        	 String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		        	 Toast.makeText(context,"Accessed from card2contact your number is:" +incomingNumber, Toast.LENGTH_LONG).show();
		        	 Intent i1=new Intent(context,ContactDetails.class);
		        	 // an empty form for a new contact, whichever contact was open last
		        	 i1.putExtra("contactid", "none");
		        	 // a receiver context is not an Activity, so the activity needs its own task
		        	 i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 			context.startActivity(i1);
		}
	}

}
