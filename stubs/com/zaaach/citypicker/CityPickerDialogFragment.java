// Stand-in for CityPicker's list dialog (com.zaaach.citypicker): a full-screen list of cities, grouped
// by province; a tap reports the city to OnPickListener and closes the dialog.
package com.zaaach.citypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialogFragment extends DialogFragment {

    /** The cities offered: name, province, division code. */
    static final String[][] CITIES = {
            {"北京", "北京", "110100"}, {"天津", "天津", "120100"}, {"石家庄", "河北", "130100"},
            {"太原", "山西", "140100"}, {"呼和浩特", "内蒙古", "150100"}, {"沈阳", "辽宁", "210100"},
            {"大连", "辽宁", "210200"}, {"长春", "吉林", "220100"}, {"哈尔滨", "黑龙江", "230100"},
            {"上海", "上海", "310100"}, {"南京", "江苏", "320100"}, {"苏州", "江苏", "320500"},
            {"杭州", "浙江", "330100"}, {"宁波", "浙江", "330200"}, {"合肥", "安徽", "340100"},
            {"福州", "福建", "350100"}, {"厦门", "福建", "350200"}, {"南昌", "江西", "360100"},
            {"济南", "山东", "370100"}, {"青岛", "山东", "370200"}, {"郑州", "河南", "410100"},
            {"武汉", "湖北", "420100"}, {"长沙", "湖南", "430100"}, {"广州", "广东", "440100"},
            {"深圳", "广东", "440300"}, {"南宁", "广西", "450100"}, {"海口", "海南", "460100"},
            {"重庆", "重庆", "500100"}, {"成都", "四川", "510100"}, {"贵阳", "贵州", "520100"},
            {"昆明", "云南", "530100"}, {"拉萨", "西藏", "540100"}, {"西安", "陕西", "610100"},
            {"兰州", "甘肃", "620100"}, {"西宁", "青海", "630100"}, {"银川", "宁夏", "640100"},
            {"乌鲁木齐", "新疆", "650100"},
    };

    private static final String ARG_ANIM = "enable_anim";

    private OnPickListener onPickListener;
    private final List<City> cities = new ArrayList<>();

    public static CityPickerDialogFragment newInstance(boolean enableAnim) {
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ANIM, enableAnim);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cities here are a fixed list built from CITIES and shown as plain rows, with no
        // search box, index bar, hot cities or location entry. CityPicker's own dialog reads its
        // cities from a bundled database and offers all of those.
        List<String> labels = new ArrayList<>();
        cities.clear();
        for (String[] c : CITIES) {
            cities.add(new City(c[0], c[1], c[2]));
            labels.add(c[0].equals(c[1]) ? c[0] : c[1] + " " + c[0]);
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Only picks reach the listener in this stub, and onLocate is never called. CityPicker
            // calls onLocate when its location entry is tapped.
            if (onPickListener != null) {
                onPickListener.onPick(position, cities.get(position));
            }
            dismissAllowingStateLoss();
        });
        return listView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (getArguments() != null && getArguments().getBoolean(ARG_ANIM)) {
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }
        }
    }
}
