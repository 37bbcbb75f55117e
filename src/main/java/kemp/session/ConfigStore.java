/*
 * Keeps one process-wide copy of settings read from the "KempConfig" preferences file and writes
 * changes back to it. getInstance creates the instance and calls load once, and load fills the
 * fields from stored values or their fallbacks. The setters commit through a single editor that is
 * reused across calls, and they update the in-memory field only after commit reports success, so
 * memory and disk stay in step.
 */
package kemp.session;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore
{

	private SharedPreferences.Editor editor = null;
	private static String defaultKaonSa = "";
	private static String defaultDev = "";
	private static String defaultPdhc = "";
	private static ConfigStore instance;

	/**
	 * The first Context passed is the one used; once the instance exists, later arguments are
	 * ignored.
	 */
	public static ConfigStore getInstance(Context mContext) {
		if(instance == null)
		{
			instance = new ConfigStore(mContext);
			instance.load(mContext);
		}
		return instance;
	}

	private SharedPreferences prefs;

	public ConfigStore(Context mContext)
	{
	}

	public void load(Context mContext)
	{
		// Later calls return here, so the file is read only on the first load.
		if (prefs != null) return;

		prefs = mContext.getSharedPreferences("KempConfig", 0);
		this.ppa		= prefs.getString("PPA", "");
		this.kaonSa		= prefs.getString("KaonSA", defaultKaonSa);
		this.dev		= prefs.getString("DEV", defaultDev);
		prefs.getString("PDHC", defaultPdhc);
		prefs.getString("gcmID", "");
		this.accessKey	= prefs.getString("AK", null);
		this.ps			= prefs.getString("PS", "YOUR_SENDER_ID");
	}

	public String getAccessKey()
	{
		return accessKey;
	}

	public void setKaonSaIfEmpty(String kaonSaPath)
	{
		if (this.kaonSa.length() == 0)
		{
			// The editor is created lazily and then kept, so every setter writes through the same
			// editor. Each commit writes synchronously and returns false on failure, and in that
			// case the field keeps its old value.
			if (editor == null)
                editor = prefs.edit();
			editor.putString("KaonSA", kaonSaPath);
			if (editor.commit())
				this.kaonSa = kaonSaPath;
		}
	}



	private String ppa;
	private String kaonSa;
	private String dev;
	private String accessKey;
        private String ps;

	/**
	 * @return dev
	 */
	public String getDev() {
		return dev;
	}

	/**
	 * @param dev 
	 * @return true, if has been saved
	 */
	public boolean setDev(String dev) {
		// An equal non-null value returns false without writing. A null argument skips this check
		// and is written, so setDev(null) stores null under DEV.
		if(dev != null && dev.equals(this.dev)) return false;
		if (editor == null) editor = prefs.edit();
		editor.putString("DEV", dev);
		if(editor.commit())
		{
			this.dev = dev;
			return true;
		}
		else
			return false;
	}


	/**
	 * @return the ppa
	 */
	public String getPpa()
	{
		return ppa;
	}


	/**
	 * @param kaonSa
	 * @return true, if has been saved
	 */
	public boolean setKaonSa(String kaonSa)
	{
		if(kaonSa != null && kaonSa.equals(this.kaonSa)) return false;

		if (editor == null) editor = prefs.edit();
		editor.putString("KaonSA", kaonSa);
		if(editor.commit())
		{
			this.kaonSa = kaonSa;
			return true;
		}
		else
			return false;
	}

        public String getPs() {
            return ps;
        }

        /**
	 * @return the kaonSa
	 */
	public String getKaonSa()
	{
		return kaonSa;
	}



}
