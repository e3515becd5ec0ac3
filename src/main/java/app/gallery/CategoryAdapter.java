/*
 * Shows one button per entry in the shared model's categories list and turns a tap into a filter
 * over originalItems. The click handler in the view holder makes all the state changes in order:
 * it swaps the selected flags, moves selectedCategory, rebuilds items and totalSize, sorts, and
 * sets category and count. Only then does it call refreshStatus, rebind the buttons and ask the
 * callback to refresh. A long press on the current category asks the callback for the file count.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProvider;

import app.home.listeners.NewestFirstSorter;
import app.home.listeners.HomePhotosModel;
import app.media.CategoryCallback;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import com.google.android.material.button.MaterialButton;

import java.util.Collections;

import model.CategoryItem;

/**
 * Row of category buttons backed by HomePhotosModel. Choosing a category rebuilds the model's
 * filtered item list.
 */
public class CategoryAdapter extends RecyclerView.Adapter {


    public HomePhotosModel viewModel;
    public CategoryCallback callback;

    /**
     * Getting the model through a ViewModelProvider on owner returns the instance that owner
     * holds, so the lists changed here are the same ones other code on that owner reads.
     */
    public CategoryAdapter(Context context, Swift owner, CategoryCallback callback) {
        ViewModelProvider provider = new ViewModelProvider(owner);
        viewModel = provider.get(HomePhotosModel.class);
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return viewModel.categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                ViewInflater.inflate(parent, R.layout.swift_button_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        holder.position = position;
        // Names longer than ten characters are cut to ten plus "..": "Screenshots" (11) shows as
        // "Screenshot..", while a name of exactly ten stays whole.
        holder.button.setText(viewModel.categories.get(position).name.length() > 10 ?
                viewModel.categories.get(position).name.substring(0, 10) + ".." :
                viewModel.categories.get(position).name);
        // The selected button gets a 5-wide stroke and black text, the others a 1-wide stroke and
        // dark gray text; the stroke color is the same in both cases.
        if (viewModel.categories.get(position).selected) {
            holder.button.setStrokeWidth(5);
            holder.button.setStrokeColorResource(R.color.colorPrimaryDark);
            holder.button.setTextColor(Color.BLACK);
        } else {
            holder.button.setStrokeWidth(1);
            holder.button.setStrokeColorResource(R.color.colorPrimaryDark);
            holder.button.setTextColor(Color.DKGRAY);
        }
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on every bind; the click handlers read this stored index rather than asking the
         * adapter for a position.
         */
        public int position;
        public MaterialButton button;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.cat_button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // selectedCategory holds the index of the selected category, so clicking the
                    // current one does nothing.
                    if (position == viewModel.selectedCategory) {
                        return;
                    }

                    // The new and old indexes differ here because of the guard above, so setting
                    // one and clearing the other cannot cancel out.
                    viewModel.categories.get(position).selected = true;

                    // This must run before selectedCategory is updated, so the old index is still
                    // used to clear its flag.
                    viewModel.categories.get(viewModel.selectedCategory).selected = false;
                    viewModel.selectedCategory = position;
                    CategoryItem category = viewModel.categories.get(viewModel.selectedCategory);

                    // Rebuild the filtered list for the chosen category
                    if (category.key.equals("All")) {
                        // "All" copies back the full list and its stored total without checking
                        // any item's category.
                        viewModel.items.clear();
                        viewModel.items.addAll(viewModel.originalItems);
                        viewModel.totalSize = viewModel.originalTotalSize;
                    } else {
                        // Otherwise the total restarts at zero and only items whose category key
                        // equals the chosen key are kept and summed; two matches of sizes 1.5 and
                        // 2.0 give a totalSize of 3.5.
                        viewModel.totalSize = 0.0;
                        viewModel.items.clear();
                        for (int i = 0; i < viewModel.originalItems.size(); i++) {
                            if (category.key.equals(viewModel.originalItems.get(i).category.key)) {
                                viewModel.items.add(viewModel.originalItems.get(i));
                                viewModel.totalSize += viewModel.originalItems.get(i).size;
                            }
                        }
                    }
                    // Sorting happens after the rebuild, so both branches end ordered by
                    // NewestFirstSorter.
                    Collections.sort(viewModel.items, new NewestFirstSorter(viewModel));
                    // The first item's album is logged only when the model holds any items.
                    Log.d("N_UI", viewModel.items.size() + " size, " + category.key + " \t "
                            + (viewModel.originalItems.isEmpty() ? "" : viewModel.originalItems.get(0).category.key));
                    // The display name is stored here, while matching above was done on the key.
                    viewModel.category = category.name;
                    viewModel.count = viewModel.items.size();

                    // Called only after category and count are assigned.
                    viewModel.refreshStatus();

                    // Rebinding every button lets the stroke styles follow the moved selection,
                    // both on the old button and on the new one.
                    CategoryAdapter.this.notifyDataSetChanged();
                    callback.refresh();

                }
            });

            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Only the button of the current category reacts to a long press; returning
                    // false leaves the event unconsumed either way.
                    if (position == viewModel.selectedCategory) {
                        callback.showFileCount();
                    }

                    return false;
                }
            });

        }
    }


}
