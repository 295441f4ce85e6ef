/*
 * Shows the message list in a pull-to-refresh RecyclerView, with paged loading and an edit mode
 * for selecting and deleting messages. The messages list is shared with MessageAdapter and kept
 * newest first. requestMessages syncs through MessageManager when needsReload is set, then
 * initMessages fills or prepends the list and marks everything read on a pool thread. Becoming
 * visible, pulling to refresh and a finished delete all lead back to requestMessages, while three
 * EventBus codes clear the list and force the next sync. The title's left text toggles select-all
 * and its right text toggles edit mode, while the delete button asks for confirmation before
 * calling deleteSelected.
 */
package com.fenvato.smarthome.moudle.home.message;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.common.views.CustomSwipeRefreshLayout;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.LinearItemDecoration;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.db.DBMessage;
import com.fenvato.smarthome.event.ActionArgs;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息主页
 */
public class MessageFragment extends BaseFragment {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.rcl_content)
    RecyclerView rclContent;
    @BindView(R.id.fbt_delete)
    FloatingActionButton fbtDelete;
    @BindView(R.id.swl_content)
    CustomSwipeRefreshLayout swlContent;
    MessageAdapter messageAdapter;
    Unbinder unbinder;
    /**
     * Backing list handed to MessageAdapter; index 0 is the newest message and the last entry is
     * the oldest loaded, which initMessages and loadMoreMessages use as query anchors.
     */
    private List<DBMessage> messages;
    /**
     * Starts true so the first requestMessages syncs; set again by pull-to-refresh and the
     * EventBus codes, and cleared only after a successful sync.
     */
    private boolean needsReload = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_message, null);
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice without it.
        EventBus.getDefault().register(this);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swlContent.setOnRefreshListener(this::onRefresh);
        title.setTextLeftClickListener(this::onSelectAllClick);
        title.setTextRightClickListener(this::onEditClick);
        // setupAdapter has to run before any of the handlers above fire, since they all use
        // messageAdapter and messages.
        setupAdapter();
    }

    private void onRefresh() {
        // Forcing the flag makes a pull always sync with the server instead of only re-running the
        // MessageManager queries.
        needsReload = true;
        requestMessages();
    }

    private void onSelectAllClick(View view) {
        // When not everything is selected this selects all and shows the count, e.g. 12 messages
        // gives the select_all_count text with 12; otherwise it clears the selection and restores
        // the plain label.
        if (!messageAdapter.isAllSelected()) {
            messageAdapter.selectAll();
            title.getTvLeft().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable2(R.drawable.cb_selected), null, null, null);
            title.setLeftText(getString(R.string.select_all_count, messageAdapter.getSelectedMessages().size()));
        } else {
            messageAdapter.clearSelection();
            title.getTvLeft().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable2(R.drawable.cb_unselected), null, null, null);
            title.setLeftText(getString(R.string.select_all));
        }
    }

    private void onEditClick(View view) {
        // The toast and early return happen only when messages is empty and isEditMode() is false; when isEditMode()
        // is true the toggle always goes ahead.
        if (!messageAdapter.isEditMode() && messages.isEmpty()) {
            ResUtils.showToast("当前没有可编辑的消息!");
            return;
        }
        messageAdapter.setEditMode(!messageAdapter.isEditMode());
        // Entering edit mode shows the select-all label reset to unselected, reveals the delete
        // button and disables pull-to-refresh while selecting.
        if (messageAdapter.isEditMode()) {
            title.getTvLeft().setVisibility(View.VISIBLE);
            title.getTvLeft().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable2(R.drawable.cb_unselected), null, null, null);
            title.setLeftText(getString(R.string.select_all));
            title.setRightText(R.string.cancel);
            fbtDelete.setVisibility(View.VISIBLE);
            swlContent.setEnabled(false);
        } else {
            // Leaving edit mode undoes each change above and clears the selection; exitEditMode
            // repeats the same steps for callers outside the title bar.
            title.getTvLeft().setVisibility(View.GONE);
            fbtDelete.setVisibility(View.GONE);
            messageAdapter.setEnableLoadMore(true);
            title.setRightText(R.string.edit);
            messageAdapter.clearSelection();
            swlContent.setEnabled(true);
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (SessionManager.getCurrentUser() != null) {
            UserSessionManager.getInstance().bindPush(null);
        }
    }

    private void setupAdapter() {
        // 设置显示
        messages = new ArrayList<>();
        rclContent.addItemDecoration(new LinearItemDecoration(ResUtils.getDimensionPixelSize2(R.dimen.dp_10), DividerItemDecoration.VERTICAL));
        messageAdapter = new MessageAdapter(messages);
        messageAdapter.setEnableLoadMore(true);
        messageAdapter.bindToRecyclerView(rclContent);
        messageAdapter.setEmptyView(R.layout.empty_view);
        // Load-more goes through scheduleLoadMore, which waits 1000 ms on the UI thread before
        // loadMoreMessages runs.
        messageAdapter.setOnLoadMoreListener(this::scheduleLoadMore, rclContent);
        messageAdapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void scheduleLoadMore() {
        ResUtils.runOnUiThreadDelayed(this::loadMoreMessages, 1000);
    }

    private void loadMoreMessages() {
        LogUtils.debug(TAG, "load more message");
        List<DBMessage> result;
        // Paging by anchor: with an empty list the first page of 10 is fetched with no anchor,
        // otherwise the oldest loaded message anchors the next 10.
        if (messages.isEmpty()) {
            result = MessageManager.getInstance().queryMessagesPage(null, 10);
        } else {
            result = MessageManager.getInstance().queryMessagesPage(messages.get(messages.size() - 1), 10);
        }
        messages.addAll(result);
        messageAdapter.notifyDataSetChanged();
        messageAdapter.loadMoreComplete();
        // A short page means nothing older is left; e.g. 7 results call loadMoreEnd so no further
        // load-more is triggered.
        if (result.size() < 10) {
            messageAdapter.loadMoreEnd(false);
        }
        // Newly appended rows are unselected, so the select-all icon is recomputed while editing.
        if (messageAdapter.isEditMode()) {
            if (messageAdapter.isAllSelected()) {
                title.getTvLeft().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable2(R.drawable.cb_selected), null, null, null);
            } else {
                title.getTvLeft().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable2(R.drawable.cb_unselected), null, null, null);
            }
        }
        LogUtils.debug(TAG, "load more message :" + result.size());
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Only the row checkbox is handled; the title icon follows isAllSelected and the label
            // shows the count, falling back to the plain label when the count is 0.
            case R.id.cb_message:
                messageAdapter.updateSelection((CheckBox) view, position);
                if (messageAdapter.isAllSelected()) {
                    title.getTvLeft().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable2(R.drawable.cb_selected), null, null, null);
                } else {
                    title.getTvLeft().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable2(R.drawable.cb_unselected), null, null, null);
                }
                int selectSize = messageAdapter.getSelectedMessages().size();
                if (selectSize > 0) {
                    title.setLeftText(getString(R.string.select_all_count, selectSize));
                } else {
                    title.setLeftText(getString(R.string.select_all));
                }
                break;
        }
    }

    private void deleteSelected() {
        final List<DBMessage> selected = messageAdapter.getSelectedMessages();
        // The empty check is repeated here because the selection is read again after the dialog.
        if (selected.isEmpty()) {
            showToast("请选择要删除的消息");
            return;
        }

        showLoading();
        // Both outcomes remove the selected messages from the list and reload; the null checks
        // stop UI work once unbind has cleared the views after the view was destroyed.
        MessageManager.getInstance().deleteMessages(selected, new HttpCallback<DataResult<Void>>() {

            @Override
            public void onResponse(DataResult<Void> data) {
                closeLoading();
                messages.removeAll(selected);
                selected.clear();
                messageAdapter.notifyDataSetChanged();
                if (title == null || swlContent == null) {
                    return;
                }
                title.getTvLeft().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable2(R.drawable.cb_unselected), null, null, null);
                title.setLeftText(getString(R.string.select_all));
                // The spinner is shown by hand and requestMessages runs 1000 ms later; needsReload
                // is left as it is, so the reload syncs only if a sync is still pending.
                swlContent.setRefreshing(true);
                ResUtils.runOnUiThreadDelayed(this::reloadAfterSuccess, 1000);
            }

            private void reloadAfterSuccess() {
                requestMessages();
            }

            @Override
            public void onError(AppException exception) {
                closeLoading();
                LogUtils.error(TAG, exception.getMessage());
                // The error path logs, then removes and reloads exactly as onResponse does.
                messages.removeAll(selected);
                selected.clear();
                messageAdapter.notifyDataSetChanged();
                if (title == null || swlContent == null) {
                    return;
                }
                title.getTvLeft().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable2(R.drawable.cb_unselected), null, null, null);
                title.setLeftText(getString(R.string.select_all));
                swlContent.setRefreshing(true);
                ResUtils.runOnUiThreadDelayed(this::reloadAfterError, 1000);
            }

            private void reloadAfterError() {
                requestMessages();
            }
        });
    }

    private void requestMessages() {
        // With needsReload set it syncs first and builds the list in the callback; otherwise it
        // goes straight to initMessages.
        if (needsReload) {
            messageAdapter.loadMoreComplete();
            MessageManager.getInstance().syncMessages(new HttpCallback<DataResult<Void>>() {

                @Override
                public void onResponse(DataResult<Void> data) {
                    // Only success clears the flag, so after an error the next call tries the sync
                    // again.
                    needsReload = false;
                    initMessages();
                    // The callback can arrive after onDestroyView, when unbind has set swlContent
                    // to null.
                    if (swlContent != null) {
                        swlContent.setRefreshing(false);
                    }
                }

                @Override
                public void onError(AppException exception) {
                    LogUtils.error(TAG, exception.getMessage());
                    initMessages();
                    if (swlContent != null) {
                        swlContent.setRefreshing(false);
                    }
                }
            });
        } else {
            initMessages();
            swlContent.setRefreshing(false);
        }
    }

    private void initMessages() {
        LogUtils.debug(TAG, "initMessageData");
        // First fill takes the unread messages, or the first page of 10 if none are unread; later
        // calls only prepend messages newer than the head, messages.get(0), up to the current
        // time.
        if (messages.isEmpty()) {
            List<DBMessage> result = MessageManager.getInstance().queryUnreadMessages(null);
            if (result.isEmpty()) {
                result = MessageManager.getInstance().queryMessagesPage(null, 10);
            }
            messages.addAll(0, result);
            messageAdapter.setNewData(messages);
            messageAdapter.notifyDataSetChanged();
        } else {
            List<DBMessage> result = MessageManager.getInstance().queryMessagesSince(messages.get(0), System.currentTimeMillis());
            messages.addAll(0, result);
            messageAdapter.notifyDataSetChanged();
        }
        LogUtils.debug(TAG, "initMessageData :" + messages.size());
        // Marking read is queued after the unread query on a ThreadPools thread, so this pass
        // still sees those messages as unread.
        ThreadPools.execute(MessageFragment::flushMessages);
    }

    private static void flushMessages() {
        MessageManager.getInstance().markAllRead();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible the list refreshes; without a pending reload this
        // is only the initMessages step.
        requestMessages();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which the asynchronous callbacks check for.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    // 新增消息
    public void addMessage(DBMessage message) {
        // 如果现在在Fragment才添加消息
        if (isVisible()) {
            // contains depends on DBMessage equality to skip a message already listed; new ones go
            // to index 0 to keep newest-first order, which initMessages uses as its anchor.
            if (messages.contains(message)) {
                return;
            }
            messages.add(0, message);
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyEvent(ActionArgs event) {
        // Codes 1000, 1001 and 1007 each empty the list and force a sync, so the next initMessages
        // takes its first-fill branch; any other code only redraws.
        if (event.code == 1000) {
            needsReload = true;
            messages.clear();
        } else if (event.code == 1001) {
            needsReload = true;
            messages.clear();
        } else if (event.code == 1007) {
            needsReload = true;
            messages.clear();
        }
        messageAdapter.notifyDataSetChanged();
    }

    public void exitEditMode() {
        // The null check covers calls made before setupAdapter has created the adapter.
        if (messageAdapter != null && messageAdapter.isEditMode()) {
            messageAdapter.setEditMode(false);
            title.getTvLeft().setVisibility(View.GONE);
            fbtDelete.setVisibility(View.GONE);
            messageAdapter.setEnableLoadMore(true);
            title.setRightText(R.string.edit);
            messageAdapter.clearSelection();
            swlContent.setEnabled(true);
            messageAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.fbt_delete)
    public void onViewClicked() {
        // An empty selection shows a toast instead of the dialog; confirming it runs
        // onDeleteConfirmed.
        if (messageAdapter.getSelectedMessages().isEmpty()) {
            showToast("请选择要删除的消息");
            return;
        }
        DialogUtils.showDialog(getContext(), R.string.delete_msg_tips, R.string.sure, this::onDeleteConfirmed);
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        deleteSelected();
    }
}
