/*
 * Hosts a continuous barcode scanner under a title bar. The left icon closes the screen, and the
 * right icon toggles the torch when the device has a camera flash. The CaptureManager is created
 * in onCreate, and every later lifecycle, state-saving and permission callback is forwarded to it,
 * so those callbacks depend on onCreate having completed. Each accepted decoded text pauses the
 * scanner and goes to the subclass through scanResult, and the subclass restarts decoding with
 * scanResume.
 */
package com.fenvato.common.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.fenvato.cmdc.R;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.views.CustomTitleBar;

import java.util.List;

/**
 * 扫码基类 <br>
 * <br>
 */
public abstract class BaseScanActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
    protected DecoratedBarcodeView barcodeScannerView;
    protected CaptureManager capture;
    public static String KEY_BUNDLE = "bundle";
    /**
     * Mirrors the torch state that the scanner view reports through onTorchOn and onTorchOff. The
     * right-icon click reads it to decide whether to switch the torch on or off.
     */
    private boolean isFlash;
    /**
     * Text that new results are compared against. scanResume clears it back to null.
     */
    private String lastText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_);
        final BaseScanActivity activity = this;
        CustomTitleBar titleBar = findViewById(R.id.title);
        titleBar.setIvLeftClickListener(view -> finish());
        if (hasFlash()) {
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.setIvRightClickListener(view -> {

                // barcodeScannerView is assigned further down, but this lambda only runs on a
                // later click, when the field is already set. The click changes the icon, while
                // isFlash changes only when the view reports the torch change back through the
                // listener.
                if (!activity.isFlash) {
                    titleBar.setRightIcon(R.drawable.ic_light_on);
                    barcodeScannerView.setTorchOn();
                } else {
                    barcodeScannerView.setTorchOff();
                    titleBar.setRightIcon(R.drawable.ic_light_off);
                }
            });
        } else {
            titleBar.getIvRight().setVisibility(View.GONE);
        }

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Registering this activity as the torch listener is what keeps isFlash in step with the
        // actual torch.
        barcodeScannerView.setTorchListener(this);
        capture = new CaptureManager(this, barcodeScannerView);
        // Reads the scanning options from the launching intent and restores any saved capture
        // state.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeScannerView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Empty text and text equal to lastText are ignored. Otherwise decoding is paused,
                // so scanResult is not called again until scanResume calls resume.
                if (!TextUtils.isEmpty(result.getText()) && !result.getText().equals(lastText)) {
                    // Prevent duplicate scans
                    barcodeScannerView.pauseAndWait();
                    barcodeScannerView.setStatusText(result.getText());
                    scanResult(result.getText());
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });


        // Subclass setup runs last, after the scanner view and capture manager exist, so initData
        // can use both.
        initData(savedInstanceState);


    }

    /**
     * lastText is cleared even when isDistory reports true; in that case resuming the view is
     * skipped.
     */
    public void scanResume() {
        lastText = null;
        if (isDistory()) {
            return;
        }
        barcodeScannerView.resume();
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature("android.hardware.camera.flash");
    }

    protected DecoratedBarcodeView initializeContent() {
        return (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }

    protected abstract void initData(Bundle saveInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at the key, and only keys it does not consume
        // reach the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Receives each accepted decoded text while scanning is paused; call scanResume to accept the
     * next code.
     */
    public abstract void scanResult(String result);

    @Override
    public void onTorchOn() {
        isFlash = true;

    }

    @Override
    public void onTorchOff() {
        isFlash = false;

    }
}
