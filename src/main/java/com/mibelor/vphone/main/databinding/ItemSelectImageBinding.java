/*
 * Exposes the image and delete views of a picked-image list item; nothing is bound to data.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.mibelor.vphone.main.R;

/** Binding of item_select_image: the picked image and its delete button. */
public class ItemSelectImageBinding extends ViewsOnlyBinding {
    public final ImageView image;
    public final View delete;

    public ItemSelectImageBinding(DataBindingComponent bindingComponent, View root) {
        // ids gives image slot 1 and delete slot 2, and views sizes the array to three.
        this(bindingComponent, root, views(bindingComponent, root, ids(R.id.image, R.id.delete)));
    }

    private ItemSelectImageBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root);
        image = (ImageView) views[1];
        delete = (View) views[2];
        ((View) views[0]).setTag(null);
        setRootTag(root);
    }
}
