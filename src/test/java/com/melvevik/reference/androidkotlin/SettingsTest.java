/*
 * Drives the settings screen of MainActivity under Robolectric and checks what it changes. Opening
 * settings hides the tab fragment, and the licence item shows its notices in a WebView dialog. An
 * API range picked on two NumberPickers is saved as "min-max" only for premium users with min
 * below max, and a saved range filters the drawer at launch. Clearing bookmarks and history
 * empties both stores. The static helpers open settings, click a preference, confirm its dialog
 * and pop the back stack, each calling idle() afterwards so posted work has run before the next
 * assertion.
 */
package com.melvevik.reference.androidkotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTestBase {

    /**
     * Settings live in the framework fragment manager, not the support one, so the lookup uses
     * getFragmentManager(); the cast only finds the fragment after idle() lets the menu action's
     * transaction commit.
     */
    static PreferenceFragment openSettings(MainActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.containerView);
    }

    static AlertDialog openDialog(PreferenceFragment settings, String key) {
        // The preference's click needs its parent screen; the helper then assumes the click showed
        // a dialog and returns the most recent one.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm(AlertDialog dialog) {
        // Presses the positive button; idle() lets the click's work finish before callers check
        // saved values or counts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** What Back does to the framework's fragments on a device; Robolectric's Activity.onBackPressed only finishes. */
    static void back(MainActivity activity) {
        activity.getFragmentManager().popBackStackImmediate();
        idle();
    }

    /**
     * Walks the tree depth first, parent before children, adding matches to the given list and
     * returning that same list, so results come in layout order; a matching ViewGroup is added and
     * also searched.
     */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    static AlertDialog pickRange(PreferenceFragment settings, int min, int max) {
        AlertDialog dialog = openDialog(settings, "KeyApiLevel");
        // Assumes the dialog's first picker in tree order is the minimum and the second the
        // maximum.
        List<NumberPicker> pickers = find(dialog.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        pickers.get(0).setValue(min);
        pickers.get(1).setValue(max);
        confirm(dialog);
        return dialog;
    }

    static String savedRange() {
        // Null means the key was never written, so tests can tell a refused range from any stored
        // one.
        return PreferenceManager.getDefaultSharedPreferences(context()).getString("KeyApiLevel", null);
    }

    @Test
    public void settingsItemShowsSettingsWithLicencesAndBackShowsTheTabs() throws Exception {
        MainActivity activity = launch();
        // The tab view is captured before settings open so its visibility can be compared
        // afterwards.
        View tabs = activity.getSupportFragmentManager().findFragmentById(R.id.containerView).getView();
        PreferenceFragment settings = openSettings(activity);
        assertTrue(settings instanceof SettingsFragment);
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals("About", settings.findPreference("KeyAbout").getTitle().toString());

        // The click listener is called directly and the notices dialog is then read from the
        // latest dialog.
        settings.findPreference("KeyLicence").getOnPreferenceClickListener().onPreferenceClick(settings.findPreference("KeyLicence"));
        idle();
        WebView notices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        // The notices HTML is taken from the last loadDataWithBaseURL call the shadow recorded.
        String html = shadowOf(notices).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Material Components for Android") && html.contains("LicensesDialog"));
        back(activity);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void apiRangeForPremiumIsSavedAndApplied() throws Exception {
        // The premium flag is set on the shared AppInfo before launch so the range dialog accepts
        // a value.
        AppInfo.Instance().setPremiumAppStatus(true);
        MainActivity activity = launch();
        PreferenceFragment settings = openSettings(activity);
        // With min 20 above max 10 the range is refused: a toast names the problem and nothing is
        // saved.
        pickRange(settings, 20, 10);
        assertEquals("Mini API value should be less than Max API", ShadowToast.getTextOfLatestToast());
        assertEquals(null, savedRange());

        // A valid 26 to 30 is stored as the string "26-30" and applied to AppInfo's min and max.
        pickRange(settings, 26, 30);
        assertEquals("26-30", savedRange());
        assertEquals(26, AppInfo.Instance().getMinMaxApiInfo().MinApi);
        assertEquals(30, AppInfo.Instance().getMinMaxApiInfo().MaxApi);
        back(activity);
        // After Back the drawer and class list reflect the range: only AutofillService is left in
        // the list.
        assertEquals("A Class List 1", MainActivityTest.drawerRow(activity.getDrawerList(), 0));
        assertEquals("AutofillService", MainActivityTest.classNames(classList()));
    }

    @Test
    public void apiRangeIsRefusedForUnpaidUsers() throws Exception {
        // Without the premium flag even a valid 1 to 20 range is refused and nothing is saved.
        pickRange(openSettings(launch()), 1, 20);
        assertEquals("Please Purchase Premium App to Enable this Feature", ShadowToast.getTextOfLatestToast());
        assertEquals(null, savedRange());
    }

    @Test
    public void savedApiRangeAppliesAtStart() throws Exception {
        // commit() writes synchronously, so the range is in place before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("KeyApiLevel", "26-30").commit();
        MainActivity activity = launch();
        assertEquals("A Class List 1", MainActivityTest.drawerRow(activity.getDrawerList(), 0));
        assertEquals("N Class List 1", MainActivityTest.drawerRow(activity.getDrawerList(), 13));
    }

    @Test
    public void clearAllBookmarksAndHistoryAfterConfirming() throws Exception {
        MainActivity activity = launch();
        // One bookmark and one history entry are created so each clear has something to remove.
        AndroidDbReader.getInstance(activity).toggleBookMark(1);
        activity.openUrl("reference/android/app/Activity.html");
        PreferenceFragment settings = openSettings(activity);

        AlertDialog dialog = openDialog(settings, "KeyClearAllBookMarks");
        ArrayList<View> question = new ArrayList<>();
        // findViewsWithText gathers views whose text matches, proving the dialog asks the question
        // once.
        dialog.getWindow().getDecorView().findViewsWithText(question, "Do You Want to Clear BookMarks?", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, question.size());
        confirm(dialog);
        assertEquals(0, AndroidDbReader.getInstance(activity).getClassCountWithBookMarked());
        // A second bookmark and a second clear show the action works again on the same screen.
        AndroidDbReader.getInstance(activity).toggleBookMark(2);
        confirm(openDialog(settings, "KeyClearAllBookMarks"));
        assertEquals(0, AndroidDbReader.getInstance(activity).getClassCountWithBookMarked());

        confirm(openDialog(settings, "KeyClearAllHistory"));
        assertEquals(0, HistoryClassManager.getInstance(activity).getClassCount());
        // Clearing stores an empty string rather than removing the key, so the null default is not
        // returned.
        assertEquals("", context().getSharedPreferences("HistoryList", Context.MODE_PRIVATE).getString("HistoryList", null));
        // Reloading from storage still gives zero, so the stored list was cleared and not just the
        // in-memory one.
        HistoryClassManager.getInstance(activity).loadHistory();
        assertEquals(0, HistoryClassManager.getInstance(activity).getClassCount());

        back(activity);
        // Back on the class list, row 0 shows the bookmark-off icon after the clear.
        assertEquals(R.drawable.bookmark_off, MainActivityTest.bookmarkIcon(classList(), 0));
    }
}
