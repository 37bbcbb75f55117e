/*
 * Shows and hides one full-screen progress Dialog for the bridge, which the user cannot cancel and
 * which can hide itself after a timeout. execute hides on type 0 and otherwise shows with the
 * default 30-second timeout. handle also reads "hideAfterDelay", and Java callers can use show,
 * showFor and hide directly. All dialog work runs on the UI thread, and all timing goes through
 * one Handler: message 1 schedules an automatic hide, and hide posts its dismiss one second later.
 * Every actual show emits 1 and every actual dismiss emits 0 on a subject that onDestroy
 * completes.
 */
package com.lorviren.ui.progress;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import com.lorviren.ui.StyleIds;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressDialogHandler extends BridgeHandler {
    private Dialog dialog;
    private View view;

    /**
     * Emits 1 on show and 0 on dismiss. getObservable and all the show and hide methods return
     * this same subject.
     */
    private Subject subject = PublishSubject.create();
    public ProgressDialogHandler() {
        subject.subscribeOn(Schedulers.io());
        subject.observeOn(AndroidSchedulers.mainThread(), false, 100);
    }

    /**
     * The Handler is bound to the Looper of the thread that builds this object. Message 1 means
     * the timeout has passed and calls hide, which waits another second before dismissing.
     */
    final Handler handler  = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1 : {
                    new Runnable() {
                        @Override
                        public void run() {
                            hide();
                        }
                    }.run();
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    public Subject show(final View contentView, final boolean withTimeout) {
        return showFor(contentView, withTimeout, 30000);
    }

    /**
     * The dialog is built once, on the first show, from the first non-null contentView. Later
     * calls reuse it and ignore any different view, and a null contentView does nothing.
     */
    public Subject showFor(final View contentView, final boolean withTimeout, final int millis) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contentView == null)
                    return;

                Dialog dlg = dialog;

                if (dlg == null) {
                    dlg = dialog = new Dialog(getActivity(), StyleIds.AppTheme_NoActionBar);

                    // Copies the activity's full-screen flag onto the dialog's window so the
                    // dialog does not bring the status bar back.
                    if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    dialog.setCancelable(false);
                    dialog.setContentView(contentView);
                }

                // A hide's delayed dismiss still pending would close the dialog shown here.
                handler.removeCallbacksAndMessages(null);

                // Showing a dialog that is already visible emits nothing, but the timeout below is
                // still reset.
                if (dlg != null && !dlg.isShowing()) {
                    dlg.show();
                    subject.onNext(1);
                }

                // For example, show(view, true) posts message 1 for 30000 ms; unless hidden
                // earlier, the dialog is dismissed about 31 seconds after the show. Without a
                // timeout, any leftover message 1 is dropped.
                if (withTimeout) {
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(msg, millis);
                } else
                    handler.removeMessages(1);
            }
        });

        return subject;
    }

    public Subject showCurrent(boolean isWithTimeout) {
        return show(view, isWithTimeout);
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean execute(String method, final JSONObject param, final BridgeCallback callback) {
        if(getName().equals(method)) {
            try {
                // getInt throws when "type" is missing. The exception is logged, and the call
                // still counts as handled.
                int type = param.getInt("type");
                if (type == 0)
                    hide();
                else {
                    showCurrentWithTimeout();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handle(JSONObject param) {
        try {
            int type = param.getInt("type");
            // A missing or null "hideAfterDelay" counts as true, so the dialog times out unless
            // the caller passes false.
            boolean isWithTimeout = param.isNull("hideAfterDelay")? true : param.getBoolean("hideAfterDelay");
            if (type == 0)
                hide();
            else
                showCurrent(isWithTimeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public Subject showWithTimeout(View contentView) {
        return show(contentView, true);
    }

    public Subject showCurrentWithTimeout() {
        return showWithTimeout(view);
    }

    @Override
    public boolean isReady() {
        // Reports ready at all times, unlike a handler that waits for a registered callback.
        return true;
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // Completing the subject ends every subscription, and any later onNext emits nothing. The
        // dialog and view are cleared so a later show builds a new dialog.
        Observer observer = subject;
        if (observer != null) {
            observer.onComplete();
        }

        dialog = null;
        view = null;
    }

    public Observable getObservable() {
        return subject;
    }

    public Subject hide() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    // The dismiss runs 1000 ms later and first checks that the dialog is still
                    // showing, so repeated hides emit 0 only once. A show during that second
                    // clears all pending callbacks, which cancels the dismiss.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                subject.onNext(0);
                            }
                        }
                    }, 1000);
                }
            }
        });
        return subject;
    }
}
