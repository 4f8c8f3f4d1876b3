// Stand-in for WhyNotImageCarousel (org.imaginativeworld.whynotimagecarousel), which the registry does not serve.
package org.imaginativeworld.whynotimagecarousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import org.imaginativeworld.whynotimagecarousel.utils.CarouselLinearLayoutManager;

/** A horizontal list of images, empty until the app gives it items. */
public class ImageCarousel extends FrameLayout {
    private final RecyclerView recyclerView;

    public ImageCarousel(Context context) {
        this(context, null);
    }

    public ImageCarousel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new CarouselLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
