/*
 * Non-cancelable dialog that shows a title and a consent text in which two fixed character ranges
 * become links. Each link opens CommonTextActivity with a title and a body taken from string
 * resources. Its two buttons only report refusal or acceptance to the listener and leave closing
 * the dialog to it. Views are bound and the text is built in onCreate, so both happen on the first
 * show.
 */
package com.fenvato.common.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvato.cmdc.R;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.ClickableCallbackSpan;
import com.fenvato.smarthome.moudle.mine.CommonTextActivity;

/**
 * Dialog asking the user to accept the user agreement and privacy policy
 *
 */
public class ProtocolDialog extends Dialog{
    TextView titleView;
    TextView infoView;
    Button negativeButton;
    Button positiveButton;

    private String title;
    private String content;
    private ProtocolListener listener;
    private Activity activity;

    public interface ProtocolListener {
        void onRefused();
        void onAccepted();
    }

    public ProtocolDialog(@NonNull Context context, int themeResId, String title, String content, ProtocolListener listener) {
        super(context, themeResId);
        this.title = title;
        this.content = content;
        this.listener = listener;
        // The cast requires an Activity context and throws ClassCastException otherwise; the
        // activity is later used to start the link targets.
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocal);
        // Neither back nor an outside tap closes it, so the dialog stays until a listener callback
        // closes it.
        setCancelable(false);
        bindViews();
        setupContent();
    }

    private void setupContent() {
        // An empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Make the two document names in the text clickable
        SpannableString ss = new SpannableString(content);

        // The spans cover indexes 22 to 27 and 29 to 34, so content shorter than 35 characters
        // makes setSpan throw IndexOutOfBoundsException.
        ss.setSpan(new ClickableCallbackSpan(() -> openUserAgreement()), 22, 28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableCallbackSpan(() -> openPrivacyPolicy()), 29, 35, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
        infoView.setText(ss);
    }

    private void openUserAgreement() {
        Intent intent = new Intent(activity, CommonTextActivity.class);
        // The receiving screen reads these two extra keys; the two links differ only in the title
        // and the string resource.
        intent.putExtra("COMMON_TITLE", "用户协议");
        intent.putExtra("COMMON_CONTENT", ResUtils.getString4(R.string.user_agreement_text));
        activity.startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(activity, CommonTextActivity.class);
        intent.putExtra("COMMON_TITLE", "隐私政策");
        intent.putExtra("COMMON_CONTENT", ResUtils.getString4(R.string.user_private_text));
        activity.startActivity(intent);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        infoView = (TextView) findViewById(R.id.dialog_info);
        negativeButton = (Button) findViewById(R.id.negative_btn);
        positiveButton = (Button) findViewById(R.id.positive_btn);
        negativeButton.setOnClickListener(view -> onNegativeClicked(view));
        positiveButton.setOnClickListener(view -> onPositiveClicked(view));
    }

    private void onNegativeClicked(View view) {
        // listener is called without a null check, so the constructor must receive a non-null one.
        listener.onRefused();
    }

    private void onPositiveClicked(View view) {
        listener.onAccepted();
    }
}
