/*
 * Binds stored messages into list rows and supports an edit mode in which rows can be checked for
 * bulk actions. Each row gets a title and icon chosen from the message type and subtype, a
 * formatted timestamp, the event title and the description. For door-lock-opened messages, the
 * description and a "see detail" link are rebuilt as HTML and then turned into
 * ClickableMessageSpan ranges. Tapping the link marks the message seen and read, saves it through
 * MessageManager, redraws the row and, for device messages, opens the matching device screen. The
 * host toggles editMode and the selection through the public methods and must refresh the list
 * itself after setEditMode.
 */
package com.fenvato.smarthome.moudle.home.message;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.LinkClickMovementMethod;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.db.DBMessage;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.entity.emun.MessageTypeEnum;
import com.fenvato.smarthome.entity.message.PushedDevice;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorLoockRecordActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.VedioDetailActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.BoxControlActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.ShuijinControlActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息适配器
 */
public class MessageAdapter extends BaseQuickAdapter<DBMessage, BaseViewHolder> {
    private boolean editMode;
    /**
     * contains and remove rely on DBMessage equality, so selection survives rebinding only when
     * equal objects compare equal.
     */
    private List<DBMessage> selectedMessages = new ArrayList<>();

    public MessageAdapter(@Nullable List<DBMessage> data) {
        super(R.layout.adapter_item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DBMessage item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder helper, DBMessage message) {
        CheckBox cbMessage = helper.getView(R.id.cb_message);
        // The checkbox is shown only in edit mode.
        ClickUtils.setVisibility(cbMessage, editMode ? View.VISIBLE : View.GONE);

        if (editMode) {
            // Registers the checkbox as a child click target, so the host receives the click and
            // can call updateSelection.
            helper.addOnClickListener(R.id.cb_message);
            if (selectedMessages.contains(message)) {
                cbMessage.setChecked(true);
            } else {
                cbMessage.setChecked(false);
            }
        } else {
            // Rows are recycled, so the check state is cleared outside edit mode to avoid stale
            // ticks.
            cbMessage.setChecked(false);
        }
        TextView title = helper.getView(R.id.tv_msg_name);
        TextView event = helper.getView(R.id.tv_event_title);
        TextView msgContent = helper.getView(R.id.tv_msg_content);
        // Resets the colour on every bind because the alarm and delete branches switch it to the
        // highlight colour.
        event.setTextColor(ResUtils.getColor2(R.color.text_color_content));
        if (MessageTypeEnum.EQP_MSG == message.msgType) {
            //设备消息、告警消息
            if (!(!message.subType.name().contains("ALARM") && !message.subType.name().contains("_RESET") || message.getLevel() != 1)) {
                title.setText("告警消息");
                helper.setImageResource(R.id.iv_msg, R.mipmap.ic_msg_alarmmessage);
                event.setTextColor(ResUtils.getColor2(R.color.text_color_point));
            } else {
                title.setText("设备消息");
                helper.setImageResource(R.id.iv_msg, R.mipmap.ic_msg_systeminformation);
            }
        } else if (MessageTypeEnum.FMY_MSG == message.msgType) {
            title.setText("家庭消息");
            // Family messages whose subtype name contains "DEL_" get the alarm icon and
            // highlighted event text.
            if (message.subType.name().contains("DEL_")) {
                helper.setImageResource(R.id.iv_msg, R.mipmap.ic_msg_alarmmessage);
                event.setTextColor(ResUtils.getColor2(R.color.text_color_point));
            } else {
                helper.setImageResource(R.id.iv_msg, R.mipmap.ic_msg_familynews);
            }
        } else if (MessageTypeEnum.SCENE_MSG == message.msgType) {
            title.setText("场景消息");
            helper.setImageResource(R.id.iv_msg, R.mipmap.ic_msg_scenemessage);
        } else if (MessageTypeEnum.SYS_MSG == message.msgType) {
            title.setText("系统消息");
            helper.setImageResource(R.id.iv_msg, R.mipmap.ic_msg_systeminformation);
        }
        // When a message has no event time, the current time is shown instead.
        if (message.getEventTime() != null) {
            helper.setText(R.id.tv_msg_time, DateUtils.format(message.getEventTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            helper.setText(R.id.tv_msg_time, DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        }

        helper.setText(R.id.tv_msg_content, message.description);
        event.setText(message.title);
        TextView contentTv = helper.getView(R.id.tv_msg_content);
        // Only door-lock-opened messages are rewritten; all others keep the plain description set
        // above.
        buildClickableContent(helper, contentTv, message);
    }

    private void buildClickableContent(BaseViewHolder helper, TextView contentTv, DBMessage message) {
        if (message.subType == MessageDeviceTypeEnum.DOOR_LOCK_EVENT_DOOR_OPENED) {
            // Escaping angle brackets stops the description from being parsed as markup. The two
            // anchors use hrefs 'content' and 'clickText', and the span class switches on them.
            String msg = message.description.replaceAll("<", "&#60;").replaceAll(">", "&#62;");
            String text = ResUtils.getString4(R.string.see_detail);
            CharSequence htmlBuilder = ("<font color='#1dd6bf'><a style=\"text-decoration:none;\" href='content'>" + msg + " </a></font>")
                    + ("<font color='#1dd6bf'><a style=\"text-decoration:none;\" href='clickText'>" + text + "</font> </a>");
            contentTv.setText(Html.fromHtml(htmlBuilder.toString()));
            contentTv.setMovementMethod(LinkClickMovementMethod.getInstance());
            CharSequence text2 = contentTv.getText();
            int ending = text2.length();
            Spannable spannable = (Spannable) contentTv.getText();
            // Html.fromHtml turns each anchor into a URLSpan; their ranges are read here before
            // they are replaced.
            URLSpan[] urls = spannable.getSpans(0, ending, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text2);
            // Clearing also drops the font colour spans, so link colours come only from
            // ClickableMessageSpan.updateDrawState.
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                ClickableMessageSpan myURLSpan = new ClickableMessageSpan(helper, url.getURL(), message);
                // Each URLSpan is swapped for a ClickableMessageSpan over the same range, so taps
                // go to onClick and do not open the href.
                style.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentTv.setText(style);
        }
    }

    /**
     * Keeps the holder so the row position is read at click time, not when the span was built.
     */
    private class ClickableMessageSpan extends ClickableSpan {

        private DBMessage message;
        private String url;
        private BaseViewHolder holder;

        public ClickableMessageSpan(BaseViewHolder holder, String url, DBMessage message) {
            this.url = url;
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onClick(View widget) {
            // Only the detail link acts; the 'content' span just styles the text.
            if ("clickText".equals(url)) {
                //设置已读
                boolean wasSeen = message.getSee();
                message.see = true;
                message.read = true;
                MessageManager.getInstance().updateMessage(message);
                // Redrawing the row rebinds the spans, so the link switches to the seen colour.
                MessageAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                if (message.msgType == MessageTypeEnum.EQP_MSG) {
                    PushedDevice pushedDevice = message.getPushedDevice();
                    String deviceUuid = pushedDevice.getDeviceUuid();
                    Intent intent = new Intent();
                    Class toClss = null;
                    //已经删除的设备直接返回了，不跳转。
                    if (DeviceManager.getInstance().findDevice(deviceUuid) != null) {
                        intent.putExtra("DEVICE_ID", deviceUuid);
                        // SINGLE_TOP reuses the target activity when it is already on top of the
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if (DeviceTypeEnums.HORN_BOX == pushedDevice.getDevicetype()) {
                            toClss = BoxControlActivity.class;
                        } else if (DeviceTypeEnums.WATER_LOGGING_SENSOR == pushedDevice.getDevicetype()) {
                            toClss = ShuijinControlActivity.class;
                            //未查看且事件发生在5分钟内时，才传递推送类型。
                            if (message.getEventTime() != null && !wasSeen) {
                                // 5 * 60 * 1000 = 300000 ms. An unseen event from 4 minutes ago
                                // passes push_type; one from 6 minutes ago does not.
                                if (System.currentTimeMillis() - message.getEventTime() <= 5 * 60 * 1000) {
                                    intent.putExtra("push_type", message.subType);
                                }
                            }
                        } else if (DeviceTypeEnums.DOORBELL == pushedDevice.getDevicetype()) {
                            toClss = VedioDetailActivity.class;
                        } else if (DeviceTypeEnums.DOOR_LOCK == pushedDevice.getDevicetype()) {
                            if (IotPlatformTypeEnums.GAOSHI == pushedDevice.getDeviceIotPlatform()) {
                                if (message.subType == MessageDeviceTypeEnum.DOOR_LOCK_EVENT_DOOR_OPENED) {
                                    toClss = GaoshiDoorLoockRecordActivity.class;
                                } else {
                                    toClss = GaoshiDoorLoockRecordActivity.class;
                                }
                            } else if (IotPlatformTypeEnums.HIT == pushedDevice.getDeviceIotPlatform() || IotPlatformTypeEnums.GALAXY_WIND == pushedDevice.getDeviceIotPlatform()) {
                                if (message.subType == MessageDeviceTypeEnum.DOOR_LOCK_EVENT_DOOR_OPENED) {
                                    toClss = GaoshiDoorLoockRecordActivity.class;
                                } else {
                                    toClss = GaoshiDoorLoockRecordActivity.class;
                                }
                            }
                        }
                    }
                    // toClss stays null when the device is not found or its type or platform
                    // matches no branch, e.g. a door lock on another platform; a toast is shown
                    // and no screen opens.
                    if (toClss == null) {
                        ResUtils.showToast("未找到该设备!");
                        return;
                    }
                    intent.setClass(widget.getContext(), toClss);
                    widget.getContext().startActivity(intent);
                }
            }
        }

        /**
         * The detail link is underlined and greyed once seen; the content link is drawn plain in
         * the normal text colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if ("clickText".equals(url)) {
                ds.setUnderlineText(true);
                ds.setColor(ResUtils.getColor2(message.see ? R.color.text_color_content_99 : R.color.btn_text_primary));
            } else {
                ds.setUnderlineText(false);
                ds.setColor(ResUtils.getColor2(R.color.text_color_content));
            }
        }
    }


    /**
     * Returns the live list, so changes made by the caller affect the adapter's selection
     * directly.
     */
    public List<DBMessage> getSelectedMessages() {
        return selectedMessages;
    }

    /**
     * 是否为编辑选择模式
     */
    public void setEditMode(boolean editMode) {
        // Does not refresh the list; the caller must notify so the checkboxes show or hide.
        this.editMode = editMode;
    }

    /**
     * 是否为编辑选择模式
     */
    public boolean isEditMode() {
        return editMode;
    }

    public void selectAll() {
        selectedMessages.clear();
        // Selects every message currently in the adapter's data.
        selectedMessages.addAll(getData());
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedMessages.clear();
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // Compares sizes only, so an empty list with an empty selection counts as all selected.
        return getData().size() == selectedMessages.size();
    }

    /**
     * Meant to be called after the checkbox click, with its new state. Re-checking an item already
     * selected adds no duplicate.
     */
    public void updateSelection(CheckBox cbMessage, int position) {
        DBMessage item = getItem(position);
        if (cbMessage.isChecked()) {
            if (selectedMessages.contains(item)) return;
            selectedMessages.add(item);
        } else {
            selectedMessages.remove(item);
        }
    }
}
