/*
 * Applies the app language to the activity's base resources and returns it. The "userLan"
 * preference wins, and the device language is used when it is empty. The code is mapped to a
 * Locale before the configuration is updated, and the callback gets resultCode 0 with the chosen
 * code in "result".
 */
package app.bridge.locale;

import android.content.res.Configuration;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import kemp.utils.PrefsHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * preference 의 userLan(없으면 디바이스 언어)으로 locale 을 적용하고 그 언어를 돌려준다.
 */
public class LocaleHandler extends BridgeHandler {
	@Override
	public boolean execute(String action, JSONObject args, BridgeCallback callback) {
		if (getName().equals(action)) {
			Locale locale = getActivity().getBaseContext().getResources().getConfiguration().locale;	//locale 정보 가져오기
			// SplashLocaleHandler writes this same preference key after its splash delay, so this
			// reads the last language chosen there.
			String language = PrefsHelper.getString(getActivity(), "userLan", "");	//preference 에 저장 되어 있는 locale 정보 GET

			if(language == null || language.equals("")){ //설정된 언어 정보가 없으면 디바이스 언어를 사용한다.
				language = locale.getLanguage();	//Language 정보만 가져온다. ex. ko
			}

			// Codes outside this list keep the current device locale but are still returned: for
			// example, "ja" leaves the locale as it is and answers "ja". "en" maps to Locale.US,
			// which carries a country, and the others map to language-only locales.
			if (language.equals("en"))	//영어일때
				locale = Locale.US;
			else if (language.equals("ko"))
				locale = Locale.KOREAN;	//한국말 일때
			else if (language.equals("es"))	//Spanish
				locale = new Locale("es","");
			else if (language.equals("hu"))	//Hungarian
				locale = new Locale("hu","");
			else if (language.equals("vi"))	//Vietnamese
				locale = new Locale("vi","");
			else if (language.equals("fr"))	//French
				locale = new Locale("fr","");
			else if (language.equals("el"))	//Greek
				locale = new Locale("el","");
			else if (language.equals("de"))	//German
				locale = new Locale("de", "");
			else if (language.equals("pt"))	//Portuguese
				locale = new Locale("pt", "");


			Configuration config = new Configuration();
			config.locale = locale;
			config.setLocale(locale);
			getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());	//디바이스 언어를 현재 설정된 언어로 변경

			if (language != null ) {
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("resultCode", 0);
					jobj.put("result", language);
					callback.succeed(jobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("resultCode", 1);
					callback.succeed(jobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}
}
