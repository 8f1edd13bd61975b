package com.dalbeza.aifahuo.view;

/**
 * Asked for an image (from the camera or the gallery) under a request code.
 */
public interface ImageRequestListener {

    /**
     * The code is the only argument, so it alone tells one caller's image requests apart.
     */
    void requestImage(int requestCode);

}
