/*
 * Loads the device types that belong to one parent type id and shows each as a row with its name
 * and icon. loadDeviceTypes shows the listener's loading state and requests the types from the
 * repository. On success it replaces the list, refreshes the rows and hides the loading state.
 * onBindViewHolder stores each row's type as the view tag, and the click listener made in
 * onCreateViewHolder reads that tag and passes it to the click action. So a click always reports
 * the type most recently bound to that row.
 */
package com.evrerel.universalapp.devicelist.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.devicelist.listener.DeviceListListener;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.view.AddDeviceClickAction;
import com.evrerel.universalapp.smarthome.devicexml.DeviceImageLoader;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 按父类型加载的设备类型列表
 */
public class AddDeviceByParentTypeIdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled only by the request callback in loadDeviceTypes and read by binding and getItemCount;
     * starts empty, so the list shows no rows until a load succeeds.
     */
    private List<SmartHomeDeviceType> deviceTypes;

    private LayoutInflater inflater;

    private AddDeviceClickAction selector;

    private DeviceListListener listener;

    /**
     * Decides which type ids loadDeviceTypes requests; package-private and fixed at construction.
     */
    int parentTypeId;

    public AddDeviceByParentTypeIdRecyclerAdapter(Activity activity, DeviceListListener deviceListListener, int id) {
        this.selector = new AddDeviceClickAction(activity);
        this.inflater = LayoutInflater.from(activity);
        this.deviceTypes = new ArrayList<>();
        this.parentTypeId = id;
        this.listener = deviceListListener;
    }

    public void loadDeviceTypes() {
        if (listener != null){
            listener.showLoading();
        }
        String typeIds ;
        // Some ids come in pairs, and either id of a pair requests both, for example 21118 or
        // 21101 gives "21101,21118". Any other id is sent alone, so 12345 gives "12345".
        if(parentTypeId == 21118 || parentTypeId == 21101){
            typeIds ="21101,21118";
        }else if(parentTypeId == 30417 || parentTypeId == 30299){
            typeIds ="30417,30299";
        }else if(parentTypeId == 20122 || parentTypeId == 20102){
            typeIds ="20122,20102";
        }else{
            typeIds = String.valueOf(parentTypeId);
        }
        // The request is scoped by the user's location type and the comma-separated id string;
        // loading ends in onSuccess or onFailed.
        DeviceRepositoryImpl.getInstance().getDeviceTypesOfCategory(UserInfo2.getInstance().getLocationType(),typeIds, new OnRequestDataListener<List<SmartHomeDeviceType>>() {
            @Override
            public void onSuccess(List<SmartHomeDeviceType> smartHomeDeviceTypes) {
                handleDeviceTypes(smartHomeDeviceTypes);
            }

            private void handleDeviceTypes(List<SmartHomeDeviceType> smartHomeDeviceTypes) {
                AppLogger.getLogger("AddDeviceByParentTypeId").logDebug("getSmartHomeDevicetYPE:" + (smartHomeDeviceTypes == null ? -1 : smartHomeDeviceTypes.size()));
                    // A null result keeps the old rows but still refreshes and hides loading. A
                    // non-null result, even an empty one, first clears the list, so an empty reply
                    // empties the screen.
                    if (smartHomeDeviceTypes != null) {
                        deviceTypes.clear();
                        for (SmartHomeDeviceType smartHomeDeviceType : smartHomeDeviceTypes) {
                            // initAttributeMap runs on each type before it is stored, once per
                            // load.
                            smartHomeDeviceType.initAttributeMap();
                            AppLogger.getLogger("AddDeviceByParentTypeId").logDebug("getSmartHomeDevicetYPE:" + smartHomeDeviceType);
                            deviceTypes.add(smartHomeDeviceType);
                        }

                    }
                    notifyDataSetChanged();

                    if (listener != null){
                        listener.hideLoading();
                    }

            }

            @Override
            public void onFailed(String errorCode) {
                if (listener != null){
                    listener.hideLoading();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.sm_list_item_add_device_zigbee_child_device, parent, false);
        final DeviceTypeViewHolder holder = new DeviceTypeViewHolder(itemView);
        // One listener is attached per created view rather than per bind. It reads the tag at
        // click time, so recycled views still report the right item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selector != null) {
                    selector.onItemClick((SmartHomeDeviceType) itemView.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceTypeViewHolder vh = (DeviceTypeViewHolder) holder;
        SmartHomeDeviceType item = deviceTypes.get(position);
        vh.nameText.setText(item.getName());
        // The icon is looked up by the type id as a string, not by its name.
        DeviceImageLoader.loadImage(vh.icon, String.valueOf(item.getId()));
        // This tag is the value the click listener in onCreateViewHolder passes to the click
        // action.
        vh.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return deviceTypes != null ? deviceTypes.size() : 0;
    }

    /**
     * Looks up the icon and name views once per row view so that binding only sets their contents.
     */
    private class DeviceTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        private ImageView icon;

        DeviceTypeViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image_device_type_icon);
            nameText = (TextView) itemView.findViewById(R.id.text_device_type_name);
        }
    }

}
