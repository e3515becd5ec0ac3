/*
 * Caches at most one app-open ad and shows it whenever the observed lifecycle reaches ON_START.
 * Activity callbacks keep currentActivity pointing at the started or resumed activity, and onStart
 * either shows the cached ad on that activity or, when none is ready, starts a new load. A load
 * only stores the ad and its arrival time. After four hours isAdAvailable treats the ad as stale,
 * so the next start reloads instead of showing.
 */
package lanroria.nude.clean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import ads.AppOpenContentCallback;

import androidx.lifecycle.LifecycleObserver;

import f5.o_2;

import java.util.Date;
import java.util.Objects;

import com.google.android.gms.ads.appopen.AppOpenAd;

import m5.gl;
import m5.hi;
import m5.hl;
import m5.ii;
import m5.nd;
import m5.pi;
import m5.s41;
import m5.sj;
import m5.ui;
import m5.vu;
import m5.xi;

import app.ads.AdsLog;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks
{
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;

    public long loadTime = 0;

    public static boolean isShowingAd = false;

    public void loadAd()
    {
        // When a fresh cached ad exists, no load is needed, so the method returns before it builds
        // any request.
        if(isAdAvailable())
        {
            return;
        }

        // Only onAdLoaded is overridden, so a failed load leaves appOpenAd as it was, and a later
        // onStart with no fresh ad calls loadAd again.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback()
        {
            @Override
            public void onAdLoaded(AppOpenAd ad)
            {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }
        };
        gl requestBuilder = new gl();
        requestBuilder.d.add("YOUR_TEST_DEVICE_ID_1");
        hl adRequest = new hl(requestBuilder);
        AppOpenAd.AppOpenAdLoadCallback callback = loadCallback;
        o_2.f(currentActivity, "Context cannot be null.");
        o_2.f("YOUR_APP_OPEN_AD_UNIT_ID", "adUnitId cannot be null.");
        vu adapterCreator = new vu();
        hi requestFactory = hi.a;
        try
        {
            ii adSize = ii.l();
            s41 clientApi = xi.f.b;
            Objects.requireNonNull(clientApi);
            sj adManager = (sj) new ui(clientApi, currentActivity, adSize, "YOUR_APP_OPEN_AD_UNIT_ID", adapterCreator, 1)
                    .d(currentActivity, false);
            pi orientation = new pi(1);
            if (adManager != null)
            {
                adManager.k3(orientation);
                adManager.U1(new nd(callback, "YOUR_APP_OPEN_AD_UNIT_ID"));
                adManager.R(requestFactory.a(currentActivity, adRequest));
            }
        } catch (RemoteException e)
        {
            AdsLog.logWarningWithLine("#007 Could not call remote method.", e);
        }
    }//loadAd

    /** Check if ad exists and was loaded less than four hours ago. */
    public boolean isAdAvailable()
    {
        // Example: an ad loaded at t ms stays available until t + 14,400,000 ms, which is 4 × 60 ×
        // 60 × 1000.
        return (appOpenAd != null && (new Date()).getTime() - loadTime < 14400000L);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        // A stale or missing ad goes to the else branch, which loads a replacement for a later
        // start rather than for this one.
        if (!isShowingAd && isAdAvailable())
        {
            Log.d("AppOpenManager", "Will show ad.");

            AppOpenContentCallback fullScreenContentCallback = new AppOpenContentCallback(this);
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        }else
        {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
        Log.d("AppOpenManager", "onStart");
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // Both started and resumed update currentActivity, so onStart and loadAd act on the
        // activity now in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        // Cleared on any destruction, even of an activity other than the current one, because the
        // argument is not compared.
        currentActivity = null;
    }
}
