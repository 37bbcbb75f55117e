/*
 * Switches the app language to a given code while a splash covers the screen. The locale is
 * applied to the base resources at once and the "splash" bridge gets type 1. Two seconds later, on
 * the main thread, it gets type 0 and the code is saved as "userLan", the preference that
 * LocaleHandler reads.
 */
package app.bridge.locale;

import android.content.res.Configuration;
import android.os.Handler;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import kemp.utils.PrefsHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : preference의 userLan의 값을 Parameter 로 넘기는 language의 값으로 세팅한다.
 *                주목적은 Splash 를 Display 시키고 locale값을 변경시키는 것이다.
 *
 */
public class SplashLocaleHandler extends BridgeHandler {

    /**
     * The code is kept in a field so the delayed task can read it. The task reads it only when it
     * runs, so a second execute within the two seconds makes both tasks save the later code.
     */
    String language;

    private void showSplash(){
        // The splash handler is looked up by name each time; if the manager has none registered,
        // nothing is sent and no error is raised.
        BridgeHandler handler = getManager().getBridge("splash");
        if (handler != null) {
            JSONObject splashParam = new JSONObject();
            try {
                // showSplash and hideSplash differ only in this type value, 1 here and 0 there.
                splashParam.put("type", 1);
                handler.handle(splashParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void hideSplash(){
        BridgeHandler handler = getManager().getBridge("splash");
        if (handler != null) {
            JSONObject splashParam = new JSONObject();
            try {
                splashParam.put("type", 0);
                handler.handle(splashParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean execute(String action, JSONObject args, BridgeCallback callback) throws JSONException {
        if (getName().equals(action)) {
            // A missing language throws JSONException out of execute. An unknown code keeps the
            // current locale, yet it is still saved after the delay.
            language = args.getString("language");

            Locale locale = getActivity().getBaseContext().getResources().getConfiguration().locale;
            if (language.equals("en"))  //영어일때
                locale = Locale.US;
            else if (language.equals("ko"))
                locale = Locale.KOREAN; //한국말 일때
            else if (language.equals("es")) //Spanish
                locale = new Locale("es","");
            else if (language.equals("hu")) //Hungarian
                locale = new Locale("hu","");
            else if (language.equals("vi")) //Vietnamese
                locale = new Locale("vi","");
            else if (language.equals("fr"))    //French
                locale = new Locale("fr","");
            else if (language.equals("el")) //Greek
                locale = new Locale("el","");
            else if (language.equals("de")) //German
                locale = new Locale("de", "");
            else if (language.equals("pt")) //Portuguese
                locale = new Locale("pt", "");


            Configuration config = new Configuration();
            config.locale = locale;
            config.setLocale(locale);
            getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());	//디바이스 언어를 현재 설정된 언어로 변경

            showSplash();

            // Posting to the main looper runs the hide and the save on the UI thread even when
            // execute is called from another thread.
            new Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSplash();
                    PrefsHelper.putString(getActivity(), "userLan", language);
                }
            },
                    2000);  //2초 후 스플래시를 숨기고 언어를 저장한다

            return true;
        }
        return false;
    }

}
