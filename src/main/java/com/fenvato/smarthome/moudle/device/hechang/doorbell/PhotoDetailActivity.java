/*
 * Shows a swipeable pager of doorbell photos passed in the intent and saves the visible photo to
 * the device gallery. initData reads the list, the cloud flag and the start position and titles
 * the first page. initListener then builds the pager, and its page listener keeps imgPath and the
 * title in step with the page shown. Cloud photos are fetched through Glide's cache on a worker
 * thread before copying; local photos are copied straight from their path and then registered with
 * MediaStore. In both cases the copy gets a millisecond-stamped name under DCIM and a media-scan
 * broadcast.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PhotoDetailActivity extends BaseActivity {

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.vp_photo)
    ViewPager vpPhoto;
    private List<MediaBean> mediaBeen;
    private PhotoPageAdapter pageAdapter;
    /**
     * Intent extra keys for the serialized MediaBean list, the cloud flag and the start index.
     */
    private static final String IMGPATH = "imgPath";
    private static final String ISCLOUD = "isCloud";
    private static final String POSITION = "Position";
    /**
     * Path of the photo on the current page. onPageSelected replaces it, and the save handler
     * reads it.
     */
    private String imgPath;
    private boolean isCloud;
    private int position;
    private String TAG = "PhotoDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        ButterKnife.bind(this);

        // initData must run first, because the pager built in initListener needs mediaBeen,
        // isCloud and position.
        initData();
        initListener();
    }


    private void initListener() {
        //返回
        ctbTitle.setIvLeftClickListener(view -> {
            finish();
        });

        btnSave.setOnClickListener(view -> {
            if (isCloud) {//云存储
                String saveFile;
                // For one brand the file goes into DCIM/Camera, otherwise straight into DCIM. The
                // millisecond timestamp in the name keeps each save distinct.
                if (Build.BRAND.equals("Xiaomi")) { // 小米手机
                    saveFile = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpeg";
                } else {
                    saveFile = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + System.currentTimeMillis() + ".jpeg";
                }


                // getImagePath blocks until Glide finishes, so the download and copy run off the
                // main thread. A failed download, or a copy that left no file, ends the thread
                // with no message.
                new Thread(() -> {
                    String glidePath = getImagePath(imgPath);
                    if (glidePath == null) {
                        return;
                    }
                    copyFile(glidePath, saveFile);
                    if (!new File(saveFile).exists()) {
                        return;
                    }

                    LogUtils.debug(TAG, "保存地址；" + saveFile);
                    Intent localIntent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    localIntent1.setData(Uri.fromFile(new File(saveFile)));
                    sendBroadcast(localIntent1);

                    showToast(R.string.save_local);
                }).start();

            } else {
                try {

                    String photo;
                    if (Build.BRAND.equals("Xiaomi")) { // 小米手机
                        photo = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpeg";
                    } else {
                        photo = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + System.currentTimeMillis() + ".jpeg";
                    }
                    //保存在相册里面
                    File appDir = new File(photo);

                    if (appDir.exists()) {
                        appDir.delete();
                    }

                    copyFile(imgPath, appDir.getAbsolutePath());
                    if (!appDir.exists()) {
                        return;
                    }

                    // insertImage adds its own gallery entry, using imgPath as the title. It
                    // declares FileNotFoundException, the only exception caught here.
                    MediaStore.Images.Media.insertImage(PhotoDetailActivity.this.getContentResolver(), appDir.getAbsolutePath(), imgPath, "description");

                    // From KitKat on, a single-file scan broadcast is sent; older versions get a
                    // media-mounted broadcast for the file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent localIntent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        localIntent1.setData(Uri.fromFile(appDir));
                        PhotoDetailActivity.this.sendBroadcast(localIntent1);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + photo)));
                    }

                    showToast(R.string.save_local);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        pageAdapter = new PhotoPageAdapter(mediaBeen, this, isCloud);
        vpPhoto.setAdapter(pageAdapter);
        // Set before the page listener is added, so the first page's title and imgPath come from
        // initData, not from onPageSelected.
        vpPhoto.setCurrentItem(position);

        vpPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                // Keeps imgPath on the visible photo, so Save stores that one and not the photo
                // the activity opened on.
                imgPath = mediaBeen.get(position).getPath();

                String time  = mediaBeen.get(position).getTime();
                String formatTime = mediaBeen.get(position).getDisplayName();
                //设置ctbTitle
                if (isCloud) {
                    ctbTitle.setTitle(time + "-" + formatTime.substring(0, 2) + ":" + formatTime.substring(2, 4) + ":" + formatTime.substring(4));
                } else {
                    ctbTitle.setTitle(mediaBeen.get(position).getDisplayName());
                }
                ctbTitle.setTitleColor(getResources().getColor(R.color.text_color_content));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Downloads, or takes from Glide's cache, the full-size file for imgPath and returns its
     * absolute path, or null when the download fails or is interrupted. Integer.MIN_VALUE for both
     * sizes is Glide's marker for the original size. The call blocks, so it is used only from the
     * worker thread in the save handler.
     */
    private String getImagePath(String imgPath) {

        String path = null;
        FutureTarget<File> future = Glide.with(this)
                .load(imgPath)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return path;
    }


    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public void copyFile(String oldPath, String newPath) {
        // Does nothing when the source file is missing. I/O errors are printed and not rethrown,
        // and a partly written copy is removed.
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    // read returns how many bytes it filled, which can be fewer than the buffer
                    // holds. Writing just that count keeps the copy exact, and -1 marks the end.
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (newPath != null) {
                new File(newPath).delete();
            }
        }

    }

    @SuppressLint("ResourceAsColor")
    private void initData() {
        // A missing extra becomes an empty list, so the size check below and the pager adapter
        // never see null.
        mediaBeen = (List<MediaBean>) getIntent().getSerializableExtra(IMGPATH);
        if (mediaBeen == null) {
            mediaBeen = new ArrayList<>();
        }
        isCloud = getIntent().getBooleanExtra(ISCLOUD, false);
        // The save button is made visible only for cloud photos; otherwise it keeps its layout
        // visibility.
        if (isCloud) {
            btnSave.setVisibility(View.VISIBLE);
        }
        // When the list is not empty, this must be a valid index into it, since get(position) is
        // called with no range check.
        position = getIntent().getIntExtra(POSITION, 0);
        LogUtils.debug(TAG, "mediaBeen size =" + mediaBeen.size());
        if (mediaBeen != null && mediaBeen.size() > 0) {
            String time = mediaBeen.get(position).getTime();
            String formatTime = mediaBeen.get(position).getDisplayName();

            imgPath = mediaBeen.get(position).getPath();

            if (isCloud) {
                // Same colon-split title as the adapter's cloud label: display name "142530"
                // becomes "14:25:30" after the time and a dash.
                ctbTitle.setTitle(time + "-" + formatTime.substring(0, 2) + ":" + formatTime.substring(2, 4) + ":" + formatTime.substring(4));
            } else {
                ctbTitle.setTitle(mediaBeen.get(position).getDisplayName());
            }

            ctbTitle.setTitleColor(getResources().getColor(R.color.text_color_content));
        } else {
            LogUtils.debug(TAG, "get mediaBean error");
            showToast(R.string.none_data);
        }
    }
}
