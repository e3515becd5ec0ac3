/*
 * Shows the items of the shared HomePhotosModel as a thumbnail grid, loading each one with Glide
 * and overlaying a checkbox and a play icon. The model's selecting flag splits the behaviour. When
 * it is false, a tap asks the listener to open the item, and a long press opens a popup whose
 * entries go to the listener or to AppSettings.shareImage. When it is true, a tap toggles the
 * checkbox, and the checkbox listener writes the item's selected flag. Picking select in the popup
 * turns selecting on, turns showAll off, enables the model's backCallback and redraws the grid.
 * While showAll is true, each bind animates its cell according to lastPosition.
 */
package app.gallery;

import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.home.listeners.HomePhotosModel;

import app.media.AppSettings;
import app.media.ScanListener;

import androidx.lifecycle.ViewModelProvider;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import com.bumptech.glide.Glide;

/**
 * Grid adapter over the items of HomePhotosModel. selecting marks selection mode and showAll
 * enables entry animations; both are read at bind time and at event time.
 */
public class SwiftImageAdapter extends RecyclerView.Adapter {
    public Context context;
    public HomePhotosModel images;
    public ScanListener listener;
    /**
     * Position of the last animated bind, shared by all holders. Starting at -1 makes the first
     * bind, at any position, count as moving forward.
     */
    public int lastPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.swift_photo_item, parent, false);

        return new ImagePhotoHolder(view);
    }

    @Override
    public int getItemCount() {
        return images.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {

        ImagePhotoHolder holder = (ImagePhotoHolder) h;
        // Every bind restarts the thumbnail load for this item's URI, centre-cropped into the
        // photo view.
        Glide.with(context).load(images.items.get(position).getUri()).centerCrop().into(holder.photo);


        if (images.selecting) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // When the box state actually changes, setChecked runs the checkbox listener below,
            // which pads the photo by 16 or 0. The padding is set after this call, so the 24 or 0
            // here wins.
            holder.checkBox.setChecked(images.items.get(position).selected);
            if (images.items.get(position).selected) {
                holder.photo.setPadding(24, 24, 24, 24);
            } else {
                holder.photo.setPadding(0, 0, 0, 0);
            }
        } else {
            // INVISIBLE keeps the box's layout space. The box is still set from the flag, and the
            // padding after it undoes any 16 that the listener applied.
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(images.items.get(position).selected);
            holder.photo.setPadding(0, 0, 0, 0);
        }

        // Only items whose type equals 1 show the play icon.
        if (images.items.get(position).type == 1) {
            holder.playIcon.setVisibility(View.VISIBLE);

        } else {
            holder.playIcon.setVisibility(View.INVISIBLE);
        }

        if (images.showAll) {
            // A position above lastPosition slides in, a lower one fades in, and the same one
            // returns with no animation and leaves lastPosition unchanged. For example, with
            // lastPosition at 7, binding 8 slides, then 3 fades, then 3 again does nothing.
            Animation animation = null;
            if (position > lastPosition) {
                animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            } else if (position < lastPosition) {
                animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            } else {
                return;
            }
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder h) {
        ImagePhotoHolder holder = (ImagePhotoHolder) h;
        // root is the item view, so this stops any entry animation still running on a cell that
        // leaves the window.
        holder.root.clearAnimation();
    }

    public SwiftImageAdapter(Context context, Swift owner, ScanListener listener) {
        this.context = context;
        // Scoped to owner, so every adapter and screen using the same owner reads and writes this
        // one HomePhotosModel.
        images = new ViewModelProvider(owner).get(HomePhotosModel.class);
        this.listener = listener;
    }

    public class ImagePhotoHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView photo;
        public CheckBox checkBox;
        public ImageView playIcon;

        final SwiftImageAdapter adapter() {
            return SwiftImageAdapter.this;
        }

        public ImagePhotoHolder(View v) {
            super(v);
            root = v;
            photo = root.findViewById(R.id.swift_photo_id);
            checkBox = root.findViewById(R.id.swift_photo_checkbox);
            playIcon = root.findViewById(R.id.swift_photo_play);

            // The menu opens only outside selection mode, and the handler returns true to consume
            // the press. In selection mode it returns false and does nothing.
            photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!adapter().images.selecting) {
                        PopupMenu popup = new PopupMenu(adapter().context, photo);
                        popup.inflate(R.menu.swift_photo_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.swift_select:
                                        adapter().images.showAll = false;
                                        adapter().images.selecting = true;
                                        adapter().images.backCallback.setEnabled(true);

                                        // getAdapterPosition is read when the menu item is picked,
                                        // not when the popup opened. The position is saved before
                                        // notifyDataSetChanged because RecyclerView reports
                                        // NO_POSITION from getAdapterPosition after that call
                                        // until the next layout pass.
                                        adapter().images.items.get(getAdapterPosition()).selected = true;
                                        int position = getAdapterPosition();
                                        // notify the adapter's observers that the data changed
                                        SwiftImageAdapter.this.notifyDataSetChanged();
                                        adapter().listener.onSelect(position);
                                        break;
                                    case R.id.swift_hide:
                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        // Hide, delete and details only pass the position on; the
                                        // listener makes any change to the model and the grid.
                                        adapter().listener.onHide(getAdapterPosition());
                                        break;
                                    case R.id.swift_delete:
                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        adapter().listener.onDelete(getAdapterPosition());
                                        break;
                                    case R.id.swift_share:
                                        AppSettings.shareImage(adapter().context, images.items.get(getAdapterPosition()).getUri(), "image/*");
                                        break;
                                    case R.id.swift_details:

                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        adapter().listener.onDetails(getAdapterPosition());
                                        break;
                                }

                                return false;
                            }

                        });
                        popup.show();
                        return true;
                    }
                    return false;
                }
            });
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap only toggles the box, and the checkbox listener then
                    // records the flag on the item.
                    if (adapter().images.selecting) {
                        checkBox.toggle();
                    } else {
                        adapter().listener.onOpen(getAdapterPosition());
                    }
                }
            });

            // Registered once per holder. getAdapterPosition is read at event time, so the write
            // goes to whichever item the holder shows now.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the box state back to the item and pads it by 16 or 0; binding
                    // restores 0 or 24 from the flag.
                    adapter().images.items.get(getAdapterPosition()).selected = isChecked;
                    if (isChecked) {
                        photo.setPadding(16, 16, 16, 16);
                    } else {
                        photo.setPadding(0, 0, 0, 0);
                    }
                }
            });
        }
    }
}
