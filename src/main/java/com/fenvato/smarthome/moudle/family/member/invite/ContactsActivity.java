/*
 * Loads phone numbers from the device contacts after the READ_CONTACTS permission is granted, and
 * closes the page if it is denied. Each contact gets a group letter that is stored in accountId,
 * and the list is sorted with PinyinComparator. The adapter always receives a fresh copy of
 * contacts or a filtered sublist, so the master list itself is never handed to it. The side bar
 * jumps to a letter's first row, and the filter box narrows rows by name, number or group letter.
 */
package com.fenvato.smarthome.moudle.family.member.invite;

import android.Manifest;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.SideBar;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 从手机通讯录选择联系人：按姓名首字母分组排序，可按姓名或号码筛选，右侧字母条快速定位；
 * 点选后以 select_phone_number 返回号码（由 InviteContactAdapter 完成）；读取前申请通讯录权限，拒绝则关闭
 */
public class ContactsActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.txt_filter_edit)
    ClearEditText txtFilterEdit;
    @BindView(R.id.choose_family_list)
    ListView chooseFamilyList;
    @BindView(R.id.sild_bar)
    SideBar sideBar;
    @BindView(R.id.choose_search_btn)
    ImageView chooseSearchBtn;
    @BindView(R.id.txt_dialog)
    TextView dialogTxt;

    /**
     * Master list, filled once by loadContacts; filter always reads from it, so clearing the
     * filter restores every row.
     */
    private final List<InviteContactDetail> contacts = new ArrayList<>();
    private InviteContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ButterKnife.bind(this);
        title.setIvLeftClickListener(v -> finish());

        // contacts is still empty here, so the list starts blank until permission is granted.
        adapter = new InviteContactAdapter(this, new ArrayList<>(contacts));
        chooseFamilyList.setAdapter(adapter);
        // 通讯录是运行时权限：授权后读取并显示
        new PermissionHelper(this).requestPermissions(granted -> {
            // Loading runs only on grant; on denial the page finishes without touching the
            // contacts provider.
            loadContacts();
            // A copy is passed, so later filtering that replaces the adapter's list never alters
            // contacts.
            adapter.setMembers(new ArrayList<>(contacts));
        }, denied -> finish(), Manifest.permission.READ_CONTACTS);

        sideBar.setTextView(dialogTxt);
        sideBar.setOnTouchingLetterChangedListener(letter -> {
            // Only the first character of the touched letter is used to look up the section.
            int position = adapter.getPositionForSection(letter.charAt(0));
            // A result of -1 leaves the list where it is.
            if (position != -1) {
                chooseFamilyList.setSelection(position);
            }
        });
        txtFilterEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a keyword of only spaces counts as empty and shows all contacts.
                filter(s.toString().trim());
            }
        });
    }

    /**
     * 读取通讯录中的手机号；没有读取权限时提示并保持列表为空
     */
    private void loadContacts() {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor even when reading throws; the projection order sets
        // the column indexes 0 and 1 used below.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null)) {
            // The query may return null, in which case the loop does not run and the list stays
            // empty.
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                // Rows without a number are skipped, since the number is what the page returns.
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                // A missing name falls back to the number, so the name is never empty; spaces and
                // dashes are removed, so "138 0013-8000" becomes "13800138000".
                InviteContactDetail detail = new InviteContactDetail(TextUtils.isEmpty(name) ? phone : name,
                        phone.replace(" ", "").replace("-", ""), "");
                // accountId holds the group letter, which filter below also matches against.
                detail.accountId = catalogOf(detail.getName());
                // Duplicate rows are dropped as judged by InviteContactDetail's equals.
                if (!contacts.contains(detail)) {
                    contacts.add(detail);
                }
            }
        } catch (SecurityException e) {
            // On a SecurityException the rows read so far are kept and still sorted below.
            LogUtils.error(TAG, e.getMessage());
            showToast("没有读取通讯录的权限");
        }
        // Sorting runs after the try, so it also covers a partial list.
        Collections.sort(contacts, new PinyinComparator());
    }

    /**
     * 姓名的分组字母：英文取首字母，汉字取拼音首字母，其他归入 #
     */
    private static String catalogOf(String name) {
        // name is never empty, because loadContacts falls back to the number, so taking one
        // character cannot fail.
        String first = name.substring(0, 1);
        // android.icu.text.Transliterator exists only from Android Q (API 29); below it, a Han
        // first character stays as is and ends up in "#".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !first.matches("[A-Za-z]")) {
            first = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first);
        }
        // The transliteration can be longer than one letter or empty; e.g. a Han character read as
        // "li" gives "L", while empty output gives "#".
        String letter = first.isEmpty() ? "#" : first.substring(0, 1).toUpperCase(Locale.CHINESE);
        // Digits and symbols fail the A–Z test, so a name starting with "1" is grouped under "#".
        return letter.matches("[A-Z]") ? letter : "#";
    }

    private void filter(String keyword) {
        // An empty keyword restores a copy of the full list.
        if (TextUtils.isEmpty(keyword)) {
            adapter.setMembers(new ArrayList<>(contacts));
            return;
        }
        List<InviteContactDetail> matched = new ArrayList<>();
        for (InviteContactDetail detail : contacts) {
            // Name and number use a case-sensitive substring match, while the group letter must
            // equal the whole keyword ignoring case, so typing "l" also lists every contact
            // grouped under L.
            if (detail.getName().contains(keyword) || detail.getPhone().contains(keyword)
                    || detail.accountId.equalsIgnoreCase(keyword)) {
                matched.add(detail);
            }
        }
        adapter.setMembers(matched);
    }
}
