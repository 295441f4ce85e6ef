/*
 * Fills the title bar's action views from a JSON array the web page sends. The array is parsed
 * into ToolBarItem objects, and non-share items lacking an icon URL or a link URL are dropped. The
 * rest are sorted with ToolBarItemCompare, then the nth surviving item is bound to the nth action
 * view, and views beyond the item count are hidden. Share items show the share icon, while other
 * items open their link through the page-load listener when tapped.
 */
package com.evrerel.universalapp.index.bridge.handler;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.index.BaseWebViewFragment;
import com.evrerel.universalapp.index.page.PageLoadListener;
import com.evrerel.universalapp.index.model.ToolBarItem;
import com.evrerel.universalapp.index.model.ToolBarItemCompare;
import com.evrerel.universalapp.util.AppLogger;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToolbarItemsHandler implements BridgeHandler {
    private static final AppLogger logger = AppLogger.getLogger(ToolbarItemsHandler.class.getSimpleName());
    private BaseWebViewFragment.TitleBarProvider toolbarCallback;
    private PageLoadListener urlOpener;
    private int toolbarIndex = -1;
    private static final int shareIcon = R.drawable.wifi_icon_share_nor;

    public ToolbarItemsHandler(BaseWebViewFragment.TitleBarProvider toolbarCallback, PageLoadListener urlOpener, int toolbarIndex) {
        this.toolbarCallback = toolbarCallback;
        this.urlOpener = urlOpener;
        this.toolbarIndex = toolbarIndex;
    }

    @Override
    public void handler(String data, CallBackFunction callback) {
        // A null or empty payload is only logged, leaving the current toolbar untouched.
        if (TextUtils.isEmpty(data)) {
            logger.logError("registerHandler --> setToolbarItems --> data is empty.");
        } else {
            List<ToolBarItem> toolbarItems = null;
            try {
                toolbarItems = JSON.parseArray(data, ToolBarItem.class);
            } catch (Exception e) {
                e.printStackTrace();
                logger.logError("registerHandler --> setToolbarItems --> data parse error.");
            }
            // On a parse failure toolbarItems stays null and updateToolBar still runs, which then
            // hides every action view the title bar supplies.
            updateToolBar(toolbarItems);
        }
    }

    /**
     * A null item hides the view and removes its click listener; otherwise the view is shown and
     * set up according to whether the item is a share item.
     */
    private void bindToolbarItem(final ToolBarItem item, View view) {
        if (item == null) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
        } else {
            logger.logError("setData -->  is = " + view.getId());
            view.setVisibility(View.VISIBLE);
            if (item.isShareItem()) {
                // With no button title, an ImageView gets the share icon, and a TextView gets
                // empty text with the icon drawn to its right.
                if (TextUtils.isEmpty(item.getButtonTitle())) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(shareIcon);
                    } else if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        textView.setText("");
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, shareIcon, 0);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    // With a title, an ImageView still shows only the share icon, while a TextView
                    // shows the title text.
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(shareIcon);
                    } else if (view instanceof TextView) {
                        String buttonTitle = item.getButtonTitle();
                        TextView textView = ((TextView) view);
                        textView.setText(buttonTitle == null ? "" : buttonTitle);
                        if (TextUtils.isEmpty(buttonTitle)) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, shareIcon, 0);
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            } else {
                // The link is read from the bound item at tap time and passed to the page-load
                // listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        urlOpener.onUrlChanged(item.getLinkUrl());
                    }
                });
            }
        }
    }


    private void updateToolBar(List<ToolBarItem> data) {
        if (data != null) {
            List<ToolBarItem> removeTemps = new ArrayList<>();
            for (ToolBarItem toolBarItem : data) {
                // Share items are kept regardless of their URLs, while other items need both a
                // non-empty icon URL and a non-empty link URL. For example, [share, {icon "a",
                // link ""}, {icon "b", link "c"}] keeps the share item and the last one.
                if (!toolBarItem.isShareItem()) {
                    if (TextUtils.isEmpty(toolBarItem.getIconUrl()) || TextUtils.isEmpty(toolBarItem.getLinkUrl())) {
                        removeTemps.add(toolBarItem);
                    }
                }
            }

            // Removals are collected first and applied here, because removing inside the for-each
            // loop would throw ConcurrentModificationException.
            data.removeAll(removeTemps);

            Collections.sort(data, new ToolBarItemCompare());
        }
        BaseWebViewFragment.TitleBarProvider callback = this.toolbarCallback;
        if (callback == null) {
            logger.logError("setToolbarItems --> updateToolBar --> call back is null.");
            return;
        }
        List<View> actionViews = callback.getActionViews();
        if (actionViews == null || actionViews.size() == 0) {
            logger.logError("setToolbarItems --> updateToolBar --> action views is empty.");
            return;
        }
        // Binding iterates over the action views, not the items, so items past the view count are
        // never shown. With 3 views and 2 items, views 0 and 1 are bound and view 2 is hidden.
        int toolCnt = actionViews.size();
        int dataCnt = (data == null) ? 0 : data.size();
        for (int i = 0; i < toolCnt; i++) {
            if (i < dataCnt && data != null) {
                bindToolbarItem(data.get(i), actionViews.get(i));
            } else {
                bindToolbarItem(null, actionViews.get(i));
            }
        }

    }

}
