/*
 * Backs a photo grid whose first cell is a camera tile and whose other cells show images from the
 * list, shifted by one position. Tapping the camera tile checks the runtime camera permission
 * first. If granted, it asks the shared ImageManager to take a picture with request code 1001; if
 * not, it requests the permission. Image cells reuse recycled views through a holder and load
 * thumbnails with Universal Image Loader. Taps on an image go to the registered
 * OnItemClickListener. setImages swaps the list and refreshes the grid.
 */
package com.galtenor.kxqp.gs.album;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.galtenor.kxqp.resource.ResourceUtil;
import com.galtenor.kxqp.gs.bean.ImageInformation;
import com.galtenor.kxqp.gs.net.FileUtils;
import com.galtenor.kxqp.gs.photo_selector.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ImageInformation> images;

    private int itemHeight;

    private ImageManager photoSelector;

    public AlbumAdapter(Activity activity, ArrayList<ImageInformation> images) {
        this.activity = activity;
        // A null or empty input is replaced by a new empty list, so getCount and getImage never
        // dereference null.
        if (images != null && images.size() != 0) {
            this.images = images;
        } else {
            this.images = new ArrayList<ImageInformation>();
        }

        // Each cell's height is fixed once here, from the screen width at construction time.
        this.itemHeight = getColumnWidth(this.activity);
        photoSelector = ImageManager.getInstance();

        // Runs in the constructor, so it has happened before any getView call passes
        // FileUtils.displayOptions to the image loader.
        FileUtils.init(this.activity);
    }

    /**
     * Splits the screen width into three columns, less three gaps of 2dp each. For example, width
     * 1080 at density 3.0 gives spacing (int)6.0 = 6, so (1080 - 18) / 3 = 354 pixels.
     */
    public static int getColumnWidth(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        int screendDpi = context.getResources().getDisplayMetrics().densityDpi;
        float screenDensity = context.getResources().getDisplayMetrics().density;
        int horizontal_spacing = (int) (screenDensity * 2.0F);
        return (screenWidth - horizontal_spacing * 3) / 3;
    }

    @Override
    public int getCount() {
        // The extra 1 is the camera tile, so an empty image list still yields a count of 1.
        return images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    /**
     * Position 0 is the camera tile and returns null. Position n maps to images[n - 1], so
     * position 3 returns the third image (index 2).
     */
    public ImageInformation getImage(int position) {
        if (position == 0) {
            return null;
        } else {
            return images.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 is the camera tile and type 1 an image cell; both values must stay below
     * getViewTypeCount's 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if (position == 0) {
            type = 0;
        }
        return type;
    }

    @Override
    public View getView(final int position
            , View convertView, ViewGroup parent) {
        View view = null;
        int type = getItemViewType(position);
        // The camera tile is inflated fresh on every call and ignores convertView. Its tag is null
        // because it has no holder.
        if (type == 0) {
            int layout_id = this.activity.getResources().getIdentifier("item_camera_ly", "layout", this
                    .activity.getPackageName());
            view = LayoutInflater.from(this.activity).inflate(layout_id, parent, false);
            AbsListView.LayoutParams param =
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            view.setLayoutParams(param);
            view.setTag(null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkCameraPermission(true)) {
                        photoSelector.takePicture(activity, 1001);
                    }
                }
            });
        } else {
            ImageViewHolder viewHolder = null;
            // AbsListView only hands back a convertView of the same view type, so a recycled view
            // here always carries an ImageViewHolder tag.
            if (convertView == null) {
                int layout_id_for_image = this.activity.getResources().getIdentifier("item_image_self_ly", "layout",
                        this.activity.getPackageName());
                view = LayoutInflater.from(this.activity).inflate(layout_id_for_image, parent, false);
                AbsListView.LayoutParams param =
                        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
                view.setLayoutParams(param);
                viewHolder = new ImageViewHolder();
                final int icon_id = ResourceUtil.getViewId(activity, "iv_icon");
                if (0 != icon_id)
                    viewHolder.imageView = (ImageView) view.findViewById(icon_id);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageViewHolder) convertView.getTag();
                view = convertView;
            }

            final ImageInformation image = this.getImage(position);
            final ImageViewHolder viewHolder2 = viewHolder;
            // The listener is replaced on every bind, so a recycled cell reports its current image
            // and position rather than those of its previous use.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick2(viewHolder2.imageView, image, position);
                    }
                }
            });
            Log.d("AlbumAdapter", "path = " + image.path);
            ImageLoader.getInstance().displayImage("file://" + image.path, viewHolder.imageView, FileUtils.displayOptions);
        }
        return view;
    }

    class ImageViewHolder {
        ImageView imageView;
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Same null and empty normalization as the constructor, followed by a redraw of the grid.
     */
    public void setImages(ArrayList<ImageInformation> images) {
        if (images != null && images.size() != 0) {
            this.images = images;
        } else {
            this.images = new ArrayList<ImageInformation>();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns true on devices or target SDKs below M, where permissions are granted at install.
     * Otherwise it returns false when the check does not report PERMISSION_GRANTED. When
     * isNeedRequest is set it also requests CAMERA with code 1, so the tap that triggered the
     * request does not take a picture.
     */
    private boolean checkCameraPermission(boolean isNeedRequest) {
        boolean permitted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            boolean cameraPermissionGranted;
            cameraPermissionGranted = activity.checkSelfPermission(android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED;

            List<String> permissionList = new ArrayList<>();
            if (cameraPermissionGranted) {
                permissionList.add(android.Manifest.permission.CAMERA);
            }

            if (permissionList.size() > 0) {
                permitted = false;
                if (isNeedRequest) {
                    String[] permissions = permissionList.toArray(
                            new String[permissionList.size()]);
                    ActivityCompat.requestPermissions(activity, permissions, 1);
                }
            }
        }
        return permitted;
    }

    /**
     * The position passed is the adapter position, which is one greater than the image's index in
     * the list.
     */
    public static interface OnItemClickListener {
        public void onItemClick2(View view, ImageInformation info, int position);
    }
}
