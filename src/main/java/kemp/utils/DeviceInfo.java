/*
 * Static helpers that read device and package details from Build and the PackageManager, turning
 * lookup failures into "" or false instead of exceptions.
 */
package kemp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceInfo 
{
	
	public static String getModel()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		
		// model starts with manufacturer?
		if (model.startsWith(manufacturer))
		{
			// Strips the manufacturer prefix, e.g. manufacturer "Acme" and model "Acme X1" give
			// "X1". replace removes every occurrence, not only the leading one.
			return model.replace(manufacturer, "").trim();
		}
		
		return model;
	}
	
	public static String getManufacturer()
	{
		return Build.MANUFACTURER;
	}

	public static String getAppVersion(Context context)
	{
		String version = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
		}
		return version;
	}

	public static boolean isPackageInstalled(Context context, String packagename) {
		try {
			PackageManager pm = context.getPackageManager();
			pm.getPackageInfo(packagename, 0);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	public static String getPackageName(Context context) 
	{
		return context.getPackageName();
	}
}
