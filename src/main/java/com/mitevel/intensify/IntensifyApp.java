/*
 * Sets up process-wide services when the app starts and acts as a shared holder for state that
 * other classes reach through getInstance(). onCreate records this instance as the singleton,
 * initializes the Estimote SDK, Firebase and Stash, and schedules a network-triggered background
 * job. It also starts tracking the most recently created activity through lifecycle callbacks.
 * Other code reads and sets the network state string, a locale-adjusted context and the Google
 * sign-in client here, and asks whether the process is in the foreground and which theme applies.
 */
package com.mitevel.intensify;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.estimote.coresdk.common.config.EstimoteSDK;
import com.fxn.stash.Stash;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.FirebaseApp;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.managers.LocaleManager;
import com.mitevel.intensify.service.NetworkJobSchedulerService;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.List;

public class IntensifyApp extends Application {
    public static final String TAG = IntensifyApp.class.getSimpleName();

    /**
     * Job id used with JobScheduler; scheduling again under the same id replaces the pending job
     * instead of adding a second one.
     */
    public static final int BACKGROUND_JOB_SERVICE = 0;
    private static IntensifyApp intensifyApp;
    private String networkState;
    private Context contextLocal;
    /**
     * Weak so the application never keeps a finished activity alive; it is null until the first
     * activity is created.
     */
    private WeakReference<Activity> mActivity = null;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the locale-wrapped context is in place before any resources are
        // loaded.
        super.attachBaseContext(LocaleManager.onAttach(newBase, "en"));
    }

    public static IntensifyApp getInstance() {
        if (intensifyApp == null) {
            intensifyApp = new IntensifyApp();
        }
        return intensifyApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance(), which the logging in scheduleJobConnectivity uses,
        // returns this created instance rather than building another.
        intensifyApp = this;

        EstimoteSDK.initialize(getApplicationContext(), "YOUR_ESTIMOTE_APP_ID", "YOUR_ESTIMOTE_APP_TOKEN");
        // Enable debug logging for Estimote SDK (do not use in production builds!)
        if (BuildConfig.DEBUG) {
            EstimoteSDK.enableDebugLogging(true);
        }

        FirebaseApp.initializeApp(this);
        scheduleJobConnectivity(getApplicationContext());
        Stash.init(this);
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Tracks the latest created activity, not the resumed one. When that activity is
                // destroyed the reference is cleared and does not move back to an older activity
                // still on screen.
                mActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the held activity itself is destroyed.
                if (mActivity.get() == activity) mActivity.clear();
                //free memory
            }
        });

    }

    /**
     * Returns null before any activity is created and once the held activity is destroyed or
     * collected; callers must check.
     */
    public Activity getmActivity() {
        return mActivity != null ? mActivity.get() : null;
    }

    public String getNetworkState() {
        return networkState;
    }

    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }


    public Context getContextLocal() {

        // Falls back to the base context until setLocaleLangContext or setContextLocal stores a
        // context.
        if (contextLocal == null) {
            return getBaseContext();
        }
        return contextLocal;
    }


    public void setContextLocal(Context contextLocal) {
        this.contextLocal = contextLocal;
    }


    /**
     * @param code -> String | abbreviated language code enhanced with Country/Region.
     **/

    public void setLocaleLangContext(String code) {
        // Stores the context returned by LocaleManager.setLocale, so later getContextLocal calls
        // return it instead of the base context.
        contextLocal = LocaleManager.setLocale(IntensifyApp.getInstance().getApplicationContext(), code);
        setContextLocal(contextLocal);
    }

    public GoogleSignInClient getmGoogleSignInClient() {
        return mGoogleSignInClient;
    }

    public void setmGoogleSignInClient(GoogleSignInClient mGoogleSignInClient) {
        this.mGoogleSignInClient = mGoogleSignInClient;
    }

    public void logOutGoogle() {
    }

    public boolean isAppIsInBackground() {
        // Starts true and flips only when a process with foreground importance lists this app's
        // package, so an empty process list reads as background.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(getApplicationContext().getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }


    public void scheduleJobConnectivity(Context context) {
        if (Utility.hasLollipop()) {
            try {
                JobScheduler js = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
                ComponentName serviceName = new ComponentName(context, NetworkJobSchedulerService.class);
                JobInfo job;
                // The job runs once an unmetered network is present. Its 500 ms override deadline
                // lets the system run it after that time even if the network constraint is not
                // met.
                JobInfo.Builder builder = new JobInfo.Builder(BACKGROUND_JOB_SERVICE, serviceName).
                        setOverrideDeadline(500);

                job = builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED).build();
                // A non-success result and any exception are only logged; the caller gets no
                // signal either way.
                int resultCode = js.schedule(job);
                if (resultCode == JobScheduler.RESULT_SUCCESS) {
                    LogUtil.getInstance(getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "scheduleJobConnectivity", null);
                } else {
                    LogUtil.getInstance(getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "scheduleJobConnectivity FAILED", null);
                }
            } catch (Exception e) {
                LogUtil.getInstance(getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "scheduleJobConnectivity", e);
            }
        }

    }

    public MainActivity.THEME checkThemeActivated() {
        try {
            if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.retrieversoftware.ncg")) {
                return MainActivity.THEME.DARK;
            } else {
                // Only the night bits of uiMode are compared. For uiMode 0x21 (night yes plus
                // normal type), the mask 0x30 leaves 0x20, giving DARK. An undefined night setting
                // matches neither case and falls through to LIGHT.
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        // Night mode is not active, we're using the light theme
                        return MainActivity.THEME.LIGHT;
                    case Configuration.UI_MODE_NIGHT_YES:
                        // Night mode is active, we're using dark theme
                        return MainActivity.THEME.DARK;
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance(getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "checkThemeActivated ", e);
        }
        // Reached for an undefined night mode and after any exception, so LIGHT is the default.
        return MainActivity.THEME.LIGHT;
    }

}
