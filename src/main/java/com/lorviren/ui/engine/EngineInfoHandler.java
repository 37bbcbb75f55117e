/*
 * Answers one bridge method with the engine URL and the company and project names. The URL comes
 * from ConfigStore's getKaonSa. Company and project are the values given to the constructor, or,
 * when those are null, the site name and page name from SessionState.
 */
package com.lorviren.ui.engine;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import kemp.session.ConfigStore;
import kemp.session.SessionState;

import org.json.JSONObject;

public class EngineInfoHandler extends BridgeHandler {
    public String company;
    public String project;

    public EngineInfoHandler(String company, String project) {
        this.company = company;
        this.project = project;
    }

    @Override
    public boolean execute(String method, JSONObject param, BridgeCallback callback) {
        if(getName().equals(method)) {
            JSONObject result = new JSONObject();
            try {
                result.put("engineURL", ConfigStore.getInstance(getActivity()).getKaonSa());
                // A null constructor value falls back to the session value on every call, so the
                // reply shows the session state at that moment.
                result.put("company", company != null ? company : SessionState.getInstance().getSiteName());
                result.put("project", project != null ? project : SessionState.getInstance().getPageName());
                // If any exception is thrown, nothing is sent to the callback, but the method
                // still returns true.
                callback.succeed(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }
}
