/*
 * Lists the session's families and opens screens to add one or to edit one. onCreate builds the
 * adapter over SessionManager.familyList before initViews wires the clicks and attaches it, so
 * that order matters. Tapping a row starts the settings screen with request 101, and the add
 * button starts the binding screen with request 100. onActivityResult then hands the shared list
 * back to the adapter, and posts an event only after a successful add.
 */
package com.fenvato.smarthome.moudle.family;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ActionArgs;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.bind.BindingActivity;

import org.greenrobot.eventbus.EventBus;

public class FamilyManegeActivity extends BaseActivity {

    @BindView(R.id.family_manege_toolbar)
    CustomTitleBar familyManegeToolbar;
    @BindView(R.id.manege_lv)
    RecyclerView manegeLv;
    @BindView(R.id.manege_ll)
    LinearLayout manegeLl;
    @BindView(R.id.manege_add_rl)
    Button manegeAddRl;
    /**
     * Backed by SessionManager.familyList itself, so a row position indexes that same list in the
     * item click handler.
     */
    BaseQuickAdapter<EFamily, BaseViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manege);
        ButterKnife.bind(this);

        // Must run before initViews, which registers the click listener on this adapter and binds
        // it.
        initAdapter();
        initViews();
    }

    private void initViews() {
        familyManegeToolbar.setIvLeftClickListener(this::onBackClicked);
        manegeAddRl.setOnClickListener(this::onAddClicked);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //防止快速点击
                if (ClickUtils.isFastClick(view)) {
                    return;
                }
                Intent intent = new Intent(FamilyManegeActivity.this, FamilySettingActivity.class);
                // The tapped family goes to FamilySettingActivity as a Parcelable under "data",
                // the key it reads; the row position maps directly because the adapter's data is
                // this list.
                intent.putExtra("data", SessionManager.familyList.get(position));
                startActivityForResult(intent, 101);
            }
        });

        adapter.bindToRecyclerView(manegeLv);

        View emptyView = View.inflate(this, R.layout.empty_view, null);
        // The placeholder takes half the screen height, e.g. 960 px on a 1920 px screen, and shows
        // whenever the list is empty.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getScreenHeight() / 2));
        adapter.setEmptyView(emptyView);

        ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
        ivEmpty.setImageResource(R.drawable.bg_nofamily);
        tvEmpty.setText("当前用户还未有任何家庭，马上去创建吧!");
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onAddClicked(View view) {
        startActivityForResult(new Intent(FamilyManegeActivity.this, BindingActivity.class), 100);
    }

    private void initAdapter() {
        adapter = new BaseQuickAdapter<EFamily, BaseViewHolder>(R.layout.item_manege_lv, SessionManager.familyList) {
            @Override
            protected void convert(BaseViewHolder helper, EFamily item) {
                helper.setText(R.id.tv_name, item.name);
                // Hides the divider only on the final row; with three families, position 2 gets no
                // line. The else branch matters because a recycled holder may still carry the line
                // hidden for an earlier last row.
                if (helper.getAdapterPosition() == adapter.getData().size() - 1) {
                    helper.setVisible(R.id.view_line, false);
                } else {
                    helper.setVisible(R.id.view_line, true);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK posts the event. Request 101 refreshes whatever the
        // result code, and the settings screen sets RESULT_OK only after a rename.
        if (resultCode == RESULT_OK && requestCode == 100) {
            EventBus.getDefault().post(new ActionArgs(1000));
            adapter.setNewData(SessionManager.familyList);
        }
        if (requestCode == 101) {
            adapter.setNewData(SessionManager.familyList);
        }
    }
}
