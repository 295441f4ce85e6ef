/*
 * Drives the device-type search list. The constructor asks the repository for the device types of
 * the user's location type and appends them to allTypes. filter rebuilds filteredTypes from
 * allTypes by case-insensitive substring match on the name. The rows depend on how filteredTypes
 * compares to allTypes: when every type passes, a header row sits at position 0 above them; when
 * none pass, one empty-state row is shown; otherwise only the matches appear. Matched text in each
 * name is wrapped in font tags and rendered through Html.fromHtml, and a tap reports the type
 * behind the row.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.devicexml.DeviceImageLoader;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepository;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceSearchResultRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<SmartHomeDeviceType> allTypes;
    private List<SmartHomeDeviceType> filteredTypes;
    private String query;
    private OnItemClickListener listener;

    public AddDeviceSearchResultRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        filteredTypes = new ArrayList<>();
        allTypes = new ArrayList<>();
        //取出设备类型列表
        DeviceRepository repository = DeviceRepositoryImpl.getInstance();
        // Types that arrive here are only appended. addTypes does not notify the adapter, so they
        // appear in the list on the next filter call.
        repository.getDeviceTypes(UserInfo2.getInstance().getLocationType(),
                new OnRequestDataListener<List<SmartHomeDeviceType>>() {
                    @Override
                    public void onSuccess(List<SmartHomeDeviceType> result) {
                        addTypes(result);
                    }

                    @Override
                    public void onFailed(String message) {

                    }

                    void addTypes(List<SmartHomeDeviceType> result) {
                        allTypes.addAll(result);
                    }
                });
    }

    /**
     * Stores the query lowercased, both for matching here and for highlighting in
     * onBindViewHolder. An empty query copies all types. Example: with types "Smart Light" and
     * "Door Sensor", filter("LIGHT") keeps only "Smart Light".
     */
    public void filter(String query) {
        this.query = query.toLowerCase();
        filteredTypes.clear();
        if (TextUtils.isEmpty(this.query)) {
            filteredTypes.addAll(allTypes);
        } else {
            for (SmartHomeDeviceType type : allTypes) {
                if (type.getName().toLowerCase().contains(this.query)) {
                    filteredTypes.add(type);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // View types: 0 is the header above the full list, 2 is the single empty-state row, and 1
        // is a device-type row. Types 0 and 2 share HeaderViewHolder because nothing is bound into
        // them.
        switch (viewType) {
            case 0:
                // Header for all types.
                view = inflater.inflate(R.layout.sm_list_item_add_device_search_result_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case 2:
                // Empty.
                view = inflater.inflate(R.layout.sm_list_item_add_device_search_result_empty, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.sm_list_item_add_device_search_result, parent, false);
                viewHolder = new DeviceTypeViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            // The tag holds the adapter position set at bind time. getItem turns
                            // it into a type and accounts for the header offset when all types are
                            // shown.
                            listener.onItemClick(getItem((Integer) v.getTag()));
                        }
                    }
                });
                break;
            default:
                break;
        }
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            SmartHomeDeviceType type = getItem(position);
            if (type != null) {
                DeviceTypeViewHolder viewHolder = (DeviceTypeViewHolder) holder;
                String name = type.getName();
                // Collects non-overlapping match starts in a lowercased copy of the name, stepping
                // past each match by the query length. Example: name "Light Light" with query
                // "light" gives starts 0 and 6.
                if (!TextUtils.isEmpty(query)) {
                    int queryLength = query.length();
                    List<Integer> startPositions = new ArrayList<>();
                    for (int fromIndex = 0; fromIndex < name.length(); ) {
                        int index = name.toLowerCase().indexOf(query, fromIndex);
                        if (index != -1) {
                            startPositions.add(index);
                            fromIndex = index + queryLength;
                        } else {
                            break;
                        }
                    }
                    // Tags are inserted from the last match backwards, so an insertion at a later
                    // index never shifts the earlier starts that are still to be used.
                    for (int i = startPositions.size() - 1; i >= 0; i--) {
                        name = highlightMatch(name, startPositions.get(i), queryLength, "#30c0b1");
                    }
                }
                viewHolder.nameView.setText(Html.fromHtml(name));
                DeviceImageLoader.loadImage(viewHolder.iconView, String.valueOf(type.getId()));
                viewHolder.itemView.setTag(position);
            }
        }
    }

    /**
     * The closing tag goes in first, at start + length, so the start index is still valid when the
     * opening tag is inserted. Example: "Smart Light" with start 6 and length 5 becomes "Smart
     * <font color=#30c0b1>Light</font>".
     */
    private String highlightMatch(String string, int start, int length, String color) {
        String openTag = "<font color=" + color + ">";
        String result = insertAt(string, start + length, "</font>");
        result = insertAt(result, start, openTag);
        return result;
    }

    private String insertAt(String string, int position, String insert) {
        if (position == 0) {
            return insert + string;
        }
        if (position == string.length()) {
            return string + insert;
        }
        return string.substring(0, position) + insert + string.substring(position, string.length());
    }

    /**
     * Uses the same two checks as getItemViewType: when all types are shown, one is added for the
     * header, and when nothing matched, the count is the single empty row. With no types loaded at
     * all, both lists are empty, so isShowingAll holds and the count is 1, the header alone.
     */
    @Override
    public int getItemCount() {
        if (isShowingAll()) {
            return filteredTypes.size() + 1;
        }
        if (isResultEmpty()) {
            return 1;
        }
        return filteredTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowingAll()) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
        if (isResultEmpty()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Returns null in the empty-state case. When all types are shown, position p maps to
     * filteredTypes index p - 1 to skip the header.
     */
    public SmartHomeDeviceType getItem(int position) {
        if(isShowingAll() && position != 0){
            return filteredTypes.get(position - 1);
        }
        if(isResultEmpty()){
            return null;
        }
        return filteredTypes.get(position);
    }

    /**
     * Compares sizes only. It is true when the last filter kept every type then in allTypes, and
     * also when both lists are empty.
     */
    private boolean isShowingAll() {
        return allTypes.size() == filteredTypes.size();
    }

    private boolean isResultEmpty() {
        return filteredTypes.size() == 0;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class DeviceTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;

        DeviceTypeViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.image_device_type_icon);
            nameView = (TextView) itemView.findViewById(R.id.text_device_type_name);
        }
    }

    interface OnItemClickListener{
        void onItemClick(SmartHomeDeviceType deviceType);
    }
}
