/*
 * Holds helpers shared by the Robolectric tests: the singleton reset, launching through the
 * manifest, and driving the drawer and the class lists.
 */
package com.melvevik.reference.androidkotlin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Starts the app as its launcher does, and drops the app's singletons after each test, since
 * Robolectric keeps static fields from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void dropSingletons() throws Exception {
        // The reader is closed before its field is cleared, so its database handle is released and
        // the next test's getInstance opens a fresh one.
        AndroidDbReader db = (AndroidDbReader) staticField(AndroidDbReader.class, "mSingleInstance").get(null);
        if (db != null)
            db.close();
        staticField(AndroidDbReader.class, "mSingleInstance").set(null, null);
        staticField(HistoryClassManager.class, "mInstance").set(null, null);
        staticField(SlideMenuClickListener.class, "thisInstance").set(null, null);
        staticField(AppInfo.class, "thisClass").set(null, null);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // The singleton fields are private, so they are reached by reflection.
        field.setAccessible(true);
        return field;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, which Robolectric leaves pending until asked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manifest's launcher activity, started and shown. */
    @SuppressWarnings("unchecked")
    static MainActivity launch() throws Exception {
        Intent start = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The launcher class comes from the manifest's launch intent, so the cast to MainActivity
        // fails if the manifest names another activity.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, start).setup().get();
        idle();
        return activity;
    }

    /** The class list of the tab that takes the drawer's clicks. */
    static RecyclerView classList() {
        return SlideMenuClickListener.getInstance().mFragment.mclassListView;
    }

    static void clickDrawerRow(MainActivity activity, int position) {
        ListView drawer = activity.getDrawerList();
        // A fresh row view is built from the adapter so that the click goes through the list's
        // item listener as a real tap would.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idle();
    }

    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        // A RecyclerView creates row views only when laid out; the fixed 1080 by 5000 size covers
        // the short lists here, and findViewByPosition returns null for a row that was not laid
        // out.
        list.layout(0, 0, 1080, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
