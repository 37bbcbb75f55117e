/*
 * Builds the table that maps each action name callable from web code to the native handler class
 * that serves it. Two parallel static arrays hold the names and the classes, and the Action enum's
 * ordinal is the index into both. The enum, the names and the classes must therefore stay in the
 * same order and the same length. The constructor registers all 29 constants in declaration order
 * into an insertion-ordered map, which getActionMap hands out. Adding an action means adding a
 * constant, a name and a class at the same position in all three.
 */
package app.bridge.registry;

import openurl.OpenUrlPlugin;
import backpress.BackPressPlugin;
import app.bridge.exif.ExifHandler;
import com.mobile.app.bridge.plugins.device.DeviceInfo;
import app.bridge.orientation.OrientationHandler;
import app.bridge.launch.AppLaunchHandler;
import app.bridge.launch.ExternalAppLaunchHandler;
import app.contacts.AddContact;
import app.contacts.DeleteContact;
import app.contacts.GetAllContacts;
import app.contacts.GetContactsByIds;
import app.contacts.UpdateContact;
import app.window.CloseActivity;
import app.bridge.myapps.MyAppsHandler;
import app.bridge.usermodel.GetUserModelHandler;
import app.bridge.usermodel.UserModelHandler;
import app.bridge.usermodel.UserModelPutHandler;
import app.bridge.usermodel.RemoveUserModelHandler;
import app.bridge.home.HomeUrlHandler;
import app.bridge.storage.StorageHandler;
import app.bridge.locale.LocaleHandler;
import app.bridge.locale.SplashLocaleHandler;
import app.location.GpsSettings;
import app.crypto.EncryptData;
import app.crypto.DecryptData;
import app.bridge.store.AppStoreHandler;
import app.bridge.store.PackageInstalledHandler;
import app.bridge.lifecycle.LifeCycleHandler;
import app.location.GetLocation;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class JsActionRegistry {
  /*
    Defines actions that will be available from web code via native bridge
   */
  private final LinkedHashMap<String,Class> actionMap = new LinkedHashMap<String, Class>();

  // The enumerations have to match their action index from the String array and the handler class array.
  public enum Action {CALL_BROWSER, CAMERA, BACK_PRESSED, DEVICE_INFO, CHANGE_ORIENTATION, LAUNCH_APP, CUSTOM_LAUNCH_APP, GET_CONTACT_INFOS, GET_DETAIL_CONTACT_INFOS,
              DELETE_CONTACT, ADD_CONTACT, EDIT_CONTACT, FINISH_APP, GET_MY_APPS, GET_USER_MODEL, ADD_USER_MODEL, EDIT_USER_MODEL, REMOVE_USER_MODEL, HOME_URL, SHARED_PREFERENCES,
              GET_USER_LANGUAGE, SET_USER_LANGUAGE, GPS_SETTINGS, ENCRYPT, DECRYPT, INSTALLED_PACKAGE, IS_INSTALLED_PACKAGE, LIFE_CYCLE, GET_CURRENT_LOCATION}

  /**
   * Entry i is the name web code uses for the Action whose ordinal is i. For example,
   * ADD_USER_MODEL has ordinal 15 and maps to "addUserModel". Reordering this array alone pairs
   * names with the wrong handlers.
   */
  public static String[] actionNames = {
          // View control
          "callBrowser", "takePhoto", "backPressed","deviceInfo","changeOrientation","launchApp","launchCustomAppWithUrl",

          // Contact related
          "getContactInfos", "getDetailContactInfos","deleteContact","addContact","editContact",

          // Home related
          "finishApp", "getMyApps", "userModel","addUserModel","editUserModel","removeUserModel","homeURL",
          // Settings
          "sharedPreferences","getUserLanguage", "setUserLanguage", "gpsSettings",
          //Encryption and packages
          "encrypt", "decrypt","installedPackage", "isInstalledPackage",
          //Lifecycle and location
          "lifeCycle", "getCurrentLocation"
  };

  /**
   * Entry i is the handler class for Action ordinal i. Ordinal 15 gives UserModelHandler, and
   * ordinal 14 (GET_USER_MODEL, name "userModel") gives GetUserModelHandler. Both arrays are
   * public, static and not final, so every registry shares them and they can be reassigned
   * elsewhere, which changes what later registrations pick up.
   */
  public static Class[] actionHandlerClasses = new Class[] {
          // View control
          OpenUrlPlugin.class, ExifHandler.class,
          BackPressPlugin.class, DeviceInfo.class,OrientationHandler.class,
          AppLaunchHandler.class, ExternalAppLaunchHandler.class,
          // Contact related
          GetAllContacts.class,GetContactsByIds.class,DeleteContact.class,AddContact.class,
          UpdateContact.class,
          // Home related
          CloseActivity.class, MyAppsHandler.class, GetUserModelHandler.class,UserModelHandler.class,
          UserModelPutHandler.class,
          RemoveUserModelHandler.class, HomeUrlHandler.class,
          // Settings
          StorageHandler.class,
          LocaleHandler.class,SplashLocaleHandler.class,
          GpsSettings.class,
          //Encryption and packages
          EncryptData.class, DecryptData.class,
          AppStoreHandler.class,PackageInstalledHandler.class,
          //Lifecycle and location
          LifeCycleHandler.class, GetLocation.class
  };

  /**
   * Registers every Action in declaration order, so iterating the map visits actions in the same
   * order as the arrays.
   */
  public JsActionRegistry() {
    registerActions(new Action[]{
    // View control
        Action.CALL_BROWSER, Action.CAMERA, Action.BACK_PRESSED, Action.DEVICE_INFO,
        Action.CHANGE_ORIENTATION, Action.LAUNCH_APP, Action.CUSTOM_LAUNCH_APP,
    // Contact related
        Action.GET_CONTACT_INFOS, Action.GET_DETAIL_CONTACT_INFOS, Action.DELETE_CONTACT,
        Action.ADD_CONTACT, Action.EDIT_CONTACT,
        // Home related
        Action.FINISH_APP,Action.GET_MY_APPS,Action.GET_USER_MODEL,Action.ADD_USER_MODEL,
        Action.EDIT_USER_MODEL,Action.REMOVE_USER_MODEL,Action.HOME_URL,
        // Settings
          Action.SHARED_PREFERENCES, Action.GET_USER_LANGUAGE, Action.SET_USER_LANGUAGE,
          Action.GPS_SETTINGS,
          //Encryption and packages
          Action.ENCRYPT, Action.DECRYPT,Action.INSTALLED_PACKAGE,Action.IS_INSTALLED_PACKAGE,
            //Lifecycle and location
            Action.LIFE_CYCLE, Action.GET_CURRENT_LOCATION
    });
  }

  /**
   * Returns the registry's own map, not a copy, typed as HashMap because LinkedHashMap extends it.
   * Changes a caller makes affect this registry, and iteration keeps insertion order.
   */
  public HashMap<String, Class> getActionMap() {
    return actionMap;
  }

  /**
   * Can also be called after construction. Registering an action already present puts the same
   * class under the same key again, and LinkedHashMap keeps the key at its first position, so
   * duplicates change nothing. A null array throws NullPointerException.
   */
  public void registerActions(Action[] actions) {
    for (Action action : actions) {
      // An ordinal past the end of either array throws ArrayIndexOutOfBoundsException, which
      // happens if the enum grows without the arrays.
      actionMap.put(actionNames[action.ordinal()], actionHandlerClasses[action.ordinal()]);
    }
  }
}
