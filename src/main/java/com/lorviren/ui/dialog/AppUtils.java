/*
 * Static helpers that open a web address, post a notification built from a JSON push payload, and
 * check whether the app's process is in the foreground, each reaching system services through the
 * given Context.
 */
package com.lorviren.ui.dialog;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lorviren.ui.DrawableIds;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	public static void openUrl(Context context, String url) {
		if (!url.startsWith("http") && !url.startsWith("https")) {
			url = "http://" + url;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets this start an activity from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void showPushNotification(Context context, String pushType, String pushPayload) {
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Tapping the notification broadcasts an intent whose action is the package name plus
		// ".notification", carrying the type and the raw payload.
		Intent intent = new Intent(context.getPackageName() + ".notification");
		intent.putExtra("pushType", pushType);
		intent.putExtra("pushData", pushPayload);

		// The request code comes from the current time, cast to int, so separate notifications get
		// separate PendingIntents instead of overwriting each other's extras.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		try {
			// The payload must be JSON with "title" and "body"; if parsing fails or either key is
			// missing, the exception is swallowed and nothing is posted.
			JSONObject json = new JSONObject(pushPayload);
			String title = json.getString("title");
			String body = json.getString("body");

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(DrawableIds.noti);

			builder.setWhen(System.currentTimeMillis());
			builder.setTicker(title );
			builder.setContentTitle(title);
			builder.setContentText(body);
			// 3 is DEFAULT_SOUND plus DEFAULT_VIBRATE.
			builder.setDefaults(3);
			builder.setContentIntent(pIntent);
			builder.setAutoCancel(true);
			builder.setPriority(NotificationCompat.PRIORITY_HIGH);

			Notification notification = builder.build();

			// The id is random below 500, so a new notification can replace an earlier one that
			// drew the same id.
			notiManager.notify(new Random().nextInt(500), notification);
		} catch (JSONException e) {}
	}
	
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		
		if (processes.isEmpty()) {
			return false;
		}

		boolean result = false;
		// The first process whose name matches the package, ignoring case, decides; with no match
		// the result stays false.
		for (RunningAppProcessInfo target : processes) {
			if (context.getPackageName().equalsIgnoreCase(target.processName)) {
				result = (target.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
				break;
			}
		}

		return result;
	}

}
