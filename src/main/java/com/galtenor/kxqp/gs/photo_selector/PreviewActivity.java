/*
 * Shows one image file in a zoomable view and lets the user ask for its removal. The path and the
 * image's position come in as the "imagePath" and "index" extras. Tapping the delete view, tag 0,
 * returns both to the caller with result code 0. The decoded bitmap is recycled in onDestroy.
 */
package com.galtenor.kxqp.gs.photo_selector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.resource.ResourceUtil;
import com.galtenor.kxqp.gs.net.ViewFinder;
import com.galtenor.kxqp.gs.view.other.MyZoomImageView;

public class PreviewActivity extends FragmentActivity implements View.OnClickListener {
    private View rootView;
    private ViewFinder viewFinder;
    private String imagePath;
    private int index;
    private Bitmap bitmap;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = ResourceUtil.inflateLayout(this, "activity_preview");
        setContentView(rootView);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imagePath");
        // -1 when the caller gives no index, and it is returned unchanged.
        index = intent.getIntExtra("index",-1);
        viewFinder = ViewFinder.getInstance(this);
        View ivDelete = viewFinder.findViewAndTag(rootView,"delete",0);
        ivDelete.setOnClickListener(this);
        MyZoomImageView myZoomImageView = (MyZoomImageView)viewFinder.findView("preview_image",rootView);
        // The bitmap's size is read only when imagePath names a decodable image.
        bitmap=BitmapFactory.decodeFile(imagePath);
        // decodeFile yields null for a missing or unreadable file, and the view then gets a null
        // bitmap.
        myZoomImageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            myZoomImageView.setIntrinsicHeight(bitmap.getHeight());
            myZoomImageView.setIntrinsicWidth(bitmap.getWidth());
        }
    }


    @Override
    public void onClick(View v) {
        int position = Integer.valueOf(v.getTag().toString());
        switch (position){
            case 0:
                Intent intent = new Intent();
                intent.putExtra("imagePath",imagePath);
                 intent.putExtra("index",index);
                // Result code 0 equals RESULT_CANCELED, so the caller must read the extras without
                // relying on RESULT_OK.
                setResult(0,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bitmap != null){
            // Recycling frees the pixel memory at once, and nulling the field stops any later use.
            bitmap.recycle();
            bitmap = null;
        }
    }
}
