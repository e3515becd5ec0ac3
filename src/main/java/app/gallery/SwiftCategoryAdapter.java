/*
 * Turns each tag of the shared HomeVideosModel into an outlined button, and lets a tap switch the
 * selected tag, which rebuilds the model's item list from filteredItems. Binding only reads a
 * tag's name and its selected flag. The click handler writes the flags, selectedCategory, items,
 * totalSize, filter and count, then sorts items and asks the model to refresh its summary. It then
 * redraws the buttons and calls the listener's refresh. A long press on the button that is already
 * selected asks the listener to show the file count.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.home.listeners.DateDescSorter;
import app.home.listeners.HomeVideosModel;

import app.media.CategoryCallback;

import androidx.lifecycle.ViewModelProvider;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import com.google.android.material.button.MaterialButton;

import java.util.Collections;

import model.CategoryItem;

/**
 * Category buttons over HomeVideosModel's tags. selectedCategory holds the index of the selected
 * tag, and exactly one tag carries selected = true.
 */
public class SwiftCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Obtained from a ViewModelProvider on owner, so any other code asking that owner for
     * HomeVideosModel gets this same instance and sees the list this adapter rebuilds.
     */
    public HomeVideosModel categoryModel;
    public CategoryCallback listener;

    public SwiftCategoryAdapter(Context context, Swift owner, CategoryCallback listener){
        categoryModel = new ViewModelProvider(owner).get(HomeVideosModel.class);
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = ViewInflater.inflate(parent, R.layout.swift_button_item, parent, false);

        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CategoryHolder h = (CategoryHolder) holder;
        // Stored on every bind because the click listeners are created once per holder, and a
        // recycled holder may now show a different tag.
        h.position = position;
        h.button.setText(categoryModel.tags.get(position).name);

        // Both branches set stroke width, stroke colour and text colour, so a recycled button
        // never keeps the look of its previous tag: width 5 with black text when selected, width 1
        // with dark gray text otherwise.
        if(categoryModel.tags.get(position).selected){

            h.button.setStrokeWidth(5);
            h.button.setStrokeColorResource(R.color.colorPrimaryDark);
            h.button.setTextColor(Color.BLACK);
        }else{

            h.button.setStrokeWidth(1);
            h.button.setStrokeColorResource(R.color.colorPrimaryDark);
            h.button.setTextColor(Color.DKGRAY);
        }
    }

    @Override
    public int getItemCount() {
        return categoryModel.tags.size();
    }
    public class CategoryHolder extends RecyclerView.ViewHolder {
        public MaterialButton button;
        public int position;
        final SwiftCategoryAdapter adapter() {
            return SwiftCategoryAdapter.this;
        }
        public CategoryHolder(View v) {
            super(v);
            button = v.findViewById(R.id.cat_button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap on the current tag returns before any state changes, so the list is
                    // not rebuilt or re-sorted for nothing.
                    if(position == adapter().categoryModel.selectedCategory){
                        return;
                    }
                    adapter().categoryModel.tags.get(position).selected = true;
                    // This must run before selectedCategory is overwritten on the next line,
                    // because it uses the old index to clear the old tag's flag.
                    categoryModel.tags.get(categoryModel.selectedCategory).selected = false;
                    categoryModel.selectedCategory = position;
                    CategoryItem tag = categoryModel.tags.get(categoryModel.selectedCategory);
                    // rebuild the visible list from all items for the chosen category
                    if(tag.key.equals("All")){
                        // For the key "All", items becomes every filteredItems entry, and
                        // totalSize is copied from filteredSize rather than summed.
                        categoryModel.items.clear();
                        categoryModel.items.addAll(categoryModel.filteredItems);
                        categoryModel.totalSize = categoryModel.filteredSize;
                    }else{
                        // Otherwise only entries whose category key equals the tag key are kept,
                        // and their sizes are summed from 0.0. For example, sizes 2.0, 3.5 and 1.0
                        // with the first and third matching give two items and a totalSize of 3.0.
                        // An empty filteredItems leaves items empty and totalSize at 0.0.
                        categoryModel.totalSize = 0.0;
                        categoryModel.items.clear();
                        for(int i = 0; i < categoryModel.filteredItems.size(); i++){
                            if(tag.key.equals(categoryModel.filteredItems.get(i).category.key)){
                                categoryModel.items.add(categoryModel.filteredItems.get(i));
                                categoryModel.totalSize += categoryModel.filteredItems.get(i).size;
                            }
                        }
                    }
                    Collections.sort(categoryModel.items, new DateDescSorter(categoryModel));
                    // Logs the first entry's category only when the model holds any items.
                    Log.d("N_UI", categoryModel.items.size() + " size, " + tag.key + " \t " + (categoryModel.filteredItems.isEmpty() ? "" : categoryModel.filteredItems.get(0).category.key));
                    // filter takes the display name rather than the key, and refreshSummary runs
                    // only once filter, count and totalSize all hold the new tag's values.
                    categoryModel.filter = tag.name;
                    categoryModel.count = categoryModel.items.size();
                    categoryModel.refreshSummary();
                    // notify the adapter's observers that the data changed
                    SwiftCategoryAdapter.this.notifyDataSetChanged();
                    // notifyDataSetChanged redraws both buttons whose flags just changed, and
                    // refresh is called last, once the model holds the new sorted list.
                    listener.refresh();

                }
            });

            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false in both cases, so the long press is never reported as
                    // consumed.
                    if(position == adapter().categoryModel.selectedCategory){
                        adapter().listener.showFileCount();
                    }
                    return false;
                }
            });

        }
    }
}
