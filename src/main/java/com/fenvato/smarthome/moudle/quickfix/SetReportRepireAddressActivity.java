/*
 * Collects a repair address as a province/city/district choice plus a typed detail line, and hands
 * it back to the caller as the "address" result extra joined by "---". The address tree is read
 * from the AppSp cache on a ThreadPools thread; if the cache is empty or unreadable it is fetched
 * with CommenService.queryAllPlace and then cached. The first tap on the address field flattens
 * that tree into three index-aligned lists for a three-column picker, and both the lists and the
 * picker are reused on later taps. Saving is allowed only once the detail text is longer than four
 * characters.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.vo.AddressVo;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;

import java.util.ArrayList;
import java.util.List;

public class SetReportRepireAddressActivity extends BaseActivity {


    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_address_detail)
    EditText tvAddressDetail;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Top-level entries of the address tree, each holding its cities in list and each city its
     * districts; null until the cache or the request fills it.
     */
    private List<AddressVo> addressList;
    OptionsPickerView<AddressVo> pickerView;
    String pickedAddress;
    /**
     * cityList.get(p) lists the cities of addressList.get(p), and districtList.get(p).get(c) lists
     * the districts of that city, so one picker index triple selects one entry in each list.
     */
    private List<List<AddressVo>> cityList;
    private List<List<List<AddressVo>>> districtList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_set_address);
        ButterKnife.bind(this);
        // The watcher is added before the intent is read, so text set from an incoming address
        // also runs it. Save is enabled for five or more characters: "Room 5" enables it, "Rm 5"
        // does not.
        tvAddressDetail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 4) {
                    btnSave.setEnabled(true);
                } else {
                    btnSave.setEnabled(false);
                }
            }
        });
        title.setIvLeftClickListener(this::closeActivity);
        // The incoming value is split on "---" and both parts are used, so "Region---Room 5" fills
        // the region label with "Region" and the detail field with "Room 5"; a value without the
        // separator has no second part.
        if (getIntent().hasExtra("address")) {
            String addressString = getIntent().getStringExtra("address");
            String[] strings = addressString.split("---");
            tvAddress.setText(strings[0]);
            tvAddressDetail.setText(strings[1]);
        }
        loadAddresses();
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * The loading indicator stays up until the cache read or the network callback closes it.
     */
    private void loadAddresses() {
        showLoading();
        ThreadPools.execute(this::readCachedAddresses);
    }

    /**
     * Runs on a ThreadPools thread. The UI is touched only through runOnUiThread, and a cache that
     * is missing, unparsable or empty falls back to a network fetch.
     */
    private void readCachedAddresses() {
        String json = AppSp.getString("json_address", null);
        if (TextUtils.isEmpty(json)) {
            fetchAddresses();
        } else {
            try {
                addressList = JsonUtils.fromJsonWithType(json, new TypeToken<List<AddressVo>>() {
                });
            } catch (Exception e) {
                // an unreadable cache falls through to a fresh request
            } finally {
                // The finally block runs whether parsing succeeded or threw, so a failed parse
                // that leaves addressList null or empty still reaches fetchAddresses.
                if (addressList == null || addressList.isEmpty()) {
                    fetchAddresses();
                } else {
                    runOnUiThread(this::dismissLoading);
                }
            }
        }
    }

    private void dismissLoading() {
        closeLoading();
    }

    /**
     * On success the loading indicator is closed and the response data replaces addressList; when
     * that data is null nothing is cached, and the picker will not open.
     */
    private void fetchAddresses() {
        CommenService.queryAllPlace(new HttpCallback<DataResult<List<AddressVo>>>() {
            @Override
            public void onResponse(DataResult<List<AddressVo>> o) {
                handleResult(o);
            }

            public void handleResult(DataResult<List<AddressVo>> result) {
                closeLoading();
                addressList = result.data;
                if (addressList != null) {
                    // Writing the cache goes to a pool thread so JSON serialization of the whole
                    // tree stays off the callback's thread.
                    ThreadPools.execute(this::cacheAddresses);
                }
            }

            private void cacheAddresses() {
                AppSp.putString("json_address", JsonUtils.toJson(addressList));
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                showToast(e.getErrorMessage());
                closeLoading();
            }
        });
    }

    @OnClick({R.id.tv_address, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_address:
                showAddressPicker();
                break;
            case R.id.btn_save:
                Intent intent = new Intent();
                // The extra is built from the label's display text, not from pickedAddress, so a
                // picked region reads like "ProvinceCityDistrict---Room 5" with no separators
                // inside the region part.
                intent.putExtra("address", tvAddress.getText() + "---" + tvAddressDetail.getText());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns without showing anything while the address tree is not loaded or is empty.
     */
    public void showAddressPicker() {
        if (addressList == null || addressList.isEmpty()) {
            return;
        }

        // The aligned lists are built only once per activity, from the addressList present at the
        // first successful tap.
        if (cityList == null) {
            cityList = new ArrayList<>();
            districtList = new ArrayList<>();
            for (AddressVo province : addressList) {
                List<AddressVo> city = province.list;
                List<List<AddressVo>> district = new ArrayList<>();

                if (city != null && !city.isEmpty()) {
                    for (AddressVo c : city) {
                        // A city without districts gets one blank AddressVo as its district, so
                        // every city has at least one district index; a province with cities A
                        // (districts x, y) and B (none) yields [[x, y], [blank]].
                        if (c.list != null && !c.list.isEmpty()) {
                            district.add(c.list);
                        } else {
                            List<AddressVo> districtEmpty = new ArrayList<>();
                            districtEmpty.add(new AddressVo());
                            district.add(districtEmpty);
                        }
                    }
                } else {
                    // A province with no cities gets a single empty city with an empty district,
                    // so the province, city and district lists keep the same indices.
                    city = new ArrayList<>();
                    city.add(new AddressVo());
                    List<AddressVo> districtEmpty = new ArrayList<>();
                    districtEmpty.add(new AddressVo());
                    district.add(districtEmpty);
                }
                cityList.add(city);
                districtList.add(district);
            }
        }

        // The picker is built and given the three lists only once; later taps just show the same
        // instance.
        if (pickerView == null) {
            pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    pickedAddress = addressList.get(options1).getPickerViewText()
                            + "---" + cityList.get(options1).get(options2).getPickerViewText()
                            + "---" + districtList.get(options1).get(options2).get(options3).getPickerViewText();
                    String str = addressList.get(options1).getPickerViewText()
                            + cityList.get(options1).get(options2).getPickerViewText()
                            + districtList.get(options1).get(options2).get(options3).getPickerViewText();
                    tvAddress.setText(str);
                    // Selecting the whole detail text and opening the keyboard lets the user type
                    // the street detail straight over the old value after choosing a region.
                    tvAddressDetail.selectAll();
                    tvAddressDetail.requestFocus();
                    StatusBarUtils.showKeyboard(SetReportRepireAddressActivity.this, tvAddressDetail);
                }
            })
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText("地区选择")
                    .setOutSideCancelable(true)
                    .isRestoreItem(true)
                    .build();
            pickerView.setPicker(addressList, cityList, districtList);
        }
        pickerView.show();
    }
}
