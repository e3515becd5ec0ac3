/*
 * Hosts five media sections (gallery photos, NSFW photos, gallery videos, NSFW videos and hidden
 * media), each backed by its own ViewModel, and links them to a bottom navigation bar. On start it
 * loads every list in the background with LoadMediaTask. User actions arrive through public
 * methods that choose a model by an integer code: 0 and 1 are gallery and NSFW photos, 2 and 3 are
 * gallery and NSFW videos, and 4 is hidden media. Write access is requested through MediaStore
 * write requests, and onActivityResult maps the returned request codes back to the hide, delete
 * and confirm methods. File work runs in FileActionTask, which shows a progress dialog with an ad,
 * updates the affected models and then schedules a fullscreen ad.
 */
package lanroria.nude.clean.swift;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;

import androidx.lifecycle.ViewModelProvider;

import lanroria.nude.clean.Commons.AdHelper;
import lanroria.nude.clean.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import androidx.navigation.Navigation;

import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.AbstractDialog;

import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import dev.shreyaspatil.MaterialDialog.model.TextAlignment;
import dev.shreyaspatil.MaterialDialog.model.DialogButton;

import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.media.AppSettings;
import app.media.ImageDatabase;
import app.media.MediaUtils;
import app.media.ProgressPublisher;

import model.CategoryItem;
import model.MediaItem;

import t2.ErrorRunnable;
import t2.MoreAdListener;
import t2.NoItemsRunnable;
import t2.OkClickListener;
import t2.ReleaseAdListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import u2.MediaPagerFragment;

import app.home.listeners.HiddenMediaModel;
import app.home.listeners.HomePhotosModel;
import app.home.listeners.HomeVideosModel;
import app.home.listeners.NsfwPhotosModel;
import app.home.listeners.NsfwVideosModel;


public class Swift extends AppCompatActivity {

    /**
     * Singleton database taken in onCreate. LoadMediaTask queries it to fill the NSFW lists.
     */
    public ImageDatabase database;

    /**
     * 1000 * 60 = 60,000 milliseconds.
     */
    public static int ONE_MINUTE_MS = 1000 * 60;
    public ConstraintLayout container;
    /**
     * Created once in onCreate and reused by showPopup, which replaces its content each time.
     */
    public Dialog popupDialog;

    public BottomNavigationView bottomNav;

    public HomePhotosModel homePhotosModel;
    public NsfwPhotosModel nsfwPhotosModel;
    public HomeVideosModel homeVideosModel;
    public NsfwVideosModel nsfwVideosModel;
    public HiddenMediaModel hiddenMediaModel;
    /**
     * Holds the MediaPagerFragment last opened by showImageDialog. confirmDelete casts it back to
     * reach the pager's adapter.
     */
    public DialogFragment dialogFragment;
    public FragmentTransaction transaction;

    //Ad Stuff
    public AdHelper adManager;
    /**
     * Rectangle banner created in onCreate and placed inside each FileActionTask progress dialog.
     */
    public AdView bannerAd = null;
    public InterstitialAd releaseInterstitialAd = null;
    public InterstitialAd moreInterstitialAd = null;
    /**
     * While this is false, every finished FileActionTask schedules a fullscreen ad 3 seconds after
     * completion.
     */
    public boolean fullscreenAdShown = false;
    public boolean hasPendingAction = false;
    /**
     * Position saved by requestItemWrite while the system write prompt is open. It is -1 when no
     * single-item request is waiting, and onActivityResult resets it to -1 after use.
     */
    public int pendingPosition = -1;

    /**
     * The work* and progress fields are reassigned by each FileActionTask.onPreExecute.
     * ProgressUpdater and onPostExecute read whichever dialog was built most recently.
     */
    public AlertDialog workDialog = null;
    public ProgressBar workProgressBar = null;
    public TextView workHeadingView = null;
    public TextView progressTextView = null;
    public Button okButton = null;
    public LinearLayout progressAdSpace = null;

    public int pagerPosition;
    /**
     * When set, confirmDelete clears it after the removal and refreshes the open pager's adapter.
     */
    public boolean refreshPending = false;

    public LinearLayout adSpace;
    public ProgressDialog loadingDialog = null;

    public AppSettings settings;


    /**
     * Opens the full-screen pager for a photo list at the given position. Type 0 uses gallery
     * photos, type 1 uses NSFW photos, and any other value uses hidden media. Any fragment still
     * tagged "dialog" is removed in the same transaction, so only one pager exists at a time.
     */
    public void showImageDialog(int type, int position) {
        FragmentManager fm = getSupportFragmentManager();

        transaction = fm.beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        // Adding to the back stack lets the Back key pop the pager instead of closing the
        // activity.
        transaction.addToBackStack(null);
        dialogFragment = new MediaPagerFragment();

        // The pager reads "pos" and "mi" from its arguments. The list itself cannot travel in the
        // bundle, so it is assigned directly to the fragment's field below.
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        bundle.putInt("mi", type);
        dialogFragment.setArguments(bundle);

        ArrayList<MediaItem> pagerList;
        if (type == 0) {
            pagerList = homePhotosModel.items;
        } else if (type == 1) {
            pagerList = nsfwPhotosModel.items;
        } else {
            pagerList = hiddenMediaModel.getItems();
        }

        ((MediaPagerFragment) dialogFragment).mediaList = pagerList;
        ((MediaPagerFragment) dialogFragment).host = this;
        // These flags are set before the transaction commits, so the fragment starts out marked as
        // shown and not dismissed.
        // Keep the Fragment managed by the FragmentManager
        // as a backstack entry.
        dialogFragment.show(transaction, "dialog");
    }

    /**
     * Asks the system for write permission on every selected item of one list. The result comes
     * back through onActivityResult as a request code that encodes both the list and the action.
     * Action 0 means delete and any other value means hide. For example, type 2 with action 0
     * gives 759, which onActivityResult turns into deleteItems(2). Types outside 0–3, or a list
     * with nothing selected, return without prompting.
     */
    public void requestWriteAccess(int type, int action) {
        int writeResultCode = 0;
        PendingIntent intent = null;
        List<Uri> writeRequestList = new ArrayList<>();
        boolean flag = false;
        if (type == 0) {
            // Gallery photos are read from originalItems, the unfiltered list, so a selection
            // hidden by the current filter is still included.
            for (MediaItem item : homePhotosModel.originalItems) {
                if (item.selected) {
                    writeRequestList.add(item.getUri());
                    flag = true;
                }
            }
            if (!flag)
                return;

            intent = MediaStore.createWriteRequest(getContentResolver(), writeRequestList);
            writeResultCode = 751;
            if (action == 0)
                writeResultCode = 752;
        } else if (type == 1) {
            for (MediaItem item : nsfwPhotosModel.items) {
                if (item.selected) {
                    writeRequestList.add(item.getUri());
                    flag = true;
                }
            }
            if (!flag)
                return;

            intent = MediaStore.createWriteRequest(getContentResolver(), writeRequestList);
            writeResultCode = 753;
            if (action == 0)
                writeResultCode = 754;
        } else if (type == 2) {
            // Gallery videos use filteredItems, the same list FileActionTask deletes from and
            // hides from for action 2.
            for (MediaItem item : homeVideosModel.filteredItems) {
                if (item.selected) {
                    writeRequestList.add(item.getUri());
                    flag = true;
                }
            }
            if (!flag)
                return;

            intent = MediaStore.createWriteRequest(getContentResolver(), writeRequestList);
            writeResultCode = 760;
            if (action == 0)
                writeResultCode = 759;
        } else if (type == 3) {
            for (MediaItem item : nsfwVideosModel.items) {
                if (item.selected) {
                    writeRequestList.add(item.getUri());
                    flag = true;
                }
            }
            if (!flag)
                return;

            intent = MediaStore.createWriteRequest(getContentResolver(), writeRequestList);
            writeResultCode = 762;
            if (action == 0)
                writeResultCode = 761;
        } else {
            return;
        }

        try {
            // Launches the system consent screen. A failure to send it is only printed, so the
            // user sees no prompt and no result ever arrives.
            startIntentSenderForResult(intent.getIntentSender(), writeResultCode,
                    null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks every item of the given list as selected, in place. The bulk actions later act on that
     * selection.
     */
    public void selectAll(ArrayList<MediaItem> list) {
        for (MediaItem item : list)
            item.selected = true;
    }

    /**
     * Shows a confirmation dialog for a bulk action on one list. Type follows the usual codes, and
     * any value other than 0–3 means hidden media. Action 0 is delete, 1 is hide and 2 is unhide.
     * When nothing in the list is selected, the no-items notice is shown instead and no dialog
     * opens.
     */
    public void confirmBulkAction(int type, int action) {

        boolean nothingSelected = true;
        List<MediaItem> list;
        if (type == 0) {
            list = homePhotosModel.items;
        } else if (type == 1) {
            list = nsfwPhotosModel.items;
        } else if (type == 2) {
            list = homeVideosModel.items;
        } else if (type == 3) {
            list = nsfwVideosModel.items;
        } else {
            list = hiddenMediaModel.getItems();
        }

        // Stops at the first selected item, because a single selection is enough to go on.
        for (MediaItem item : list)
            if (item.selected) {
                nothingSelected = false;
                break;
            }

        if (nothingSelected) {
            // NoItemsRunnable is posted through runOnUiThread, so the notice is safe to show even
            // when this method is called off the main thread.
            runOnUiThread(new NoItemsRunnable(this));
            return;
        }

        String prompt_heading = "";
        if (action == 1) {
            prompt_heading = getString(R.string.usr_action_required_hide);
        } else if (action == 0) {
            prompt_heading = getString(R.string.usr_action_required_delete);
        } else {
            prompt_heading = getString(R.string.usr_action_required_unhide);
        }


        String msgs;
        if (action == 1)
            msgs = getString(R.string.msg_usr_prompt_hide_media);
        else if (action == 0)
            msgs = getString(R.string.title_usr_prompt_delete_videos);
        else
            msgs = getString(R.string.title_usr_prompt_unhide_images);
        // Animation asset for the dialog: delete.json for delete, and hide.json for both hide and
        // unhide.
        String ac;
        if (action == 0) {
            ac = "delete.json";
        } else {
            ac = "hide.json";
        }

        String ac_title;
        if (action == 1) {
            ac_title = getString(R.string.usr_action_required_hide);
        } else if (action == 0) {
            ac_title = getString(R.string.usr_action_required_delete);
        } else {
            ac_title = getString(R.string.usr_action_required_unhide);
        }
        DialogButton ok = new DialogButton(ac_title,
                AbstractDialog.NO_ICON, new AbstractDialog.OnClickListener() {

            // Delete and hide go through deleteItems and hideItems. Unhide starts a FileActionTask
            // in mode 2 (bulk restore), which only restores items from the hidden list (its action
            // 4).
            @Override
            public void onClick(DialogInterface handle, int which) {
                if (action == 0) {
                    deleteItems(type);
                } else if (action == 1) {
                    Log.d("N_UI_", "why me BB");
                    hideItems(type);
                } else if (action == 2) {
                    new FileActionTask(type, 2).execute();
                }
                // The library passes its own dialog as the handle, so casting it back is how the
                // button closes the dialog.
                AbstractDialog controller = (AbstractDialog) handle;
                controller.dismiss();
            }
        });

        String cancel_title = getString(R.string.usr_action_required_cancel);
        DialogButton cancel = new DialogButton(cancel_title,
                AbstractDialog.NO_ICON, new AbstractDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface handle, int which) {
                AbstractDialog controller = (AbstractDialog) handle;
                controller.dismiss();
            }

        });

        // Cancellation is disabled, so only the two buttons can close the dialog.
        MaterialDialog builder = new MaterialDialog.Builder(Swift.this).setTitle(prompt_heading, TextAlignment.CENTER).setMessage(msgs, TextAlignment.CENTER).setCancelable(false)
                .setPositiveButton(ok.getTitle(), ok.getIcon(), ok.getOnClickListener()).setNegativeButton(cancel.getTitle(), cancel.getIcon(), cancel.getOnClickListener()).setAnimation(ac).build();
        builder.show();
    }

    public void shareSelected(int type) {

        ArrayList<Uri> shareList = new ArrayList<>();
        List<MediaItem> list;
        if (type == 0) {
            list = homePhotosModel.originalItems;
        } else if (type == 1) {
            list = nsfwPhotosModel.items;
        } else if (type == 2) {
            list = homeVideosModel.filteredItems;
        } else if (type == 3) {
            list = nsfwVideosModel.items;
        } else {
            list = null;
        }

        for (MediaItem item : list)
            if (item.selected)
                shareList.add(item.getUri());

        if (shareList.size() > 0) {
            switch (type) {
                case 0:
                case 1:
                    try {
                        // A RuntimeException here is reported to the user as "too many items
                        // selected" in a long Snackbar, rather than crashing.
                        AppSettings.shareImages(this, shareList, "image/*");
                    } catch (RuntimeException e) {
                        Snackbar.make(findViewById(R.id.container),
                                getApplicationContext().getString(R.string.usr_msg_too_many_items_selected),
                                Snackbar.LENGTH_LONG).show();
                    }
                    break;
                case 2:
                case 3:
                    try {
                        AppSettings.shareImages(this, shareList, "video/*");
                    } catch (RuntimeException e) {
                        Snackbar.make(findViewById(R.id.container),
                                getApplicationContext().getString(R.string.usr_msg_too_many_items_selected),
                                Snackbar.LENGTH_LONG).show();
                    }
                    break;
                default:
                    return;
            }

        } else {
            runOnUiThread(new NoItemsRunnable(this));
        }
    }

    /**
     * FileActionTask takes the list type first and the operation second. Operation 0 is bulk
     * delete of the selected items.
     */
    public final void deleteItems(int type) {
        new FileActionTask(type, 0).execute();
    }

    public final void hideItems(int type) {
        Log.d("N_UI_", "why me a");
        // Operation 1 is bulk hide of the selected items into the hidden folders.
        new FileActionTask(type, 1).execute();
    }

    /**
     * Shows a bottom sheet with the path, date, camera, size and lens details of one item, plus a
     * "Set As" button. Type 0–4 picks the list. Any other type leaves item null and returns before
     * the sheet opens, while an out-of-range position throws from list.get.
     */
    public void showDetails(int type, int position) {

        MediaItem item = null;
        List<MediaItem> list;
        if (type == 0) {
            list = homePhotosModel.items;
            item = list.get(position);
        } else if (type == 1) {
            list = nsfwPhotosModel.items;
            item = list.get(position);
        } else if (type == 2) {
            list = homeVideosModel.items;
            item = list.get(position);
        } else if (type == 3) {
            list = nsfwVideosModel.items;
            item = list.get(position);
        } else if (type == 4) {
            list = hiddenMediaModel.getItems();
            item = list.get(position);
        }

        if (item == null)
            return;

        final MediaItem selected = item;
        final BottomSheetDialog bsDialog = new BottomSheetDialog(this);
        bsDialog.setContentView(R.layout.details_custom_snack);
        // The sheet is shown before its views are looked up, so its content view has been inflated
        // by the time findViewById runs.
        bsDialog.show();

        TextView snack_dateTime = (TextView) bsDialog.findViewById(R.id.sback_date_time);
        TextView snack_path = (TextView) bsDialog.findViewById(R.id.sback_path);
        TextView snack_device = (TextView) bsDialog.findViewById(R.id.snack_device);
        TextView snack_img_details = (TextView) bsDialog.findViewById(R.id.snack_img_details);
        TextView snack_details = (TextView) bsDialog.findViewById(R.id.snack_details);
        ImageView snack_set = (ImageView) bsDialog.findViewById(R.id.snack_set);

        snack_path.setText(item.path);
        ExifInterface exif = null;

        // EXIF is read from the file path when scoped storage is off. Otherwise it is read from a
        // content-resolver stream, which try-with-resources closes once ExifInterface has parsed
        // it. Any read failure leaves exif null, and the sheet then shows only the path.
        try {
            if (!AppSettings.isScopedStorage()) {
                exif = new ExifInterface(item.path);
            } else {

                try (InputStream stream = getContentResolver().openInputStream(item.getUri())) {
                    exif = new ExifInterface(stream);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif != null) {
            // File size and the fallback date come from the path even when EXIF came from a
            // stream. File.lastModified and File.length return 0 when the path cannot be read.
            File f = new File(item.path);
            long dateTime = f.lastModified();
            long file_size = f.length();

            // Uses the EXIF date unless it is missing or begins with "0000", the all-zero
            // placeholder some cameras write. In that case it falls back to the file's
            // modification time in Date.toString form.
            String date = exif.getAttribute(ExifInterface.TAG_DATETIME) != null
                    && !exif.getAttribute(ExifInterface.TAG_DATETIME).startsWith("0000") ?
                    AppSettings.valueOrNotAvailable(exif.getAttribute(ExifInterface.TAG_DATETIME)) : new Date(dateTime).toString();
            snack_dateTime.setText(date);

            snack_device.setText(AppSettings.valueOrNotAvailable(exif.getAttribute(ExifInterface.TAG_MAKE)) + " " +
                    AppSettings.valueOrNotAvailable(exif.getAttribute(ExifInterface.TAG_MODEL)));

            StringBuilder sb = new StringBuilder();
            sb.append(AppSettings.valueOrNotAvailable(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)) + "x" +
                    AppSettings.valueOrNotAvailable(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)) +
                    "\t\t");

            // Width and height are parsed again as numbers to compute megapixels, and a missing
            // tag counts as 0.
            long width, height;
            String width_temp = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            if (width_temp != null && !width_temp.isEmpty()) {
                width = Long.parseLong(width_temp);
            } else
                width = 0;

            String height_temp = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            if (height_temp != null && !height_temp.isEmpty()) {
                height = Long.parseLong(height_temp);
            } else
                height = 0;
            // Integer division truncates. 4000x3000 gives 12,000,000 / 1,000,000 = 12 MP, and
            // 1920x1080 gives 2,073,600 → 2 MP. If either dimension is missing, the result is 0
            // MP.
            sb.append((width * height) / 1000000 + " MP" + "\t\t");

            sb.append(AppSettings.formatSize(file_size));
            snack_details.setText(sb.toString());

            // EXIF stores focal length as a rational "numerator/denominator". For example,
            // "4300/1000" gives 4.3, shown as "4.3mm", and "473/100" gives 4.73, cut to three
            // characters as "4.7mm". Anything that is not exactly two parseable parts keeps the
            // default "0mm".
            String fc = "0mm";
            String fc_temp = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            if (fc_temp != null && !fc_temp.isEmpty()) {
                String[] parts = fc_temp.split("/");
                if (parts.length == 2) {
                    try {
                        float num = Float.parseFloat(parts[0]);
                        float den = Float.parseFloat(parts[1]);
                        fc = String.valueOf(num / den);
                        if (fc.length() > 3)
                            fc = fc.substring(0, 3);
                        fc += "mm";
                    } catch (Exception e) {
                    }
                }
            }

            StringBuilder sb2 = new StringBuilder();
            sb2.append(fc + "\t\t");
            sb2.append("f/" + AppSettings.valueOrNotAvailable(exif.getAttribute(ExifInterface.TAG_F_NUMBER)) + "\t\t");
            sb2.append("ISO " + AppSettings.valueOrNotAvailable(exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS)));
            snack_img_details.setText(sb2.toString());

        }

        snack_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = selected.getUri() != null ? selected.getUri() :
                        Uri.fromFile(selected.file);

                Intent set_intent = new Intent(Intent.ACTION_ATTACH_DATA);
                String type;
                if (selected.type == 0) {
                    type = "image/*";
                } else {
                    type = "video/*";
                }
                set_intent.setDataAndType(uri, type);
                set_intent.putExtra("mimeType", type);

                startActivity(Intent.createChooser(set_intent, "Set As"));
            }
        });
    }

    /**
     * Confirms and then deletes a single item at a position in the list chosen by mode (0–4, using
     * the usual codes). A position of -1 makes the confirm button only close the dialog.
     */
    public void confirmDelete(int mode, int position) {

        String prompt_heading = getString(R.string.usr_action_required_delete);

        String prompt_message = getString(R.string.msg_usr_prompt_delete_media);

        String ac_title = getString(R.string.usr_action_required_delete);
        DialogButton ok = new DialogButton(ac_title,
                AbstractDialog.NO_ICON, new AbstractDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface handle, int which) {
                if (position != -1) {
                    if (mode == 0) {
                        // After deleting, the counterpart list (NSFW or gallery for the same media
                        // kind) is invalidated so it does not keep showing the removed item. Then
                        // the row is removed from the current list.
                        MediaUtils.deleteItem(getContentResolver(), homePhotosModel.items.get(position));
                        nsfwPhotosModel.invalidate();

                        homePhotosModel.removeItem(position);

                    } else if (mode == 1) {
                        // NSFW branches mark their list busy before indexing, as the background task
                        // does.
                        nsfwPhotosModel.beginBusy();

                        MediaUtils.deleteItem(getContentResolver(), nsfwPhotosModel.items.get(position));
                        homePhotosModel.invalidate();
                        nsfwPhotosModel.removeItem(position);
                        nsfwPhotosModel.endBusy();
                    } else if (mode == 2) {
                        // Uses homeVideosModel.items, the same list requestItemWrite indexes for
                        // type 2, so the position refers to the same item.
                        MediaUtils.deleteItem(getContentResolver(), homeVideosModel.items.get(position));
                        nsfwVideosModel.invalidate();

                        homeVideosModel.removeItem(position);
                    } else if (mode == 3) {
                        nsfwVideosModel.beginBusy();

                        MediaUtils.deleteItem(getContentResolver(), nsfwVideosModel.items.get(position));
                        homeVideosModel.invalidate();
                        nsfwVideosModel.removeItem(position);
                        nsfwVideosModel.endBusy();
                    } else if (mode == 4) {
                        // Hidden items are plain files in the app's hidden folders, so they are
                        // deleted directly instead of through MediaUtils.
                        File f = hiddenMediaModel.getItem(position).file;
                        f.delete();
                        hiddenMediaModel.removeItem(position);
                    }

                    // When a caller has set refreshPending, the open pager is told its data
                    // changed so it stops showing the deleted page.
                    if (refreshPending) {
                        refreshPending = false;
                        Log.d("pagerx", "Pos : " + pagerPosition);
                        ((MediaPagerFragment) dialogFragment).pager.getAdapter().notifyDataSetChanged();
                    }
                }
                AbstractDialog controller = (AbstractDialog) handle;
                controller.dismiss();
            }
        });

        String cancel_title = getString(R.string.usr_action_required_cancel);
        DialogButton cancel = new DialogButton(cancel_title,
                AbstractDialog.NO_ICON, new AbstractDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface handle, int which) {
                AbstractDialog controller = (AbstractDialog) handle;
                controller.dismiss();
            }

        });

        MaterialDialog builder = new MaterialDialog.Builder(Swift.this).setTitle(prompt_heading, TextAlignment.CENTER).setMessage(prompt_message, TextAlignment.CENTER).setCancelable(false)
                .setPositiveButton(ok.getTitle(), ok.getIcon(), ok.getOnClickListener()).setNegativeButton(cancel.getTitle(), cancel.getIcon(), cancel.getOnClickListener()).setAnimation("delete.json").build();
        builder.show();



    }

    /**
     * Confirms hiding one item. The work runs in a FileActionTask with the list type as its first
     * argument and operation 3 (single hide), so the file move stays off the main thread.
     */
    public void confirmHide(int mode, int position) {

        String prompt_heading = getString(R.string.usr_action_required_hide);

        String prompt_message = getString(R.string.msg_usr_prompt_hide_media);

        String ac_title = getString(R.string.usr_action_required_hide);
        DialogButton ok = new DialogButton(ac_title,
                AbstractDialog.NO_ICON, new AbstractDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface handle, int which) {
                if (position != -1) {
                    new FileActionTask(mode, 3, position).execute();
                }
                AbstractDialog controller = (AbstractDialog) handle;
                controller.dismiss();
            }
        });

        String cancel_title = getString(R.string.usr_action_required_cancel);
        DialogButton cancel = new DialogButton(cancel_title,
                AbstractDialog.NO_ICON, new AbstractDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface handle, int which) {
                AbstractDialog controller = (AbstractDialog) handle;
                controller.dismiss();
            }

        });

        MaterialDialog builder = new MaterialDialog.Builder(Swift.this).setTitle(prompt_heading, TextAlignment.CENTER).setMessage(prompt_message, TextAlignment.CENTER).setCancelable(false)
                .setPositiveButton(ok.getTitle(), ok.getIcon(), ok.getOnClickListener()).setNegativeButton(cancel.getTitle(), cancel.getIcon(), cancel.getOnClickListener()).setAnimation("hide.json").build();
        builder.show();

    }

    /**
     * Background worker for file operations. Despite the field names, action holds the list type
     * (0–4, as elsewhere) and mode holds the operation: 0 bulk delete, 1 bulk hide, 2 bulk
     * restore, 3 single hide, 4 single restore. position is used only by the single-item
     * operations and is -1 otherwise. Every run shows a progress dialog first, does the file work
     * in doInBackground, then updates lists and adapters in onPostExecute.
     */
    public class FileActionTask extends AsyncTask<Void, String, Void> implements ProgressPublisher {
        public int action;
        public int mode;
        public int position;
        public final Swift outer = Swift.this;

        /**
         * Bulk form: the operation acts on every selected item, so no position is needed.
         */
        public FileActionTask(int action, int mode) {
            this.action = action;
            this.mode = mode;
            this.position = -1;
        }

        /**
         * Single-item form for operations 3 and 4, where position indexes the list chosen by
         * action.
         */
        public FileActionTask(int action, int mode, int position) {
            this.action = action;
            this.mode = mode;
            this.position = position;
        }

        /**
         * Builds the non-cancelable progress dialog. Headings are indexed by the operation (0
         * deleting, 1 and 3 hiding, 2 and 4 saving to gallery), and any operation of 5 or more
         * falls back to a generic "processing" heading.
         */
        public void onPreExecute() {
            super.onPreExecute();
            String[] workHeadings = {getString(R.string.usr_msg_deleting), getString(R.string.usr_msg_hiding),
                    getString(R.string.usr_msg_saving_to_gallery), getString(R.string.usr_msg_hiding),
                    getString(R.string.usr_msg_saving_to_gallery)};

            AlertDialog.Builder builder = new AlertDialog.Builder(Swift.this);
            builder.setCancelable(false);

            View dialogView = View.inflate(Swift.this, R.layout.progress_with_ad, null);
            builder.setView(dialogView);

            workHeadingView = (TextView) dialogView.findViewById(R.id.work_heading);
            progressTextView = (TextView) dialogView.findViewById(R.id.progress_text);

            if (mode < 5)
                workHeadingView.setText(workHeadings[mode]);
            else
                workHeadingView.setText(getApplicationContext().getString(R.string.usr_msg_processing));
            progressAdSpace = dialogView.findViewById(R.id.progress_ad_space);
            // The prebuilt rectangle banner is placed in the dialog's ad area when it exists.
            if (bannerAd != null) {
                progressAdSpace.addView(bannerAd);
            }

            okButton = dialogView.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new OkClickListener(Swift.this));
            // The OK button stays invisible until onPostExecute marks the work complete, so the
            // user cannot dismiss the dialog mid-operation.
            okButton.setVisibility(View.INVISIBLE);

            workProgressBar = dialogView.findViewById(R.id.work_progress);

            workDialog = builder.create();

            workDialog.show();
        }

        /**
         * Background code calls this directly instead of through publishProgress, so the text
         * update is posted to the main thread through runOnUiThread, as view changes must be.
         */
        public void onProgressUpdate(String... str) {
            super.onProgressUpdate(str);

            Swift.this.runOnUiThread(new ProgressUpdater(str));
        }

        /**
         * ProgressPublisher callback. MediaUtils.deleteSelected receives this task and reports
         * each step through it.
         */
        public void publishMessage(String message) {
            String str[] = new String[]{message};
            onProgressUpdate(str);
        }

        // Hides every selected item of the list into the given folder and returns the hidden copies
        private ArrayList<MediaItem> hideSelected(ContentResolver contentResolver, ArrayList<MediaItem> items,
                                                  String dir) {
            ArrayList<MediaItem> hiddenItems = new ArrayList<>();
            for (MediaItem item : items) {
                // Only successful hides are returned and marked hidden. A null result from
                // MediaUtils.hideItem leaves the item untouched.
                if (item.selected) {
                    onProgressUpdate(new String[]{getApplicationContext().getString(R.string.usr_msg_hiding)
                            + " " + item.name});
                    MediaItem hiddenItem = MediaUtils.hideItem(contentResolver, item, dir);
                    if (hiddenItem != null) {
                        hiddenItems.add(hiddenItem);
                        item.hidden = true;
                    }
                }
            }
            return hiddenItems;
        }

        @Override
        public Void doInBackground(Void... arguments) {
            Log.d("N_UI_", "why me x");
            // Operation 0, bulk delete. After any deletion from a gallery or NSFW list, the other
            // list of the same media kind is invalidated, because both can contain the same files.
            if (mode == 0) {
                if (action == 0) {
                    if (MediaUtils.deleteSelected(
                            getContentResolver(), homePhotosModel.originalItems, this) != 0)
                        nsfwPhotosModel.invalidate();
                } else if (action == 1) {
                    // NSFW lists are marked busy before any work, here and in every other
                    // NSFW branch.
                    nsfwPhotosModel.beginBusy();
                    if (MediaUtils.deleteSelected(
                            getContentResolver(), nsfwPhotosModel.items, this) != 0)
                        homePhotosModel.invalidate();
                } else if (action == 2) {
                    if (MediaUtils.deleteSelected(getContentResolver(), homeVideosModel.filteredItems, this) != 0)
                        nsfwVideosModel.invalidate();
                } else if (action == 3) {
                    nsfwVideosModel.beginBusy();
                    if (MediaUtils.deleteSelected(getContentResolver(), nsfwVideosModel.items, this) != 0)
                        homeVideosModel.invalidate();
                } else if (action == 4) {
                    // Hidden media are deleted file by file. The selection is counted first so
                    // each message reads like "Deleting 2/5". The counter advances whether or not
                    // File.delete succeeds.
                    List<MediaItem> items = hiddenMediaModel.getItems();
                    int total = 0;
                    int deletedCounter = 0;

                    //Get total
                    for (MediaItem item : items) {
                        if (item.selected)
                            total++;
                    }

                    Log.d("KITE", "total : " + total);

                    for (MediaItem item : items) {
                        if (item.selected) {
                            item.file.delete();
                            deletedCounter++;
                            publishMessage("Deleting " + deletedCounter + "/" + total);
                        }
                    }
                }
            } else if (mode == 1) {
                if (action == 0) {
                    Log.d("N_UI_", "why me");

                    // Operation 1, bulk hide. Photos go to the hidden images folder and videos to
                    // the hidden videos folder. The hidden copies are added to the hidden model
                    // and the counterpart list is invalidated.
                    hiddenMediaModel.addItems(hideSelected(getContentResolver(), homePhotosModel.originalItems,
                            settings.hiddenImagesDir));
                    nsfwPhotosModel.invalidate();
                } else if (action == 1) {
                    nsfwPhotosModel.beginBusy();

                    hiddenMediaModel.addItems(hideSelected(getContentResolver(), nsfwPhotosModel.items,
                            settings.hiddenImagesDir));
                    homePhotosModel.invalidate();
                }

                if (action == 2) {
                    hiddenMediaModel.addItems(hideSelected(getContentResolver(), homeVideosModel.filteredItems,
                            settings.hiddenVideosDir));
                    nsfwVideosModel.invalidate();
                } else if (action == 3) {
                    nsfwVideosModel.beginBusy();

                    hiddenMediaModel.addItems(hideSelected(getContentResolver(), nsfwVideosModel.items,
                            settings.hiddenVideosDir));
                    homeVideosModel.invalidate();
                }

            } else if (mode == 2) {
                // Operation 2, bulk restore of selected hidden items. Type 0 items are restored as
                // images and type 1 as videos. Each failed restore is counted, and a single error
                // notice is posted if any failed.
                if (action == 4) {
                    int failures = 0;
                    boolean imagesRestored = false;
                    boolean videosRestored = false;
                    for (MediaItem item : hiddenMediaModel.getItems()) {
                        if (item.selected) {
                            onProgressUpdate(new String[]{getApplicationContext()
                                    .getString(R.string.usr_msg_saving) + " " + item.name});
                            if (item.type == 0) {
                                failures += !MediaUtils.restoreImage(getContentResolver(), item) ? 1 : 0;
                                imagesRestored = true;
                            } else if (item.type == 1) {
                                failures += !MediaUtils.restoreVideo(getContentResolver(), item) ? 1 : 0;
                                videosRestored = true;
                            }
                        }
                    }
                    if (failures > 0) {
                        runOnUiThread(new ErrorRunnable(Swift.this));
                    }
                    // Each gallery list is reloaded in full only if at least one item of its kind
                    // was restored, so the restored files appear in the gallery sections.
                    if (imagesRestored) {
                        TreeSet<CategoryItem> albums_add = new TreeSet<>();
                        ArrayList list_images = MediaUtils.loadImages(Swift.this, albums_add);
                        homePhotosModel.setItems(list_images);
                        homePhotosModel.setAlbums(albums_add);
                    }
                    if (videosRestored) {
                        TreeSet<CategoryItem> albums_add_videos = new TreeSet<>();
                        ArrayList<MediaItem> list_videos = MediaUtils.loadVideos(Swift.this, albums_add_videos);
                        homeVideosModel.setItems(list_videos);
                        homeVideosModel.setAlbums(albums_add_videos);
                    }
                }
            } else if (mode == 3) {
                Log.d("N_UI", "in swiftImgHide");
                // Operation 3, single hide. It indexes items (not originalItems or filteredItems)
                // by position, matching the lists showDetails and requestItemWrite use.
                if (action == 0) {
                    hiddenMediaModel.addItem(MediaUtils.hideItem(getContentResolver(),
                            homePhotosModel.items.get(position), settings.hiddenImagesDir));

                    nsfwPhotosModel.invalidate();
                } else if (action == 1) {
                    nsfwPhotosModel.beginBusy();

                    hiddenMediaModel.addItem(MediaUtils.hideItem(getContentResolver(),
                            nsfwPhotosModel.items.get(position), settings.hiddenImagesDir));

                    AppSettings.logTime(0);
                    homePhotosModel.invalidate();
                    AppSettings.logTime(1);
                }

                if (action == 2) {
                    hiddenMediaModel.addItem(MediaUtils.hideItem(getContentResolver(),
                            homeVideosModel.items.get(position), settings.hiddenVideosDir));

                    nsfwVideosModel.invalidate();
                } else if (action == 3) {
                    nsfwVideosModel.beginBusy();

                    hiddenMediaModel.addItem(MediaUtils.hideItem(getContentResolver(),
                            nsfwVideosModel.items.get(position), settings.hiddenVideosDir));

                    homeVideosModel.invalidate();
                }
                Log.d("N_UI", "out swiftImgHide");
            } else if (mode == 4) {
                // Operation 4, single restore from the hidden list. The gallery list of the item's
                // kind is reloaded afterwards. Unlike bulk restore, a failed restore is not
                // reported.
                if (action == 4) {
                    MediaItem item = hiddenMediaModel.getItem(position);
                    if (item.type == 0) {
                        MediaUtils.restoreImage(getContentResolver(), item);

                        //Refresh the gallery so the image shows up
                        TreeSet<CategoryItem> albums_add = new TreeSet<>();
                        ArrayList list_images = MediaUtils.loadImages(Swift.this, albums_add);
                        homePhotosModel.setItems(list_images);
                        homePhotosModel.setAlbums(albums_add);

                    } else if (item.type == 1) {
                        MediaUtils.restoreVideo(getContentResolver(), item);

                        //Make sure UI displays this video as it has been "published"
                        TreeSet<CategoryItem> albums_add_videos = new TreeSet<>();
                        ArrayList<MediaItem> list_videos = MediaUtils.loadVideos(Swift.this, albums_add_videos);
                        homeVideosModel.setItems(list_videos);
                        homeVideosModel.setAlbums(albums_add_videos);
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the main thread after the work. It removes processed rows from the lists and
         * notifies their adapters. Single-item operations remove only position, while the bulk
         * operations remove every still-selected item.
         */
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (action == 0) {
                if (mode == 3) {
                    homePhotosModel.removeItem(position);
                } else {
                    HomePhotosModel model = homePhotosModel;
                    // Loops run from the end so removing index i never shifts an index still to be
                    // visited. With selections at 1 and 3 in a five-item list, 3 is removed first
                    // and then 1, whereas going forward would move the old index 3 to 2 and skip
                    // it.
                    for (int i = model.originalItems.size() - 1; i >= 0; i--) {
                        if (model.originalItems.get(i).selected) {
                            // originalItems and items are trimmed separately, each with its own
                            // size total. Only the visible items list notifies the thumbnails
                            // adapter.
                            model.originalTotalSize -= model.originalItems.get(i).size;
                            model.originalItems.remove(i);
                        }
                    }
                    for (int i = model.items.size() - 1; i >= 0; i--) {
                        if (model.items.get(i).selected) {
                            model.totalSize -= model.items.get(i).size;
                            model.items.remove(i);
                            model.thumbnails.notifyItemRemoved(i);
                        }
                    }
                    // count is taken from the trimmed list, and refreshStatus updates the summary
                    // to match.
                    model.count = model.items.size();
                    model.refreshStatus();
                }
            } else if (action == 1) {
                if (mode == 3) {
                    nsfwPhotosModel.removeItem(position);
                } else {
                    NsfwPhotosModel model = nsfwPhotosModel;
                    ArrayList<MediaItem> removed = new ArrayList<>();
                    for (int i = model.items.size() - 1; i >= 0; i--) {
                        if (model.items.get(i).selected) {
                            removed.add(model.items.remove(i));
                            model.adapter.notifyItemRemoved(i);
                        }
                    }
                    // The removed NSFW rows are also deleted from the database. Otherwise the next
                    // query would load them again.
                    ImageDatabase modelDatabase = model.database;
                    if (modelDatabase != null) {
                        modelDatabase.deleteImages(removed);
                    }
                }
                // Runs for action 1 with any operation, closing the busy period that
                // doInBackground or confirmDelete opened for the NSFW photos list.
                nsfwPhotosModel.endBusy();
            } else if (action == 2) {
                if (mode == 3) {
                    homeVideosModel.removeItem(position);
                } else {
                    HomeVideosModel model = homeVideosModel;
                    for (int i = model.filteredItems.size() - 1; i >= 0; i--) {
                        if (model.filteredItems.get(i).selected) {
                            model.filteredSize -= model.filteredItems.get(i).size;
                            model.filteredItems.remove(i);
                        }
                    }
                    for (int i = model.items.size() - 1; i >= 0; i--) {
                        if (model.items.get(i).selected) {
                            model.totalSize -= model.items.get(i).size;
                            model.items.remove(i);
                            model.adapter.notifyItemRemoved(i);
                        }
                    }
                    model.count = model.items.size();
                    model.refreshSummary();
                }
            } else if (action == 3) {
                if (mode == 3) {
                    nsfwVideosModel.removeItem(position);
                } else {
                    NsfwVideosModel model = nsfwVideosModel;
                    ArrayList<MediaItem> removed = new ArrayList<>();
                    for (int i = model.items.size() - 1; i >= 0; i--) {
                        if (model.items.get(i).selected) {
                            removed.add(model.items.remove(i));
                            model.adapter.notifyItemRemoved(i);
                        }
                    }
                    ImageDatabase modelDatabase = model.database;
                    if (modelDatabase != null) {
                        modelDatabase.deleteImages(removed);
                    }
                }
                // Closes the NSFW videos busy period the same way.
                nsfwVideosModel.endBusy();
            } else if (action == 4) {
                // Single restore removes just its position. Bulk restore and bulk delete of hidden
                // media remove every selected row from the list the hidden model is showing: items
                // when its mode is 0, and hiddenItems when its mode is 1.
                if (mode == 4) {
                    hiddenMediaModel.removeItem(position);
                } else if (mode == 2 || mode == 0) {
                    HiddenMediaModel model = hiddenMediaModel;
                    if (model.mode == 0) {
                        for (int i = model.items.size() - 1; i >= 0; i--) {
                            if (model.items.get(i).selected) {
                                model.items.remove(i);
                                model.recyclerAdapter.notifyItemRemoved(i);
                            }
                        }
                    } else if (model.mode == 1) {
                        for (int i = model.hiddenItems.size() - 1; i >= 0; i--) {
                            if (model.hiddenItems.get(i).selected) {
                                model.hiddenItems.remove(i);
                                model.recyclerAdapter.notifyItemRemoved(i);
                            }
                        }
                    }
                }
            }

            // Turns the dialog into its finished state: the progress bar is hidden, "completed" is
            // shown and the OK button becomes visible.
            if (workDialog != null && workDialog.isShowing()) {
                if (workDialog != null) {
                    if (workProgressBar != null)
                        workProgressBar.setVisibility(View.INVISIBLE);
                    if (progressTextView != null)
                        progressTextView.setText(getApplicationContext().getString(R.string.usr_msg_completed));
                    if (okButton != null)
                        okButton.setVisibility(View.VISIBLE);
                }
            }

            if (!fullscreenAdShown) {
                Toast.makeText(Swift.this, "Showing fullscreen ad in 3s", Toast.LENGTH_LONG).show();
                // SwiftRunnable is posted to the main looper 3000 ms after the toast that
                // announces it.
                new Handler(Looper.getMainLooper()).postDelayed(new SwiftRunnable(this), 3000);
            }
        }

        /**
         * Carries a message array to the main thread. Only the first string is shown.
         */
        public class ProgressUpdater implements Runnable {
            public final String[] messages;

            public ProgressUpdater(String[] messages) {
                this.messages = messages;
            }

            @Override
            public void run() {
                // progressTextView is read when the runnable runs, so the text lands in whichever
                // dialog is current at that moment.
                TextView view = progressTextView;
                if (view != null) {
                    view.setText(messages[0]);
                }
            }
        }
    }

    /**
     * Sets up fullscreen display, the banner and interstitial ads, the periodic popup, the shared
     * ViewModels and bottom navigation, then starts loading media. LoadMediaTask is started last
     * because its background work writes into the ViewModels created here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = ImageDatabase.getInstance(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getSupportActionBar returns null when the theme has no action bar, and the resulting
        // NullPointerException is ignored here.
        try {
            getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }
        setContentView(R.layout.activity_swift);

        adManager = new AdHelper(Swift.this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("sta6k", "height : " + displayMetrics.heightPixels + " width : "
                + displayMetrics.widthPixels);

        adSpace = (LinearLayout) findViewById(R.id.ad_space);
        ViewGroup.LayoutParams params = adSpace.getLayoutParams();
        // The banner strip is given a height of 52 dp, converted to pixels for this screen.
        params.height = AppSettings.dpToPx(this, 52);

        AdHelper helper = adManager;
        // The smart banner is built directly on the helper's bannerView field with the section's
        // unit id, attached to the strip and then loaded.
        helper.bannerView = new AdView(helper.context);
        helper.bannerView.setAdSize(AdSize.SMART_BANNER);
        helper.bannerView.setAdUnitId(helper.adUnitIds.get(AdHelper.AdUnitId.SWIFT_SMART_BANNER));
        adSpace.addView(helper.bannerView);
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest request = new AdRequest(requestBuilder);
        helper.bannerView.loadAd(request);

        bannerAd = adManager.createBanner(AdHelper.AdUnitId.SWIFT_RECT_BANNER);

        // Both interstitials start loading now. Their listeners receive the load results.
        adManager.loadInterstitial(AdHelper.AdUnitId.RELEASE_AD_INTER_ID, new ReleaseAdListener(this));
        adManager.loadInterstitial(AdHelper.AdUnitId.MORE_INTER_AD, new MoreAdListener(this));

        settings = AppSettings.getInstance(getApplicationContext());

        popupDialog = new Dialog(Swift.this);
        container = (ConstraintLayout) findViewById(R.id.container);

        // The stored time is -1 when it has never been recorded, so the first launch stores the
        // current time.
        if (settings.getFirstUseTime() == -1)
            settings.prefs.edit().putLong("FIRSTUSETIME__", System.currentTimeMillis()).commit();

        long firstUseTime = settings.getFirstUseTime();
        long now = System.currentTimeMillis();

        // -100 is written by the popup's "don't show again" box and turns the popup off for good.
        // Otherwise the popup appears once more than 5 whole days have passed, and the timer
        // restarts. Six days gives toDays 6 > 5 and shows it, while 5 days 23 hours gives 5 and
        // does not.
        if (settings.getFirstUseTime() != -100) {
            long diff = now - firstUseTime;
            long daysDiff = TimeUnit.MILLISECONDS.toDays(diff);
            //Show popup every five days
            if (daysDiff > 5) {
                settings.prefs.edit().putLong("FIRSTUSETIME__", System.currentTimeMillis()).commit();
                showPopup(container);
            }
        }

        // ViewModels from the activity's provider survive configuration changes and are the same
        // instances any fragment gets from this activity's provider.
        homePhotosModel = new ViewModelProvider(this).get(HomePhotosModel.class);
        nsfwPhotosModel = new ViewModelProvider(this).get(NsfwPhotosModel.class);
        homeVideosModel = new ViewModelProvider(this).get(HomeVideosModel.class);
        nsfwVideosModel = new ViewModelProvider(this).get(NsfwVideosModel.class);
        hiddenMediaModel = new ViewModelProvider(this).get(HiddenMediaModel.class);

        bottomNav = findViewById(R.id.nav_view);
        // A null tint list makes the bottom bar draw its icons in their own colours.
        bottomNav.setItemIconTintList(null);

        // All five sections are top-level destinations, so none of them shows an Up arrow.
        AppBarConfiguration.Builder appBarBuilder = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_nsfwphoto,
                R.id.navigation_videos, R.id.navigation_nsfw_video,
                R.id.navigation_hide_common);
        AppBarConfiguration appBar = appBarBuilder.build();
        View navHost;
        // From API 28, requireViewById throws when the view is missing. The older path checks for
        // null and throws the same way by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            navHost = requireViewById(R.id.nav_host_fragment);
        } else {
            navHost = findViewById(R.id.nav_host_fragment);
            if (navHost == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        NavController navController = Navigation.findNavController(navHost);
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131362187");
        }
        NavigationUI.setupActionBarWithNavController(Swift.this, navController, appBar);
        NavigationUI.setupWithNavController(bottomNav, navController);

        new LoadMediaTask().execute();
    }

    /**
     * Fills the reusable popup with close, rate, share and feedback actions and shows it over a
     * transparent window background, so the layout's own shape is what appears.
     */
    public void showPopup(View v) {
        popupDialog.setContentView(R.layout.custom_popup);

        TextView close = popupDialog.findViewById(R.id.txtclose);
        close.setText("X");

        LinearLayout btn_share = popupDialog.findViewById(R.id.btnshare);
        LinearLayout btn_feedback = popupDialog.findViewById(R.id.btnfeedback);
        LinearLayout btn_rate = popupDialog.findViewById(R.id.btnrate);
        final CheckBox dontshow = (CheckBox) popupDialog.findViewById(R.id.checkbox_dontshowagain);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking the box stores -100, which onCreate treats as "never show the popup
                // again".
                if (dontshow.isChecked())
                    settings.prefs.edit().putLong("FIRSTUSETIME__", -100).commit();

                popupDialog.dismiss();
            }
        });

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the app store page for this app's own package name.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share_intent = new Intent();
                String share_message = getResources().getString(R.string.share_message);
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.putExtra(Intent.EXTRA_TEXT, share_message);
                share_intent.setType("text/plain");
                startActivity(share_intent);
            }
        });
        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.feedback_url))));
            }
        });
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialog.show();

    }

    /**
     * Plays the shake animation resource on the given view.
     */
    public void animateButton(View view) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(myAnim);
    }

    /**
     * Handles only granted results (RESULT_OK). Bulk codes start the task at once: 751 and 752
     * hide and delete gallery photos, 753 and 754 do the same for NSFW photos, 760 and 759 hide
     * and delete gallery videos, and 762 and 761 do the same for NSFW videos. Single-item codes
     * 755–758 and 763–766 open the matching hide or delete confirmation for pendingPosition and
     * then clear it to -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 751) {
                hideItems(0);
            } else if (requestCode == 752) {
                deleteItems(0);
            } else if (requestCode == 753) {
                hideItems(1);
            } else if (requestCode == 754) {
                deleteItems(1);
            } else if (requestCode == 755) {
                confirmHide(0, pendingPosition);
                pendingPosition = -1;
            } else if (requestCode == 756) {
                confirmDelete(0, pendingPosition);
                pendingPosition = -1;
            } else if (requestCode == 757) {
                confirmHide(1, pendingPosition);
                pendingPosition = -1;
            } else if (requestCode == 758) {
                confirmDelete(1, pendingPosition);
                pendingPosition = -1;
            } else if (requestCode == 759) {
                deleteItems(2);
            } else if (requestCode == 760) {
                hideItems(2);
            } else if (requestCode == 761) {
                deleteItems(3);
            } else if (requestCode == 762) {
                hideItems(3);
            } else if (requestCode == 763) {
                confirmHide(2, pendingPosition);
                pendingPosition = -1;
            } else if (requestCode == 764) {
                confirmDelete(2, pendingPosition);
                pendingPosition = -1;
            } else if (requestCode == 765) {
                confirmHide(3, pendingPosition);
                pendingPosition = -1;
            } else if (requestCode == 766) {
                confirmDelete(3, pendingPosition);
                pendingPosition = -1;
            }
        }
    }

    /**
     * Asks write permission for one item. Action 0 means delete and any other value means hide.
     * The position is saved in pendingPosition because the result only carries the request code.
     * For example, type 3 with action 0 gives 766, which later opens confirmDelete(3,
     * pendingPosition). Types outside 0–3 return without prompting.
     */
    public void requestItemWrite(int type, int action, int position) {
        int writeResultCode;
        PendingIntent intent;
        List<Uri> writeRequestList = new ArrayList<>();
        if (type == 0) {
            pendingPosition = position;
            writeRequestList.add(homePhotosModel.items.get(position).getUri());

            intent = MediaStore.createWriteRequest(getContentResolver(), writeRequestList);
            writeResultCode = 755;
            if (action == 0)
                writeResultCode = 756;
        } else if (type == 1) {
            pendingPosition = position;
            writeRequestList.add(nsfwPhotosModel.items.get(position).getUri());

            intent = MediaStore.createWriteRequest(getContentResolver(), writeRequestList);
            writeResultCode = 757;
            if (action == 0)
                writeResultCode = 758;
        } else if (type == 2) {
            pendingPosition = position;
            writeRequestList.add(homeVideosModel.items.get(position).getUri());

            intent = MediaStore.createWriteRequest(getContentResolver(), writeRequestList);
            writeResultCode = 763;
            if (action == 0)
                writeResultCode = 764;
        } else if (type == 3) {
            pendingPosition = position;
            writeRequestList.add(nsfwVideosModel.items.get(position).getUri());

            intent = MediaStore.createWriteRequest(getContentResolver(), writeRequestList);
            writeResultCode = 765;
            if (action == 0)
                writeResultCode = 766;
        } else {
            return;
        }
        try {
            Intent imageIntent = new Intent();
            // An empty Intent is passed as fillInIntent. A send failure is only printed.
            startIntentSenderForResult(intent.getIntentSender(),
                    writeResultCode, imageIntent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initial load of every section behind a non-cancelable loading dialog. The gallery lists and
     * hidden folders are read in full, while the NSFW lists are appended from the database.
     */
    public class LoadMediaTask extends AsyncTask<Void, String, Void> {
        public void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is created once and reused if this task runs again.
            if (loadingDialog == null)
                loadingDialog = new ProgressDialog(Swift.this);
            loadingDialog.setMessage(getApplicationContext().getString(R.string.usr_msg_loading));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        public Void doInBackground(Void... arguments) {

            long start = System.currentTimeMillis();
            TreeSet<CategoryItem> albums_add = new TreeSet<>();
            ArrayList list_images = MediaUtils.loadImages(Swift.this, albums_add);
            homePhotosModel.setItems(list_images);
            homePhotosModel.setAlbums(albums_add);

            long end = System.currentTimeMillis();
            // Integer division reports whole seconds, so 2500 ms logs as 2.
            Log.d("N_UI", "Time : " + (end - start) / 1000 + " seconds");

            TreeSet<CategoryItem> albums_add_videos = new TreeSet<>();
            ArrayList<MediaItem> list_videos = MediaUtils.loadVideos(Swift.this, albums_add_videos);
            homeVideosModel.setItems(list_videos);
            homeVideosModel.setAlbums(albums_add_videos);

            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            // Every file in the hidden images folder becomes a type 0 item, and every file in the
            // hidden videos folder (below) a type 1 item. The folder alone decides the type.
            File hidden_images_path = new File(AppSettings.getInstance(Swift.this).hiddenImagesDir);
            File[] hidden_images_files = hidden_images_path.listFiles();
            for (int i = 0; i < hidden_images_files.length; i++) {
                String name = hidden_images_files[i].getName();
                String path = hidden_images_files[i].getAbsolutePath();
                MediaItem item = new MediaItem(name, path, hidden_images_files[i], 0);
                mediaItems.add(item);
            }
            hiddenMediaModel.items = mediaItems;

            ArrayList<MediaItem> mediaItems_hidden_videos = new ArrayList<>();
            File hidden_videos_path = new File(AppSettings.getInstance(Swift.this).hiddenVideosDir);
            File[] hidden_videos_files = hidden_videos_path.listFiles();
            for (int i = 0; i < hidden_videos_files.length; i++) {
                String name = hidden_videos_files[i].getName();
                String path = hidden_videos_files[i].getAbsolutePath();
                MediaItem item = new MediaItem(name, path, hidden_videos_files[i], 1);
                mediaItems_hidden_videos.add(item);
            }
            hiddenMediaModel.hiddenItems = mediaItems_hidden_videos;

            // The NSFW lists are appended with addAll rather than replaced. The latest timestamp
            // or date is passed to the query and then advanced, so a later query continues from
            // it.
            nsfwVideosModel.items.addAll(database.queryImages(1, 1, nsfwVideosModel.latestTimestamp, 1));
            nsfwVideosModel.updateLatestTimestamp();

            nsfwPhotosModel.items.addAll(database.queryImages(1, 1, nsfwPhotosModel.latestDate, 0));
            nsfwPhotosModel.updateLatestDate();
            return null;
        }

        /**
         * The loading dialog is dismissed only if it is still showing. The home photos adapters
         * are refreshed only when a fragment has already attached them, and the status summary is
         * always updated.
         */
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (homePhotosModel != null) {
                if (homePhotosModel.thumbnails != null)
                    homePhotosModel.thumbnails.notifyDataSetChanged();
                if (homePhotosModel.categoryAdapter != null)
                    homePhotosModel.categoryAdapter.notifyDataSetChanged();
                homePhotosModel.refreshStatus();
            }
        }
    }


}
