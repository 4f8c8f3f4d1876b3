// Stand-in for WhyNotImageCarousel (org.imaginativeworld.whynotimagecarousel), which the registry does not serve.
package org.imaginativeworld.whynotimagecarousel.utils;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;

public class CarouselLinearLayoutManager extends LinearLayoutManager {
    public CarouselLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
