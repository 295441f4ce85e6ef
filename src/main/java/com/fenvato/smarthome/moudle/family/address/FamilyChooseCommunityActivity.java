/*
 * Lets the user pick a city, fetches that city's communities from a service, narrows them by a
 * typed keyword, and returns the chosen one to the caller as an UpdateFamilyVo result. The city
 * picker sets selectedCity, empties the old lists and starts loadCommunities. A successful
 * response fills allCommunities and copies it into communities, which backs the adapter. Typing,
 * the search key and the search icon all run filterCommunities over allCommunities. A tap builds
 * the result from the tapped entry of communities plus selectedCity, and the search field stays
 * disabled until a city has been picked.
 */
package com.fenvato.smarthome.moudle.family.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.ECommunity;
import com.fenvato.smarthome.entity.vo.UpdateFamilyVo;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.List;

public class FamilyChooseCommunityActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_community)
    EditText et_community;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rcl_content)
    RecyclerView rclContent;
    /**
     * Rows currently shown. The adapter holds this same list object, so it is changed in place
     * with clear/addAll followed by notifyDataSetChanged and is never reassigned.
     */
    private List<ECommunity> communities = new ArrayList<>();
    /**
     * Full result for the selected city. It is null until the first successful load and is emptied
     * when another city is picked, which makes the search actions reload instead of filter.
     */
    private List<ECommunity> allCommunities = null;
    BaseQuickAdapter adapter;
    /**
     * Set only by the picker callback; loadCommunities returns early while it is null.
     */
    private City selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_choose_community);
        ButterKnife.bind(this);
        initViews();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        title.setIvLeftClickListener(v -> onBackClick(v));
        rclContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        et_community.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        et_community.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filterCommunities();
            }
        });
        adapter = new BaseQuickAdapter<ECommunity, BaseViewHolder>(R.layout.adapter_item_community,communities) {
            @Override
            protected void convert(BaseViewHolder viewHolder, ECommunity data) {
                bindCommunity(viewHolder, data);
            }

            // Hides the divider on the last row only: with 4 rows, position 3 equals size - 1 and
            // loses its line, while positions 0 to 2 keep it. The else branch is needed because a
            // recycled holder may still carry the hidden state.
            protected void bindCommunity(BaseViewHolder viewHolder, ECommunity data) {
                viewHolder.setText(R.id.tv_name, data.name);
                if (viewHolder.getAdapterPosition() == communities.size() - 1) {
                    viewHolder.setVisible(R.id.view_line, false);
                } else {
                    viewHolder.setVisible(R.id.view_line, true);
                }
            }
        };
        rclContent.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter1, view, position));
        // Stays disabled until onPick enables it, so no keyword can be typed before a city exists.
        et_community.setEnabled(false);
    }

    /**
     * Handles the keyboard's search action. It reloads when nothing is cached and filters
     * otherwise. It returns true to consume that action and false to let any other action through.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            StatusBarUtils.hideKeyboard(this, et_community);
            if (allCommunities == null || allCommunities.isEmpty()) {
                showLoading();
                loadCommunities(selectedCity);
            } else {
                filterCommunities();
            }
            return true;
        }
        return false;
    }

    /**
     * position indexes communities, the filtered list, not allCommunities. The address joins
     * province, city and community name with no separator, and housesId narrows the community id
     * to int.
     */
    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        ECommunity community = communities.get(position);
        UpdateFamilyVo addressData = new UpdateFamilyVo();
        addressData.address = selectedCity.getProvince() + selectedCity.getName() + community.name;
        addressData.familyCode = SessionManager.getCurrentFamilyCode();
        addressData.houseResourceType = "community";
        addressData.housesId = community.id.intValue();

        Intent intent = new Intent();
        intent.putExtra("data", addressData);
        // The caller reads the "data" extra in its onActivityResult.
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick({R.id.iv_search, R.id.tv_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // Uses the same reload-or-filter choice as the keyboard search action.
                if (allCommunities == null || allCommunities.isEmpty()) {
                    showLoading();
                    loadCommunities(selectedCity);
                } else {
                    filterCommunities();
                }
                break;
            case R.id.tv_address:
                showCityPicker();
                break;
        }
    }

    /**
     * Does nothing until allCommunities has entries. Matching is a case-sensitive substring test
     * on the name, and entries with empty names drop out whenever a keyword is present. Example:
     * keyword "Park" over "Park View", "Lakeside" and "Old park" keeps only "Park View". A blank
     * keyword after trimming restores the full list.
     */
    private void filterCommunities() {
        if (allCommunities != null && !allCommunities.isEmpty()) {
            String keyword = et_community.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                communities.clear();
                communities.addAll(allCommunities);
                adapter.notifyDataSetChanged();
            } else {
                // Matches are collected first, and communities is replaced in one step before the
                // single notify.
                List<ECommunity> filter = new ArrayList<>();
                for (ECommunity data : allCommunities) {
                    if (!TextUtils.isEmpty(data.name) && data.name.contains(keyword)) {
                        filter.add(data);
                    }
                }
                communities.clear();
                communities.addAll(filter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void showCityPicker() {
        CityPicker.getInstance()
                .setFragmentManager(getSupportFragmentManager())
                .enableAnimation(true)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // Empties both lists before the new city's load so rows from the previous
                        // city cannot be tapped and combined with the new selectedCity in
                        // onItemClick.
                        communities.clear();
                        if (allCommunities != null) {
                            allCommunities.clear();
                        }
                        adapter.notifyDataSetChanged();
                        StatusBarUtils.hideKeyboard(FamilyChooseCommunityActivity.this, et_community);
                        selectedCity = data;
                        tvAddress.setText(data.getProvince() + data.getName());
                        et_community.setEnabled(true);
                        // Unlike the search paths, this path calls no showLoading, although the
                        // callback still calls closeLoading.
                        loadCommunities(data);
                    }

                    @Override
                    public void onLocate() {

                    }
                })
                .show();
    }

    /**
     * Requests communities by the city's code. With a null city it only closes the loading
     * indicator that the search paths opened.
     */
    public void loadCommunities(City city) {
        if (city == null) {
            closeLoading();
            return;
        }
        CommenService.findByDisrict(city.getCode(), new HttpCallback<DataResult<DataPageResult<ECommunity>>>() {
            @Override
            public void onResponse(DataResult<DataPageResult<ECommunity>> result) {
                handleResult(result);
            }

            private void handleResult(DataResult<DataPageResult<ECommunity>> result) {
                closeLoading();
                DataPageResult<ECommunity> pageResult = result.data;
                // An empty or failed page shows a toast and leaves the lists as they were; after a
                // city change they are already empty.
                if (pageResult == null || !pageResult.isSuccess() || pageResult.rows == null || pageResult.rows.isEmpty()) {
                    showToast("没有查到该城市下的房源信息");
                    return;
                }
                // Keeps the response list itself, so a later clear in onPick empties this same
                // list object.
                allCommunities = pageResult.rows;
                communities.clear();
                communities.addAll(allCommunities);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                closeLoading();
                showToast(e.getMessage());
            }
        });
    }
}
