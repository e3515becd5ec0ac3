// Stand-in for the PhotoView library's zoomable image view: a plain image view (no pinch zoom).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    // Used when the view is inflated from a layout (img_pager_view).
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
