/*
 * Lets a WebView page pick or capture files and answers it with file Uris. A request arrives
 * through onShowFileChooser (array callback) or openChooser (single-Uri callback). Either one
 * stores its callback and calls launchChooser, which sets cameraUri and starts, from the fragment,
 * a system chooser that combines file pickers with camera apps. The host must forward the
 * fragment's onActivityResult here. There, returned content Uris are resolved to local paths
 * through FilePathResolver, images on the single-Uri path are compressed, and the stored callback
 * is answered. Callbacks and cameraUri are shared fields, so a launch must come before each
 * result.
 */
package com.evrerel.universalapp.index.progress;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.FilePathResolver;
import com.evrerel.universalapp.util.PictureCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooserHelper {

    /**
     * Output file given to camera apps by launchChooser and read back when a result carries no
     * data Uri; it is replaced on every launch.
     */
    private Uri cameraUri;
    /**
     * Single-Uri callback set by openChooser and cleared after the result it answers.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;//兼容Android 5.0以上版本
    private Context context;
    private static AppLogger logger = AppLogger.getLogger(FileChooserHelper.class.getSimpleName());
    /**
     * startActivityForResult is called on this fragment, so the result arrives in the fragment's
     * onActivityResult and must be forwarded here.
     */
    private Fragment fragment;

    public FileChooserHelper(Fragment fragment, Context context) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     *启动文件选择器
     */
    public void openChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // Only the single-Uri callback is set here. If filePathCallbacks is still set from an
        // earlier onShowFileChooser, onActivityResult sends the result down the array path
        // instead.
        filePathCallback = callback;
        launchChooser(acceptType);
    }

    /**
     * 处理onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results carrying other request codes are ignored; the code is the fixed value from
        // getRequestCode.
        if (requestCode == getRequestCode()) {
            if (null == filePathCallback && null == filePathCallbacks) {
                return;
            }
            // Null on cancel, on a missing intent, or when the intent has no data Uri, which is
            // the case for a camera capture that wrote to cameraUri.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // The array callback takes precedence when both callbacks are set.
            if (filePathCallbacks != null) {
                handleMultipleResult(requestCode,resultCode,data);
            } else if (filePathCallback != null) {
                if (result != null) {
                    String mimeType = data.getType();
                    if (resultCode == Activity.RESULT_OK) {
                        //选择的是图片并执行压缩
                        if (!TextUtils.isEmpty(mimeType) && mimeType.regionMatches(true, 0, "image/", 0, 6)) {
                            String absolutePath  = FilePathResolver.resolve(context.getApplicationContext(), result);
                            String compressedPath = PictureCompressor.compressToLimit(absolutePath);

                            Uri RealSelectedUri = Uri.fromFile(new File(compressedPath));

                            filePathCallback.onReceiveValue(RealSelectedUri);
                        }else {
                            // Non-image types are answered with a file Uri of the resolved path
                            // and are not compressed.
                            String absolutePath = FilePathResolver.resolve(context.getApplicationContext(), result);
                            Uri realSelectedUri = Uri.fromFile(new File(absolutePath));
                            filePathCallback.onReceiveValue(realSelectedUri);
                        }
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                } else {//camera
                    logger.logError("onActivityResult" + cameraUri.getPath());

                    // A successful capture is answered with the file at cameraUri as resolved by
                    // FilePathResolver; otherwise the callback gets null.
                    if (resultCode == Activity.RESULT_OK) {
                        String video = "";
                        if (!TextUtils.isEmpty(video) && "image/*".equalsIgnoreCase(video)) {
                            String absolutePath = FilePathResolver.resolve(context, cameraUri);
                            String compressedPath = PictureCompressor.compressToLimit(absolutePath);

                            Uri tempSelectedUri = Uri.fromFile(new File(compressedPath));
                            filePathCallback.onReceiveValue(tempSelectedUri);
                        } else {
                            String absolutePath = FilePathResolver.resolve(context, cameraUri);
                            Uri realSelectedUri = Uri.fromFile(new File(absolutePath));
                            filePathCallback.onReceiveValue(realSelectedUri);
                        }
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                }
                // Cleared so that a later result without a new openChooser fails the null check
                // above and is ignored.
                filePathCallback = null;
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMultipleResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != getRequestCode() || ((null == filePathCallbacks))) {
            return;
        }
        if (filePathCallbacks != null) {
            if (resultCode == Activity.RESULT_OK) {

                // Get the file path or the data
                Uri[] results = null;
                // A null intent on RESULT_OK is treated as a camera return and answered with the
                // file at cameraUri.
                if (intent == null) { //从相机返回

                    String compressVideoType = "";
                    if (!TextUtils.isEmpty(compressVideoType) && "image/*".equalsIgnoreCase(compressVideoType)) {
                        String absolutePath = FilePathResolver.resolve(context, cameraUri);
                        String compressedPath = PictureCompressor.compressToLimit(absolutePath);

                        Uri tempSelectedUri = Uri.fromFile(new File(compressedPath));
                        results = new Uri[]{tempSelectedUri};
                    } else {
                        String absolutePath = FilePathResolver.resolve(context, cameraUri);
                        Uri realSelectedUri = Uri.fromFile(new File(absolutePath));

                        results = new Uri[]{realSelectedUri};
                    }
                } else {
                    Uri singleUri = intent.getData();
                    ClipData clipData = intent.getClipData();

                    // Multi-select: each clip item is resolved to a file Uri, and the items keep
                    // their clip order in the array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();

                            String compressVideoType = "";
                            if (!TextUtils.isEmpty(compressVideoType) && "image/*".equalsIgnoreCase(compressVideoType)) {
                                String absolutePath = FilePathResolver.resolve(context, uri);
                                String compressedPath = PictureCompressor.compressToLimit(absolutePath);

                                Uri tempSelectedUri = Uri.fromFile(new File(compressedPath));
                                results[i] = tempSelectedUri;
                            } else {
                                String absolutePath = FilePathResolver.resolve(context, uri);
                                Uri realSelectedUri = Uri.fromFile(new File(absolutePath));
                                results[i] = realSelectedUri;
                            }
                        }
                    }

                    //单个文件
                    if (singleUri != null) {
                        // A data Uri replaces any clip results, so a response that carries both
                        // yields a one-element array.
                        String compressVideoType = "";
                        if (!TextUtils.isEmpty(compressVideoType) && "image/*".equalsIgnoreCase(compressVideoType)) {
                            String absolutePath = FilePathResolver.resolve(context, singleUri);
                            String compressedPath = PictureCompressor.compressToLimit(absolutePath);

                            Uri tempSelectedUri = Uri.fromFile(new File(compressedPath));
                            results = new Uri[]{tempSelectedUri};
                        } else {
                            String absolutePath = FilePathResolver.resolve(context, singleUri);
                            Uri realSelectedUri = Uri.fromFile(new File(absolutePath));

                            results = new Uri[]{realSelectedUri};
                        }
                    }
                }
                // results is null only when the intent had neither a data Uri nor clip data. The
                // camera file is then sent if its length is above zero; a missing or empty file
                // (length 0) sends null.
                if (results != null) {
                    filePathCallbacks.onReceiveValue(results);
                    filePathCallbacks = null;
                } else {
                    Uri[] dataUris = {cameraUri};
                    logger.logError("onActivityResultAboveL" + cameraUri.getPath());
                    if (new File(cameraUri.getPath()).length() > 0) {
                        filePathCallbacks.onReceiveValue(dataUris);
                    } else {
                        filePathCallbacks.onReceiveValue(null);
                    }
                    filePathCallbacks = null;
                }
            } else{
                // Cancel or any other non-OK code answers null.
                filePathCallbacks.onReceiveValue(null);
            }
        }
    }

    /**
     * Stores the WebView's callback and, on API 21 and later, opens the chooser for the joined
     * accept types. The method returns true on every path, which tells the WebView the request has
     * been taken.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {

        filePathCallbacks = valueCallback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StringBuilder stringBuilder = new StringBuilder("");
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            for (int i = 0; i < acceptTypes.length; i++) {
                stringBuilder.append(acceptTypes[i]).append(";");
            }
            String acceptType = TextUtils.isEmpty(stringBuilder.toString()) ? "video/*;image/*" : stringBuilder.toString().substring(0, stringBuilder.toString().lastIndexOf(";"));
            launchChooser(acceptType);
        }

        return true;
    }

    /**
     * 跳转到选择器，进行获取相机和文件请求的页面显示并执行
     */
    private void launchChooser(String type) {

        // Camera output goes to a MyApp folder under the public Pictures directory, which is
        // created when it is missing.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");

        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        List<Intent> cameraIntents = new ArrayList<>();

        Intent captureIntent;
        if (!TextUtils.isEmpty(type) && "video/*".equalsIgnoreCase(type)) {
            // The file name embeds the current time in milliseconds, e.g. VID_<millis>.mp4, and
            // each launch points cameraUri at a new file.
            cameraUri = Uri.fromFile(new File(imageStorageDir + File.separator + "VID_" + String.valueOf(System.currentTimeMillis()) + ".mp4"));
            captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            cameraUri = Uri.fromFile(new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        // Builds one explicit intent per installed capture activity, each told to write to
        // cameraUri through EXTRA_OUTPUT. If no such activity exists, the chooser shows only the
        // file pickers.
        final List<ResolveInfo> listCam = context.getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

            cameraIntents.add(intent);
        }

        // GET_CONTENT with CATEGORY_OPENABLE lists pickers for openable content of the chosen
        // type. The camera intents are then added to the chooser as extra entries.
        Intent filesIntent = new Intent(Intent.ACTION_GET_CONTENT);
        filesIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (!TextUtils.isEmpty(type) && "video/*".equalsIgnoreCase(type)) {
            filesIntent.setType("video/*");
            Intent chooserIntent = Intent.createChooser(filesIntent, context.getResources().getString(R.string.chose_video));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
            fragment.startActivityForResult(chooserIntent, getRequestCode());
        } else {
            filesIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(filesIntent, context.getResources().getString(R.string.chose_picture));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
            fragment.startActivityForResult(chooserIntent, getRequestCode());
        }


    }

    /**
     * Fixed request code 1, used both to launch the chooser and to recognize its result, so the
     * two stay in step.
     */
    public int getRequestCode() {
        return 1;
    }
}
