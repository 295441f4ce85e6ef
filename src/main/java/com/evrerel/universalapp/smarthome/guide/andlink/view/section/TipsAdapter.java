/*
 * Adapts a list of GuideTip items to RecyclerView rows, each made of an image and a text. A list
 * of exactly one tip uses a single-tip layout whose image is sized to nearly the full screen
 * width, and longer lists use a multi-tip layout. Each row's image comes from a bundled drawable
 * named by getImageUrl if one exists; failing that, it is built from getImageHttpUrl and loaded
 * with Glide. The image is hidden when neither source yields one, and the text is hidden when the
 * tip has no main text.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.view.section;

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

public class TipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GuideTip> tips;
    /**
     * Text size in sp; the default of 15 is replaced by the constructor argument.
     */
    private int textSize = 15;
    /**
     * No code here changes this value, so every row is left-aligned.
     */
    private int gravity = Gravity.LEFT;
    /**
     * Style 1 selects the taller single-tip image ratio, and any other value selects the shorter
     * one.
     */
    private int imageStyle = 1;
    private String deviceType;

    public TipsAdapter(Context context, List<GuideTip> tips, int textSize, String deviceType, int imageStyle) {
        this.context = context;
        this.tips = tips;
        this.textSize = textSize;
        this.deviceType = deviceType;
        this.imageStyle = imageStyle;
    }


    /**
     * Returns 1 for a single-tip list and 2 otherwise, for every position.
     */
    @Override
    public int getItemViewType(int position) {
        if (tips != null) {
            if (tips.size() == 1) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Picks the layout from the list size rather than from viewType, which amounts to the same
     * choice.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (tips != null) {
            if (tips.size() == 1) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.one_item_guide_tip, parent, false);
                return new SingleTipHolder(inflate);
            } else if (tips.size() > 1) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_guide_tip1, parent, false);
                return new MultiTipHolder(inflate);
            }

        }
        return null;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView;
        ImageView imageView;
        // Any holder that is not single-tip is treated as multi-tip; both expose the same two
        // views.
        if (holder instanceof SingleTipHolder) {
            textView = ((SingleTipHolder) holder).textView;
            imageView = ((SingleTipHolder) holder).imageView;
        } else {
            textView = ((MultiTipHolder) holder).textView;
            imageView = ((MultiTipHolder) holder).imageView;
        }
        if (textView != null && imageView != null) {
            // setTextSize with a plain number interprets it as sp.
            textView.setTextSize(textSize);
            textView.setGravity(gravity);
            imageView.setVisibility(View.VISIBLE);
            // Example for a single tip: a 1080px screen at density 3 gives 1080 - 69 = 1011px
            // width. Style 1 then gives 1011*633/1053 = 607px height, and style 2 gives 478px,
            // with integer division in both.
            if(tips.size() == 1) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 23.0f);
                if(imageStyle == 1) {
                    params.height = params.width * 633 / 1053;
                }else {
                    params.height = params.width * 498 / 1053;
                }
                AppLogger.getLogger("TipAdapter").logDebug("jdoe width=" + params.width + ";height=" + params.height);
                imageView.setLayoutParams(params);
            }
            String picUrl = "";
            int result;
            if (!TextUtils.isEmpty(tips.get(position).getImageUrl())) {

                 // getIdentifier returns 0 when no drawable has that name, which hides the image
                 // below.
                 result = context.getResources().getIdentifier(tips.get(position).getImageUrl(), "drawable", context.getPackageName());

                // Cancels any Glide load still pending on this recycled view, so it cannot later
                // overwrite the local drawable.
                Glide.with(context).clear(imageView);
                if (result > 0) {
                    imageView.setImageResource(result);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(tips.get(position).getImageHttpUrl())) {
                String rsDir = tips.get(position).getImageHttpUrl();
                picUrl = ConfigUtil.getImageUrl(context, SmartHomeConstant.bindAction, rsDir);
                if (!TextUtils.isEmpty(picUrl)) {
                    AppLogger.getLogger("TipAdapter").logDebug("jdoe picUrl=" + picUrl);
                    // Using today's date as the cache signature lets a cached image be reused for
                    // the rest of the day and fetched again the next day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    RequestOptions options = new RequestOptions().signature(new ObjectKey(sdf.format(new Date(System.currentTimeMillis())))).
                            placeholder(R.color.smart_home_background_1).error(R.color.smart_home_background_1);
                    Glide.with(context).load(picUrl).apply(options).into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }

            // Literal backslash-n sequences in the text become real line breaks; empty text hides
            // the view.
            if (!TextUtils.isEmpty(tips.get(position).getMainTips())) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(tips.get(position).getMainTips().replace("\\n", "\n"));
            } else {
                textView.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Row count equals the number of tips.
     */
    @Override public int getItemCount() {
        return tips.size();
    }

    /**
     * Holder for the single-tip layout; the multi-tip holder below looks up the same view ids in
     * its own layout.
     */
    class SingleTipHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public SingleTipHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_guide_tip);
            textView = (TextView) itemView.findViewById(R.id.tv_guide_tip);
        }
    }

    class MultiTipHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public MultiTipHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_guide_tip);
            textView = (TextView) itemView.findViewById(R.id.tv_guide_tip);

        }
    }
}
