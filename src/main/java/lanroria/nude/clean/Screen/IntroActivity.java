/*
 * Runs the first-launch flow: intro slides, a storage permission request, then PIN setup. onCreate
 * picks one of three paths. Users who are not first-time, or who already have a password, go to
 * MainActivity. First-time users who already hold the permission jump to the PIN page, and the
 * rest see the six-slide pager. The get-started button's label acts as the flow's state: continue
 * requests permission and setup opens the PIN prompt. useReadStorage decides which storage
 * permission is checked and requested throughout.
 */
package lanroria.nude.clean.Screen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.media.ActionListener;
import app.media.AppSettings;

import app.ui.listeners.IntroAuthCallback;
import app.ui.listeners.IntroClickListener;
import app.ui.listeners.IntroFinishListener;
import app.ui.listeners.IntroPasswordCallback;
import app.ui.listeners.IntroSkipListener;
import app.ui.listeners.IntroSlide;
import app.ui.listeners.IntroSlidePagerAdapter;

import auth.AuthCallbacks;

import lanroria.nude.clean.R;

import com.google.android.material.tabs.TabLayout;

import prompt.PinPrompt;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity
{
    public TextView privacyPolicyText;
    public TextView skipText;
    public Button nextButton;
    public Button getStartedButton;
    public TabLayout tabLayout;
    public Animation buttonAnimation;
    public ViewPager viewPager;

    /**
     * Set in onCreate and read by requestStoragePermission, onRequestPermissionsResult and
     * hasStoragePermission, so all three handle the same permission: READ_EXTERNAL_STORAGE when
     * true and WRITE_EXTERNAL_STORAGE when false.
     */
    public boolean useReadStorage = false;

    public static final int START_PAGE = 0;

    public AppSettings preferences;

    public int currentPage = START_PAGE;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_intro);

        useReadStorage = AppSettings.isScopedStorage();
        preferences = AppSettings.getInstance(getApplicationContext());

        // Hide the action bar
        getSupportActionBar().hide();

        nextButton = (Button) findViewById(R.id.btn_next);
        getStartedButton = (Button) findViewById(R.id.btn_get_started);
        tabLayout = (TabLayout) findViewById(R.id.tab_indicator);

        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.button_animation);

        skipText = (TextView) findViewById(R.id.tv_skip);

        privacyPolicyText = (TextView)findViewById(R.id.tv_privacy_policy_msg);
        privacyPolicyText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.privacy_policy_weblink)));
                startActivity(launchBrowser);
            }
        });

        // Six slides, at indexes 0 to 5, with the permission slide last. The next and tab handlers
        // compare against size() - 1 = 5 to detect it, and skip targets size().
        final List<IntroSlide> slideList = new ArrayList<>();

        slideList.add(new IntroSlide(getString(R.string.first_page_title),
                getString(R.string.first_page_subtitle), R.drawable.img_logo));

        slideList.add(new IntroSlide(getString(R.string.second_page_title),
                getString(R.string.second_page_subtitle), R.drawable.img_private));

        slideList.add(new IntroSlide(getString(R.string.third_page_title),
                getString(R.string.third_page_subtitle), R.drawable.img_schedule));

        slideList.add(new IntroSlide(getString(R.string.fourth_page_title),
                getString(R.string.fourth_page_subtitle), R.drawable.img_privacy));

        slideList.add(new IntroSlide(getString(R.string.fifth_page_title),
                getString(R.string.fifth_page_subtitle), R.drawable.img_forget));

        slideList.add(new IntroSlide(getString(R.string.permission_page_title),
                getString(R.string.permission_page_subtitle), R.drawable.img_start));

        // A missing is_first_time_user key reads as true, so a fresh install counts as first-time.
        // An enabled password still sends the user on to MainActivity.
        if (preferences.prefs.getBoolean("is_first_time_user", true)
                && !preferences.isPasswordEnabled())
        {
            if (hasStoragePermission())
            {
                // The permission is already granted, so the slides are skipped and only the PIN
                // slide is shown. On this path tabLayout is never linked to a pager.
                showPinPage();
            } else
            {
                viewPager = (ViewPager) findViewById(R.id.screen_viewpager);
                IntroSlidePagerAdapter mPageAdapter = new IntroSlidePagerAdapter(this, slideList);
                viewPager.setAdapter(mPageAdapter);
                // Linking the tabs to the pager makes each page change select a tab, and that
                // selection fires the tab listener registered below.
                tabLayout.setupWithViewPager(viewPager);
            }
        } else
        {
            // finish() does not end onCreate, so the listener setup below still runs on this path
            // before the activity closes.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reading the pager first keeps currentPage correct after the user swiped instead
                // of tapping.
                currentPage = viewPager.getCurrentItem();

                // Example with six slides: on slide 3, currentPage becomes 4 and the pager moves
                // there. On slide 4 it becomes 5, which also matches the check below.
                if (currentPage < slideList.size())
                {
                    currentPage++;
                    viewPager.setCurrentItem(currentPage);
                }

                // Reaching the last index swaps the pager to a single permission slide and sets
                // the continue label, which the get-started button reads as the cue to request
                // permission.
                if (currentPage == slideList.size() - 1)
                {
                    IntroActivity introActivity = IntroActivity.this;

                    List<IntroSlide> slideList = new ArrayList<>();

                    slideList.add(new IntroSlide(introActivity.getString(R.string.permission_page_title),
                            introActivity.getString(R.string.permission_page_subtitle),
                            R.drawable.img_start));

                    getStartedButton.setText(introActivity.getText(R.string.btn_text_continue));

                    viewPager = (ViewPager) findViewById(R.id.screen_viewpager);
                    IntroSlidePagerAdapter mPageAdapter = new IntroSlidePagerAdapter(introActivity, slideList);
                    viewPager.setAdapter(mPageAdapter);
                    showGetStartedPage();
                }
            }
        });

        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Fires when the last slide is selected by swiping or by the skip text. Unlike the
                // next button, it keeps the six-slide adapter and does not set the button label.
                if (tab.getPosition() == slideList.size() - 1)
                {
                    privacyPolicyText.setVisibility(View.VISIBLE);
                    showGetStartedPage();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        };
        // Register the tab listener only once
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        getStartedButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The label doubles as state. With continue and no permission, the request goes
                // out with showRationale true. With continue and the permission already granted,
                // neither branch runs and the tap does nothing.
                if (getStartedButton.getText().toString().equals(getString(R.string.btn_text_continue))
                        && !hasStoragePermission())
                {
                    requestStoragePermission(IntroActivity.this, true);
                } else if (getStartedButton.getText().toString().equals(getString(R.string.btn_text_setup)))
                {
                    // 1: set a new PIN
                    showPinDialog(IntroActivity.this, preferences.isPasswordEnabled(), 1);
                    // An invisible view receives no touches, so hiding the button stops a second
                    // tap from adding another PIN fragment while the prompt is open.
                    getStartedButton.setVisibility(View.INVISIBLE);
                    privacyPolicyText.setVisibility(View.INVISIBLE);
                }
            }
        });

        skipText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // size() is 6, one past the last index. ViewPager clamps it to 5, so skip lands on
                // the last slide and the tab listener fires.
                viewPager.setCurrentItem(slideList.size());
            }
        });

    }

    /**
     * Returns true only when the permission is already granted. Otherwise it either sends the
     * system request with code 1000, or, when showRationale is set and a rationale is due, shows a
     * confirm dialog. In both cases it returns false.
     */
    public static boolean requestStoragePermission(IntroActivity introActivity, boolean showRationale)
    {
        ActionListener onPositiveAction;

        String title, positiveText;
        String message;

        // Both branches follow the same steps and differ only in the permission and in the
        // dialog's positive action.
        if (introActivity.useReadStorage)
        {
            if (ActivityCompat.checkSelfPermission(introActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }

            // The system reports no rationale due before the first request and after a permanent
            // denial, so in both cases the system request is sent directly.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(introActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || !showRationale)
            {
                ActivityCompat.requestPermissions(
                        introActivity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1000);

                return false;
            }

            title = introActivity.getString(R.string.usr_msg_permission_required_title);
            message = introActivity.getString(R.string.usr_msg_permission_required_description);
            positiveText = introActivity.getString(R.string.usr_action_required_ok);
            onPositiveAction = new IntroSkipListener(introActivity);
        } else
        {
            if (ActivityCompat.checkSelfPermission(introActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }

            if (!ActivityCompat.shouldShowRequestPermissionRationale(introActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || !showRationale)
            {
                ActivityCompat.requestPermissions(
                        introActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1000);

                return false;
            }

            title = introActivity.getString(R.string.usr_msg_permission_required_title);
            message = introActivity.getString(R.string.usr_msg_permission_required_description);
            positiveText = introActivity.getString(R.string.usr_action_required_ok);
            onPositiveAction = new IntroFinishListener(introActivity);
        }

        // No system request is sent on this path. The positive action is the only handler passed,
        // and the negative label is null.
        AppSettings.showConfirmDialog(introActivity, title, message, positiveText, null, onPositiveAction);

        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only code 1000, which requestStoragePermission uses, is handled; results with any other
        // code are ignored.
        if (requestCode == 1000)
        {
            // An empty grantResults, as happens with an interrupted request, counts as a denial.
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
                // A grant moves straight to the PIN page, whose setup label lets the get-started
                // button open the PIN prompt.
                showPinPage();
            } else
            {
                // The denial counts as permanent when no rationale is due for the same
                // permission that was requested.
                boolean isPermanentlyDenied;
                if (useReadStorage)
                {
                    isPermanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else
                {
                    isPermanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                // After a plain first denial a rationale is still due, so nothing happens here.
                // The next continue tap passes showRationale true, so it shows the rationale
                // dialog.
                if (isPermanentlyDenied)
                {
                    AppSettings.showToast(this,
                            getString(R.string.usr_msg_permission_denied_permanently));

                    // The 3000 ms delay lets the toast show before the settings screen covers it.
                    long delayTime = 3000;
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 345);
                            // The intro closes right after app settings are launched, so returning
                            // from settings does not land back on it.
                            finish();
                        }
                    }, delayTime);
                }
            }
        }
    }

    /**
     * Checks, without prompting, the same permission that requestStoragePermission would ask for,
     * as chosen by useReadStorage.
     */
    public final boolean hasStoragePermission()
    {
        boolean hasPermission = true;
        if (useReadStorage)
        {
            if (ActivityCompat.checkSelfPermission(IntroActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                hasPermission = true;
            } else
            {
                hasPermission = false;
            }
        } else
        {
            if (ActivityCompat.checkSelfPermission(IntroActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                hasPermission = true;
            } else
            {
                hasPermission = false;
            }
        }

        return hasPermission;
    }

    /**
     * INVISIBLE, unlike GONE, keeps the hidden views' layout space, so the button swap does not
     * shift the screen. Called from the next button, the tab listener and showPinPage.
     */
    public final void showGetStartedPage()
    {
        nextButton.setVisibility(View.INVISIBLE);
        getStartedButton.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.INVISIBLE);

        getStartedButton.setAnimation(buttonAnimation);
    }

    /**
     * Replaces the pager content with one PIN slide and sets the setup label, which the
     * get-started handler takes as the cue to open showPinDialog with type 1. Reached from
     * onCreate when the permission is already held, and after a grant.
     */
    public final void showPinPage()
    {
        privacyPolicyText.setVisibility(View.INVISIBLE);

        List<IntroSlide> slideList = new ArrayList<>();

        slideList.add(new IntroSlide(getString(R.string.pin_page_title)
                , getString(R.string.pin_page_subtitle)
                , R.drawable.img_secure));

        getStartedButton.setText(getText(R.string.btn_text_setup));

        viewPager = (ViewPager) findViewById(R.id.screen_viewpager);
        IntroSlidePagerAdapter mPageAdapter = new IntroSlidePagerAdapter(this, slideList);
        viewPager.setAdapter(mPageAdapter);

        showGetStartedPage();
    }

    /**
     * Builds a 4-digit PIN prompt with confirmation and shows it in an AuthCallbacks fragment
     * inside container_view. requestType picks the title and is passed to the cancel, auth and
     * password callbacks. isRestore turns on biometric and supplies the stored password together
     * with an IntroAuthCallback.
     */
    public static void showPinDialog(IntroActivity introActivity, boolean isRestore,
                               int requestType)
    {
        // Unlock is the default title. Example: type 1 with isRestore false gives the add title,
        // type 1 with isRestore true keeps unlock, and type 2 gives confirm whatever isRestore is.
        String title = introActivity.getString(R.string.title_unlock_pin);

        // 2: confirm a new PIN, 1: set a new PIN
        if (requestType == 2)
        {
            title = introActivity.getString(R.string.title_confirm_pin);
        } else if (!isRestore && (requestType == 1))
        {
            title = introActivity.getString(R.string.title_add_pin);
        }

        PinPrompt.Builder builder = new PinPrompt.Builder(introActivity);

        builder.title = title;
        builder.pinLength = 4;

        String cancelButtonText = introActivity.getString(R.string.usr_action_required_cancel);
        IntroClickListener listener = new IntroClickListener(
                introActivity, requestType);
        builder.negativeText = cancelButtonText;
        builder.negativeListener = listener;
        builder.confirmationRequired = true;

        AuthCallbacks authDialog = new AuthCallbacks();
        // biometric is 1 only when isRestore is true, the same case that receives the stored
        // password below.
        builder.biometric = isRestore ? 1 : 0;
        if (isRestore)
        {
            IntroAuthCallback authCallback = new IntroAuthCallback(introActivity, requestType);
            authDialog.password = introActivity.preferences.getPassword();
            authDialog.authCallback = authCallback;
        }

        // The built prompt is stored in authDialog.prompt and passed to applyPrompt in one step.
        // passwordCallback is set afterwards, but still before the fragment is committed.
        authDialog.applyPrompt(authDialog.prompt = builder.build());
        authDialog.passwordCallback = new IntroPasswordCallback(introActivity, requestType);

        FragmentManager fm = introActivity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        // Adding the transaction to the back stack lets Back pop the PIN fragment and return to
        // the intro page beneath it.
        ft.addToBackStack(null);
        ft.replace(R.id.container_view, authDialog);
        ft.commit();

    }
}
