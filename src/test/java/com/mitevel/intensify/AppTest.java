package com.mitevel.intensify;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.server.retrofit.RetrofitNetworkConfigurator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Base of the tests that drive the app: the backend stand-in on 127.0.0.1:8089 (url_root) with a
 * fresh seed for every test, a network with internet, the app's singletons cleared after each test,
 * and a bounded wait that runs the main looper while the network answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The seeded user of stubs/backend/seed.json. */
    protected static final String EMAIL = "user@example.com";
    protected static final String PASSWORD = "secret1";

    /** Classes whose static state outlives a test inside one Robolectric sandbox. */
    private static final String[] SINGLETONS = {
            "server.controllers.ApiController", "server.retrofit.RetrofitNetworkConfigurator",
            "beacons.BeaconsManager", "cache.LocalCacheData", "managers.StorageManager",
            "managers.LanguageManager", "managers.CommonActionsManager", "managers.DialogManager",
            "managers.PublishUserActionManager", "managers.ActionBarManager",
            "fragments.handler.FragmentHandler", "fragments.handler.FragmentSetter", "utils.LogUtil",
            "heartland.HeartlandToken", "service.NetworkJobSchedulerService",
            "/com.estimote.coresdk.service.BeaconManager"};

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        BackendServer.paid = false;
        backend = BackendServer.start(8089);
        setOnline(true);
    }

    /** A fresh backend from the seed as changed here (data only). */
    protected void restartBackend(Consumer<JsonObject> change) throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/backend/seed.json"))).getAsJsonObject();
        change.accept(seed);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), seed.toString());
        backend.stop();
        System.setProperty("backend.seed", file.getPath());
        try {
            backend = BackendServer.start(8089);
        } finally {
            System.clearProperty("backend.seed");
        }
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Requests still on their way would reach the next test's state: end them first.
        for (String name : new String[]{"server.retrofit.RetrofitNetworkConfigurator", "heartland.HeartlandToken"}) {
            Field field = Class.forName("com.mitevel.intensify." + name).getDeclaredField("okHttpClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            if (client == null) continue;
            client.dispatcher().cancelAll();
            client.dispatcher().executorService().shutdown();
            client.dispatcher().executorService().awaitTermination(10, TimeUnit.SECONDS);
        }
        // Singletons and held objects are dropped, maps and lists emptied, names kept.
        for (String name : SINGLETONS) {
            String type = name.startsWith("/") ? name.substring(1) : "com.mitevel.intensify." + name;
            for (Field f : Class.forName(type).getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || f.getType().isPrimitive() || f.getType() == String.class) continue;
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof Map) ((Map<?, ?>) value).clear();
                else if (value instanceof Collection) ((Collection<?>) value).clear();
                else if (!Modifier.isFinal(m)) f.set(null, null);
            }
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives every known network internet capability, or takes it away. */
    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(network, caps);
        }
    }

    /** Runs the main looper (advancing its clock) until the condition holds, for 15 s at most. */
    protected static void waitUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the manifest's launcher activity, as the device's launcher would. */
    protected static Activity startApp() throws Exception {
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the app and follows it to the login screen. */
    protected static LoginActivity startAtLogin() throws Exception {
        startApp();
        return launch(waitForStartedActivity(LoginActivity.class));
    }

    /** From the start, logs in with e-mail and password and opens the main screen. */
    protected static MainActivity logInToMain(String email, String password) throws Exception {
        LoginActivity login = startAtLogin();
        ((EditText) login.findViewById(R.id.edEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        return launch(waitForStartedActivity(MainActivity.class));
    }

    /** Runs the main looper until no request of the app is on its way and its replies are handled. */
    protected static void settle() {
        Dispatcher dispatcher = ((OkHttpClient) RetrofitNetworkConfigurator.getRetrofit(app()).callFactory()).dispatcher();
        waitUntil("the network to settle", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent waitForStartedActivity(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(type.getName())) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pulls the list down from its top and lets go (the nested scroll the list hands its parent),
     * then ends the spinner's animation, which no frame draws here.
     */
    protected static void pullToRefresh(SwipeRefreshLayout swipe, RecyclerView list) throws Exception {
        assertTrue(swipe.onStartNestedScroll(list, list, View.SCROLL_AXIS_VERTICAL));
        swipe.onNestedScrollAccepted(list, list, View.SCROLL_AXIS_VERTICAL);
        swipe.onNestedScroll(list, 0, 0, 0, -400);
        swipe.onStopNestedScroll(list);
        assertTrue(swipe.isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    protected static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
