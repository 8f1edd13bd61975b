/*
 * Shows a bottom popup that lets the user take a photo or pick one from the gallery, then turns
 * the activity result into a file path. requestImage builds the popup on first use, stores the
 * caller's request code and dims the window. A button click goes through launchImageSource, which
 * asks for storage permission (and, for the camera, camera permission too) before starting an
 * activity for result with code 1000 for the camera or 1100 for the gallery. The host then passes
 * the result to handleResult, which returns either the path stored before the camera launch or the
 * path read from the picked image.
 */
package com.dalbeza.aifahuo.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.view.ImageRequestListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImagePicker implements ImageRequestListener {
    private ActivityHost host;
    private PopupWindow popupWindow;
    /**
     * Shared state between the camera launch, which stores the new file's path here, and
     * handleResult, which returns it. A gallery result overwrites it.
     */
    private String imagePath;
    private PermissionRequester permissionRequester;
    /**
     * Stays -1 until requestImage is first called. It is only read back through getRequestCode and
     * plays no part in the 1000 and 1100 codes used for launching.
     */
    private int requestCode = -1;

    public ImagePicker(ActivityHost host) {
        this.host = host;

        // Storage permission guards both sources. The requester is handed to the base activity
        // through setPermissionCallback, and the camera permission later goes through the same
        // requester with its own rationale text.
        permissionRequester = new PermissionRequester(host, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "当前操作需要访问外部存储设备,拒绝此权限,将无法获取照片,确定要拒绝吗?");
        host.getBaseActivity().setPermissionCallback(permissionRequester);
    }

    /**
     * source is 1000 for the camera or 1100 for the gallery, the same values later used as
     * activity request codes. Any other value passes the permission step but starts nothing.
     */
    private void launchImageSource(final int source) {
        permissionRequester.requestPermission(new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                switch (source) {
                    case 1000:
                        // The camera branch needs a second permission. Only the onGranted of this
                        // CAMERA request creates the file and fires the capture intent.
                        permissionRequester.requestWithRationale(new PermissionRequester.PermissionCallback() {
                            @Override
                            public void onGranted(String permission) {
                                // The path is stored before launching because the camera result
                                // carries no path; handleResult returns this field for request
                                // 1000. No file (storage unavailable) means no photo can be taken.
                                imagePath = createImageFile();
                                if (imagePath == null) {
                                    host.getBaseActivity().showToast("获取图片失败");
                                    return;
                                }
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT points the camera at the file just created, so
                                // handleResult reads nothing from the camera result and returns
                                // the stored path instead.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
                                // When no installed activity can handle the intent, nothing is
                                // launched and no message is shown. The gallery branch behaves the
                                // same way.
                                if (intent.resolveActivity(host.getBaseActivity().getPackageManager()) != null) {
                                    host.startForResult(intent, 1000);
                                }
                            }
                            @Override
                            public void onDenied(String permission) {
                                host.getBaseActivity().showToast("权限不足,操作无法进行,可以到 设置->应用程序 里面开启权限");
                            }
                            @Override
                            public void onBlocked(String permission) {
                                host.getBaseActivity().showToast("您拒绝了权限请求,操作无法进行");
                            }
                        }, Manifest.permission.CAMERA, "当前操作需要访问相机,拒绝此权限,将无法拍摄相片,确定要拒绝吗?");
                        break;
                    case 1100:
                        // ACTION_PICK on the external images URI returns a content URI, which
                        // handleResult resolves to a file path through the DATA column.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (intent.resolveActivity(host.getBaseActivity().getPackageManager()) != null) {
                            host.startForResult(intent, 1100);
                        }
                        break;
                }
            }
            @Override
            public void onDenied(String permission) {
                host.getBaseActivity().showToast("权限不足,操作无法进行,可以到 设置->应用程序 里面开启权限");
            }
            @Override
            public void onBlocked(String permission) {
                host.getBaseActivity().showToast("您拒绝了权限请求,操作无法进行");
            }
        });
        // The popup is dismissed as soon as requestPermission returns, not after the permission
        // outcome arrives.
        dismiss();
    }

    /**
     * Built lazily by requestImage. The popup spans the full width, wraps its height, has a
     * transparent background, is focusable and closes on an outside touch. Its dismiss listener
     * sets the window alpha back to 1 after requestImage lowered it.
     */
    private void initPopup() {
        popupWindow = new PopupWindow();
        popupWindow.setWidth(android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(host.getBaseActivity(), 1);
            }
        });

        // Inflated with a null parent, so the popup's own width and height settings size the
        // content.
        View view = LayoutInflater.from(host.getBaseActivity()).inflate(R.layout.picture_selector, null);
        popupWindow.setContentView(view);

        view.findViewById(R.id.take).setOnClickListener(clickListener);
        view.findViewById(R.id.select).setOnClickListener(clickListener);
        view.findViewById(R.id.cancel).setOnClickListener(clickListener);
    }

    /**
     * A single listener serves the three popup buttons and dispatches by view id. cancel only
     * dismisses, while take and select pass 1000 or 1100 to launchImageSource.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.take:
                    launchImageSource(1000);
                    break;
                case R.id.select:
                    launchImageSource(1100);
                    break;
            }
        }
    };

    @Override
    public void requestImage(int requestCode) {
        if (popupWindow == null) {
            initPopup();
        }
        this.requestCode = requestCode;
        popupWindow.showAtLocation(host.getBaseActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(host.getBaseActivity(), 0.4f);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Sets the whole activity window's alpha, for example 0.4 while a popup is open and 1 after it
     * closes. The attributes are written back only when the value changes, so a repeated call with
     * the same alpha does nothing.
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        if (lp.alpha != bgAlpha) {
            lp.alpha = bgAlpha;
            context.getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns null unless result is RESULT_OK. For 1100 the path is read from the picked URI (null
     * when the gallery gives none); for any other request the last stored imagePath is returned.
     */
    public String handleResult(int request, int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            if (request == 1100) {
                // For a gallery pick, the returned content URI is queried for its DATA column to
                // turn it into a file system path.
                Uri uri = data.getData();
                String[] projection = new String[] {MediaStore.Images.Media.DATA};
                Cursor cursor = host.getBaseActivity().getContentResolver().query(uri, projection, null, null, null);
                // No cursor, no row or no data column gives no path.
                imagePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            }
            return imagePath;
        }
        return null;
    }

    /**
     * Creates an empty .jpg in the public Pictures directory. Its name starts with a
     * yyyyMMdd_HHmmss_ timestamp prefix, and createTempFile adds a unique part after it. Returns
     * the path, or null when creation throws an IOException, which is logged.
     */
    public static String createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        String path = null;
        try {
            File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
            );
            path = image.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(e.getLocalizedMessage());
        }
        return path;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
