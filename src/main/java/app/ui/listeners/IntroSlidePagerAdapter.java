package app.ui.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lanroria.nude.clean.R;
import com.bumptech.glide.Glide;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Builds one page per IntroSlide. The list reference is stored, not copied, so later changes to it
 * change what pages show.
 */
public class IntroSlidePagerAdapter extends PagerAdapter {
    public Context context;
    public List<IntroSlide> items;

    public IntroSlidePagerAdapter(Context context, List<IntroSlide> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params are not applied. The view is
        // added to the container by hand below.
        View view = inflater.inflate(R.layout.layout_screen, null);
        ImageView imgSlide = view.findViewById(R.id.intro_img);
        TextView title = view.findViewById(R.id.intro_title);
        TextView description = view.findViewById(R.id.intro_description);
        title.setText(items.get(position).title);
        description.setText(items.get(position).description);
        Glide.with(context).load(items.get(position).imageRes).into(imgSlide);
        // The returned page view is also the key object, which isViewFromObject depends on.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Reference equality works only because instantiateItem returns the same view it added.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added for this page.
        container.removeView((View) object);
    }
}
