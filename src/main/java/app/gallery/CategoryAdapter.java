package app.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import viewmodel.ModelProvider;

import app.home.listeners.DateDescComparator;
import app.home.listeners.FileListModel;
import app.media.CategoryCallback;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import com.google.android.material.button.MaterialButton;

import java.util.Collections;

import model.CategoryItem;

/**
 * Row of category buttons backed by FileListModel. Choosing a category rebuilds the model's
 * filtered item list.
 */
public class CategoryAdapter extends RecyclerView.e_2 {


    public FileListModel viewModel;
    public CategoryCallback callback;

    public CategoryAdapter(Context context, Swift savedMedia, CategoryCallback callback) {
        ModelProvider provider = new ModelProvider(savedMedia);
        viewModel = provider.get(FileListModel.class);
        this.callback = callback;
    }

    @Override
    public int a() {
        return viewModel.categories.size();
    }

    @Override
    public RecyclerView.a0_2 f(ViewGroup parent, int viewType) {
        View itemView =
                ViewInflater.inflate2(parent, R.layout.swift_button_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void e(RecyclerView.a0_2 viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        holder.position = position;
        // Names longer than 10 characters are cut to 10 plus "..", so "Documentation" shows as
        // "Documentat..".
        holder.button.setText(viewModel.categories.get(position).name.length() > 10 ?
                viewModel.categories.get(position).name.substring(0, 10) + ".." :
                viewModel.categories.get(position).name);
        // The selected button gets stroke width 5 and black text, the others width 1 and dark
        // gray. The stroke colour is the same for both.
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


    public class CategoryViewHolder extends RecyclerView.a0_2 {
        /**
         * Set on every bind; the click handlers read this index.
         */
        public int position;
        public MaterialButton button;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.cat_button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // selectedCount holds the index of the selected category, so clicking the
                    // current one does nothing.
                    if (position == viewModel.selectedCount) {
                        return;
                    }

                    viewModel.categories.get(position).selected = true;

                    // This must run before selectedCount is updated, so the old index is still
                    // used to clear its flag.
                    viewModel.categories.get(viewModel.selectedCount).selected = false;
                    viewModel.selectedCount = position;
                    CategoryItem category = viewModel.categories.get(viewModel.selectedCount);

                    // Rebuild the filtered list for the chosen category
                    if (category.key.equals("All")) {
                        viewModel.filteredItems.clear();
                        viewModel.filteredItems.addAll(viewModel.allItems);
                        viewModel.filteredSize = viewModel.totalSize;
                    } else {
                        viewModel.filteredSize = 0.0;
                        viewModel.filteredItems.clear();
                        for (int i = 0; i < viewModel.allItems.size(); i++) {
                            if (category.key.equals(viewModel.allItems.get(i).category.key)) {
                                viewModel.filteredItems.add(viewModel.allItems.get(i));
                                viewModel.filteredSize += viewModel.allItems.get(i).size;
                            }
                        }
                    }
                    // Sorting happens after the rebuild, so both branches end ordered by
                    // DateDescComparator.
                    Collections.sort(viewModel.filteredItems, new DateDescComparator(viewModel));
                    // This reads allItems.get(0), so allItems must be non-empty here or the click
                    // throws.
                    Log.d("N_UI", viewModel.filteredItems.size() + " size, " + category.key + " \t "
                            + viewModel.allItems.get(0).category.key);
                    viewModel.title = category.name;
                    viewModel.filteredCount = viewModel.filteredItems.size();

                    viewModel.filterSwiftList();

                    CategoryAdapter.this.a.b();
                    // The callback fires last, after every model field has been updated.
                    callback.onCategoryChanged();

                }
            });

            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Only a long press on the selected category reaches the callback; either way
                    // the press is reported as not consumed.
                    if (position == viewModel.selectedCount) {
                        callback.onCategoryLongClick();
                    }

                    return false;
                }
            });

        }
    }


}
