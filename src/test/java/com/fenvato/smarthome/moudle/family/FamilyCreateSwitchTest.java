/*
 * Robolectric test in which a newly registered user goes from the home screen to the family
 * binding screen. An empty name is refused there, then a named family with an address is created
 * and the home title shows it. Each screen is taken from the one before it through the shared
 * Screens helper.
 */
package com.fenvato.smarthome.moudle.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.bind.BindingActivity;
import com.fenvato.smarthome.moudle.home.HomeActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A12 create a family, A13 switch it from the home screen's title. */
@RunWith(RobolectricTestRunner.class)
public class FamilyCreateSwitchTest {

    @Before
    public void setUp() {
        // The backend must be up before FamilyUsers registers and signs in the user.
        Screens.backend();
    }

    @Test
    public void a12_newUserCreatesFamilyFromHome() throws Exception {
        FamilyUsers.signIn(FamilyUsers.register());
        Activity home = Screens.open(new Intent(BaseApplication.getInstance(), HomeActivity.class));
        Screens.click(home, R.id.rl_add_device);
        Activity manage = Screens.next(home);
        assertEquals(FamilyManegeActivity.class, manage.getClass());
        Screens.click(manage, R.id.manege_add_rl);
        Activity bind = Screens.next(manage);
        assertEquals(BindingActivity.class, bind.getClass());

        // an empty name is refused: nothing is created and the screen stays
        Screens.click(bind, R.id.bt_success);
        // Waits until any toast appears; its text must be the create-failed string, and the family
        // list must still be empty.
        Screens.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(BaseApplication.getInstance().getString(R.string.create_family_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(SessionManager.familyList.isEmpty());

        ((EditText) bind.findViewById(R.id.et_name)).setText("我的家");
        // The address is entered through a dialog opened from this row, then confirmed with its
        // positive button.
        Screens.click(bind, R.id.ll_address);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("幸福路1号");
        Screens.dialogClick(R.id.positive_btn);
        Screens.click(bind, R.id.bt_success);
        Screens.until(bind::isFinishing);
        assertEquals("我的家", SessionManager.currentFamily.name);
        assertEquals("幸福路1号", SessionManager.currentFamily.address);
        // bind was started for a result by manage; its result code is passed back by hand, since
        // the separately built screens don't deliver it themselves.
        Intent started = shadowOf(manage).getNextStartedActivityForResult().intent;
        shadowOf(manage).receiveResult(started, shadowOf(bind).getResultCode(), null);
        TextView title = home.findViewById(R.id.tv_title);
        // The home title is re-read until it shows the new family's name, and only then asserted.
        Screens.until(() -> "我的家".equals(title.getText().toString()));
        assertEquals("我的家", title.getText().toString());
    }
}
