/*
 * Shows a grid of device images with a folder picker and returns the chosen image to the caller,
 * optionally after a system crop. initData resets ImageManager and starts an ImageDataSource for
 * all images. onImagesLoaded then fills the grid from the folder at currentFolderIndex.
 * singleClick routes clicks by view tag: back, open the folder popup, or close it. Tapping an
 * image either finishes with it or launches a crop with request code 1006, whose output file path
 * is kept in cameraImagePath. Camera results under 1001 are measured and handled the same way. The
 * popup slides in and out with 500 ms translate animations, and the dismissing flag stops
 * overlapping close requests.
 */
package com.galtenor.kxqp.gs.photo_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.galtenor.kxqp.gs.album.AlbumAdapter;
import com.galtenor.kxqp.gs.album.FolderAdapter;
import com.galtenor.kxqp.gs.base.GSBaseActivity;
import com.galtenor.kxqp.gs.base.ActivityDelegate;
import com.galtenor.kxqp.gs.bean.ImageFolder;
import com.galtenor.kxqp.gs.bean.ImageInformation;
import com.galtenor.kxqp.gs.net.FileUtils;
import com.galtenor.kxqp.resource.ResourceUtil;
import com.ralmemex.xmaster.util.ToastUtil;
import com.galtenor.kxqp.gs.net.ViewFinder;

import java.io.File;
import java.util.List;

public class ImageShowActivity extends GSBaseActivity implements View.OnClickListener, AlbumAdapter.OnItemClickListener, ImageDataSource.ImageListCallback {
    private View rootView;
    private ImageView ivBack;
    private GridView gridView;
    private TextView tvFolderSelect;
    private RelativeLayout bottomLayout;
    private ImageManager imageManager;
    private AlbumAdapter imageAdapter;
    /**
     * Static, so it keeps its value across instances of this activity. It must stay below the
     * loaded folder count.
     */
    public static int currentFolderIndex = 0;
    private List<ImageFolder> folders;
    /**
     * Set by startCrop to the crop output file and read when the 1006 result returns.
     */
    private String cameraImagePath;
    private FrameLayout bgLayout;
    private PopupWindow folderPopup;
    private RelativeLayout rootLayout;
    /**
     * Read from the "needCrop" extra, default false. It decides whether a picked or captured image
     * is returned directly or cropped first.
     */
    private boolean needCrop;

    @Override
    protected View inflateContentView() {
        rootView = ResourceUtil.inflateLayout(mContext, "activity_image_show");
        return rootView;
    }

    @Override
    protected void initViews() {
        needCrop = getIntent().getBooleanExtra("needCrop", false);
        ViewFinder viewFinder = ViewFinder.getInstance(mContext);
        // The tag numbers given here, 0 to 4, are the cases switched on in singleClick.
        ivBack = (ImageView) viewFinder.findViewAndTag(rootView, "iv_back", 0);
        ivBack.setOnClickListener(this);
        gridView = (GridView) viewFinder.findView("gv_image_show", rootView);
        tvFolderSelect = (TextView) viewFinder.findViewAndTag(rootView, "tv_folder_select", 1);
        tvFolderSelect.setOnClickListener(this);
        rootLayout = (RelativeLayout) viewFinder.findViewAndTag(rootView, "activity_image_show", 2);
        rootLayout.setOnClickListener(this);
        bottomLayout = (RelativeLayout) viewFinder.findViewAndTag(rootView,
                "rl_bottom_selector", 3);
        bottomLayout.setOnClickListener(this);
        bgLayout = (FrameLayout) viewFinder.findViewAndTag(rootView, "fl_bg", 4);
        bgLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        imageManager = ImageManager.getInstance();
        // ImageManager is a shared singleton, so it is cleared before this load replaces its
        // folders.
        imageManager.clear();
        imageAdapter = new AlbumAdapter((Activity) mContext, null);
        // The constructor starts the loader itself and the result arrives in onImagesLoaded. No
        // reference is kept.
        new ImageDataSource(this, null, this);
    }

    @Override
    public void singleClick(View v) {
        // Every clickable view must carry a numeric tag, otherwise parseInt throws.
        int position = Integer.parseInt(v.getTag().toString());
        switch (position) {
            case 0:
                handleBack();
                break;
            case 1:
                showFolderPopup();
                break;
            case 2:
            // Taps on the root, the bottom bar or the dim background all close the popup.
            case 3:
            case 4:
                dismissFolderPopup();
                break;
        }
    }

    private void showFolderPopup() {
        // Prevents a second popup while one is showing.
        if (folderPopup != null && folderPopup.isShowing()) {
            return;
        }
        if (rootLayout != null) {
            rootLayout.setClickable(true);
        }
        // A null list, before loading finishes, passes this check. Only a loaded empty list shows
        // the message.
        if (folders != null && folders.size() == 0) {
            String msg = ResourceUtil.getString2(mContext,
                    "no_image_photos");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(mContext, msg);
            }
            return;
        }
        if (bgLayout != null) {
            bgLayout.setVisibility(View.VISIBLE);
        }
        //popup layout
        int popupLayout = mContext.getResources().getIdentifier(
                "window_image_folder_ly", "layout", mContext.getPackageName());
        View popupView = LayoutInflater.from(mContext).inflate(popupLayout, null,
                false);
        ListView listView = (ListView) popupView.findViewById(ResourceUtil.getViewId(mContext,
                "lv_image_folder"));
        FolderAdapter folderAdapter = new FolderAdapter((Activity) mContext, folders);
        listView.setAdapter(folderAdapter);
        //初始化popupWindow
        int popupHeight = mContext.getResources().getDisplayMetrics().heightPixels / 3 * 2;
        // The constructor passes focusable true, but the setFocusable(false) call below overrides
        // it.
        folderPopup = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, popupHeight, true);
        folderPopup.setBackgroundDrawable(new BitmapDrawable());
        folderPopup.setOutsideTouchable(false);
        folderPopup.setFocusable(false);
        folderPopup.showAsDropDown(bottomLayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label reads ImageManager's folders while the grid reads the local list. Both
                // were set from the same list in onImagesLoaded, so their positions match.
                tvFolderSelect.setText(imageManager.getFolders().get(position).name + " (" + imageManager.getFolders().get(position).images.size() + ")");
                imageAdapter.setImages(folders.get(position).images);//显示所选文件夹的图片
                if (folderPopup != null && folderPopup.isShowing()) {
                    dismissFolderPopup();
                }
            }
        });
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int defaultHeight = windowManager.getDefaultDisplay().getHeight();
        // The slide distance is the screen height minus the bottom bar's measured height. For
        // example, 1920 - 144 = 1776 px.
        int oldHeight = defaultHeight - measureHeight(bottomLayout);
        Log.d("ImageShowActivity", "tempHeight = " + oldHeight);
        Animation inAnimation = createShowAnimation(mContext, oldHeight);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("ImageShowActivity", "inAnimation start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("ImageShowActivity", "inAnimation end");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        folderPopup.getContentView().setAnimation(inAnimation);
        inAnimation.start();
    }

    /**
     * True while a hide animation is pending, so repeated taps during it do nothing.
     */
    private boolean dismissing = false;

    private void dismissFolderPopup() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int defaultHeight = windowManager.getDefaultDisplay().getHeight();
        int oldHeight = defaultHeight - measureHeight(bottomLayout);
        Log.d("ImageShowActivity", "dismissPopupWindow tempHeight = " + oldHeight);
        if (folderPopup != null && folderPopup.isShowing()) {
            Animation outAnimation = createHideAnimation(mContext, oldHeight);
            Log.d("ImageShowActivity", "outAnimation Start");
            folderPopup.getContentView().startAnimation(outAnimation);
            // The 500 ms delay matches the hide animation's duration, so the popup is dismissed
            // only after it has slid away. The flag is reset here.
            folderPopup.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("ImageShowActivity", "onAnimationEnd");
                    if (bgLayout != null) {
                        bgLayout.setVisibility(View.GONE);
                    }
                    if (folderPopup != null && folderPopup.isShowing()) {
                        folderPopup.dismiss();
                    }
                    if (rootLayout != null) {
                        rootLayout.setClickable(false);
                    }
                    dismissing = false;
                }
            }, 500);
        } else {
            // Reset here as well, or every later dismiss would be ignored.
            dismissing = false;
            Log.d("ImageShowActivity", "mPopupWindow is null nor mPopupWindow is not showing");
        }
    }

    private int measureHeight(View view) {
        // UNSPECIFIED specs let the view report its own wanted height, independent of its parent.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    private Animation createHideAnimation(Context context, int height) {
        AnimationSet set = new AnimationSet(context, null);
        // fillAfter keeps the content at its end offset until the delayed dismiss removes the
        // popup.
        set.setFillAfter(true);
        // Moves the content from its place down by height pixels.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
        translateAnimation.setDuration(500);
        set.addAnimation(translateAnimation);
        return set;
    }

    private Animation createShowAnimation(Context context, int height) {
        AnimationSet set = new AnimationSet(context, null);
        set.setFillAfter(true);
        // Starts height pixels below its place and slides up to rest.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
        translateAnimation.setDuration(500);
        set.addAnimation(translateAnimation);
        return set;
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> folders) {
        this.folders = folders;
        imageManager.setFolders(folders);
        int length;
        // With no folders, the grid is emptied and the label shows 0.
        if (folders.size() == 0) {
            imageAdapter.setImages(null);
            length = 0;
        } else {
            imageAdapter.setImages(folders.get(currentFolderIndex).images);
            length = folders.get(currentFolderIndex).images.size();
        }
        // The "user_all_images" string must hold one integer format slot.
        tvFolderSelect.setText(String.format(ResourceUtil.getString2(mContext, "user_all_images"),
                length));
        imageAdapter.setOnItemClickListener(this);
        gridView.setAdapter(imageAdapter);
    }

    @Override
    public void onItemClick2(View view, ImageInformation image, int position) {
        if (!needCrop) {
            finishWithResult(image);
        } else {
            startCrop(image.path, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code given to takePicture in onRequestPermissionsResult.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            ImageManager.notifyGallery(mContext, imageManager.getCameraFile());
            ImageInformation imageInfo = new ImageInformation();
            imageInfo.path = imageManager.getCameraFile().getAbsolutePath();
            //解析图片长宽
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no pixels. If the file can't be decoded, both stay -1.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageInfo.path, opts);
            imageInfo.width = opts.outWidth;
            imageInfo.height = opts.outHeight;
            if (!needCrop) {
                finishWithResult(imageInfo);
            } else {
                startCrop(imageInfo.path, (Activity) mContext);
            }
        } else if (requestCode == 1006 && resultCode == RESULT_OK) {
            ImageInformation imageInfo = new ImageInformation();
            imageInfo.path = cameraImagePath;
            // Only the cropped file's path is filled in. Width and height stay at their defaults.
            imageManager.selectImage(0, imageInfo, true);
            FileUtils.getInstance().notifyCropFinished();
            finish();
        }
    }

    private void finishWithResult(ImageInformation imageInfo) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", imageInfo);
        intent.putExtra("image", bundle);
        // Result code 1, not RESULT_OK, so callers must test for 1. The image sits in a Bundle
        // under "image", inside an extra also named "image".
        setResult(1, intent);
        finish();
    }

    public void startCrop(String path, Activity context) {
        // The file name is the current time in milliseconds plus .jpg, placed in the app's image
        // directory.
        File imageFile = new File(FileUtils.getImageDir(context) + "/" + System.currentTimeMillis() + ".jpg");
        cameraImagePath = imageFile.getAbsolutePath();
        final Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a content URI from FileProvider is used. Its authority, package
            // name plus ".fileProvider", must match the provider declared for the app.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri photoUri = FileUtils.getFileUri(new File(path), context);
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Asks for a square 400x400 crop. With return-data false, the result is written to
        // EXTRA_OUTPUT instead of being returned in the intent.
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        grantUriPermissions(intent, uri);
        // The result goes to the given activity's onActivityResult. Both callers pass this
        // activity, so the 1006 branch handles it.
        context.startActivityForResult(intent, 1006);
    }

    private void grantUriPermissions(Intent intent, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A content URI needs an explicit grant, so read and write access is given to every
            // activity that can handle the crop intent. Below N, flags on the intent are used
            // instead.
            List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : resolveInfoList) {
                String packageName = info.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        if (folderPopup != null && folderPopup.isShowing()) {
            dismissFolderPopup();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scans the results. When camera access is granted, the camera is opened with request code
        // 1001. On denial it logs and stops scanning.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    Log.d("ImageShowActivity", "onRequestPermissionsResult: result = " + ActivityCompat.shouldShowRequestPermissionRationale(this, permission) + ", " + permission + ", " + grantResult);
                    break;
                }
                ImageManager.getInstance().takePicture(this, 1001);
            }
        }
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public boolean useLightStatusBar() {
        return true;
    }

    @Override
    public ActivityDelegate createDelegate() {
        // No delegate is supplied to the base activity.
        return null;
    }
}
