/*
 * Inflates a layout with an inflater from the parent's context, passing the root and attach flag
 * through unchanged.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInflater {


    public static View inflate(ViewGroup parent, int layout,
                                ViewGroup root, boolean attachToRoot){
        return LayoutInflater.from(parent.getContext())
                .inflate(layout, root, attachToRoot);
    }

}
