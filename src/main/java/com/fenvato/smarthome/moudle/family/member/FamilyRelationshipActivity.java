/*
 * Lets the user pick a family relation from a grid of every RelativeEnum value and returns it to
 * the caller. The chosen enum goes in the RELATIVE extra and a display name in NAME, with
 * RESULT_OK, and the activity then finishes. Position 8 instead opens a text dialog, and the typed
 * name is returned together with the enum at that position.
 */
package com.fenvato.smarthome.moudle.family.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.emun.RelativeEnum;
import com.fenvato.smarthome.moudle.family.member.adapter.RelationAdapter;

/**
 * 选择成员关系页面
 */
public class FamilyRelationshipActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.gv_family_member)
    GridView gvFamilyMember;
    private RelationAdapter adapter;
    /**
     * The same array feeds the adapter and the click handler, which uses the grid position
     * directly as an index into it.
     */
    private RelativeEnum[] relatives;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_relationship);
        ButterKnife.bind(this);
        setupAdapter();
        setupListeners();
    }

    private void setupAdapter() {
        relatives = RelativeEnum.values();
        adapter = new RelationAdapter(this, relatives);
        gvFamilyMember.setAdapter(adapter);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void setupListeners() {
        title.setIvLeftClickListener(v -> onBackClick(v));

        gvFamilyMember.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For this position the name comes from the dialog; every other position returns the
        // enum's getValue() as NAME.
        if (position == 8) {
            // 自定义
            DialogUtils.showDialogWithExtraItems(this, R.string.custom_name, R.string.input_common_name,
                    16, R.string.input_common_name_tips, InputType.TYPE_CLASS_TEXT,
                    (dialogInterface, i) -> onCustomNameConfirmed(position, dialogInterface, i))
                    .show();

        } else {
            Intent intent = new Intent();
            intent.putExtra("RELATIVE", relatives[position]);
            intent.putExtra("NAME", relatives[position].getValue());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void onCustomNameConfirmed(int position, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        AppBasicDialog dialog = (AppBasicDialog) dialogInterface;
        String input = dialog.getInputText();
        // Empty input only shows a toast: no result is set and the screen stays open, though the
        // dialog is already dismissed.
        if (TextUtils.isEmpty(input)) {
            showToast(R.string.none_input_name);
        } else {
            Intent intent = new Intent();
            intent.putExtra("RELATIVE", relatives[position]);
            intent.putExtra("NAME", input);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
