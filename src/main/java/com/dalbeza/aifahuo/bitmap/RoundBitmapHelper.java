/*
 * Wraps a bitmap in a RoundedBitmapDrawable whose bounds and corner radius give the largest circle
 * that fits the bitmap's shorter side, centred.
 */
package com.dalbeza.aifahuo.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class RoundBitmapHelper {
    public static RoundedBitmapDrawable toRoundDrawable(Bitmap bmp, Resources resources){
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(resources, bmp);

        // Bounds form a centred square on the shorter side. A 300x200 bitmap gets offset 50,
        // bounds (50,0)-(250,200) and corner radius 100 (half of 200), which rounds the square
        // into a circle.
        if(bmp.getWidth() >= bmp.getHeight() ){
            int offsetx = (bmp.getWidth() - bmp.getHeight())/2;
            rounded.setBounds(offsetx, 0, bmp.getHeight() + offsetx, bmp.getHeight());
        }else{
            int offsety = (bmp.getHeight() - bmp.getWidth())/2;
            rounded.setBounds(0, offsety, bmp.getWidth(), bmp.getWidth() + offsety);
        }

        rounded.setMipMap(true);
        rounded.setAntiAlias(true);
        rounded.setCornerRadius(Math.min(bmp.getWidth(), bmp.getHeight())/2);

        return rounded;
    }
}
