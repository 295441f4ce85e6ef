/*
 * Shows one family's name and a two-column grid of four background choices, and lets the admin
 * rename the family. onCreate reads the family passed under "data", resolves its background key,
 * and preselects the tile whose drawable id was saved under that key. Picking a tile saves the
 * drawable id and, for the current family, posts an event. A rename goes to the server; on success
 * it updates the cached family list, saves it, and marks the result so finish reports RESULT_OK.
 */
package com.fenvato.smarthome.moudle.family;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ActionArgs;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.vo.UpdateFamilyVo;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.FamilySp;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilySettingActivity extends BaseActivity {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_set_familyname)
    TextView tvSetFamilyname;
    @BindView(R.id.rcl_content)
    RecyclerView rclContent;
    /**
     * Parallel to bgImages: index i pairs a label with a drawable, so both need the same length
     * and order.
     */
    List<String> bgNames = new ArrayList<>();
    int[] bgImages = new int[]{R.drawable.main_head_bg01, R.drawable.bg_bg1_small, R.drawable.bg_bg2_small, R.drawable.bg_bg3_small};

    BaseQuickAdapter<String, BaseViewHolder> bgAdapter;
    private EFamily family;
    /**
     * An index into bgImages and bgNames, not a drawable id; it stays 0 when the saved id matches
     * no image.
     */
    int selectedBg = 0;

    String familyKey = "";
    private boolean resultChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_setting);
        ButterKnife.bind(this);

        family = getIntent().getParcelableExtra("data");
        // Without a family there is nothing to show or key on, so the screen closes before any
        // view is set up.
        if (family == null) {
            finish();
            return;
        }

        familyKey = FamilyManager.getInstance().getBackgroundKey(family.id.longValue());

        bgNames.add("默认背景");
        bgNames.add("欧式奢华");
        bgNames.add("复古怀旧");
        bgNames.add("现代简约");

        // The saved value is a drawable id, and the default is the first image, so a family with
        // no saved choice maps to index 0. If bg_bg2_small was saved, the loop stops at i = 2.
        int id = FamilySp.getInt(familyKey, R.drawable.main_head_bg01);
        for (int i = 0; i < bgImages.length; i++) {
            if (bgImages[i] == id) {
                selectedBg = i;
                break;
            }
        }

        title.setIvLeftClickListener(this::onBackClicked);


        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rclContent.setLayoutManager(manager);

        initAdapter();

        tvSetFamilyname.setText(family.name);
    }

    private void onBackClicked(View view) {
        finish();
    }


    private void initAdapter() {
        bgAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_family_bg, bgNames) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                int position = helper.getAdapterPosition();

                TextView itemTv = helper.getView(R.id.tv_bg);
                ImageView itemIv = helper.getView(R.id.iv_bg);
                itemTv.setText(item);
                itemIv.setBackgroundResource(bgImages[position]);

                if (selectedBg == position) {
                    itemTv.setSelected(true);
                    itemIv.setSelected(true);
                } else {
                    itemTv.setSelected(false);
                    itemIv.setSelected(false);
                }
            }
        };

        bgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the tile that is already selected does nothing, so no redundant save or
                // event.
                if (position == selectedBg) {
                    return;
                }
                int oldSelected = selectedBg;
                selectedBg = position;

                // Redraws both the old and the new row, so convert clears one highlight and sets
                // the other; moving from 0 to 3 refreshes rows 0 and 3.
                adapter.notifyItemChanged(oldSelected);
                adapter.notifyItemChanged(selectedBg);
                // Persists the drawable id rather than the index, matching what onCreate looks up.
                FamilySp.putInt(familyKey, bgImages[selectedBg]);

                if (SessionManager.getCurrentFamilyCode().equals(family.familyCode)) {
                    EventBus.getDefault().post(new ActionArgs(1003, bgImages[selectedBg]));
                }
            }
        });
        bgAdapter.bindToRecyclerView(rclContent);
    }


    @OnClick(R.id.tv_set_familyname)
    public void onViewClicked() {
        // The admin id is turned into a string to compare with the session user id; other members
        // get only a toast.
        if (!SessionManager.getCurrentUserId().equals("" + family.adminUserId)) {
            ResUtils.showToast(R.string.admin_operate_tips);
            return;
        }
        DialogUtils.showDialogWithExtraItems(this, R.string.family_name, R.string.family_name_set, 20
                , R.string.family_check_length, 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String familyName = ((AppBasicDialog) dialog).getInputText().trim();
                        dialog.dismiss();
                        updateFamilyName(familyName);
                    }
                }).show();
    }

    /**
     * 修改家庭名称
     */
    private void updateFamilyName(String familyName) {
        // Works on the trimmed input and runs before the empty check, so "  Home " against the
        // name "Home" is rejected as unchanged.
        if (familyName.equals(family.name)) {
            showToast("修改的家庭名称不能和原有的一样!");
            return;
        }
        if (TextUtils.isEmpty(familyName)) {
            showToast("家庭名称不能为空!");
            return;
        }

        UpdateFamilyVo vo = new UpdateFamilyVo();
        vo.familyCode = family.familyCode;
        vo.name = familyName;

        showLoading();
        FamilyManager.getInstance().updateFamily(vo, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> result) {
                // Lets finish report RESULT_OK to the caller.
                resultChanged = true;
                closeLoading();

                //更新本地
                SessionManager.getFamilyByCode(family.familyCode).name = familyName;
                if (SessionManager.getCurrentFamilyCode().equals(family.familyCode)) {
                    SessionManager.currentFamily.name = familyName;
                    EventBus.getDefault().post(new ActionArgs(1002));
                }

                FamilyManager.getInstance().saveFamilyList(SessionManager.familyList);
                showToast(R.string.family_name_set_success);
                tvSetFamilyname.setText(familyName);
            }

            @Override
            public void onError(AppException exp) {
                LogUtils.error(TAG, exp.getMessage());
                closeLoading();
                showToast(R.string.family_name_set_failed);
            }
        });
    }

    @Override
    public void finish() {
        // setResult must run before super.finish for the caller to receive it; the title bar's
        // back button also goes through here.
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
