/*
 * Binds each entry of the hidden-media model into a photo cell loaded with Glide, and turns taps
 * and long presses into opening, selecting, deleting or moving. State is shared through the model.
 * The selecting flag decides whether checkboxes show and whether a tap toggles or opens, and
 * allowSelectAll decides whether cells animate on bind. Each item's selected flag follows its
 * checkbox. Delete, open-image and move go to the hosting Swift activity, reached through the
 * callback's fragment, so the casts need callback to be a HiddenMediaCallback.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.home.listeners.HiddenMediaCallback;
import app.home.listeners.HiddenMediaModel;
import app.media.HiddenPhotoCallback;

import androidx.lifecycle.ViewModelProvider;

import lanroria.nude.clean.R;
import lanroria.nude.clean.VideoCommon.VideoPlay;
import lanroria.nude.clean.swift.Swift;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Grid of hidden files from HiddenMediaModel. While selecting is true, checkboxes show and
 * taps toggle them instead of opening the item.
 */
public class HiddenPhotoAdapter extends RecyclerView.Adapter {


    public HiddenMediaModel viewModel;
    public Context context;
    /**
     * Position of the last cell that animated; starting at -1 means the first cell bound at
     * position 0 slides in.
     */
    public int lastPosition = -1;
    public HiddenPhotoCallback callback;

    /**
     * Clearing on detach keeps an entry animation from carrying over onto a recycled view.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((HiddenPhotoViewHolder) holder).itemView.clearAnimation();
    }

    public HiddenPhotoAdapter(Context context, Swift owner, HiddenPhotoCallback listener) {
        this.context = context;
        ViewModelProvider provider = new ViewModelProvider(owner);
        viewModel = provider.get(HiddenMediaModel.class);
        this.callback = listener;
    }

    @Override
    public int getItemCount() {
        return viewModel.getItems().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                ViewInflater.inflate(parent, R.layout.swift_photo_item, parent, false);
        return new HiddenPhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HiddenPhotoViewHolder holder = (HiddenPhotoViewHolder) viewHolder;

        RequestManager manager = Glide.with(context);
        File file = viewModel.getItems().get(position).file;
        manager.load(file)
                .into(holder.image);

        // The padding is set after setChecked, so it overrides the 16 that the checkbox listener
        // applies when the checked state changes during bind.
        if (viewModel.selecting) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(viewModel.getItems().get(position).selected);
            if (viewModel.getItems().get(position).selected) {
                holder.image.setPadding(24, 24, 24, 24);
            } else {
                holder.image.setPadding(0, 0, 0, 0);
            }
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
            // The checkbox is updated even while hidden, so it already matches the item's flag
            // when selection mode shows it.
            holder.checkBox.setChecked(viewModel.getItems().get(position).selected);
            holder.image.setPadding(0, 0, 0, 0);
        }

        // A type of 1 shows the play icon; the tap handler below treats type 0 as an image and
        // every other type as a video.
        if (viewModel.getItems().get(position).type == 1) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.INVISIBLE);
        }

        // The scroll direction picks the animation: with lastPosition 5, binding 6 slides in from
        // the left and binding 3 fades in. Rebinding position 5 returns early, with no animation
        // and lastPosition unchanged.
        if (viewModel.allowSelectAll) {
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


    public class HiddenPhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view as ViewHolder's own itemView field, which it shadows.
         */
        public View itemView;
        public ImageView image;
        public CheckBox checkBox;
        public ImageView playIcon;

        public HiddenPhotoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.swift_photo_id);
            checkBox = itemView.findViewById(R.id.swift_photo_checkbox);
            playIcon = itemView.findViewById(R.id.swift_photo_play);

            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The menu appears only outside selection mode.
                    if (!viewModel.selecting) {
                        PopupMenu popupMenu = new PopupMenu(context, image);
                        popupMenu.inflate(R.menu.swift_hidden_item_menu);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.swift_delete : {
                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        // The activity receives the fragment's columnCount and the
                                        // cell's current adapter position.
                                        HiddenMediaCallback deleteCallback = (HiddenMediaCallback) callback;
                                        ((Swift) deleteCallback.fragment.getActivity())
                                                .confirmDelete(deleteCallback.fragment.columnCount, getAdapterPosition());
                                        break;
                                    }
                                    case R.id.swift_select : {
                                        // Entering selection mode turns off bind animations,
                                        // enables the back callback, marks the pressed item, and
                                        // rebinds every cell so all checkboxes show.
                                        viewModel.allowSelectAll = false;
                                        viewModel.selecting = true;
                                        viewModel.backCallback.setEnabled(true);
                                        viewModel.getItems().get(getAdapterPosition()).selected = true;
                                        HiddenPhotoAdapter.this.notifyDataSetChanged();
                                        HiddenMediaCallback selectCallback = (HiddenMediaCallback) callback;
                                        HorizontalScrollView selectionBar = selectCallback.fragment.overlayScroll;
                                        // The selection bar is shown and the settings button
                                        // hidden only when the fragment has that bar.
                                        if (selectionBar != null) {
                                            selectionBar.setVisibility(View.VISIBLE);
                                            selectCallback.fragment.settingsButton.setVisibility(View.INVISIBLE);
                                        }
                                        break;
                                    }
                                    case R.id.swift_move_to_gallery : {
                                        int position = getAdapterPosition();
                                        HiddenMediaCallback moveCallback = (HiddenMediaCallback) callback;
                                        Swift swift = (Swift) moveCallback.fragment.getActivity();
                                        // FileActionTask is an inner class of Swift, so it is
                                        // created on the activity instance; it runs with an empty
                                        // argument array.
                                        swift.new FileActionTask(moveCallback.fragment.columnCount, 4, position)
                                                .execute(new Void[0]);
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
                        // toggle fires the checked-change listener below, which stores the flag
                        // and sets the padding.
                        checkBox.toggle();
                    } else {

                        // Type 0 opens the activity's image dialog at this position; any other
                        // type starts VideoPlay with the file's URI string under "doc_vid_uri".
                        if (viewModel.getItems().get(getAdapterPosition()).type == 0) {
                            int position = getAdapterPosition();
                            HiddenMediaCallback openCallback = (HiddenMediaCallback) callback;
                            ((Swift) openCallback.fragment.getActivity())
                                    .showImageDialog(openCallback.fragment.columnCount, position);
                        } else {
                            Intent i = new Intent(context, VideoPlay.class);
                            i.putExtra("doc_vid_uri", Uri.fromFile(viewModel.getItems().get(getAdapterPosition()).file).toString());
                            context.startActivity(i);
                        }

                    }
                }
            });

            // The item written is the one at the holder's adapter position at the moment the state
            // changes, whether the change comes from a tap or from setChecked during bind.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking pads the image by 16; unchecking takes the padding off.
                    viewModel.getItems().get(getAdapterPosition()).selected = b;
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
