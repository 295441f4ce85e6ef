/*
 * Shows a swipeable onboarding pager of three full-screen images, with a row of dots and a
 * highlight dot that slides with the scroll. When the agreement flag is not yet stored, it also
 * asks the user to accept an agreement. The last page's button saves the current version code
 * under "GuidUpdate", which makes MainActivity's version check skip this screen on later launches.
 * It then calls LaunchPresenter.checkLogin, which calls back goToLogin or goToHome; each starts
 * the next screen and finishes this one. Page views are built once in pageHolders and reused by
 * the adapter.
 */
package com.fenvato.smarthome.moudle.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.PackageUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.dialog.ProtocolDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.login.LoginActivity;
import com.fenvato.smarthome.storage.AppSp;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, LaunchPresenter.LaunchView {
    private String TAG = "GuideActivity";

    private ViewPager viewPager;
    private LinearLayout pointGroup;
    private ArrayList<GuidePageHolder> pageHolders;

    private View redPoint;
    /**
     * Pixel distance between the left edges of two neighbouring dots, measured after layout. It
     * stays zero until that first layout pass, so until then the highlight dot sits at left margin
     * 0.
     */
    private int pointOffset;

    /**
     * The order of this array sets the page order, and its length sets both the page count and the
     * dot count.
     */
    private int[] guideImages = new int[]{R.drawable.bg_guide_01, R.drawable.bg_guide_02, R.drawable.bg_guide_04};
    private LaunchPresenter presenter;

    /**
     * AppSp key whose boolean records that the agreement dialog was accepted.
     */
    private final String protocolKey = "ADMIRED_PROTOCAL";
    private boolean protocolAccepted;
    private ProtocolDialog protocolDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The presenter is used only by the last page's button, through checkLogin.
        presenter = new LaunchPresenter(this, this);
        initViews();
        // initViews must run first, because initGuidePages uses viewPager and pointGroup.
        initGuidePages();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        redPoint = findViewById(R.id.view_red_point);

        pointGroup.setVisibility(View.VISIBLE);
        redPoint.setVisibility(View.VISIBLE);
    }

    private void initGuidePages() {
        pageHolders = new ArrayList<>();

        // Each holder inflates its own page view once, so the adapter adds and removes these same
        // view objects as pages scroll in and out.
        for (int i = 0; i < guideImages.length; i++) {
            GuidePageHolder holder = new GuidePageHolder(this);
            holder.image.setImageResource(guideImages[i]);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            pageHolders.add(holder);
        }

        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);

        for (int i = 0; i < guideImages.length; i++) {
            // 指引点
            View point = new View(this);
            point.setBackgroundResource(R.drawable.shape_point_normal);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ResUtils.getDimensionPixelSize2(R.dimen.dp_9),
                    ResUtils.getDimensionPixelSize2(R.dimen.dp_9));
            point.setLayoutParams(params);

            // The first dot has no left margin. Every later dot is spaced by dp_15, so with dp_9
            // dots the left edges sit dp_24 apart, the value pointOffset measures later. params is
            // already set on the point, but it is the same object, so the margin still applies
            // when the dot is added.
            if (i != 0) {
                params.leftMargin = ResUtils.getDimensionPixelSize2(R.dimen.dp_15);
            }

            pointGroup.addView(point);
        }

        viewPager.addOnPageChangeListener(this);
        // Child positions are known only after layout, so the spacing is read in a one-shot
        // listener. It removes itself at once so it does not run again on every later layout.
        pointGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pointGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                pointOffset = pointGroup.getChildAt(1).getLeft() - pointGroup.getChildAt(0).getLeft();
                // Places the highlight dot on the first dot using the offset just measured.
                onPageScrolled(0, 0, 0);
            }
        });

        // The dialog appears only while the stored flag is false. Refusing finishes the guide.
        // Accepting stores true, so later visits skip the dialog.
        protocolAccepted = AppSp.getBoolean(protocolKey, false);
        if (!protocolAccepted) {
            protocolDialog = new ProtocolDialog(this, R.style.base_dialog,
                    ResUtils.getString4(R.string.login_tips_title),
                    ResUtils.getString4(R.string.login_tips),
                    new ProtocolDialog.ProtocolListener() {
                        @Override
                        public void onRefused() {
                            if (protocolDialog != null) {
                                protocolDialog.cancel();
                            }
                            finish();
                        }

                        @Override
                        public void onAccepted() {
                            if (protocolDialog != null) {
                                protocolDialog.dismiss();
                                AppSp.putBoolean(protocolKey, true);
                            }
                        }
                    });
            protocolDialog.show();
        }
    }

    @Override
    public void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void goToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void routeIntent(Intent intent) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 红点移动距离
        int len = (int) (pointOffset * positionOffset) + position * pointOffset;
        // Copies the current size into fresh RelativeLayout params, so only the left margin
        // changes.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(redPoint.getLayoutParams());
        params.leftMargin = len;
        redPoint.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        int len = guideImages.length;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves the prebuilt holders by position instead of creating views.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageHolders.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GuidePageHolder holder = pageHolders.get(position);
            container.addView(holder.root);

            // 最后一个页面，显示进入应用按钮
            if (position == pageHolders.size() - 1) {
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setOnClickListener(v -> onFinishClick(v));
            } else {
                holder.button.setVisibility(View.GONE);
            }
            return holder.root;
        }

        private void onFinishClick(View v) {
            // Saving the current version code makes MainActivity's check, version code greater
            // than GuidUpdate, false on the next launch.
            AppSp.putInt("GuidUpdate", PackageUtils.getVersionCode());
            presenter.checkLogin();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the root view itself, so a page matches by identity.
            return view == object;
        }
    }

    /**
     * Holds one inflated page: the root view, its image and its enter button.
     */
    static class GuidePageHolder {
        public View root;
        public ImageView image;
        public View button;

        public GuidePageHolder(Context context) {
            root = View.inflate(context, R.layout.item_guide, null);
            image = (ImageView) root.findViewById(R.id.iv_guide);
            button = root.findViewById(R.id.bt_guide);
        }
    }
}
