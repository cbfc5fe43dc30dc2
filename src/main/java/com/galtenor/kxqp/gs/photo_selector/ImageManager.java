package com.galtenor.kxqp.gs.photo_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galtenor.kxqp.gs.bean.ImageFolder;
import com.galtenor.kxqp.gs.bean.ImageInformation;
import com.galtenor.kxqp.gs.net.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The picker's shared state: the loaded folders, the camera's output file and the selected images. */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();
    private List<ImageFolder> folders = new ArrayList<>();
    private final List<ImageInformation> selected = new ArrayList<>();
    private File cameraFile;

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        folders = new ArrayList<>();
        selected.clear();
    }

    public List<ImageFolder> getFolders() {
        return folders;
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    public File getCameraFile() {
        return cameraFile;
    }

    /** Puts image at position in the selection (adding it), or takes it out when isAdd is false. */
    public void selectImage(int position, ImageInformation image, boolean isAdd) {
        if (isAdd) {
            selected.add(Math.min(position, selected.size()), image);
        } else {
            selected.remove(image);
        }
    }

    public List<ImageInformation> getSelectedImages() {
        return selected;
    }

    /** Opens the camera, which writes its photo to a new file in the picker's folder. */
    public void takePicture(Activity activity, int requestCode) {
        cameraFile = new File(FileUtils.getImageDir(activity), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(cameraFile, activity));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Asks the media scanner to add the file to the gallery. */
    public static void notifyGallery(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
