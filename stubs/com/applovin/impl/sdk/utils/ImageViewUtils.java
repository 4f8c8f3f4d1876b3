// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl.sdk.utils;

/** Image view helpers of the SDK. */
public class ImageViewUtils {
    /** Shows bitmap in imageView. */
    public static void g(com.applovin.impl.sdk.k sdk, android.graphics.Bitmap bitmap, android.widget.ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}
