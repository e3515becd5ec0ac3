/*
 * Binds each item of the NSFW photos model into a square cell, with its checkbox, padding and play
 * icon set from the model's selecting flag and the item's own state. The holder's listeners route
 * tap and menu actions to the ScanListener: details, hide, delete, select, open and share. Select
 * changes the model itself, turning on selection mode before notifying the listener. The model's
 * visible flag decides whether cells animate on bind, and selection mode turns it off.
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

import app.home.listeners.NsfwPhotosModel;
import app.media.AppSettings;
import app.media.ScanListener;

import androidx.lifecycle.ViewModelProvider;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Grid of media items from NsfwPhotosModel. The selecting flag switches taps from opening the item
 * to toggling its checkbox.
 */
public class PhotoAdapter extends RecyclerView.Adapter {


    public NsfwPhotosModel viewModel;
    public Context context;
    /**
     * Last position that animated; -1 before any bind, so the first cell at position 0 slides in.
     */
    public int lastPosition = -1;
    public ScanListener callback;

    /**
     * Stops a running entry animation when the cell leaves the window, so a recycled view does not
     * keep it.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((PhotoViewHolder) holder).itemView.clearAnimation();
    }

    public PhotoAdapter(Context context_, Swift owner, ScanListener callback) {

        context = context_;
        ViewModelProvider provider = new ViewModelProvider(owner);
        viewModel = provider.get(NsfwPhotosModel.class);

        this.callback = callback;

        // Called with the context only; the returned instance is not kept here.
        AppSettings.getInstance(context_);

    }

    @Override
    public int getItemCount() {
        return viewModel.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                ViewInflater.inflate(parent, R.layout.swift_photo_item, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

        RequestManager manager = Glide.with(context);
        // centerCrop fills the cell from the item's URI, cropping images whose shape differs from
        // the cell.
        manager.load(viewModel.items.get(position).getUri())
                .centerCrop()
                .into(holder.image);

        // Padding is set after setChecked, so it overrides the 16 that the checkbox listener sets
        // when the state changes during bind.
        if (viewModel.selecting) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(viewModel.items.get(position).selected);
            if (viewModel.items.get(position).selected) {
                holder.image.setPadding(24, 24, 24, 24);
            } else {
                holder.image.setPadding(0, 0, 0, 0);
            }
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(viewModel.items.get(position).selected);
            holder.image.setPadding(0, 0, 0, 0);
        }

        // Only type 1 shows the play icon; every other type hides it.
        if (viewModel.items.get(position).type == 1) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.INVISIBLE);
        }

        // With lastPosition 5, binding 6 slides in and binding 3 fades in; binding 5 again returns
        // early and changes nothing.
        if (viewModel.visible) {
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


    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView image;
        public CheckBox checkBox;
        public ImageView playIcon;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.swift_photo_id);
            checkBox = itemView.findViewById(R.id.swift_photo_checkbox);
            playIcon = itemView.findViewById(R.id.swift_photo_play);

            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Outside selection mode the long press opens the menu; in selection mode it
                    // falls through.
                    if (!viewModel.selecting) {
                        PopupMenu popupMenu = new PopupMenu(context, image);
                        popupMenu.inflate(R.menu.swift_photo_menu);

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.swift_details : {
                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        // Details, hide and delete pass only the current adapter
                                        // position; what each one does is up to the listener.
                                        callback.onDetails(getAdapterPosition());
                                        break;
                                    }
                                    case R.id.swift_hide : {
                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        callback.onHide(getAdapterPosition());
                                        break;
                                    }
                                    case R.id.swift_delete : {
                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        callback.onDelete(getAdapterPosition());
                                        break;
                                    }
                                    case R.id.swift_select : {
                                        // Turning visible off stops bind animations while the grid
                                        // is redrawn for selection.
                                        viewModel.visible = false;
                                        viewModel.selecting = true;
                                        viewModel.backCallback.setEnabled(true);
                                        viewModel.items.get(getAdapterPosition()).selected = true;
                                        // The position is read before notifyDataSetChanged and
                                        // handed to onSelect afterwards.
                                        int position = getAdapterPosition();
                                        PhotoAdapter.this.notifyDataSetChanged();
                                        callback.onSelect(position);
                                        break;
                                    }
                                    case R.id.swift_share : {
                                        AppSettings.shareImage(
                                                context, viewModel.items.get(getAdapterPosition()).getUri(), "image/*");
                                        break;
                                    }
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                        return true;
                    }
                    // A long press that shows the menu is consumed; in selection mode it is not.
                    return false;
                }
            });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewModel.selecting) {
                        // toggle goes through the checked-change listener, which records the
                        // selection and sets the padding.
                        checkBox.toggle();
                    } else {
                        callback.onOpen(getAdapterPosition());
                    }
                }
            });

            // The flag is written to whichever item is at the holder's adapter position when the
            // change happens, including changes made by setChecked during bind.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking pads the image by 16; unchecking takes the padding off.
                    viewModel.items.get(getAdapterPosition()).selected = b;
                    if (b) {
                        image.setPadding(16,16,16,16);
                    } else {
                        image.setPadding(0,0,0,0);
                    }
                }
            });

        }
    }


}
