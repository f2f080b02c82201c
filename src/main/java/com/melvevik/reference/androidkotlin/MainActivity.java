/*
 * Hosts the tab fragment and the option drawer, and keeps the reader's API range, the bookmarks
 * and the history in step with the default shared preferences. The saved range is applied before
 * the change listener is registered and before the tabs are built, so the first queries already
 * use it. Settings sit on the framework fragment back stack, and its listener hides the tabs while
 * the settings show and refreshes the tabs afterwards.
 */
package com.melvevik.reference.androidkotlin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

/**
 * Launcher: toolbar, the drawer of options and the tabs. It applies the settings as they change.
 */
public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Preference key whose value is the range as two integers joined by a dash; applyApiLevel
     * reads it.
     */
    static final String KEY_API_LEVEL = "KeyApiLevel";

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private TabFragment mTabFragment;
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        applyApiLevel();
        mPreferences.registerOnSharedPreferenceChangeListener(this);

        // After a recreation the support fragment manager has already restored the tab fragment,
        // so a new one is added only when none is found in the container.
        mTabFragment = (TabFragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
        if (mTabFragment == null) {
            mTabFragment = new TabFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.containerView, mTabFragment).commit();
        }

        // The settings are a framework fragment over the tabs; leaving them shows the tabs again.
        getFragmentManager().addOnBackStackChangedListener(() -> {
            boolean settingsShown = getFragmentManager().getBackStackEntryCount() > 0;
            mTabFragment.getView().setVisibility(settingsShown ? View.GONE : View.VISIBLE);
            if (!settingsShown)
                mTabFragment.Refresh();
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pages opened from here can change bookmarks and history, so the list is refreshed
        // whenever the activity comes back from being stopped.
        mTabFragment.Refresh();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no preference change reaches the destroyed
        // activity.
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * The saved "min-max" range if there is one, else the range InAppConfig set.
     */
    private void applyApiLevel() {
        String saved = mPreferences.getString(KEY_API_LEVEL, null);
        if (saved != null) {
            // For example "0-25" splits into "0" and "25", giving MinApi 0 and MaxApi 25.
            String[] split = saved.split("-");
            AppInfo.MinMaxApiInfo range = AppInfo.Instance().new MinMaxApiInfo();
            range.MinApi = Integer.parseInt(split[0]);
            range.MaxApi = Integer.parseInt(split[1]);
            AppInfo.Instance().setMinMaxApiInfo(range);
        }
        // Reads back whichever range is now current, saved or not, and passes it to the reader,
        // which filters its class queries by it.
        AppInfo.MinMaxApiInfo range = AppInfo.Instance().getMinMaxApiInfo();
        AndroidDbReader.getInstance(this).setApiLevel(range.MinApi, range.MaxApi);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (KEY_API_LEVEL.equals(key)) {
            applyApiLevel();
        } else if ("KeyClearAllBookMarks".equals(key)) {
            AndroidDbReader.getInstance(this).ClearBookMarks();
        } else if ("KeyClearAllHistory".equals(key)) {
            HistoryClassManager history = HistoryClassManager.getInstance(getApplicationContext());
            // saveHistory follows so that the cleared history is written out, as openUrl does
            // after a push.
            history.clearHistory();
            history.saveHistory();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // Added to the back stack so the listener in onCreate hides the tabs, and Back pops
            // the settings and shows the tabs again.
            getFragmentManager().beginTransaction()
                    .replace(R.id.containerView, new SettingsFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public ListView getDrawerList() {
        return mDrawerList;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setOptionList(ArrayList<OptionList> list) {
        mDrawerList.setAdapter(new OptionListAdapter(this, list));
    }

    /**
     * Opens the class page of an asset link and keeps the link in the history.
     */
    public void openUrl(String link) {
        HistoryClassManager history = HistoryClassManager.getInstance(getApplicationContext());
        // Saved before the page activity starts, so a later load from storage, as the history tab
        // does, already contains this link.
        history.pushClassId(link);
        history.saveHistory();

        Intent intent = new Intent(this, HtmlViewActivity.class);
        intent.putExtra("link", link);
        startActivity(intent);
    }

    public boolean bookMarkClassAtPos(int id) {
        // The argument goes to the reader as a class id; the result is the class's bookmark state
        // after the toggle, true on the first call and false on the next.
        return AndroidDbReader.getInstance(this).toggleBookMark(id);
    }
}
