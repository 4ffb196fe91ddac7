/*
 * One banner page: createView builds a stretched ImageView once, and UpdateUI later loads that
 * page's image into it, so createView must run before UpdateUI.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.model.Binner;

/**
 * 轮播图的一页：按图片地址加载
 */
public class NetworkImageHolderView implements Holder<Binner> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Binner data) {
        // Backslashes in the stored path become forward slashes before it is appended to the image
        // base URL; for example "a\b.jpg" becomes "a/b.jpg".
        Glide.with(context).load(UrlConstants.IMAGERUL + data.get_url().replaceAll("\\\\", "/"))
                .error(R.mipmap.changguan_load).into(imageView);
    }
}
