/*
 * Gates Log calls on a fixed level of 3: info and error messages reach Log, while debug returns
 * early because 3 is above 2.
 */
package kemp.utils;

import android.util.Log;

import java.text.SimpleDateFormat;

public class Logger
{
	private static int level = 3;

	static {
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public static void info(String tag, String data)
	{
		if (level > 3) return;
		Log.i(tag, data);
	}

	public static void debug(String tag, String data)
	{
		if (level > 2) return;
		Log.d(tag, data);
	}

	public static void error(String tag, String data)
	{
		if (level > 5) return;
		Log.e(tag, data);
	}
}
