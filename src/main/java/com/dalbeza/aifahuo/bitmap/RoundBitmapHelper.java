package com.dalbeza.aifahuo.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.c.a.o;
import android.support.v4.c.a.q;

public class RoundBitmapHelper {
    /**
     * Sets bounds to a centred square of side min(width, height), with the corner radius at half
     * that side, so the shape is a circle. For example, for 300x200: offset 50, bounds (50, 0,
     * 250, 200), radius 100.
     */
    public static o toRoundDrawable(Bitmap bmp, Resources resources){
        o rounded = q.a(resources, bmp);

        if(bmp.getWidth() >= bmp.getHeight() ){
            int offsetx = (bmp.getWidth() - bmp.getHeight())/2;
            rounded.setBounds(offsetx, 0, bmp.getHeight() + offsetx, bmp.getHeight());
        }else{
            int offsety = (bmp.getHeight() - bmp.getWidth())/2;
            rounded.setBounds(0, offsety, bmp.getWidth(), bmp.getWidth() + offsety);
        }

        rounded.a(true);
        rounded.b(true);
        rounded.a(Math.min(bmp.getWidth(), bmp.getHeight())/2);

        return rounded;
    }
}
