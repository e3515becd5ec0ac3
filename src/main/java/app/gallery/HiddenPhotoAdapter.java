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

import androidx.appcompat.widget.u0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.home.listeners.HiddenMediaCallback;
import app.home.listeners.MediaListAdapter;
import app.media.HiddenPhotoCallback;

import viewmodel.ModelProvider;

import lanroria.nude.clean.R;
import lanroria.nude.clean.VideoCommon.VideoPlay;
import lanroria.nude.clean.swift.Swift;

import images.ImageLoader;
import images.ImageRequestManager;

import java.io.File;

/**
 * Grid of hidden files from MediaListAdapter. While viewModel.loaded is true, checkboxes show and
 * taps toggle them instead of opening the item.
 */
public class HiddenPhotoAdapter extends RecyclerView.e_2 {


    public MediaListAdapter viewModel;
    public Context context;
    /**
     * Starts at -1 so the first bind, at position 0, counts as moving forward.
     */
    public int lastPosition = -1;
    public HiddenPhotoCallback callback;

    @Override
    public void g(RecyclerView.a0_2 holder) {
        ((HiddenPhotoViewHolder) holder).a.clearAnimation();
    }

    public HiddenPhotoAdapter(Context context, Swift savedMedia, HiddenPhotoCallback listener) {
        this.context = context;
        ModelProvider provider = new ModelProvider(savedMedia);
        viewModel = provider.get(MediaListAdapter.class);
        this.callback = listener;
    }

    @Override
    public int a() {
        return viewModel.getItems().size();
    }

    @Override
    public RecyclerView.a0_2 f(ViewGroup parent, int viewType) {
        View itemView =
                ViewInflater.inflate2(parent, R.layout.swift_photo_item, parent, false);
        return new HiddenPhotoViewHolder(itemView);
    }

    @Override
    public void e(RecyclerView.a0_2 viewHolder, int position) {
        HiddenPhotoViewHolder holder = (HiddenPhotoViewHolder) viewHolder;

        ImageRequestManager manager = ImageLoader.with(context);
        File file = viewModel.getItems().get(position).file;
        manager.newRequest().load(file)
                .into(holder.image);

        // setChecked runs the change listener below when the state differs, and that listener pads
        // checked items by 16. The setPadding calls that follow run afterwards, so a selected item
        // ends bound with 24.
        if (viewModel.loaded) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(viewModel.getItems().get(position).selected);
            if (viewModel.getItems().get(position).selected) {
                holder.image.setPadding(24, 24, 24, 24);
            } else {
                holder.image.setPadding(0, 0, 0, 0);
            }
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
            // The checked state is still set while hidden, so a recycled holder never shows an
            // earlier item's state.
            holder.checkBox.setChecked(viewModel.getItems().get(position).selected);
            holder.image.setPadding(0, 0, 0, 0);
        }

        // Type 1 shows the play icon. On tap, type 0 opens as a photo and every other type plays
        // as video.
        if (viewModel.getItems().get(position).type == 1) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.INVISIBLE);
        }

        // Animates only while allowSelectAll is set. Moving forward slides in and moving back
        // fades in. Rebinding the same position returns early, leaving lastPosition unchanged.
        if (viewModel.allowSelectAll) {
            Animation animation = null;
            if (position > lastPosition) {
                animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            } else if (position < lastPosition) {
                animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            } else {
                return;
            }
            holder.a.startAnimation(animation);
            lastPosition = position;
        }

    }


    public class HiddenPhotoViewHolder extends RecyclerView.a0_2 {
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
                    // The popup menu appears only outside selection mode.
                    if (!viewModel.loaded) {
                        u0_2 popupMenu = new u0_2(context, image);
                        popupMenu.a(R.menu.swift_hidden_item_menu);
                        popupMenu.e = new u0_2.a_2() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.swift_delete : {
                                        Log.d("N_UI", "getAdapterPosition :" + f());
                                        // The callback must be a HiddenMediaCallback; any other
                                        // HiddenPhotoCallback throws ClassCastException here.
                                        HiddenMediaCallback deleteCallback = (HiddenMediaCallback) callback;
                                        ((Swift) deleteCallback.fragment.getActivity())
                                                .confirmDelete(deleteCallback.fragment.listType, 0);
                                        break;
                                    }
                                    case R.id.swift_select : {
                                        // Entering selection mode clears allowSelectAll, which
                                        // stops bind animations. The pressed item is marked
                                        // selected before the rebind, so its checkbox appears
                                        // checked.
                                        viewModel.allowSelectAll = false;
                                        viewModel.loaded = true;
                                        viewModel.loader.enabled = true;
                                        viewModel.getItems().get(f()).selected = true;
                                        HiddenPhotoAdapter.this.a.b();
                                        HiddenMediaCallback selectCallback = (HiddenMediaCallback) callback;
                                        HorizontalScrollView selectionBar = selectCallback.fragment.selectionBar;
                                        // The selection bar may be null; the default bar is hidden
                                        // only when it exists.
                                        if (selectionBar != null) {
                                            selectionBar.setVisibility(View.VISIBLE);
                                            selectCallback.fragment.defaultBar.setVisibility(View.INVISIBLE);
                                        }
                                        break;
                                    }
                                    case R.id.swift_move_to_gallery : {
                                        int position = f();
                                        HiddenMediaCallback moveCallback = (HiddenMediaCallback) callback;
                                        Swift swift = (Swift) moveCallback.fragment.getActivity();
                                        // The item's position is given to the task constructor;
                                        // execute itself takes no arguments.
                                        swift.new FileTask(moveCallback.fragment.listType, 4, position)
                                                .execute(new Void[0]);
                                        break;
                                    }
                                }
                                return false;
                            }
                        };
                        popupMenu.b();
                    }
                    // The long press is reported as not consumed, whether or not a menu was shown.
                    return false;
                }
            });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewModel.loaded) {
                        checkBox.toggle();
                    } else {

                        // Outside selection mode, type 0 goes to the photo viewer. Other types go
                        // to VideoPlay with the file URI string under "doc_vid_uri".
                        if (viewModel.getItems().get(f()).type == 0) {
                            int position = f();
                            HiddenMediaCallback openCallback = (HiddenMediaCallback) callback;
                            ((Swift) openCallback.fragment.getActivity())
                                    .openPhoto(openCallback.fragment.listType, position);
                        } else {
                            Intent i = new Intent(context, VideoPlay.class);
                            i.putExtra("doc_vid_uri", Uri.fromFile(viewModel.getItems().get(f()).file).toString());
                            context.startActivity(i);
                        }

                    }
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking pads the image by 16; unchecking changes only the flag.
                    viewModel.getItems().get(f()).selected = b;
                    if (b) {
                        image.setPadding(16,16,16,16);
                    }
                }
            });

        }
    }


}
