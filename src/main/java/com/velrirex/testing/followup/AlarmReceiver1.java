/*
 * Posts a follow-up reminder notification when the alarm set by the follow-up dialog's success
 * handler fires. It reads the note, contact name and follow-up id from the broadcast extras and
 * titles the notification "Follow up with <name>". Tapping the notification opens the FollowUp
 * activity. On Jelly Bean and later it builds the notification with NotificationCompat and a
 * TaskStackBuilder back stack; on older releases it fills a Notification object directly. Both
 * paths post under the follow-up id.
 */
package com.velrirex.testing.followup;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.velrirex.R;
import com.velrirex.testing.followNoNC.FollowUp;

public class AlarmReceiver1 extends BroadcastReceiver {
	/**
	 * These fields are overwritten from the extras on every onReceive, so they only hold the
	 * values of the latest broadcast.
	 */
	String s1;
	String notes, contactname;
	int id;
	
	public static final int NOTIFICATION_ID = 1;
	
	public NotificationManager myNotificationManager;
	private NotificationManager mNotificationManager;
	
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationCompat.Builder mBuilder;

		notes = (String) intent.getExtras().get("notes");
		contactname = (String) intent.getExtras().get("contact_name");
		// A missing "id" extra falls back to 0, so every such notification would share
		// notification slot 0.
		id = intent.getIntExtra("id", 0);
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			mBuilder = new NotificationCompat.Builder(context)
			        .setSmallIcon(R.drawable.appicon)
			        .setContentTitle("Follow up with " + contactname)
			        .setContentText(notes)
			        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
			        .setDefaults(Notification.DEFAULT_VIBRATE)
			        .setAutoCancel(true);
			
			// addParentStack puts the parent activities declared in the manifest for FollowUp
			// under it, so Back from FollowUp goes to its parent instead of leaving the app.
			Intent resultIntent = new Intent(context, FollowUp.class);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(FollowUp.class);
			stackBuilder.addNextIntent(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT means all follow-up notifications share one
			// content PendingIntent, which is reused and updated on each post.
			PendingIntent resultPendingIntent =
			        stackBuilder.getPendingIntent(
			            0,
			            PendingIntent.FLAG_UPDATE_CURRENT
			        );
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// the follow-up id lets a later notification for the same follow-up replace this one
			mNotificationManager.notify(id, mBuilder.build());
		}
		else
		{
			// Pre-Jelly Bean path: sound, vibration and auto-cancel are set through the flags and
			// defaults fields instead of a builder.
			this.mNotificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notifyDetails = new Notification(R.drawable.appicon,"Card2Contact", System.currentTimeMillis());
			Intent myIntent1 = new Intent(context, FollowUp.class);
			PendingIntent myIntent = PendingIntent.getActivity(context, 0, myIntent1, 0);
			notifyDetails.setLatestEventInfo(context, "Follow up with " + contactname, notes, myIntent);
			
			// FLAG_AUTO_CANCEL removes the notification once it is tapped, matching
			// setAutoCancel(true) on the newer path.
			notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
			notifyDetails.defaults |= Notification.DEFAULT_SOUND;
			notifyDetails.defaults |= Notification.DEFAULT_VIBRATE;
		
			//To play the default notification sound. 
			Uri uriRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            
            if(uriRingtone==null)
            	uriRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);		
			
            notifyDetails.sound = uriRingtone;
			mNotificationManager.notify(id, notifyDetails);
		}
	}
}
