/*
 * Pages through a list of MediaItem, one zoomable PhotoView per page, loading each item's URI.
 * Each page object is the inflated view itself, and getItemPosition makes every existing page be
 * rebuilt whenever the data changes. Saving and restoring state are empty, so nothing is kept
 * across recreation.
 */
package app.gallery;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import lanroria.nude.clean.R;

import com.github.chrisbanes.photoview.PhotoView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import model.MediaItem;

public class ImagePagerAdapter extends PagerAdapter {
    public ArrayList<MediaItem> items;
    public LayoutInflater inflater;
    public Context context;


    public ImagePagerAdapter(Context context, ArrayList<MediaItem> images) {
        this.items = images;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the View that instantiateItem returned.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return items.size();
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so a page matches its own view.
        return view.equals(object);
    }


    /**
     * POSITION_NONE marks every page as removed after notifyDataSetChanged, so the pager destroys
     * and recreates them all.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }



    /**
     * With saveState returning null, there is never any state to restore here.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
//        NO OP
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.img_pager_view, container, false);
        PhotoView photoView = view.findViewById(R.id.imageView);
        // The URI is set on the view directly and then again through Glide, whose result replaces
        // the drawable when the load finishes.
        photoView.setImageURI(items.get(position).getUri());
        Glide.with(context).load(items.get(position).getUri()).into(photoView);
        container.addView(view, 0);
        // The first add gives the view a parent, which is container itself; it is removed and
        // added again at index 0, so it ends up attached once.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, 0);
        return view;
    }


}
