/*
 * Serves the QR scan bridge command. It ensures the camera permission, opens a scanner activity
 * for a result, and turns that result into a JSON reply of the form {resultCode, result}. execute
 * stores the callback and params in fields, because the reply arrives later in
 * onRequestPermissionsResult or onActivityResult. A new execute call overwrites both fields.
 */
package com.lorviren.ui.bridges.scanQRCode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import app.bridge.BridgeResult;

import com.lorviren.ui.dialog.ClassResolver;
import com.alvaza.qrcodelib.CaptureActivity;

import org.chromium.base.ContextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanQrCodeBridge extends BridgeHandler {
    BridgeCallback callback;
    JSONObject params;

    private boolean isPlayServicesAvailable() {

        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
        if(result == ConnectionResult.SUCCESS)
            return true;
        else
            return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 요청코드가 일치할 때만 결과를 처리한다
        if(requestCode == 4099) {
            JSONObject barcodeResult = new JSONObject();
            // RESULT_OK maps to resultCode 0 with the scanned text. 2 (action button) maps to 2,
            // and every other code, including a back press or the close button, maps to 1 with an
            // empty result.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                try {
                    barcodeResult.put("resultCode", 0);
                    barcodeResult.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if(resultCode == 2){
                        barcodeResult.put("resultCode", 2);
                        barcodeResult.put("result", "");
                    } else {
                        barcodeResult.put("resultCode", 1);
                        barcodeResult.put("result", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Always reported through succeed; cancel and button presses differ only by
            // resultCode.
            this.callback.succeed(barcodeResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Any single denial sends an error and does not start the scanner. An empty grantResults
        // array passes this loop unchanged.
        for(int result : grantResults){
            if (result == PackageManager.PERMISSION_DENIED) {
                this.callback.respond(new BridgeResult(BridgeResult.Status.ERROR, "permission denied"));
                return;
            }
        }

        // 0 is the request code that execute passes to requestPermission.
        if(requestCode == 0){
            startScanner(this.params);
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) {
        if(getName().equals(action)) {
            this.callback = callback;
            this.params = params;

            boolean permissionGranted = getManager().hasPermission(android.Manifest.permission.CAMERA);

            // When the manager reports no grant, a prompt is shown only if the app's manifest
            // lists CAMERA. If it does not, or the package lookup fails, permissionGranted stays
            // true and the scanner starts directly.
            if (!permissionGranted) {
                permissionGranted = true;
                try {
                    PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
                    String[] permissions = packageManager.getPackageInfo(getActivity().getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                    if (permissions != null) {
                        for (String perm : permissions) {
                            if (perm.equals(android.Manifest.permission.CAMERA)) {
                                permissionGranted = false;
                                break;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e1) {
                }
            }
            if (permissionGranted) {
                startScanner(this.params);
            } else {
                getManager().requestPermission(this, 0, android.Manifest.permission.CAMERA);
            }
            return true;
        }
        return false;
    }

    public void startScanner(JSONObject params) {
        try {
            // A class found by ClassResolver wins. Otherwise the choice depends on Play services,
            // with the custom scanner when available and the plain CaptureActivity when not.
            Class cls = ClassResolver.findClass(ContextUtils.getApplicationContext(), ".QrCodeScannerActivity", 0);
            if(cls == null) {
                if(isPlayServicesAvailable()){
                    Log.d("ScanQRCodeBridge", "Google Play Service support.");
                    cls = QrCodeScannerActivity.class;
                } else {
                    Log.d("ScanQRCodeBridge", "Google Play Service not support.");
                    cls = CaptureActivity.class;
                }
            }

            Intent intent = new Intent(getActivity(), cls);

            boolean showButton = params.has("showButton") ? params.getBoolean("showButton") : false;
            // The nested ternary gives 0 when "isBarcode" is absent, 1 when it is true and 2 when
            // it is false.
            int isBarcode = params.has("isBarcode") ? params.getBoolean("isBarcode") ? 1 : 2 : 0;
            intent.putExtra("showButton",showButton);
            intent.putExtra("isBarcode",isBarcode);
            getManager().startActivityForResult(this, intent, 0x1003);
        } catch(Exception e) {
            e.printStackTrace();
            callback.fail(e.toString());
        }
    }
}
