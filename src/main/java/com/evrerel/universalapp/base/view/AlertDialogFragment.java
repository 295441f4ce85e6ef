/*
 * Builds one of several dialogs from the fragment's arguments Bundle: the int "type" picks a list,
 * tip, progress, top-aligned progress or text-edit dialog, and the other keys supply texts, colors
 * and limits. onCreateDialog reads the arguments and routes to a create method, and each create
 * method inflates a layout and hands it to a bind method that fills the views and wires the
 * clicks. Button clicks go to the OnDialogButtonClickListener field and list taps go to the item
 * click listener field, both set by the caller through setters. The edit dialog can attach a
 * LengthLimitTextWatcher that is kept in a field across dialog creations.
 */
package com.evrerel.universalapp.base.view;

import com.evrerel.universalapp.util.DisplayUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.gifview.GifView;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class AlertDialogFragment extends DialogFragment {
    private static AppLogger logger = AppLogger.getLogger(AlertDialogFragment.class.getSimpleName());
    /**
     * Read once when the list dialog is built, so it must be set before the dialog is created.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Read at click time, so it may be set or replaced after the dialog exists; a null listener
     * makes clicks do nothing.
     */
    private OnDialogButtonClickListener listener;
    /**
     * Created by createEditDialog for a positive length limit and added to the edit box by
     * bindEditDialog.
     */
    private TextWatcher textWatcher;

    public AlertDialogFragment() {
    }

    /**
     * Runs when the dialog is first shown and again whenever the fragment recreates it, each time
     * building a fresh dialog from the same arguments.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // Without arguments, the platform's default dialog is returned instead of any of the
        // custom layouts.
        if (null == args) {
            return super.onCreateDialog(savedInstanceState);
        }

        // A missing "type" means 0, the tip dialog, and a missing "cancel_shown" means the cancel
        // button is visible.
        int type = args.getInt("type", 0);
        boolean isCancelVisible = args.getBoolean("cancel_shown", true);

        // create dialog for LIST
        if (type == 2) {
            // A list dialog with no "list" entry also falls back to the default dialog.
            ArrayList<String> items = args.getStringArrayList("list");
            if (null == items) {
                return super.onCreateDialog(savedInstanceState);
            }
            String title = args.getString("title_text");
            return createListDialog(title, items);
        } else if (type == 0) {
            String tip = args.getString("tip_text");
            String cancelColor = args.getString("cancel_color");
            String tipSub = args.getString("tip_sub_text");
            // The sub line is used only with a non-empty "cancel_color". With color "grey" and sub
            // text "x", a double-line dialog is built. With no color, the sub text is ignored and
            // a single-line dialog gets an empty color, which bindTipDialogButtons treats as the
            // default color.
            if(!TextUtils.isEmpty(cancelColor)){
                if(!TextUtils.isEmpty(tipSub)){
                    return createDoubleLineTipDialog(tip, tipSub, isCancelVisible, cancelColor);
                }else{
                    return createTipDialog(tip, isCancelVisible,cancelColor);
                }
            }else{
                return createTipDialog(tip, isCancelVisible,"");
            }
        } else if (type == 3) {
            // Types 3 and 4 use only "tip_text"; an empty or missing text hides the message line.
            final String progressTip = args.getString("tip_text");
            return createProgressDialog(progressTip);
        } else if (type == 4) {
            final String progressTip = args.getString("tip_text");
            return createHorizontalProgressDialogForFragment(progressTip);
        } else { // default BaseEditText DIALOG
            // Any type other than 0, 2, 3 or 4 lands here; "limit_size" defaults to -1, which
            // createEditDialog treats as no length limit.
            int maxLength = args.getInt("limit_size", -1);
            String hintText = args.getString("hint_text");
            String originText = args.getString("origin_text");
            String title = args.getString("title_text");
            String tip = args.getString("tip_text");
            String description = args.getString("description_text");
            logger.logDebug("originText --> " + originText);
            return createEditDialog(originText, hintText, title, tip, description, maxLength, isCancelVisible);
        }
    }

    /**
     * Return a progress dialog for progressing event.
     *
     * @param message the progress tip to show.
     */
    private Dialog createProgressDialog(String message) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View progressView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, null, false);
        GifView progressImage = (GifView) progressView.findViewById(R.id.gif_view_dialog_progress);
        int indicatorSize = getResources().getDimensionPixelSize(R.dimen.dialog_progress_icon);
        // The loading GIF is drawn as a square whose side is the dimension resource's pixel size.
        progressImage.setShowDimension(indicatorSize, indicatorSize);
        progressImage.setGifImage(R.drawable.loading_white_gif);

        TextView progressText = (TextView) progressView.findViewById(R.id.text_view_dialog_progress);
        if (TextUtils.isEmpty(message)) {
            progressText.setVisibility(View.GONE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(message);
        }

        // Neither the back key nor an outside touch closes it, so the owner must dismiss it.
        Dialog progressDialog = new Dialog(getActivity(), R.style.DialogProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(progressView);

        return progressDialog;
    }

    /**
     * Static, so callers without this fragment can show the same top progress dialog; it returns
     * null for a null activity, and the image's spin animation starts before the dialog is shown.
     */
    public static Dialog createHorizontalProgressDialog(Activity activity, String progressMessage){
        // progress dialog presents in the top.
        if (activity == null) {
            return null;
        }
        View progressView = LayoutInflater.from(activity).
                inflate(R.layout.dialog_progress_horizontal_up, null, false);
        TextView progressText = (TextView) progressView.findViewById(R.id.text_view_dialog_progress);
        ImageView progressImage = (ImageView) progressView.findViewById(R.id.gif_view_dialog_progress);
        Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.common_spin_nostop);
        progressImage.startAnimation(rotateAnimation);

        if (TextUtils.isEmpty(progressMessage)) {
            progressText.setVisibility(View.GONE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(progressMessage);
        }
        final Dialog progressDialog = new Dialog(activity, R.style.DialogProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(progressView);
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        //Dialog外围黑色半透明区域的透明度
        lp.dimAmount = 0.1f;
        lp.gravity = Gravity.TOP;
        int marginTop = DisplayUtil.dpToPx(activity, 36.0f);
        //当Gravity设置为TOP时，y表示与顶部的间距
        lp.y = marginTop;
        progressDialog.getWindow().setAttributes(lp);
        return progressDialog;
    }

    /**
     * Return a progress dialog shown at the top of the screen.
     *
     * @param progressMessage message to show.
     */
    private Dialog createHorizontalProgressDialogForFragment(String progressMessage) {
        // Returns null when the fragment is not attached to an activity.
        return createHorizontalProgressDialog(getActivity(), progressMessage);
    }

    /**
     * @param title the title string for the list.
     * @param items string list for the list dialog.
     */
    private AlertDialog createListDialog(String title, ArrayList<String> items) {
        // Taps go to whichever item click listener was set when this runs; items are shown in list
        // order by ListDialogAdapter.
        AlertDialog.Builder listDialogBuilder = new AlertDialog.Builder(getActivity());

        View listDialogView = LayoutInflater.from(getActivity()).
                inflate(R.layout.layout_list_dialog, null);
        TextView listTextTitle = (TextView) listDialogView.findViewById(R.id.text_view_title);
        listTextTitle.setText(title);
        ListView listDialogList = (ListView) listDialogView.findViewById(R.id.list_view_list_dialog);
        ListDialogAdapter listDialogAdapter = new ListDialogAdapter(items);
        listDialogList.setAdapter(listDialogAdapter);
        listDialogList.setOnItemClickListener(getItemClickListener());
        listDialogBuilder.setView(listDialogView);

        // The dialog has only the custom view and no builder buttons, so closing it after a tap is
        // left to the item click listener.
        return listDialogBuilder.create();
    }



    /**
     * Fills the single-line tip layout. "ok_text" and "cancel_text" from the arguments replace the
     * layout's button labels only when non-empty, and the arguments must be set because they are
     * read without a null check.
     */
    private void bindTipDialogButtons(View tipDialogView, String tipText, boolean isCancelVisible
        ,String cancelColor) {
        Bundle args = getArguments();
        String okButtonText = args.getString("ok_text");
        String cancelText = args.getString("cancel_text");
        Button cancelButton = (Button) tipDialogView.findViewById(R.id.button_tip_dialog_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        // "grey" 时取消按钮为灰色
        if(!TextUtils.isEmpty(cancelColor)&&"grey".equals(cancelColor)){
            // Only the exact string "grey" picks cor4; any other value, including empty, gives
            // cor1.
            cancelButton.setTextColor(ColorUtil.getColor(getResources(),R.color.cor4));
        }else{
            cancelButton.setTextColor(ColorUtil.getColor(getResources(), R.color.cor1));
        }
        cancelButton.setVisibility(isCancelVisible ? View.VISIBLE : View.GONE);

        Button okButton = (Button) tipDialogView.findViewById(R.id.button_tip_dialog_ok);
        if (!TextUtils.isEmpty(okButtonText)) {
            okButton.setText(okButtonText);
        }

        TextView textView = (TextView) tipDialogView.findViewById(R.id.text_view_tip_dialog_text);
        textView.setText(tipText);

        // One listener serves both buttons and passes a null result; the receiver tells them apart
        // by the clicked view.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick2(v, null);
                }
            }
        };
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Same as bindTipDialogButtons, but the double-line layout adds a second text view for the sub
     * tip.
     */
    private void bindTipDialogDoubleLineButtons(View tipDialogView, String tipText, String tipTextSub,boolean isCancelVisible
        ,String cancelColor) {
        Bundle args = getArguments();
        String okButtonText = args.getString("ok_text");
        String cancelText = args.getString("cancel_text");
        Button cancelButton = (Button) tipDialogView.findViewById(R.id.button_tip_dialog_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        // "grey" 时取消按钮为灰色
        if(!TextUtils.isEmpty(cancelColor)&&"grey".equals(cancelColor)){
            cancelButton.setTextColor(ColorUtil.getColor(getResources(),R.color.cor4));
        }else{
            cancelButton.setTextColor(ColorUtil.getColor(getResources(), R.color.cor1));
        }
        cancelButton.setVisibility(isCancelVisible ? View.VISIBLE : View.GONE);

        Button okButton = (Button) tipDialogView.findViewById(R.id.button_tip_dialog_ok);
        if (!TextUtils.isEmpty(okButtonText)) {
            okButton.setText(okButtonText);
        }

        TextView textView = (TextView) tipDialogView.findViewById(R.id.text_view_tip_dialog_text);
        textView.setText(tipText);
        TextView textViewSub = (TextView) tipDialogView.findViewById(R.id.text_view_tip_dialog_text_sub);
        textViewSub.setText(tipTextSub);
        // Both buttons again share one listener with a null result; the sub text is for display
        // only.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick2(v, null);
                }
            }
        };
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Public, so it can be called outside onCreateDialog, but it still reads the button texts from
     * the arguments.
     */
    public AlertDialog createTipDialog(String tipText, boolean isCancelVisible,String cancelColor) {
        AlertDialog.Builder tipDialogBuilder = new AlertDialog.Builder(getActivity());
        View tipDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tip_dialog, null);
        bindTipDialogButtons(tipDialogView, tipText, isCancelVisible,cancelColor);
        tipDialogBuilder.setView(tipDialogView);
        return tipDialogBuilder.create();
    }

    /**
     * Uses the double-line layout; a null sub text leaves that line empty rather than hidden.
     */
    public AlertDialog createDoubleLineTipDialog(String tipText, String tipTextSub, boolean isCancelVisible,String cancelColor) {
        AlertDialog.Builder tipDialogBuilder = new AlertDialog.Builder(getActivity());
        View tipDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tip_dialog_doubleline, null);
        bindTipDialogDoubleLineButtons(tipDialogView, tipText, tipTextSub, isCancelVisible,cancelColor);
        tipDialogBuilder.setView(tipDialogView);
        return tipDialogBuilder.create();
    }

    /**
     * Set dialog content of BaseEditText Dialog.
     *
     * @param editDialogView    the inflated dialog view.
     * @param originText        origin text if have any. show it in edit text for edit;
     * @param hintText          hint for the edit text, not set if null.
     * @param title             title text
     * @param tip               tip text above the edit text.
     * @param description       description for this dialog use.
     * @param isCancelButtonVisible whether the cancel button is visible.
     */
    private void bindEditDialog(View editDialogView, String originText,
                                String hintText, String title, String tip,
                                String description, boolean isCancelButtonVisible) {
        Button cancelButton = (Button) editDialogView.findViewById(R.id.button_edit_dialog_cancel);
        cancelButton.setVisibility(isCancelButtonVisible ? View.VISIBLE : View.GONE);

        Button okButton = (Button) editDialogView.findViewById(R.id.button_edit_dialog_ok);

        TextView dialogTitleText = (TextView) editDialogView.findViewById(R.id.text_view_edit_dialog_title);
        // Title and tip are hidden only when null, so an empty string still keeps its view
        // visible; the description is hidden when null or empty.
        if (null == title) {
            dialogTitleText.setVisibility(View.GONE);
        } else {
            dialogTitleText.setText(title);
        }

        final EditText dialogEditText = (EditText) editDialogView.findViewById(R.id.edit_text_edit_dialog_text);
        // A null hint keeps whatever hint the layout defines.
        if (null != hintText) {
            dialogEditText.setHint(hintText);
        }

        if (!TextUtils.isEmpty(originText)) {
            dialogEditText.setText(originText);
            Editable editable = dialogEditText.getText();
            // Places the cursor after the last character, so typing continues the original text.
            Selection.setSelection(editable, editable.length());
        }

        TextView tipTextView = (TextView) editDialogView.findViewById(R.id.text_view_edit_dialog_tip);
        if (null == tip) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(tip);
        }

        // The same watcher instance is added to each new edit box, so a limit set earlier applies
        // here.
        if (textWatcher != null) {
            dialogEditText.addTextChangedListener(textWatcher);
        }

        TextView descriptionText = (TextView) editDialogView.findViewById(R.id.text_view_edit_dialog_description);
        if (TextUtils.isEmpty(description)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setText(description);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK and cancel both hand the current text to the listener; the listener checks
                // the view to decide whether to keep it.
                if (null != listener && dialogEditText.getText() != null) {
                    listener.onClick2(v, dialogEditText.getText().toString());
                }
            }
        };

        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Create a dialog with text editing part and other text tip.
     *
     * @see #bindEditDialog(View, String, String, String, String, String, boolean) for details.
     */
    private AlertDialog createEditDialog(String originText, String hintText,
                                         String title, String tip, String description,
                                         int maxLength, boolean isCancelButtonVisible) {

        // A limit of 0 or below (the default is -1) leaves any existing watcher unchanged. A
        // positive limit creates the watcher or updates the existing one: a second dialog with
        // limit 8, after one with limit 20, truncates at 8.
        if (maxLength > 0) {
            if (textWatcher == null) {
                textWatcher = new LengthLimitTextWatcher(maxLength);
            } else if (textWatcher instanceof LengthLimitTextWatcher) {
                ((LengthLimitTextWatcher) textWatcher).setMaxLength(maxLength);
            }
        }

        AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(getActivity());

        View editDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_edit_dialog, null);
        bindEditDialog(editDialogView, originText, hintText, title,
                tip, description, isCancelButtonVisible);
        editDialogBuilder.setView(editDialogView);

        return editDialogBuilder.create();
    }


    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows each string in a list_item_dialog_simple row; the list is held by reference, not
     * copied.
     */
    public static class ListDialogAdapter extends BaseAdapter {
        private List<String> items;

        public ListDialogAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // The list must not be null; onCreateDialog returns the default dialog before reaching
            // the adapter when "list" is missing.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions, so an id stays tied to an item only while the list is not
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();

            // A new row stores its holder as the view tag, and a recycled row reuses that tag, so
            // the text view is not looked up again.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_dialog_simple, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.text_view_item_list_dialog);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // getItem is cast back to String, since the adapter holds only strings.
            holder.textView.setText((String) getItem(position));

            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * The dialog listener listening to click events.
     */
    public interface OnDialogButtonClickListener {
        /**
         * Called when user clicks this button.
         *
         * @param view The view got clicked, called by user.
         */
        void onClick2(View view, String result);
    }

    /**
     * A non-static inner class, so each instance belongs to one fragment instance and uses its
     * logger.
     */
    public class LengthLimitTextWatcher implements TextWatcher {
        /**
         * The initial 10 is always replaced by the constructor argument.
         */
        private int maxLength = 10;

        public LengthLimitTextWatcher(int maxLength) {
            this.maxLength = maxLength;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            logger.logDebug("createBaseEditTextDialog --> " + "beforeTextChanged --> " +
                    s + " , start:" + start + " , after:" + after + " , count:" + count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            logger.logDebug("createBaseEditTextDialog --> " + "onTextChanged --> " +
                    s + " , start:" + start + " , before:" + before + " , count:" + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            logger.logDebug("createBaseEditTextDialog --> " + "beforeTextChanged --> " +
                    s.toString());
            // Cuts everything past the limit. With a limit of 5, pasting "abcdefg" deletes
            // positions 5 to 7 and leaves "abcde". The delete fires afterTextChanged again, where
            // the length now equals the limit, so it stops.
            if (s.length() > maxLength) {
                s.delete(maxLength, s.length());
            }
        }
    }

}
