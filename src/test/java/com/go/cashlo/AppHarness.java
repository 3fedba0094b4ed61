/*
 * Base for the Robolectric tests. Before each test it starts the backend from the sample data file
 * and signs out of Firebase, and after each test it stops the backend. Its helpers run the main
 * looper until asynchronous replies land, read and write preferences, take the next started intent
 * and the latest toast, and drive views: scrolling lists, firing swipe refresh, calling the
 * WebView's JavaScript bridge and switching the network on or off.
 */
package com.go.cashlo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;


import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.Backend;

import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against the backend stand-in on its sample data, with nobody signed in. */
@RunWith(AppTestRunner.class)
public abstract class AppHarness {

    /**
     * A new backend is started for each test, and tests read its data to check server-side
     * effects.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start("stubs/backend/data.json");
        FirebaseAuth.getInstance().signOut();
        // The property is cleared at the start of each test, so a value set during one test does
        // not reach the next.
        System.clearProperty("firebase.database.file");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Lets the main looper run until the condition holds, as the app's answers arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round so
        // posted callbacks can run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle means a condition met in the last round still passes; otherwise the test
        // fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void store(String file, String key, String value) {
        // commit writes synchronously, so app code that reads the preference right afterwards sees
        // the value.
        context().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    protected static String stored(String file, String key) {
        return context().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    protected static Intent nextStarted() {
        // Each call removes and returns the oldest started intent that has not been read yet.
        return shadowOf((android.app.Application) context()).getNextStartedActivity();
    }

    /** The text of the latest toast, plain or in the app's own toast layout. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        // The app's custom toast layout has a view with id text; otherwise the plain toast text is
        // returned.
        return view != null && view.findViewById(R.id.text) != null
                ? ((TextView) view.findViewById(R.id.text)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Scrolls to the end, away and back before the next page arrives, and lets any late answer come in. */
    protected static void reachTheEndTwice(RecyclerView list, int count) throws InterruptedException {
        // The large scroll reaches the end and asks for the next page; the -10 and +10 scrolls
        // reach the end again while that page is pending. Waiting, sleeping 300 ms and checking
        // the count again catches a late duplicate page.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        Thread.sleep(300);
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    /** Pulls the list down, as a swipe does. */
    protected static void swipe(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field with no public trigger, so
        // reflection reads it and calls onRefresh directly, without the pull animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Calls the page's "ok" bridge as the page's JavaScript does. */
    protected static void bridge(WebView webView, String action) throws Exception {
        // "ok" is the name the page's JavaScript interface is registered under; its method is
        // called reflectively because the interface class is not visible to the tests.
        Object ok = shadowOf(webView).getJavascriptInterface("ok");
        Method performClick = ok.getClass().getMethod("performClick", String.class);
        performClick.setAccessible(true);
        performClick.invoke(ok, action);
    }

    protected static void setNetwork(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; otherwise a connected Wi-Fi network is reported.
        shadowOf(connectivity).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
