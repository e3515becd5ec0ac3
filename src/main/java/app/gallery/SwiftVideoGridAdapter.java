/*
 * Shows the items of HomeVideosModel as a thumbnail grid. This is the same model class whose items
 * SwiftCategoryAdapter rebuilds per tag, so with a shared owner this grid displays that filtered,
 * sorted list. Outside selection mode, a tap plays the video in VideoPlay, and a long press opens
 * a popup. The popup's select entry turns selecting on, turns visible off, enables backCallback
 * and flags the pressed item; the other entries go to the ScanListener or to
 * AppSettings.shareImage. In selection mode a tap toggles the checkbox, whose listener keeps the
 * item's selected flag in step. visible gates the entry animations tracked by lastPosition.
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

import app.home.listeners.HomeVideosModel;

import app.media.AppSettings;
import app.media.ScanListener;

import androidx.lifecycle.ViewModelProvider;

import lanroria.nude.clean.R;
import lanroria.nude.clean.VideoCommon.VideoPlay;
import lanroria.nude.clean.swift.Swift;

import com.bumptech.glide.Glide;

/**
 * Grid adapter over the items of HomeVideosModel. selecting marks selection mode and visible enables
 * entry animations.
 */
public class SwiftVideoGridAdapter extends RecyclerView.Adapter {
    public Context context;
    public HomeVideosModel videoModel;
    public ScanListener listener;
    /**
     * Shared by all holders as the position most recently animated. At -1, the first animated bind
     * always moves forward.
     */
    public int lastPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.swift_photo_item, parent, false);

        return new VideoGridHolder(view);
    }

    @Override
    public int getItemCount() {
        return videoModel.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final VideoGridHolder h = (VideoGridHolder) holder;
        // Each bind starts a fresh load of this item's URI, centre-cropped into the photo view.
        Glide.with(context).load(videoModel.items.get(position).getUri()).centerCrop().into(h.photo);


        // While selecting is true, checkboxes show and selected items are inset by 24px. Padding
        // values are raw pixels.
        if (videoModel.selecting) {
            h.checkBox.setVisibility(View.VISIBLE);
            // A state change made by setChecked runs the checkbox listener, which pads by 16 or 0.
            // The padding that follows is set afterwards and replaces it.
            h.checkBox.setChecked(videoModel.items.get(position).selected);
            if (videoModel.items.get(position).selected) {
                h.photo.setPadding(24, 24, 24, 24);
            } else {
                h.photo.setPadding(0, 0, 0, 0);
            }

        } else {
            h.checkBox.setVisibility(View.INVISIBLE);
            // The box stays INVISIBLE, keeping its layout space, but it still mirrors the flag,
            // and the zero padding removes any inset the listener set.
            h.checkBox.setChecked(videoModel.items.get(position).selected);
            h.photo.setPadding(0, 0, 0, 0);
        }
        // The play icon shows only for items whose type is 1.
        if (videoModel.items.get(position).type == 1) {
            h.playIcon.setVisibility(View.VISIBLE);

        } else {
            h.playIcon.setVisibility(View.INVISIBLE);
        }

        if (videoModel.visible) {
            // When visible is true, a bind above lastPosition slides in from the left and one
            // below fades in. A bind at the same position returns unanimated and keeps
            // lastPosition. For example, lastPosition 10 followed by binds at 11, 6 and 6 give
            // slide, fade and no animation.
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
        VideoGridHolder h = (VideoGridHolder) holder;
        // root is the item view; clearing its animation stops an entry animation on a cell that
        // leaves the window.
        h.root.clearAnimation();
    }

    public SwiftVideoGridAdapter(Context context, Swift owner, ScanListener listener) {
        this.context = context;
        // Scoped to owner, so this is the same HomeVideosModel that SwiftCategoryAdapter fills
        // when given the same owner.
        videoModel = new ViewModelProvider(owner).get(HomeVideosModel.class);
        this.listener = listener;

    }

    public class VideoGridHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView photo;
        public CheckBox checkBox;
        public ImageView playIcon;

        final SwiftVideoGridAdapter adapter() {
            return SwiftVideoGridAdapter.this;
        }

        public VideoGridHolder(View v) {
            super(v);
            root = v;
            photo = root.findViewById(R.id.swift_photo_id);
            checkBox = root.findViewById(R.id.swift_photo_checkbox);
            playIcon = root.findViewById(R.id.swift_photo_play);

            photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup appears only when not selecting, and the handler returns true to
                    // consume the press. During selection it returns false.
                    if (!adapter().videoModel.selecting) {
                        PopupMenu popup = new PopupMenu(adapter().context, photo);
                        popup.inflate(R.menu.swift_photo_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.swift_select:
                                        adapter().videoModel.visible = false;
                                        adapter().videoModel.selecting = true;
                                        adapter().videoModel.backCallback.setEnabled(true);

                                        // getAdapterPosition is read when the entry is picked. It
                                        // is stored before notifyDataSetChanged because, after
                                        // that call, RecyclerView returns NO_POSITION from it
                                        // until the next layout.
                                        adapter().videoModel.items.get(getAdapterPosition()).selected = true;
                                        int position = getAdapterPosition();
                                        // notify the adapter's observers that the data changed
                                        SwiftVideoGridAdapter.this.notifyDataSetChanged();
                                        adapter().listener.onSelect(position);
                                        break;
                                    case R.id.swift_hide:
                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        // Hide, delete and details hand the current position to
                                        // the listener, which makes any change to the model or the
                                        // grid.
                                        adapter().listener.onHide(getAdapterPosition());
                                        break;
                                    case R.id.swift_delete:
                                        Log.d("N_UI", "getAdapterPosition :" + getAdapterPosition());
                                        adapter().listener.onDelete(getAdapterPosition());
                                        break;
                                    case R.id.swift_share:
                                        AppSettings.shareImage(adapter().context, videoModel.items.get(getAdapterPosition()).getUri(), "video/*");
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
                    // During selection a tap just toggles the box; the checkbox listener then
                    // updates the item.
                    if (adapter().videoModel.selecting) {
                        checkBox.toggle();
                    } else {
                        // Outside selection, VideoPlay is started with the URI's string form in
                        // the doc_vid_uri extra.
                        Intent videoIntent = new Intent(adapter().context, VideoPlay.class);
                        videoIntent.putExtra("doc_vid_uri", adapter().videoModel.items.get(getAdapterPosition()).getUri().toString());
                        adapter().context.startActivity(videoIntent);
                    }
                }
            });
            // Set up once per holder. Because getAdapterPosition is read on each change, the flag
            // always lands on the item currently bound to the holder.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The item flag follows the box, padded by 16 or 0; the next bind resets it
                    // from the flag.
                    adapter().videoModel.items.get(getAdapterPosition()).selected = isChecked;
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
