/*
 * Binds banner items to recycled image pages of a pager and carries the item list through state
 * save and restore. Each bound view stores the banner's link, name and layout flag as tags, and
 * all views share one click listener that can read those tags. saveState writes the whole list
 * into a bundle and turns restoring back on. restoreState appends the saved items only while
 * restoring is enabled, because it never clears the list first; a caller that has already loaded
 * items can call setRestoreEnabled(false) so they are not added twice.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.model.BannerItem;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclingPagerAdapter<BannerItem> {

    private View.OnClickListener clickListener;

    private boolean restoreEnabled = true;

    public GalleryAdapter(Context context, int layoutRes, View.OnClickListener clickListener) {
        super(context, layoutRes);
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(View view, BannerItem item, int position) {

        view.setOnClickListener(clickListener);
        view.setTag(R.id.ad_image_link, item.getBannerUrl());
        view.setTag(R.id.image_title, item.getBannerName());
        // The flag is true only when the layout type is exactly "1"; null or any other value gives
        // false.
        view.setTag(R.id.need_toolbar, "1".equals(item.getLayoutType()));

        // This cast requires the layout passed to the constructor to have an ImageView as its
        // root; any other view throws ClassCastException.
        ImageView imageView = (ImageView) view;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(view.getContext()).load(item.getBannerImgUrl()).into(imageView);
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = new Bundle();
        ArrayList<BannerItem> items = getItems();
        if (items != null) {
            bundle.putParcelableArrayList("gallery_image_items", items);
        }
        restoreEnabled = true;
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        Bundle bundle = (Bundle) state;
        if (bundle != null && restoreEnabled) {
            ArrayList<BannerItem> items = bundle.getParcelableArrayList("gallery_image_items");
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    addItem(items.get(i));
                }
                // The count changes only after the loop, so the pager is notified once with all
                // restored items in place.
                notifyDataSetChanged();
            }
        }
    }

    public void setRestoreEnabled(boolean enabled) {
        restoreEnabled = enabled;
    }
}
