package kemp.session;

import com.client.app.network.model.ModelHolder;
import com.client.app.network.model.SiteModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton whose fields are set by callers and cleared by resetFields and
 * resetFlags.
 */
public class SessionState
{

	private static SessionState instance = null;
	private boolean ready = true;
	private boolean busy;
	private boolean paused = false;

	private ModelHolder siteStatus;
	private ArrayList<Object> itemList;
	private SiteModel siteModel;
	private JSONArray items;
	private JSONObject userModel;
	private JSONObject resultJson;
	private String label;
	private String url;
	private String siteName;
	private String pageName;
	private String payloadName;
	private String cipherKey;
	private byte[] cipherIv;


	private SessionState()
	{

	}
	/**
	 * resetFlags and resetFields dereference instance, so calling either before the first
	 * getInstance throws NullPointerException.
	 */
	public static SessionState getInstance()
	{
		if (instance == null)
		{
			instance = new SessionState();
			resetFlags();
			resetFields();
		}
		return instance;
	}

	/**
	 * reset fields
	 */
	public static void resetFields()
	{
		// This leaves cipherKey, cipherIv and the flags untouched. resetFlags handles the flags.
		instance.label	= null;
		instance.url		= null;
		instance.siteName	= null;
		instance.pageName	= null;
		instance.itemList	= null;
		instance.items	= null;
		instance.siteStatus = null;

                instance.userModel	= null;
		instance.payloadName	= null;

	}
	
	public static void resetFlags()
	{
		instance.ready		= true;
		instance.busy		= false;
		instance.paused		= false;
		instance.siteModel	= null;
		instance.resultJson	= null;
		instance.payloadName = null;
	}
	/**
	 * @return the items
	 */
	public JSONArray getItems() {
		return items;
	}

	/**
	 * @param label the label new value to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param cipherKey
         * @param cipherIv
	 */
	public void setCipher(String cipherKey, byte[] cipherIv) {
		// Neither reset clears cipherKey or cipherIv.
		this.cipherKey = cipherKey;
		this.cipherIv = cipherIv;
	}

	/**
	 * @param items the items new value to set
	 */
	public void setItems(JSONArray items) {
		this.items = items;

	}

	/**
	 * @param userModel the userModel new value to set
	 */
	public void setUserModel(JSONObject userModel) {
		this.userModel = userModel;

	}

	public void parseSitePath(String url)
	{
		if (url != null && (url.contains("sites/") || url.contains("Sites/"))
				&& url.toLowerCase().lastIndexOf("/index.html") > url.toLowerCase().lastIndexOf("sites/")) {
			// "sites/" is found case-insensitively, and "/index.html" must follow it. Example:
			// ".../Sites/shop/home/x/index.html" gives "Sites/shop/home/x".
			String subPath = url.substring(url.toLowerCase().lastIndexOf("sites/"), url.toLowerCase().lastIndexOf("/index.html"));
			String[] siteNamePageName = subPath.split("/");
			// The split must give exactly four segments, e.g. Sites, shop, home, x gives site
			// "shop" and page "home". Otherwise siteName and pageName keep their old values.
			if (siteNamePageName != null && siteNamePageName.length == 4) {
				this.siteName = siteNamePageName[1];
				this.pageName = siteNamePageName[2];
			}
		}
	}

	/**
	 * @return the cipherIv
	 */
	public byte[] getCipherIv() {
		return cipherIv;
	}

	/**
	 * @return the cipherKey
	 */
	public String getCipherKey() {
		return cipherKey;
	}

	/**
	 * @param url the url new value to set
	 */
	public void setUrl(String url) {
		this.url = url;
		// Site and page names are rederived from each new URL. A URL without "sites/" leaves the
		// old names in place.
		parseSitePath(url);
	}


	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the siteName
	 */
	public String getSiteName() {
		return siteName;
	}

	/**
	 * @return the pageName
	 */
	public String getPageName() {
		return pageName;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the userModel
	 */
	public JSONObject getUserModel() {
		return userModel;
	}


	/**
	 * @return the ready
	 */
	public boolean isReady() {
		return ready;
	}


	/**
	 * @return the paused
	 */
	public boolean isPaused() {
		return paused;
	}


}
