/*
 * Shows the items of NsfwVideosModel as a thumbnail grid and routes taps, long presses and
 * checkbox changes back into that model and the ScanListener. Outside selection mode, a tap starts
 * VideoPlay with the item's URI as a string extra. A long press opens a popup whose select entry
 * switches the model into selection mode, clears allowSelectAll, enables backCallback and flags
 * the pressed item. The other entries go to the listener, or to AppSettings.shareImage with a
 * video MIME type. In selection mode a tap toggles the checkbox instead. allowSelectAll gates the
 * entry animations driven by lastPosition.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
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

import app.home.listeners.NsfwVideosModel;

import app.media.AppSettings;
import app.media.ScanListener;

import androidx.lifecycle.ViewModelProvider;

import lanroria.nude.clean.R;
import lanroria.nude.clean.VideoCommon.VideoPlay;
import lanroria.nude.clean.swift.Swift;

import com.bumptech.glide.Glide;

/**
 * Grid adapter over the items of NsfwVideosModel. Selection state is stored on the
 * items, not on the holders, so a recycled holder always takes it from the item it is bound to.
 */
public class SwiftVideoAdapter extends RecyclerView.Adapter {
    public Context context;
    public NsfwVideosModel videos;
    public ScanListener listener;
    /**
     * Last position that received an entry animation, shared by all holders. Starting at -1 makes
     * any first bind count as a forward move.
     */
    public int lastPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.swift_photo_item, parent, false);

        return new VideoPhotoHolder(view);
    }

    @Override
    public int getItemCount() {
        return videos.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final VideoPhotoHolder h = (VideoPhotoHolder) holder;
        // The load restarts on each bind, so a recycled view gets this item's thumbnail,
        // centre-cropped.
        Glide.with(context).load(videos.items.get(position).getUri()).centerCrop().into(h.photo);


        // While selecting, the grid is in selection mode: checkboxes show, and a selected item
        // gets a 24px inset. Padding values are raw pixels, not dp.
        if (videos.selecting) {
            h.checkBox.setVisibility(View.VISIBLE);
            // setChecked runs the checkbox listener only when the state changes, and that listener
            // pads by 16 or 0. The padding set after this call overrides it.
            h.checkBox.setChecked(videos.items.get(position).selected);
            if (videos.items.get(position).selected) {
                h.photo.setPadding(24, 24, 24, 24);
            } else {
                h.photo.setPadding(0, 0, 0, 0);
            }

        } else {
            h.checkBox.setVisibility(View.INVISIBLE);
            // The hidden box is still set from the item's flag, and the zero padding afterwards
            // clears any inset the listener added.
            h.checkBox.setChecked(videos.items.get(position).selected);
            h.photo.setPadding(0, 0, 0, 0);
        }
        // Only type 1 shows the play icon; every other type value hides it.
        if (videos.items.get(position).type == 1) {
            h.playIcon.setVisibility(View.VISIBLE);

        } else {
            h.playIcon.setVisibility(View.INVISIBLE);
        }

        if (videos.allowSelectAll) {
            // With allowSelectAll set, a higher position than lastPosition slides in from the left
            // and a lower one fades in. An equal position returns early, unanimated, without
            // updating lastPosition. For example, lastPosition 4 then binds at 5, 2 and 2 give
            // slide, fade and nothing.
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
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        VideoPhotoHolder h = (VideoPhotoHolder) holder;
        // Clears the entry animation on the item view when it leaves the window, so it does not
        // keep running there.
        h.root.clearAnimation();
    }

    public SwiftVideoAdapter(Context context, Swift owner, ScanListener listener) {
        this.context = context;
        // The model comes from the provider scoped to owner, so this adapter shares one
        // NsfwVideosModel with any other user of that owner.
        videos = new ViewModelProvider(owner).get(NsfwVideosModel.class);
        this.listener = listener;
        // The returned instance is not kept. The call is made once, at construction, ahead of any
        // AppSettings.shareImage call from the menu.
        AppSettings.getInstance(context);

    }

    public class VideoPhotoHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView photo;
        public CheckBox checkBox;
        public ImageView playIcon;

        final SwiftVideoAdapter adapter() {
            return SwiftVideoAdapter.this;
        }

        public VideoPhotoHolder(View v) {
            super(v);
            root = v;
            photo = root.findViewById(R.id.swift_photo_id);
            checkBox = root.findViewById(R.id.swift_photo_checkbox);
            playIcon = root.findViewById(R.id.swift_photo_play);

            photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Outside selection mode the popup opens and the press is consumed with true.
                    // Once selecting is on, false is returned and the long press does nothing
                    // here.
                    if (!adapter().videos.selecting) {
                        PopupMenu popup = new PopupMenu(adapter().context, photo);
                        popup.inflate(R.menu.swift_photo_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.swift_select:
                                        adapter().videos.allowSelectAll = false;
                                        adapter().videos.selecting = true;
                                        adapter().videos.backCallback.setEnabled(true);

                                        // The position is read at pick time. It is saved before
                                        // notifyDataSetChanged because getAdapterPosition returns
                                        // NO_POSITION after that call until RecyclerView lays out
                                        // again.
                                        adapter().videos.items.get(getAdapterPosition()).selected = true;
                                        int position = getAdapterPosition();
                                        // notify the adapter's observers that the data changed
                                        SwiftVideoAdapter.this.notifyDataSetChanged();
                                        adapter().listener.onSelect(position);
                                        break;
                                    case R.id.swift_hide:
                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        // These entries only forward the current position; the
                                        // listener does any change to the model or the grid.
                                        adapter().listener.onHide(getAdapterPosition());
                                        break;
                                    case R.id.swift_delete:
                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        adapter().listener.onDelete(getAdapterPosition());
                                        break;
                                    case R.id.swift_share:
                                        AppSettings.shareImage(adapter().context, videos.items.get(getAdapterPosition()).getUri(), "video/*");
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
                    // While selecting, a tap toggles the box and lets the checkbox listener update
                    // the flag.
                    if (adapter().videos.selecting) {
                        checkBox.toggle();
                    } else {
                        // Otherwise the tap starts VideoPlay, passing the item's URI as a string
                        // under the doc_vid_uri extra.
                        Intent videoIntent = new Intent(adapter().context, VideoPlay.class);
                        videoIntent.putExtra("doc_vid_uri", adapter().videos.items.get(getAdapterPosition()).getUri().toString());
                        adapter().context.startActivity(videoIntent);
                    }
                }
            });
            // Added once per holder. getAdapterPosition is evaluated on each change, so the flag
            // is written to the item the holder currently shows.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keeps the item's flag in step with the box, padded by 16 or 0; the next bind
                    // sets it from the flag, to 24 or 0.
                    adapter().videos.items.get(getAdapterPosition()).selected = isChecked;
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
