/*
 * Test fixture for one app start, used in try-with-resources. The constructor starts the shop and
 * push stubs, points the app's base addresses at them and clears static state left by an earlier
 * test. launch and startToMainScreen start the launcher activity, and close tears down the
 * activity and both servers. The static helpers feed the web view client fake main-frame requests
 * and run the main looper while waiting on a condition or on a bridge call made on its own thread.
 */
package kr.co.zenlato.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import androidx.test.core.app.ApplicationProvider;

import com.belnovex.android.GCMConstants;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import account.AppUtils;
import account.PermissionHelper;
import account.PreferenceStore;
import stub.PushServer;
import stub.ShopServer;

/** Starts the app as Android does, against the stub servers on loopback, and waits on it. */
public final class AppRun implements AutoCloseable {
    public final ShopServer shop;
    public final PushServer push;
    /**
     * Controller of the last launched activity; close drives it to destroyed.
     */
    private ActivityController<? extends Activity> controller;

    public AppRun() throws IOException {
        shop = ShopServer.start(0);
        push = PushServer.start(0);
        // Both app roots go to the shop stub, so shop traffic stays on loopback.
        App.setRoots(shop.url(), shop.url());
        GCMConstants.baseUrl = push.url();
        // Robolectric keeps static state between tests of one run: start from a cold app.
        App.INSIDE_URL.clear();
        App.OUTSIDE_URL.clear();
        App.currentUrl = null;
        AppUtils.resetPopupFlags();
        MainActivity.instance = null;
        MainActivity.needsReloadOnError = false;
        MainActivity.isDeeplinkPending = false;
        // Android creates the manifest's providers at start; Robolectric does not: the Facebook SDK's.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "kr.co.zenlato.android.FacebookInitProvider");
        // Every test gets a new application; the app's singletons still hold the previous one.
        for (Class<?> singleton : new Class<?>[]{PreferenceStore.class, PermissionHelper.class}) {
            try {
                // The field must be named instance; a missing field fails the test at once with
                // AssertionError instead of leaving a stale singleton.
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher activity the manifest names, started with the launcher intent. */
    public MainActivity launch() {
        return launch(null);
    }

    /**
     * The launcher is resolved through the package manager, so a change of launcher in the
     * manifest is followed; the first match is taken. setup() runs create, start, resume and
     * visible on it.
     */
    public MainActivity launch(Intent extras) {
        PackageManager pm = ApplicationProvider.getApplicationContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        List<ResolveInfo> launchers = pm.queryIntentActivities(intent, 0);
        String name = launchers.get(0).activityInfo.name;
        intent.setClassName(ApplicationProvider.getApplicationContext(), name);
        if (extras != null) intent.putExtras(extras);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            controller = Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The cast fails with ClassCastException if the launcher is not MainActivity.
        return (MainActivity) controller.get();
    }

    /** A main-frame GET of url, as the WebView hands it to its client. */
    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The page navigates to url: the WebView asks the client whether the app takes it. */
    public static boolean navigate(MainActivity a, String url) {
        // true means the app's client took the address; false means the WebView loads it itself.
        return a.mainWebView.getWebViewClient().shouldOverrideUrlLoading(a.mainWebView, request(url));
    }

    /** Lets the main looper and the app's clock run until the condition holds (at most ms of real time). */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        // Each turn advances the looper's clock by 100 ms, runs what is due and checks; the 20 ms
        // sleep lets other threads work. After the deadline the condition gets one last check; an
        // interrupt restores the flag and gives false.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs a bridge call on a thread of its own, as WebView runs the page's calls, while the main
     * looper runs; eachTurn is done on every turn of the wait.
     */
    public static <T> T fromPage(Callable<T> call, Callable<?> eachTurn) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task, "JavaBridge");
        // A daemon thread keeps a stuck call from holding the JVM open.
        thread.setDaemon(true);
        thread.start();
        long end = System.currentTimeMillis() + 20000;
        // The main looper is drained each turn so work the call posts to the main thread can run
        // while the call waits on it, for up to 20 s of real time.
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            eachTurn.call();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A call still running fails here with TimeoutException after one more second; an
        // exception from the call comes out wrapped in ExecutionException.
        return task.get(1, TimeUnit.SECONDS);
    }

    public static <T> T fromPage(Callable<T> call) throws Exception {
        return fromPage(call, () -> null);
    }

    /** Starts the app and waits until the intro has faded out. */
    public MainActivity startToMainScreen() {
        MainActivity activity = launch();
        if (!waitFor(() -> !activity.isIntroVisible(), 20000)) {
            // The failure message lists what the shop stub received, which shows where start-up
            // stopped.
            throw new AssertionError("the intro did not finish; shop API saw " + shop.requests);
        }
        return activity;
    }

    @Override
    public void close() {
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity the app finished itself
            }
        }
        // The servers are stopped once the activity has been torn down.
        shop.stop();
        push.stop();
    }
}
