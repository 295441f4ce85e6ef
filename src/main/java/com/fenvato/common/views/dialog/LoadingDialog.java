/*
 * Loading dialog that shows a spinner and a message, falling back to a string resource when the
 * message is empty. Each show starts a new background thread. If a LoadingListener is set, that
 * thread calls onLoadStart, waits two seconds, then posts onLoadFinish to the UI thread.
 * setMessage can change the text at any time, but it is applied straight away only while the
 * dialog is showing.
 */
package com.fenvato.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvato.cmdc.R;
import com.fenvato.common.utils.ResUtils;

public class LoadingDialog extends BaseDialog {
    private TextView messageView;
    private ProgressBar progressBar;
    private LoadingListener listener;

    private String defaultMessage;
    private String message;

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consume the first press of the back key
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Translucent_NoTitle);
        // The default is resolved once so that both the constructor and setMessage can fall back
        // to it.
        defaultMessage = context.getResources().getString(R.string.dialog_loading);
        if (TextUtils.isEmpty(message)) {
            this.message = defaultMessage;
        } else {
            this.message = message;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here, so messageView stays null until the first show triggers
        // onCreate.
        View view = View.inflate(context, R.layout.dialog_loading, null);
        setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView = (TextView) findViewById(R.id.tv_loading_tips);
        progressBar = (ProgressBar) findViewById(R.id.pb_ol);
    }

    @Override
    public void show() {
        super.show();

        // The text is set after super.show because onCreate, which finds messageView, runs during
        // the first show.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                runLoadingTask();
            }
        }).start();
    }

    /**
     * Execute the background loading task
     */
    private void runLoadingTask() {
        // onLoadStart runs on the background thread rather than the UI thread, so it must not
        // touch views directly.
        if(listener != null) {
            listener.onLoadStart();
            try {
                // An interrupt cuts the wait short, but onLoadFinish is still posted.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ResUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishLoading();
                }
            });
        }
    }

    /**
     * Runs on the UI thread
     */
    private void finishLoading() {
        listener.onLoadFinish();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    /**
     * Update the loading message; an empty message falls back to the default one
     *
     * @param message
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            this.message = defaultMessage;
        } else {
            this.message = message;
        }

        // When the dialog is hidden only the field changes and the next show applies it; when it
        // is showing, the update is posted to the view's thread, so callers off the UI thread are
        // covered.
        if (isShowing()) {
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    updateMessageView();
                }
            });
        }
    }

    private void updateMessageView() {
        messageView.setText(this.message);
    }

    public static interface LoadingListener {
        void onLoadStart();
        void onLoadFinish();
    }
}
