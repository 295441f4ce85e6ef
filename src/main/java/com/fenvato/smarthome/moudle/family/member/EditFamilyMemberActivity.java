/*
 * Hosts EditFamilyMemberFragment in the fl_content container of a shared background layout, with
 * keyboard height tracking attached.
 */
package com.fenvato.smarthome.moudle.family.member;

import android.os.Bundle;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.KeyboardHeightHelper;
import com.fenvato.smarthome.R;

public class EditFamilyMemberActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_background);
        KeyboardHeightHelper.attach(this);
        // The fragment reads the "user" extra from this activity's intent, so whoever starts it
        // must supply that extra.
        loadRootFragment(R.id.fl_content, new EditFamilyMemberFragment());
    }

}
