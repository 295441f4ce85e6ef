/*
 * Lets the user take a photo or choose one from the gallery, crops it to a 200×200 square, saves a
 * compressed JPEG and can upload that file. showPhotoSelect asks for storage and camera
 * permissions first. A choice dialog then starts either the camera (request 181) or the picker
 * (182). The host must forward its onActivityResult calls here: both results go to the system crop
 * screen (183), and the crop result is loaded, saved over cropFile and handed to the
 * PhotoCallback. The fields callback, tempFile, cropFile, captureUri and cropUri carry state
 * between these steps, so one picker handles one selection at a time. uploadImage finds a file
 * only after a pick has prepared cropFile.
 */
package com.fenvato.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.fenvato.cmdc.R;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.views.dialog.StringSelectDialog;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFileUpload;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;
import com.yanzhenjie.permission.Action;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class PhotoPicker {

    private static final String tag = PhotoPicker.class.getSimpleName();

    /**
     * These are requested together. If any is denied the photo dialog is not shown, and the
     * not-authorized toast appears only after the settings dialog's Cancel.
     */
    static final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private PhotoCallback callback;

    private PermissionHelper permissionHelper;

    /**
     * captureUri is where the camera writes tempFile. cropUri points at cropFile, which the crop
     * screen writes to.
     */
    private Uri captureUri;
    private Uri cropUri;

    /**
     * Both files use fixed names in the external storage root, so each pick overwrites the
     * previous files.
     */
    private File tempFile;
    private File cropFile;

    /**
     * Weak references keep the picker from holding the Activity or Fragment alive; getContext and
     * getActivity return null once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;


    /**
     * Only activityRef is set here, so every activityRef != null check takes the Activity path.
     */
    public PhotoPicker(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.permissionHelper = new PermissionHelper(activity);
    }

    /**
     * 显示图片查看对话框
     */
    public void showPhotoSelect(final PhotoCallback photoCallback) {
        // Without a live Context there is nothing to show permissions or dialogs on, so the call
        // does nothing and keeps the previous callback.
        if (getContext() == null) {
            return;
        }
        callback = photoCallback;
        permissionHelper.requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                handleGranted(data);
            }

            public void handleGranted(List<String> permissions) {
                showPhotoDialog();
            }
        }, new Action<List<String>>() {
            @Override
            @SuppressLint("StringFormatInvalid")
            public void onAction(List<String> data) {
                handleDenied(data);
            }

            @SuppressLint("StringFormatInvalid")
            public void handleDenied(List<String> permissions) {
                // The denied list is already text from Permission.transformText; it is joined with
                // commas for the toast.
                ResUtils.showToast(getContext().getString(R.string.not_authed_tips, TextUtils.join(",", permissions)));
            }

        }, permissions);
    }

    private void showPhotoDialog() {
        // The dialog returns the chosen label, and onPhotoChoiceSelected compares it with the same
        // two strings to tell the choices apart.
        new StringSelectDialog(getContext(), (dialog, choice) ->{
            onPhotoChoiceSelected(dialog, choice);
        },
                ResUtils.getString4(R.string.take_picture),
                ResUtils.getString4(R.string.select_from_photo)).show();
    }

    /**
     * Both choices prepare the same tempFile and cropFile and differ only in the activity and
     * request code they start. Any other label is ignored.
     */
    private void onPhotoChoiceSelected(int dialog, String choice) {
        if (ResUtils.getString4(R.string.take_picture).equals(choice)) { //拍照
            FileUtils.prepareStorage();
            tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp.jpg");
            cropFile = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_temp.jpg");
            // cropFile is created in advance so the crop screen has an existing file to write
            // into. An IOException is only printed, and the flow continues.
            if (!cropFile.exists()) {
                try {
                    if (!cropFile.createNewFile()) {
                        LogUtils.debug(tag, "file exists " + cropFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Request codes 181, 182 and 183 are matched in onActivityResult, so the host's own
            // request codes must avoid them.
            startCamera(181);
        } else if (ResUtils.getString4(R.string.select_from_photo).equals(choice)) {//选择
            FileUtils.prepareStorage();
            tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp.jpg");
            cropFile = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_temp.jpg");
            if (!cropFile.exists()) {
                try {
                    if (!cropFile.createNewFile()) {
                        LogUtils.debug(tag, "file exists " + cropFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            startPickImage(182);
        }
    }

    /**
     * 打开图片选择
     */
    private void startPickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        if (activityRef != null) {
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            getFragment().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 打开相机
     */
    private void startCamera(int requestCode) {
        //调用系统相机程序拍摄图片
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N a file Uri cannot be handed to another app, so captureUri comes from
        // FileUtils.getUriForFile and the camera is granted read access to it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        captureUri = FileUtils.getUriForFile(getContext(), tempFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        if (activityRef != null) {
            getActivity().startActivityForResult(openCameraIntent, requestCode);
        } else {
            getFragment().startActivityForResult(openCameraIntent, requestCode);
        }
    }

    /**
     * 图片裁剪
     */
    private void startCrop(Uri source, Uri destination, int ax, int ay, int targetWidth, int targetHeight, int requestCode) {
        // ax and ay fix the aspect ratio, and targetWidth and targetHeight set the output size;
        // every current caller passes 1:1 at 200×200.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.setDataAndType(source, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", ax);
        cropIntent.putExtra("aspectY", ay);
        cropIntent.putExtra("outputX", targetWidth);
        cropIntent.putExtra("outputY", targetHeight);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        // return-data false asks the crop screen to write to destination instead of returning the
        // bitmap in the Intent, and handleImageUri reads the image from cropUri.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true); // no face detection
        if (activityRef != null) {
            getActivity().startActivityForResult(cropIntent, requestCode);
        } else {
            getFragment().startActivityForResult(cropIntent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri sourceUri;
        // The camera has already written the photo to tempFile through captureUri, so the crop
        // reads from there and writes into cropFile.
        if (requestCode == 181) {//拍照
            if (resultCode == Activity.RESULT_OK) {
                // A null cropFile means no choice was made with this picker, so the result is
                // dropped without notifying anyone.
                if (cropFile == null) return;
                cropUri = Uri.fromFile(cropFile);

                sourceUri = captureUri;
                startCrop(sourceUri, cropUri, 1, 1, 200, 200, 183);

            }
        } else if (requestCode == 182) {//选择
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (cropFile == null) return;
                cropUri = Uri.fromFile(cropFile);

                String path = getPathFromUri(getContext(), data.getData());
                if (path == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                // Uri.parse followed by getPath turns the string back into a plain path. From
                // Android N that path is wrapped with FileUtils.getUriForFile, as on the camera
                // path.
                sourceUri = Uri.parse(path);
                Uri inUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileUtils.getUriForFile(getContext(), new File(sourceUri.getPath())) : sourceUri;
                startCrop(inUri, cropUri, 1, 1, 200, 200, 183);
            }
        } else if (requestCode == 183) {//裁剪
            // Both resultCode and the presence of data are checked, and the image is read from
            // cropUri.
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleImageUri(cropUri);
            }
        }
    }

    /**
     * Returns null on any exception, which handleImageUri reports as onFailure.
     */
    private Bitmap loadBitmap(final Uri uri, final Context context) {
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("NewApi")
    private static String getPathFromUri(final Context context, final Uri uri) {
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;
        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // The isKitKat check guards the DocumentsContract calls, which exist only from KitKat
            // onward.
            if (FileUtils.isExternalStorageDocument(uri)) {//ExternalStorageProvider
                final String docId = DocumentsContract.getDocumentId(uri);
                final List<String> split = Arrays.asList(docId.split(":"));
                final String type = split.get(0);
                if ("primary".equalsIgnoreCase(type)) {
                    final String path = Environment.getExternalStorageDirectory() + "/" + split.get(1);
                    return "file:///" + path;
                }
            } else if (FileUtils.isDownloadsDocument(uri)) { // DownloadsProvider
                final String id = DocumentsContract.getDocumentId(uri);
                // A downloads document id that is not numeric is not resolved here.
                final Uri contentUri;
                try {
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
                return "file:///" + FileUtils.getDataColumn(context, contentUri, selection, selectionArgs);
            } else if (FileUtils.isMediaDocument(uri)) { // MediaProvider
                final String docId = DocumentsContract.getDocumentId(uri);
                final List<String> split = Arrays.asList(docId.split(":"));
                final String type = split.get(0);
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split.get(1)};
                return "file:///" + FileUtils.getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) { // MediaStore (and general)
            return "file:///" + FileUtils.getDataColumn(context, uri, selection, selectionArgs);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) { // File
            return "file:///" + uri.getPath();
        }

        return null;
    }

    /**
     * Loads the cropped image, schedules tempFile for deletion when the VM exits, then overwrites
     * cropFile with a JPEG recompressed to about 30 KB. The callback receives the bitmap as it was
     * loaded, not the recompressed one.
     */
    private void handleImageUri(Uri uri) {
        Bitmap imgBitmap = loadBitmap(uri, getContext());
        tempFile.deleteOnExit();
        if (imgBitmap != null) {
            compressAndSave(imgBitmap, 30, cropFile.getAbsolutePath(), false);
            if (callback != null) {
                callback.onSuccess(imgBitmap);
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * 压缩保存
     */
    public static boolean compressAndSave(Bitmap bmp, int size, String target, boolean isRecycle) {
        // Encodes once at quality 100 to measure the size, then scales the quality by the target
        // size over the measured size. A 153600-byte encoding with size 30 gives
        // 30*1024*100/153600 = 20. The second encoding at that quality is written to target, and
        // its size is only roughly size KB. Returns what FileUtils.writeToFile reports, and
        // recycles bmp only when isRecycle is set.
        int quality;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] array = stream.toByteArray();
        int len = array.length;
        if (len / 1024 > size) { //当前字节长度大于最大字节长度
            quality = size * 1024 * 100 / len;
        } else {
            quality = 100;
        }
        if (0 > quality) {
            quality = 1;
        }

        // Resetting the stream means only the second encoding is written.
        stream.reset();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        boolean success = FileUtils.writeToFile(stream, target);
        if (isRecycle) {
            bmp.recycle();
        }
        return success;
    }

    /**
     * With activityRef set, this returns the Activity itself, or null once it has been collected.
     */
    private Context getContext() {
        return activityRef != null ? activityRef.get() : fragmentRef.get().getContext();
    }

    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : fragmentRef.get().getActivity();
    }

    public Fragment getFragment() {
        if (this.fragmentRef != null) {
            return this.fragmentRef.get();
        }
        return null;
    }

    /**
     * Fails with an AppException when cropFile has not been prepared yet. On success the caller is
     * notified first, and the file is only scheduled for deletion when the VM exits. On error the
     * file is left in place.
     */
    public void uploadImage(HttpCallback<DataResult<EFileUpload>> callback) {
        // Captured once, so the callback schedules deletion for the same File object that was
        // uploaded, even if cropFile is reassigned in the meantime.
        final File file = cropFile;
        if (file == null || !file.exists()) {
            callback.onError(new AppException());
            return;
        }

        CommenService.uploadFile(file, new HttpCallback<DataResult<EFileUpload>>() {
            @Override
            public void onResponse(DataResult<EFileUpload> response) {
                uploadSucceeded(response);
            }

            public void uploadSucceeded(DataResult<EFileUpload> result) {
                callback.onResponse(result);
                file.deleteOnExit();
            }

            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }
        });
    }


    public interface PhotoCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

}
