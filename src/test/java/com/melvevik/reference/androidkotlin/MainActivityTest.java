/*
 * Drives the launched app through its four tabs and checks the drawer rows, the class lists and
 * what tapping opens. Each tab fills the drawer with its own rows: letters, packages, the bookmark
 * row or the history row. Clicking a row fills the shared class list. Further tests check row
 * colours, API labels, bold package names, bookmark icons, the refresh after a restart, history
 * recording, links inside descriptions, and which links the page activity accepts.
 */
package com.melvevik.reference.androidkotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    static String drawerRow(ListView drawer, int position) {
        OptionList row = (OptionList) drawer.getItemAtPosition(position);
        // A drawer row as label, title and count, for example "A Class List 3".
        return row.getLabel() + " " + row.getTitle() + " " + row.getCount();
    }

    static String classNames(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // Each row is found through row(), which lays the list out first; a row outside the
        // laid-out area would be null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.append(i == 0 ? "" : ", ").append(((TextView) row(list, i).findViewById(R.id.title)).getText());
        return names.toString();
    }

    @Test
    public void startShowsTabsLettersAndTheAClasses() throws Exception {
        MainActivity activity = launch();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < TabFragment.tabLayout.getTabCount(); i++)
            tabs.append(i == 0 ? "" : ", ").append(TabFragment.tabLayout.getTabAt(i).getText());
        ListView drawer = activity.getDrawerList();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < drawer.getCount(); i++)
            letters.append(i == 0 ? "" : ", ").append(drawerRow(drawer, i));
        String classes = classNames(classList());
        // Printed so that a test run shows what the start screen holds.
        System.out.println("Toolbar: " + toolbar.getTitle() + "\nTabs: " + tabs + "\nDrawer: " + letters + "\nList: " + classes);

        assertEquals("Class View, Package View, BookMarks, History", tabs.toString());
        // One row per letter from A to Z, counted within the API range the launch applies: A
        // counts 3, and the list has no AutofillService, which the unfiltered reader lists under
        // A.
        assertEquals(26, drawer.getCount());
        assertEquals("A Class List 3", drawerRow(drawer, 0));
        assertEquals("B Class List 2", drawerRow(drawer, 1));
        assertEquals("Z Class List 0", drawerRow(drawer, 25));
        assertEquals("Activity, AlertDialog, AsyncTask", classes);
    }

    static void showTab(int position) {
        TabFragment.viewPager.setCurrentItem(position);
        idle();
    }

    static int bookmarkIcon(RecyclerView list, int position) {
        ImageView icon = row(list, position).findViewById(R.id.bookmark_view);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static String openedLink(MainActivity activity) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlViewActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("link");
    }

    @Test
    public void tappingALetterListsItsClassesAsHtml() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = classList();
        TextView asyncTask = row(list, 2).findViewById(R.id.title);
        TextView activityName = row(list, 0).findViewById(R.id.title);
        // AsyncTask, which its class dialog marks as deprecated, is drawn grey (127, 127, 127),
        // while Activity is drawn blue (33, 150, 243).
        assertEquals(Color.rgb(127, 127, 127), asyncTask.getCurrentTextColor());
        assertEquals(Color.rgb(33, 150, 243), activityName.getCurrentTextColor());
        assertEquals("Api:3", ((TextView) row(list, 2).findViewById(R.id.apiid)).getText().toString());
        Spanned desc = (Spanned) ((TextView) row(list, 2).findViewById(R.id.reporter)).getText();
        StyleSpan bold = desc.getSpans(0, desc.length(), StyleSpan.class)[0];
        // The first bold span covers the package name that leads the stored HTML description.
        assertEquals("android.os", desc.subSequence(desc.getSpanStart(bold), desc.getSpanEnd(bold)).toString());
        assertTrue(desc.toString().contains("background thread"));

        clickDrawerRow(activity, 1);
        // Row 1 is B, so the list is replaced by the two B classes.
        assertEquals("Bundle, Button", classNames(classList()));
    }

    @Test
    public void packageViewListsPackagesAndTheirClasses() throws Exception {
        MainActivity activity = launch();
        showTab(1);
        ListView drawer = activity.getDrawerList();
        // Package rows are labelled with the package API and counted within the launch's range:
        // android.app and android.widget count 2, against 3 from the unfiltered reader, and the
        // autofill package is absent.
        assertEquals(3, drawer.getCount());
        assertEquals("1 android.app 2", drawerRow(drawer, 0));
        assertEquals("1 android.os 3", drawerRow(drawer, 1));
        assertEquals("1 android.widget 2", drawerRow(drawer, 2));

        clickDrawerRow(activity, 1);
        // Clicking android.os lists its three classes in name order.
        assertEquals("AsyncTask, Bundle, Handler", classNames(classList()));
    }

    @Test
    public void bookmarksViewListsTheBookmarkedClasses() throws Exception {
        MainActivity activity = launch();
        // The bookmark is set through the reader before the tab is shown, so the bookmark tab
        // already sees it.
        AndroidDbReader.getInstance(activity).toggleBookMark(5);
        showTab(2);
        assertEquals("* All BookMarks 1", drawerRow(activity.getDrawerList(), 0));
        assertEquals("Bundle", classNames(classList()));
    }

    @Test
    public void historyViewListsOpenedClassesMostRecentFirstForPremium() throws Exception {
        AppInfo.Instance().setPremiumAppStatus(true);
        MainActivity activity = launch();
        // openUrl records each link in the history; Activity was opened last, so it comes first.
        activity.openUrl("reference/android/os/Bundle.html");
        activity.openUrl("reference/android/app/Activity.html");
        showTab(2);
        showTab(3);
        assertEquals("@ History 2", drawerRow(activity.getDrawerList(), 0));
        assertEquals("Activity, Bundle", classNames(classList()));
    }

    @Test
    public void historyViewAsksUnpaidUsersToPurchase() throws Exception {
        MainActivity activity = launch();
        activity.openUrl("reference/android/os/Bundle.html");
        showTab(2);
        showTab(3);
        ArrayList<View> shown = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(shown, "Please Purchase Premium App to Enable this Feature.", View.FIND_VIEWS_WITH_TEXT);
        // Unpaid users get the purchase message as a view in the tab, and the class list gets no
        // adapter.
        assertEquals(1, shown.size());
        assertNull(classList().getAdapter());
    }

    @Test
    public void bookmarkIconTogglesTheClassInBookmarks() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = classList();
        // getCreatedFromResId tells which drawable resource the icon was set from.
        assertEquals(R.drawable.bookmark_off, bookmarkIcon(list, 0));
        // Clicking the icon toggles Activity's bookmark, and both the icon and the bookmark tab
        // follow.
        row(list, 0).findViewById(R.id.bookmark_view).performClick();
        assertEquals(R.drawable.bookmark_on, bookmarkIcon(list, 0));
        showTab(2);
        assertEquals("Activity", classNames(classList()));

        showTab(0);
        // The list is fetched again after returning to tab 0, and a second click clears the
        // bookmark, which leaves the bookmark tab empty.
        row(classList(), 0).findViewById(R.id.bookmark_view).performClick();
        assertEquals(R.drawable.bookmark_off, bookmarkIcon(classList(), 0));
        showTab(2);
        assertEquals("", classNames(classList()));
    }

    @Test
    public void comingBackRefreshesTheVisibleList() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The bookmark changes while the activity is stopped; restarting it runs onRestart, whose
        // refresh shows the new icon.
        controller.pause().stop();
        AndroidDbReader.getInstance(controller.get()).toggleBookMark(1);
        controller.restart().start().resume();
        idle();
        assertEquals(R.drawable.bookmark_on, bookmarkIcon(classList(), 0));
    }

    @Test
    public void tappingANameOpensItsPageAndKeepsItInHistory() throws Exception {
        MainActivity activity = launch();
        row(classList(), 0).findViewById(R.id.title).performClick();
        String link = openedLink(activity);
        assertEquals("reference/android/app/Activity.html", link);
        // The history is reloaded from storage before it is read, so it shows the link as openUrl
        // saved it.
        HistoryClassManager.getInstance(activity).loadHistory();
        assertEquals(Arrays.asList(link), HistoryClassManager.getInstance(activity).getClassList());

        Intent intent = new Intent(activity, HtmlViewActivity.class).putExtra("link", link);
        HtmlViewActivity page = Robolectric.buildActivity(HtmlViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // The page activity loads the link from the app assets.
        assertEquals("file:///android_asset/reference/android/app/Activity.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linkInADescriptionOpensThatPage() throws Exception {
        MainActivity activity = launch();
        clickDrawerRow(activity, 1);
        // Row 1 of the B list is Button; its description holds one link span, which points to the
        // TextView page.
        TextView desc = row(classList(), 1).findViewById(R.id.reporter);
        Spanned text = (Spanned) desc.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(desc);
        assertEquals("reference/android/widget/TextView.html", openedLink(activity));
    }

    @Test
    public void viewIntentOpensThePageButNoPathOutOfTheAssets() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.android.com/reference/android/os/Bundle.html"));
        // A VIEW intent for the developer site's page resolves to the page activity, which maps it
        // to the same asset path.
        assertEquals(HtmlViewActivity.class.getName(), context().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        HtmlViewActivity page = Robolectric.buildActivity(HtmlViewActivity.class, view).setup().get();
        assertEquals("file:///android_asset/reference/android/os/Bundle.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Links that leave the reference folder, whether by .., by percent-encoded dots or by
        // backslashes, load no page at all.
        for (String link : new String[] {"reference/../../shared_prefs/HistoryList.xml", "reference/%2E%2E/x.html", "a\\..\\b.html"}) {
            Intent intent = new Intent(context(), HtmlViewActivity.class).putExtra("link", link);
            page = Robolectric.buildActivity(HtmlViewActivity.class, intent).setup().get();
            assertNull(link, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
