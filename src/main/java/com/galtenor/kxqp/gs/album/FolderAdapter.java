/*
 * Lists image folders, each row showing the folder name with its image count and a cover thumbnail
 * loaded from the folder's mImageInformation path. Rows are recycled through a FolderViewHolder
 * kept in the view's tag, and the last bound holder is also kept in a field.
 */
package com.galtenor.kxqp.gs.album;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenor.kxqp.gs.bean.ImageFolder;
import com.galtenor.kxqp.gs.net.FileUtils;
import com.galtenor.kxqp.resource.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private Activity activity;
    private List<ImageFolder> folders;

    private FolderViewHolder viewHolder;

    public FolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders = new ArrayList<ImageFolder>();
            this.folders = folders;
        }

        FileUtils.init(this.activity);
    }

    @Override
    public int getCount() {
        // Returns 0 when folders is null, so the list shows nothing instead of failing.
        return folders != null ? folders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    /**
     * Returns null for a null or empty list. Otherwise it reads the list directly, so an
     * out-of-range position throws.
     */
    public ImageFolder getFolder(int position) {
        if (folders != null && folders.size() > 0) {
            return folders.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates and looks up child views only for new rows; recycled rows fetch their holder
        // from the tag instead.
        if (view == null) {
            int layout_id_for_image = activity.getResources().getIdentifier("item_image_folder", "layout", activity
                    .getPackageName());
            view = LayoutInflater.from(activity).inflate(layout_id_for_image, parent, false);
            viewHolder = new FolderViewHolder();
            final int icon_id = ResourceUtil.getViewId(activity, "iv_icon");
            final int item_name_id = ResourceUtil.getViewId(activity, "tv_item");

            viewHolder.imageView = (ImageView) view.findViewById(icon_id);
            viewHolder.nameView = (TextView) view.findViewById(item_name_id);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FolderViewHolder) view.getTag();
        }
        ImageFolder folder = folders.get(position);
        // A folder named Camera holding 12 images shows as "Camera (12)".
        viewHolder.nameView.setText(folder.name + " (" + folder.images.size() + ")");
        ImageLoader.getInstance().displayImage("file://" + folder.mImageInformation.path, viewHolder.imageView, FileUtils.displayOptions);
        return view;
    }

    class FolderViewHolder {
        ImageView imageView;
        TextView nameView;
    }
}
