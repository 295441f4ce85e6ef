/*
 * Turns a list of smart home devices and a list of discovered addable devices into one flat list
 * of typed rows for a RecyclerView. updateDeviceList rebuilds every row in order: a header, an
 * optional addable row, device rows grouped parent then children, and one trailing add or empty
 * row. updateAddableDevices patches only the addable row. Row types choose the holder in
 * onCreateViewHolder and the bind method in onBindViewHolder, and user actions go to the
 * ItemActionListener. A switch toggle shows a loading state and posts a delayed message to the
 * shared handler, whose full refresh rebinds every row from device data.
 */
package com.evrerel.universalapp.devicelist.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.devicelist.model.DeviceListItemWrapper;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.devicexml.SmartHomeDeviceUtil;
import com.evrerel.universalapp.smarthome.http.model.Property;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能设备适配器
 */
public class SmDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null. Every callback checks it first, so events are dropped until setListener is
     * called.
     */
    private ItemActionListener listener;
    /**
     * 智能设备列表数据源
     */
    private List<DeviceListItemWrapper> items = new ArrayList<>();

    /**
     * 发现的可添加设备数据源
     */
    private ArrayList<IotDevice> addableDevices = new ArrayList<>();

    private Context mContext;

    private List<SmartHomeDevice> mDevices = new ArrayList<>();

    /**
     * 用户操作开关变化时，延迟2秒再刷新UI
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled. Both switch listeners post it with a 2000 ms delay, and
            // each toggle posts its own message, so two quick toggles give two full refreshes.
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * The context is used to inflate rows and is passed to holders for string resources.
     */
    public SmDeviceListAdapter(Context context) {
        mContext = context;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * A negative position, such as the -1 that RecyclerView reports for a holder with no position,
     * is ignored. Only the row is removed; the addableDevices field keeps its entries.
     */
    public void removeItem(int position) {
        if(position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * 主动更新可添加设备信息并刷新UI
     */
    public void updateAddableDevices(List<IotDevice> list) {
        // A null list simply clears the addable devices, which leads to the remove branch below.
        addableDevices.clear();
        if (list != null) {
            addableDevices.addAll(list);
        }
        AppLogger.getLogger("SmDeviceListAdapter").logDebug("updateAddableDeviceAndNotifyChange");
        // itemType = 0表示可添加设备类型
        DeviceListItemWrapper item = findItemByType(0);
        // Both lookups find the first type-0 row. The position is -1 exactly when item is null.
        int position = findPositionByType(0);
        DeviceListItemWrapper itemNew = new DeviceListItemWrapper(addableDevices, 0);
        // There are three cases. No devices removes an existing row; devices with no row insert
        // one; otherwise the row is replaced in place. Example: rows [header, A, add] and two
        // devices give [header, addable, A, add] through notifyItemInserted(1).
        if (addableDevices.size() == 0) {
            if (item != null) {
                AppLogger.getLogger("SmDeviceListAdapter").logDebug("updateAddableDeviceAndNotifyChange remove");
                items.remove(position);
                notifyItemRemoved(position);
            }
        } else {
            if (item == null) {
                AppLogger.getLogger("SmDeviceListAdapter").logDebug("updateAddableDeviceAndNotifyChange insert");
                // Index 1 is directly after the header, which updateDeviceList always puts at
                // index 0.
                items.add(1, itemNew);
                notifyItemInserted(1);
            } else {
                AppLogger.getLogger("SmDeviceListAdapter").logDebug("updateAddableDeviceAndNotifyChange change");
                items.set(position, itemNew);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 更新设备列表信息
     *
     * @param list 新设备列表
     */
    public synchronized void updateDeviceList(@NonNull List<SmartHomeDevice> list) {
        // Rows are rebuilt in a fixed order: the header (-1), the previous addable row if there
        // was one, the device rows from buildDeviceItems, then exactly one trailer row. A single
        // notifyDataSetChanged covers the whole change.
        AppLogger.getLogger("SmDeviceListAdapter").logDebug("sortStart---->");
        AppLogger.getLogger("SmDeviceListAdapter").logDebug("sortEnd---->");
        // 保存现有可添加设备
        DeviceListItemWrapper addableDevices = findItemByType(0);
        // 清空当前设备列表
        items.clear();
        // 重新构建设备列表
        items.add(new DeviceListItemWrapper("", -1));
        // The addable wrapper found before clear() is reused, so discovered devices survive a
        // device list refresh. This local variable shadows the addableDevices field.
        if (addableDevices != null) {
            items.add(addableDevices);
        }
        buildDeviceItems(list);
        AppLogger.getLogger("SmDeviceListAdapter").logDebug("size is ---->");
        // The empty row (12) is added only when there is no addable row and the input list is
        // empty. A non-empty list whose devices are all filtered out still gets the add row (13).
        // Example: an empty list and no addable row give [header, empty].
        if (addableDevices == null && list.size() == 0) {
            AppLogger.getLogger("SmDeviceListAdapter").logDebug("size is 0 add empty view---->");
            items.add(new DeviceListItemWrapper("添加智能设备", 12));
        } else {
            items.add(new DeviceListItemWrapper("", 13));
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first row of the given type, or -1 if there is none.
     * findItemByType does the same scan and returns the row or null.
     */
    private int findPositionByType(int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == type) {
                return i;
            }
        }
        return -1;
    }

    private DeviceListItemWrapper findItemByType(int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == type) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Only devices that SmartHomeDeviceUtil reports as direct and not special become top-level
     * rows (type 6). Each device whose proxyId equals a top-level device's id is appended under it
     * as a child (type 7), in list order. The inner loop scans the whole list for every top-level
     * device, so the cost grows with the square of the list size.
     */
    private void buildDeviceItems(List<SmartHomeDevice> list) {
        if (list == null) {
            return;
        }
        for (SmartHomeDevice it : list) {
            if (SmartHomeDeviceUtil.isDirectDevice(it) && !SmartHomeDeviceUtil.isSpecialDevice(it)) {

                // Parent device types always stay type 6. When such a device has no children, an
                // add-child row (14) built from its device type id follows it. Example: gateway G
                // with id g1 and device B with proxyId g1 give [G:6 sub=1, B:7]; G alone gives
                // [G:6 sub=0, add-child:14].
                if (SmartHomeDeviceUtil.isParentDevice(it.getDeviceTypeId())) {
                    int num = 0;
                    DeviceListItemWrapper deviceListItemWrapper = new DeviceListItemWrapper(it, 6);
                    items.add(deviceListItemWrapper);
                    for (SmartHomeDevice it2 : list) {
                        // The isEmpty check guards the equals call against a null or empty
                        // proxyId.
                        if (!TextUtils.isEmpty(it2.getProxyId()) && it2.getProxyId().equals(it.getId())) {
                            DeviceListItemWrapper deviceListItemChild = new DeviceListItemWrapper(it2, 7);
                            items.add(deviceListItemChild);
                            ++num;
                        }
                    }
                    deviceListItemWrapper.setSubDeviceNum(num);
                    if (num == 0) { // 没有子设备，则添加添加子设备 item
                        DeviceListItemWrapper ad = new DeviceListItemWrapper(it.getDeviceTypeId(), 14);
                        items.add(ad);
                    }

                } else {
                    int num = 0;
                    DeviceListItemWrapper deviceListItemWrapper = new DeviceListItemWrapper(it, 6);
                    items.add(deviceListItemWrapper);
                    for (SmartHomeDevice it2 : list) {
                        if (!TextUtils.isEmpty(it2.getProxyId()) && it2.getProxyId().equals(it.getId())) {
                            DeviceListItemWrapper deviceListItemChild = new DeviceListItemWrapper(it2, 7);
                            items.add(deviceListItemChild);
                            ++num;
                        }
                    }
                    // Other direct devices that no device points to become type 8. setItemType
                    // changes the wrapper that is already in items, so that row is shown with the
                    // WiFi layout and its subDeviceNum is left unset.
                    if (num > 0) { // 有子设备，记录子设备数量，否则按WiFi设备显示
                        deviceListItemWrapper.setSubDeviceNum(num);
                    } else {
                        deviceListItemWrapper.setItemType(8);
                    }
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        //判断哪种holder，选择不同的视图加载
        View view;
        // Each row type maps to one layout and one holder: -1 header, 0 addable, 6 parent, 7
        // child, 8 device without children, 12 empty, 13 add device, 14 add child. The rows this
        // adapter builds use exactly these types.
        switch (viewType) {
            case -1:
                view = LayoutInflater.from(mContext).inflate(R.layout.sm_devicelist_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case 8:
                view = LayoutInflater.from(mContext).inflate(R.layout.sm_devicelist_item_wifi, parent, false);
                viewHolder = new WifiDeviceViewHolder(view);
                break;

            case 6:
                view = LayoutInflater.from(mContext).inflate(R.layout.sm_devicelist_item_zigbee_coordinator, parent, false);
                viewHolder = new ZigbeeCoordinatorViewHolder(view);
                break;

            case 7:
                view = LayoutInflater.from(mContext).inflate(R.layout.sm_devicelist_item_zigbee_end, parent, false);
                viewHolder = new DeviceViewHolder(view);
                break;
            case 13:
                view = LayoutInflater.from(mContext).inflate(R.layout.sm_devicelist_item_add_device, parent, false);
                viewHolder = new AddDeviceViewHolder(view);
                break;
            case 14:
                view = LayoutInflater.from(mContext).inflate(R.layout.sm_devicelist_item_add_zigbee_end, parent, false);
                viewHolder = new AddZigbeeEndViewHolder(view);
                break;

            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.sm_devicelist_item_addable_device, parent, false);
                viewHolder = new TypeDeviceAddableIotViewHolder(view);
                break;

            case 12:
                view = LayoutInflater.from(mContext).inflate(R.layout.sm_devicelist_empty_item, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * The wrapper's own type is the view type, so changing it with setItemType changes which
     * holder the row gets.
     */
    @Override
    public int getItemViewType(int position) {
        //根据不同的位置返回不同的viewType
        return items.get(position).getItemType();
    }

    public DeviceListItemWrapper getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AppLogger.getLogger("SmDeviceListAdapter").logDebug("onBindViewHolder----》" + position);

        final DeviceListItemWrapper item = getItem(position);
        // The listeners set by the bind methods capture the position and item as they were at bind
        // time.
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder, mContext);
        }
        if (holder instanceof TypeDeviceAddableIotViewHolder) {
            bindAddableDevice((TypeDeviceAddableIotViewHolder) holder, item, position);

        } else if (holder instanceof ZigbeeCoordinatorViewHolder) {
            bindZigbeeCoordinator((ZigbeeCoordinatorViewHolder) holder, item, position);
        } else if (holder instanceof DeviceViewHolder) {
            bindZigbeeEnd((DeviceViewHolder) holder, item, position);
        } else if (holder instanceof WifiDeviceViewHolder) {
            bindWifiDevice((WifiDeviceViewHolder) holder, item, position);
        } else if (holder instanceof AddDeviceViewHolder) {
            bindAddDevice((AddDeviceViewHolder) holder, item, position);
        } else if (holder instanceof AddZigbeeEndViewHolder) {
            bindAddZigbeeEnd((AddZigbeeEndViewHolder) holder, item, position);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the wrapper, not a device.
                    if (listener != null) {
                        listener.onItemClick(v, position, item);
                    }
                }
            });

        }
    }

    private void bindHeader(HeaderViewHolder holder, Context context) {
        holder.bind(context);
    }

    /**
     * 绑定可添加设备
     */
    private void bindAddableDevice(final TypeDeviceAddableIotViewHolder holder, final DeviceListItemWrapper item, final int position) {
        holder.bind(item, position, mContext);
        // The close button reads holder.getLayoutPosition() at click time instead of using the
        // captured position, so it removes the row where it sits now.
        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(holder.getLayoutPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The callback receives the wrapper that holds the addable device list.
                    listener.onItemClick(v, position, item);
                }
            }
        });
    }

    /**
     * 绑定Zigbee父设备
     */
    private void bindZigbeeCoordinator(final ZigbeeCoordinatorViewHolder holder, final DeviceListItemWrapper item, final int position) {
        // Device rows pass the SmartHomeDevice itself to the listener. The addable, add, add-child
        // and empty rows pass their wrapper instead.
        final SmartHomeDevice device = (SmartHomeDevice) item.getObject();
        holder.bind(item, mContext);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, device);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position, device);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * 绑定设备数据
     */
    private void bindZigbeeEnd(final DeviceViewHolder holder, final DeviceListItemWrapper item, final int position) {
        final SmartHomeDevice device = (SmartHomeDevice) item.getObject();
        // The property is looked up by device type id and may be null. It decides both the status
        // text and whether onSwitchChanged is called.
        final Property property = SmartHomeDeviceManager.getInstance().getProperty(device.getDeviceTypeId());
        holder.bind(item, mContext);
        holder.operateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLogger.getLogger("SmDeviceListAdapter").logDebug("onCheckedChanged" + isChecked);
                String operateText;
                // Without a property, fixed fallback labels are shown and the listener is not
                // told. The loading state and the delayed refresh still run.
                if (property == null) {
                    operateText = isChecked ? "布防" : "撤防";
                } else {
                    operateText = SmartHomeDeviceUtil.getStatusText(property.getName(), isChecked);
                }
                holder.operateView.setText(operateText);
                // The switch stays hidden behind the loading view until the delayed refresh
                // rebinds the row from device data.
                holder.operateSwitch.setVisibility(View.INVISIBLE);
                holder.loadingView.setVisibility(View.VISIBLE);
                if (property != null) {
                    // The property name is the parameter key sent along with the new switch value.
                    String parameterKey = property.getName();
                    if (listener != null) {
                        listener.onSwitchChanged(buttonView, position, device, parameterKey, isChecked);
                    }
                }
                // 间隔一段时间后刷新UI
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
        // 设备点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, device);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position, device);
                }
                return false;
            }
        });
    }

    // WiFi设备
    private void bindWifiDevice(final WifiDeviceViewHolder holder, final DeviceListItemWrapper item, final int position) {
        // Same flow as bindZigbeeEnd, using this holder's switchButton, operateText and
        // progressBar.
        final SmartHomeDevice it = (SmartHomeDevice) item.getObject();
        final Property property = SmartHomeDeviceManager.getInstance().getProperty(it.getDeviceTypeId());
        holder.bind(item, mContext);
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppLogger.getLogger("SmDeviceListAdapter").logDebug("onCheckedChanged" + b);
                String operateText;
                if (property == null) {
                    operateText = b ? "已开启" : "已关闭";
                } else {
                    operateText = SmartHomeDeviceUtil.getStatusText(property.getName(), b);
                }
                holder.operateText.setText(operateText);
                // WifiDeviceViewHolder.bind sets progressBar to GONE and sets the switch
                // visibility from device state, so the refresh posted below undoes these changes.
                holder.switchButton.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                if (property != null) {
                    String parameterKey = property.getName();
                    if (listener != null) {
                        listener.onSwitchChanged(compoundButton, position, it, parameterKey, b);
                    }
                }
                // After 2000 ms, message 1 makes the handler call notifyDataSetChanged, which
                // rebinds every row, this one included.
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
        // 设备点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position, it);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position, it);
                }
                return false;
            }
        });
    }

    /**
     * The whole row reports its wrapper when clicked.
     */
    private void bindAddDevice(AddDeviceViewHolder holder, final DeviceListItemWrapper item, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position, item);
                }
            }
        });
    }

    /**
     * The add-child row reports its wrapper, which buildDeviceItems built from the parent's device
     * type id.
     */
    private void bindAddZigbeeEnd(AddZigbeeEndViewHolder holder, final DeviceListItemWrapper item, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // items is set when the adapter is constructed and is never reassigned here, so this
        // returns its size.
        return items == null ? 0 : items.size();
    }

    /**
     * The object argument is the SmartHomeDevice for device rows (types 6, 7 and 8) and the
     * DeviceListItemWrapper for the addable, add, add-child and empty rows. onSwitchChanged comes
     * only from type 7 and 8 rows whose property is not null.
     */
    public interface ItemActionListener {
        void onItemClick(View view, int position, Object object);
        void onSwitchChanged(View view, int position, Object object, String parameterKey, boolean newValue);
        void onItemLongClick(View view, int position, Object object);
    }

    /**
     * Returns the field itself, not a copy, so a caller's edits change it without notifying the
     * view.
     */
    public ArrayList<IotDevice> getAddableDevices() {
        if (addableDevices == null) {
            addableDevices = new ArrayList<>();
        }
        return addableDevices;
    }
}
