/*
 * Renders setup-guide tips, each an optional picture with optional text. A list of exactly one tip
 * uses a full-width single-tip layout, and a longer list uses a per-item layout. The constructors
 * fix text size, gravity and picture aspect style. onBindViewHolder then sizes the picture, loads
 * it from a named drawable or from a remote address resolved through ConfigUtil, and shows or
 * hides the text. The view type depends only on the list size, so every row in one list shares one
 * layout.
 */
package com.evrerel.universalapp.smarthome.andlink.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.RequestOptions;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.devicexml.ConfigUtil;
import com.evrerel.universalapp.smarthome.http.model.GuideTip;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *  设备配网-提示界面
 */
public class TipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GuideTip> tips;
    /**
     * Passed straight to TextView.setTextSize on every bind; 15 applies when a constructor does
     * not set it.
     */
    private int textSize=15;
    private int gravity = Gravity.LEFT;
    // 1:图片尺寸为 1053 * 633, 2:图片尺寸为 1053 * 498
    private int imageStyle = 1;
    private String title;

    /**
     * imageStyle keeps its default of 1 here.
     */
    public TipsAdapter(Context context, List<GuideTip> tips,int textSize ,int gravity,String title) {
        this.context = context;
        this.tips = tips;
        this.textSize = textSize;
        this.gravity =gravity;
        this.title =title;
    }

    /**
     * gravity keeps its default of Gravity.LEFT here.
     */
    public TipsAdapter(Context context, List<GuideTip> tips,int textSize ,String title,int imageStyle) {
        this.context = context;
        this.tips = tips;
        this.textSize = textSize;
        this.title =title;
        this.imageStyle = imageStyle;
    }

    /**
     * Uses all defaults: text size 15, left gravity and image style 1.
     */
    public TipsAdapter(Context context, List<GuideTip> tips,String title) {
        this.context = context;
        this.tips = tips;
        this.title =title;
    }


    @Override
    public int getItemViewType(int position) {
        // Returns 1 for exactly one tip, and 2 for two or more tips, an empty list or a null list.
        if(tips!=null){
            if (tips.size()==1){
                return 1;
            }else{
                return 2;
            }
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the layout from the list size alone, matching getItemViewType.
        if(tips!=null){
            if (tips.size()==1) {
                View view = LayoutInflater.from(context).inflate(R.layout.one_item_guide_tip, parent, false);
                return new SingleTipViewHolder(view);
            }
            else if (tips.size()>1) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_guide_tip1, parent, false);
                return new MultiTipViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView tipText = null;
        ImageView icon = null;
        // Any holder that is not a SingleTipViewHolder is cast to MultiTipViewHolder; both find
        // the same two view ids.
        if (holder instanceof  SingleTipViewHolder){
            tipText = ((SingleTipViewHolder) holder).tipText;
            icon = ((SingleTipViewHolder) holder).icon;
        }else{
            tipText = ((MultiTipViewHolder) holder).tipText;
            icon = ((MultiTipViewHolder) holder).icon;
        }
        // Skips all binding if either view was not found in the inflated layout.
        if(tipText!=null&& icon!=null){

            tipText.setTextSize(textSize);
            tipText.setGravity(gravity);
            icon.setVisibility(View.VISIBLE);
            // Only a single tip gets a computed size. For example, on a 1080 px screen where
            // dpToPx(23) gives 69, the width is 1011. Style 1 gives a height of 1011*633/1053 =
            // 607, and style 2 gives 1011*498/1053 = 478. Multiplying before dividing keeps
            // integer precision.
            if(tips.size()==1 ){
                ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                layoutParams.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 23);
                if(imageStyle == 1){
                    layoutParams.height = (layoutParams.width * 633/1053);
                }else{
                    layoutParams.height = (layoutParams.width * 498/1053);
                }
                AppLogger.getLogger("TipAdapter").logDebug("daimin width="+layoutParams.width+";height="+layoutParams.height);
                icon.setLayoutParams(layoutParams);
            }
                // A local drawable name takes priority over the HTTP image. getIdentifier returns
                // 0 when no drawable has that name, and the icon is then hidden.
                if (!TextUtils.isEmpty(tips.get(position).getImageUrl())) {
                    int drawId = context.getResources().getIdentifier(tips.get(position).getImageUrl(), "drawable", context.getPackageName());
                    // Cancels any remote load still pending on this recycled view, so it cannot
                    // overwrite the resource image set next.
                    Glide.with(context).clear(icon);
                    if (drawId > 0) {
                        icon.setImageResource(drawId);
                    } else {
                        icon.setVisibility(View.GONE);
                    }

                } else if (!TextUtils.isEmpty(tips.get(position).getImageHttpUrl())) {
                    // The stored image path is turned into a full address by ConfigUtil under the
                    // bind action. An empty result hides the icon.
                    String picUrl = ConfigUtil.getImageUrl(context, SmartHomeConstant.bindAction, tips.get(position).getImageHttpUrl());
                    if (!TextUtils.isEmpty(picUrl)) {
                        AppLogger.getLogger("TipAdapter").logDebug("daimin picUrl="+picUrl);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        // Using today's date as the Glide signature changes the cache key once a
                        // day. The picture is cached within a day and fetched again on the first
                        // load of the next day. The placeholder and error both show a background
                        // color.
                        String date = formatter.format(new Date(System.currentTimeMillis()));
                        // 创建图片资源描述信息
                        RequestOptions options = new RequestOptions()
                                .signature(new ObjectKey(date))
                                .placeholder(R.color.smart_home_background_1)
                                .error(R.color.smart_home_background_1);
                        Glide.with(context)
                                .load(picUrl) // 设置加载图片资源路径
                                .apply(options) // 设置加载选项
                                .into(icon); // 要显示图片的控件
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                } else {
                    icon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tips.get(position).getMainTips())) {
                    tipText.setVisibility(View.VISIBLE);
                    // Tip text holds literal backslash-n sequences, which are turned into real
                    // line breaks here.
                    tipText.setText(tips.get(position).getMainTips().replace("\\n", "\n"));
                } else {
                    tipText.setVisibility(View.GONE);
                }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so it has to be non-null when RecyclerView asks.
        return tips.size();
    }

    class SingleTipViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView tipText;

        public SingleTipViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_guide_tip);
            tipText = (TextView) view.findViewById(R.id.tv_guide_tip);
        }
    }

    class MultiTipViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView tipText;

        public MultiTipViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_guide_tip);
            tipText = (TextView) view.findViewById(R.id.tv_guide_tip);
        }
    }
}
