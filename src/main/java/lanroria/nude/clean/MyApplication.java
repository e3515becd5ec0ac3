/*
 * Runs once when the application is created. It calls ll.a().b with a no-op completion listener,
 * stores a RequestConfiguration that carries the test device ids on the ll instance, and creates
 * one AppOpenManager. That manager is registered both for activity callbacks, which keep its
 * currentActivity current, and as a process lifecycle observer, whose ON_START shows or loads the
 * app-open ad.
 */
package lanroria.nude.clean;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.google.android.gms.ads.RequestConfiguration;

import m5.ll;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();

        ll mobileAds = ll.a();
        OnInitializationCompleteListener initializationCompleteCallback = new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        };

        mobileAds.b(this, null, initializationCompleteCallback);

        ArrayList<String> testDeviceIds = new ArrayList<>();

        List<String> devices = Arrays.asList("YOUR_TEST_DEVICE_ID_2");

        testDeviceIds.clear();
        if (devices != null)
        {
            testDeviceIds.addAll(devices);
        }
        RequestConfiguration configuration = new RequestConfiguration(-1, -1, null, testDeviceIds);

        // Store the request configuration with the test device ids
        ll adsInstance = ll.a();
        Objects.requireNonNull(adsInstance);
        // The swap happens while the lock on adsInstance.b is held. When c is set, a null previous
        // configuration throws NullPointerException.
        synchronized (adsInstance.b)
        {
            RequestConfiguration previousConfiguration = adsInstance.f;
            adsInstance.f = configuration;
            if (adsInstance.c != null)
            {
                Objects.requireNonNull(previousConfiguration);
            }
        }

        AppOpenManager appOpenManager = new AppOpenManager();
        registerActivityLifecycleCallbacks(appOpenManager);
        androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);
    }
}
