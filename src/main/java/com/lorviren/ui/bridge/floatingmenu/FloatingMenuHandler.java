/*
 * Shows or hides the floating action menu according to the boolean "enable" parameter. The view is
 * looked up by id once and cached in floatingMenuView. The visibility change is posted to the UI
 * thread, where a view that was not found is skipped. No result is sent through the callback.
 */
package com.lorviren.ui.bridge.floatingmenu;

import android.view.View;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import com.lorviren.ui.ViewIds;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingMenuHandler extends BridgeHandler {
    private View floatingMenuView;

    @Override
    public boolean execute(String action, JSONObject param, BridgeCallback callback) {
        if(getName().equals(action)){
            try {
                // getBoolean throws when "enable" is missing or not a boolean, which skips the UI
                // change but still returns true.
                final Boolean enable = param.getBoolean("enable");
                if (floatingMenuView == null) {
                    floatingMenuView = getActivity().findViewById(ViewIds.floating_action_menu_drag);
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(floatingMenuView != null) {
                            // GONE rather than INVISIBLE also frees the space the menu took in the
                            // layout.
                            floatingMenuView.setVisibility(enable? View.VISIBLE:View.GONE);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }else{
            return false;
        }
    }

}
