/*
 * Loads device images from the external image store through a loader and groups them by parent
 * directory for the photo selector. The constructor starts loader 0 (all images) or loader 1 (only
 * images whose data path contains a given path). onCreateLoader builds the matching CursorLoader,
 * sorted newest first. onLoadFinished turns each row into an ImageInformation and skips rows with
 * no MIME type or one ending in gif. It builds one ImageFolder per parent directory and puts an
 * "all images" folder at index 0. The folder list lives in a field and is handed to ImageManager
 * and to the callback.
 */
package com.galtenor.kxqp.gs.photo_selector;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.galtenor.kxqp.gs.bean.ImageFolder;
import com.galtenor.kxqp.gs.bean.ImageInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDataSource implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Columns are read by position elsewhere. Index 1 is the file path used in the LIKE filter and
     * index 6 is the date used for sorting, so reordering this array changes both.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED};
    /**
     * Reused across loads. It is cleared only when the first usable row arrives, so a load with no
     * usable rows passes on whatever an earlier load left here.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<>();
    private FragmentActivity context;
    private ImageListCallback callback;

    public ImageDataSource(FragmentActivity context, String path, ImageListCallback callback) {
        this.context = context;
        this.callback = callback;
        LoaderManager loaderManager = context.getSupportLoaderManager();
        if (path == null) {
            // Loader id 0 takes no arguments and lists every image.
            loaderManager.initLoader(0, null, this);
        } else {
            Bundle args = new Bundle();
            args.putString("path", path);
            // Loader id 1 carries the path under the "path" key, which onCreateLoader reads back.
            loaderManager.initLoader(1, args, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null for any id other than 0 or 1.
        CursorLoader cursorLoader = null;
        if (id == 0) {
            cursorLoader = new CursorLoader(
                    context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, projection[6] + " DESC");
        }
        if (id == 1) {
            String path = args.getString("path");
            // The path is bound as a selection argument wrapped in % on both sides. For example,
            // "DCIM" matches "/storage/emulated/0/DCIM/a.jpg". Any % or _ inside the path also
            // acts as a wildcard.
            cursorLoader = new CursorLoader(
                    context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    projection[1] + " like ?", new String[]{"%" + path + "%"},
                    projection[6] + " DESC");
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            //存放着'全部图片'的所有路径
            ArrayList<ImageInformation> allImages = new ArrayList<>();
            boolean hasFolderGot = false;//标识是否已经获取了
            while (data.moveToNext()) {
                String name = data.getString(data.getColumnIndexOrThrow(projection[0]));
                String path = data.getString(data.getColumnIndexOrThrow(projection[1]));
                long size = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                int width = data.getInt(data.getColumnIndexOrThrow(projection[3]));
                int height = data.getInt(data.getColumnIndexOrThrow(projection[4]));

                String mimeType = data.getString(data.getColumnIndexOrThrow(projection[5]));
                long addTime = data.getLong(data.getColumnIndexOrThrow(projection[6]));
                ImageInformation imageInfo = new ImageInformation();
                imageInfo.name = name;
                imageInfo.path = path;
                imageInfo.size = size;
                imageInfo.width = width;
                imageInfo.height = height;
                imageInfo.mimeType = mimeType;
                imageInfo.addTime = addTime;

                Log.d("ImageDataSource", "imageType = " + mimeType);
                // 跳过没有类型的图片和gif
                if (mimeType == null || (mimeType.endsWith("gif"))) {
                    continue;
                }

                // Clearing waits until the first usable row, so gifs and untyped rows alone never
                // empty the list.
                if (!hasFolderGot) {
                    folders.clear();
                    hasFolderGot = true;
                }

                //把图片全路径名加入到全部图片中去
                allImages.add(imageInfo);

                //新建一个文件夹对象,取当前照片的上一级文件夹
                File imageFile = new File(path);
                File folderFile = imageFile.getParentFile();
                ImageFolder imageFolder = new ImageFolder();
                imageFolder.name = folderFile.getName();
                imageFolder.path = folderFile.getAbsolutePath();
                Log.d("ImageDataSource", "imageFolder.name = " + imageFolder.name + " , imageFolder.path = " + imageFolder.path);

                // contains and indexOf rely on ImageFolder's equals, so two images share a folder
                // exactly when that method says their folder objects are equal.
                if (!folders.contains(imageFolder)) {//如果文件夹对象之前未创建
                    //初始化图片集合
                    ArrayList<ImageInformation> images = new ArrayList<>();
                    //添加当前图片的路径到集合中
                    images.add(imageInfo);
                    // Rows arrive newest first, so a folder's cover is the newest usable image in
                    // it.
                    imageFolder.mImageInformation = imageInfo;
                    imageFolder.images = images;
                    //把当前图片的父文件夹添加到文件夹集合中
                    folders.add(imageFolder);
                } else {//如果之前已经创建
                    //取出已存在的文件夹对象
                    ImageFolder existFolder = folders.get(folders.indexOf(imageFolder));
                    //添加当前图片路径到图片集合中
                    existFolder.images.add(imageInfo);
                }
            }
            if (data.getCount() > 0 && allImages.size() > 0) {
                //把所有图片合成一个文件夹
                ImageFolder allImagesFolder = new ImageFolder();
                allImagesFolder.name = "全部图片";
                allImagesFolder.path = "/";
                if (allImages.size() > 0) {
                    allImagesFolder.mImageInformation = allImages.get(0);
                }
                allImagesFolder.images = allImages;
                if (allImages.size() > 0) {
                    // Index 0 always holds the aggregate folder when one exists, which is the
                    // folder ImageShowActivity opens by default.
                    folders.add(0, allImagesFolder);
                }
            }
        }
        // Runs even when the cursor is null, passing on the current contents of the field.
        ImageManager.getInstance().setFolders(folders);
        callback.onImagesLoaded(folders);
    }
    /** call when the loader is being reset. */
    @Override public void onLoaderReset(Loader<Cursor> loader) {
    }

    public interface ImageListCallback {
        void onImagesLoaded(List<ImageFolder> folders);
    }
}
