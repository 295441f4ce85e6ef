/*
 * Fixed-layout alert dialog assembled by a nested Builder. Callers chain setters for the title,
 * message, hint, input limits and button texts with their listeners, then call create, which
 * inflates the layout, shows or hides each part according to what was set, and wires the buttons.
 * The dialog keeps a reference to its Builder so getInputText can return the text that the
 * positive button copied out of the edit field. Button clicks only call the supplied listener and
 * never dismiss the dialog themselves, so a listener such as DismissListener has to do that.
 */
package com.fenvato.common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.cmdc.R;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.views.filter.WeightedLengthFilter;

public class AppBasicDialog extends Dialog {

    private Builder builder = null;

    public AppBasicDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * create calls this before any view work, so a dialog built by create always has a builder for
     * getInputText.
     */
    protected void setBuilder(Builder b) {
        this.builder = b;
    }

    /**
     * Returns null until the positive button has been pressed with showInput true, because
     * inputText is filled only in that click handler.
     */
    public String getInputText() {
        return builder.getInputText();
    }

    @Override
    public void show() {
        super.show();
        // The attributes are changed after super.show so the 74 percent width replaces what the
        // theme and content view produced; for a 1080 px wide screen that is (int) 799.2 = 799 px.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (StatusBarUtils.getScreenWidth()*0.74);
        getWindow().setAttributes(layoutParams);
    }

    public static class Builder {

        private Context context = null;
        private View dialogView = null;

        private String title;
        private String message;
        private String inputText;
        private String positiveText;
        private String negativeText;
        private String feedbackText;

        /**
         * Starts checked and is overwritten with the box's state only on a positive click while
         * the check box row is shown.
         */
        private boolean checkBoxChecked = true;
        private String checkBoxText;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener feedbackListener;

        private Boolean passwordMode = false;
        /**
         * Decides both whether the edit field is visible and whether a positive click copies its
         * text into inputText.
         */
        private Boolean showInput;
        /**
         * Any value above zero installs a WeightedLengthFilter with this limit; zero or less
         * leaves the field unfiltered.
         */
        private int maxInputLength = 32;
        /**
         * Zero means the filter shows no toast when input is cut, because it only toasts for ids
         * above zero.
         */
        private int maxInputErrorRes = 0;
        private int inputType = InputType.TYPE_CLASS_TEXT;

        private View contentView;
        private Boolean hideButtons = false;
        private Boolean checkBoxVisible = false;

        public Builder(Context context, Boolean showInput) {
            this.context = context;
            this.showInput = showInput;
        }

        public String getInputText() {
            return inputText;
        }

        public Builder setMaxInputLength(int max) {
            this.maxInputLength = max;
            return this;
        }

        public Builder setInputType(int value){
            this.inputType = value;
            return this;
        }

        /**
         * The limit is in weighted units, where each character that DeviceUtil.containsChinese
         * matches counts twice, so a limit of 10 admits five such characters.
         */
        public Builder setMaxInputLengthWithError(int max, @StringRes int errorRes) {
            this.maxInputLength = max;
            this.maxInputErrorRes = errorRes;
            return this;
        }

        private String hint = "";

        public String getHint() {
            return hint;
        }

        public Builder setHintRes(int hintRes) {
            this.hint = context.getString(hintRes);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            // getString returns plain text, so any styling markup in the resource is dropped.
            this.message = context.getString(messageRes);
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.title = context.getString(titleRes);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int buttonRes, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getString(buttonRes);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String buttonText, DialogInterface.OnClickListener listener) {
            this.positiveText = buttonText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int buttonRes, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(buttonRes);
            this.negativeListener = listener;
            return this;
        }

        public AppBasicDialog create() {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AppBasicDialog dialog = new AppBasicDialog(this.context, R.style.appBasicDialog);

            dialog.setBuilder(this);
            dialogView = inflater.inflate(R.layout.dialog_app_basic, null);
            // This first setContentView sizes the content at 70 percent of the screen width; show
            // later widens the window itself to 74 percent.
            dialog.setContentView(dialogView, new ViewGroup.LayoutParams((int) (StatusBarUtils.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleTextView = (TextView)dialogView.findViewById(R.id.dialog_title);
            titleTextView.setText(this.title);
            titleTextView.setVisibility(DateUtils.isEmptyText(this.title) ? View.GONE : View.VISIBLE);

            final EditText editText = (EditText)dialogView.findViewById(R.id.dialog_edit);
            editText.setText(this.inputText);
            // Password mode overrides any type set through setInputType and forces a plain text
            // class with the password variation.
            if (passwordMode) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }else{
                editText.setInputType(inputType);
            }
            editText.setHint(getHint());
            // Hide the hint while the field has focus
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Clearing the hint on focus and restoring it on blur means the hint is seen
                    // only while the field is unfocused.
                    if (hasFocus) {
                        editText.setHint("");
                    } else {
                        editText.setHint(getHint());
                    }
                }
            });

            CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.dialog_checkBox);
            // All three check box views start hidden and are shown together only when the box is
            // enabled and has text, which keeps the row and its divider in step.
            checkBox.setVisibility(View.GONE);
            dialogView.findViewById(R.id.checkBoxDisc).setVisibility(View.GONE);
            dialogView.findViewById(R.id.dialog_checkBox_line).setVisibility(View.GONE);
            if (checkBoxVisible && !DateUtils.isEmptyText(checkBoxText)) {
                TextView disc = (TextView) dialogView.findViewById(R.id.checkBoxDisc);
                disc.setText(checkBoxText);
                dialogView.findViewById(R.id.dialog_checkBox_line).setVisibility(View.VISIBLE);

                dialogView.findViewById(R.id.checkBoxDisc).setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
            }

            if (!showInput) {
                dialogView.findViewById(R.id.dialog_edit).setVisibility(View.GONE);
            } else {
                LinearLayout contLayout = dialogView.findViewById(R.id.cont_layout);
                contLayout.setPadding(20,0,20,20);
            }

            if (maxInputLength > 0) {
                // setFilters replaces any filters already on the field, so the weighted filter is
                // the only one applied.
                editText.setFilters(new InputFilter[] {
                        new WeightedLengthFilter(maxInputLength, maxInputErrorRes)
                });
            }

            // When text is set but no listener is given, the button is shown without a click
            // handler from this builder.
            if (this.positiveText != null) {
                ((Button)dialogView.findViewById(R.id.positive_btn)).setText(this.positiveText);
                if (this.positiveListener != null) {
                    // The input text and check box state are read before the callback, so
                    // getInputText already holds the typed text while the listener runs.
                    dialogView.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            // Set callback return value
                            if(showInput) {
                                inputText = editText.getText().toString();
                            }
                            if(checkBoxVisible && !DateUtils.isEmptyText(checkBoxText)) {
                                CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.dialog_checkBox);
                                checkBoxChecked = checkBox.isChecked();
                            }

                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // Hiding either button also hides the divider between them, so the remaining
                // button stands alone.
                dialogView.findViewById(R.id.positive_btn).setVisibility(View.GONE);
                dialogView.findViewById(R.id.btn_vertical_line).setVisibility(View.GONE);
            }

            if (this.negativeText != null) {
                ((Button)dialogView.findViewById(R.id.negative_btn)).setText(this.negativeText);
                if (this.negativeListener != null) {
                    dialogView.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                dialogView.findViewById(R.id.negative_btn).setVisibility(View.GONE);
                dialogView.findViewById(R.id.btn_vertical_line).setVisibility(View.GONE);
            }
            // The feedback button also reports BUTTON_POSITIVE, so a listener shared with the
            // positive button cannot tell the two apart by which.
            if (!TextUtils.isEmpty(this.feedbackText)) {
                Button feedbackButton = (Button) dialogView.findViewById(R.id.feedback_btn);
                feedbackButton.setText(this.feedbackText);
                feedbackButton.setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.feedback_vertical_line).setVisibility(View.VISIBLE);
                feedbackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        feedbackListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // A message takes precedence: contentView is used only when message is null, and then
            // it replaces every child of the content container.
            if (this.message != null) {
                dialogView.findViewById(R.id.dialog_info).setVisibility(View.VISIBLE);
                ((TextView)dialogView.findViewById(R.id.dialog_info)).setText(this.message);
            } else if (this.contentView != null) {
                // If no message set, add contentView into the dialog view
                ((LinearLayout)dialogView.findViewById(R.id.cont_layout)).removeAllViews();
                ((LinearLayout)dialogView.findViewById(R.id.cont_layout)).addView(this.contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // With an empty message and no input the content container is hidden, which also hides
            // a contentView added above unless showInput is true.
            if (TextUtils.isEmpty(this.message) && !showInput) {
                dialogView.findViewById(R.id.cont_layout).setVisibility(View.GONE);
            }

            // hideButtons hides only the positive button and its divider; the negative and
            // feedback buttons keep the state chosen above.
            if (this.hideButtons) {
                dialogView.findViewById(R.id.positive_btn).setVisibility(View.GONE);
                dialogView.findViewById(R.id.btn_vertical_line).setVisibility(View.GONE);
            }
            dialog.setContentView(dialogView, dialogView.getLayoutParams());
            // Outside taps never close it, so closing is left to the button listeners or the back
            // key.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
