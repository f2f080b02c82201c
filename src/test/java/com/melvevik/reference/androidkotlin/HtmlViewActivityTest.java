/*
 * Checks the class page both as HtmlViewActivity and as HtmlViewFragment inside a bare
 * AppCompatActivity. A page's link selects its class, whose details fill the class-info dialog.
 * The toolbar menu offers bookmarking to premium users only and hides class info when no class
 * matches the link. The tests also cover Back inside the page, Up, and a package summary link
 * whose underscore is missing from the stored link.
 */
package com.melvevik.reference.androidkotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HtmlViewActivityTest extends AppTestBase {

    static HtmlViewActivity open(String link) {
        Intent intent = new Intent(context(), HtmlViewActivity.class).putExtra("link", link);
        HtmlViewActivity page = Robolectric.buildActivity(HtmlViewActivity.class, intent).setup().get();
        idle();
        return page;
    }

    static Menu menu(HtmlViewActivity page) {
        // The toolbar menu is rebuilt after invalidation on the main looper, so the looper is
        // idled before the menu is read back.
        page.invalidateOptionsMenu();
        idle();
        return ((Toolbar) page.findViewById(R.id.toolbar2)).getMenu();
    }

    static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void classInfoAndBookmarkForPremium() {
        // Premium status is set first; without it the bookmark item only shows a purchase toast,
        // as the next test checks.
        AppInfo.Instance().setPremiumAppStatus(true);
        HtmlViewActivity page = open("reference/android/os/AsyncTask.html");
        Menu menu = menu(page);
        assertEquals("Add BookMark", menu.findItem(R.id.action_bookmark).getTitle().toString());

        menu.performIdentifierAction(R.id.action_class_info, 0);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("AsyncTask", text(dialog, R.id.classInfoName));
        assertEquals("android.os", text(dialog, R.id.classInfoPackage));
        // The dialog shows the package API and the class API separately: 1 for android.os and 3
        // for AsyncTask.
        assertEquals("1", text(dialog, R.id.classInfoPackageApi));
        assertEquals("3", text(dialog, R.id.classInfoClassApi));
        assertEquals("Yes From 30", text(dialog, R.id.classDepreciatedIn));
        // The developer link is the asset-relative link prefixed with the developer site's
        // address.
        assertEquals("http://developer.android.com/reference/android/os/AsyncTask.html", text(dialog, R.id.classDeveloperLink));

        menu.performIdentifierAction(R.id.action_bookmark, 0);
        // AsyncTask is class 4, so its bookmark flag flips to 1, and the rebuilt menu's title
        // becomes Clear BookMark.
        assertEquals(1, AndroidDbReader.getInstance(page).getClassInfo(4).getmBookMark());
        menu = menu(page);
        assertEquals("Clear BookMark", menu.findItem(R.id.action_bookmark).getTitle().toString());
        menu.performIdentifierAction(R.id.action_bookmark, 0);
        assertEquals(0, AndroidDbReader.getInstance(page).getClassInfo(4).getmBookMark());
    }

    @Test
    public void bookmarkAsksUnpaidUsersToPurchase() {
        HtmlViewActivity page = open("reference/android/app/Activity.html");
        assertEquals("No", classInfoText(page, R.id.classDepreciatedIn));
        menu(page).performIdentifierAction(R.id.action_bookmark, 0);
        assertEquals("Please Purchase Premium App to Enable this Feature", ShadowToast.getTextOfLatestToast());
        // Activity is class 1; its flag stays 0, so nothing was written.
        assertEquals(0, AndroidDbReader.getInstance(page).getClassInfo(1).getmBookMark());
    }

    static String classInfoText(HtmlViewActivity page, int id) {
        menu(page).performIdentifierAction(R.id.action_class_info, 0);
        idle();
        return text((AlertDialog) ShadowDialog.getLatestDialog(), id);
    }

    @Test
    public void pageWithoutAClassHasNoClassMenu() {
        AppInfo.Instance().setPremiumAppStatus(true);
        Menu menu = menu(open("reference/android/app/Unknown.html"));
        // With no matching class the bookmark item is disabled and class info is hidden.
        assertFalse(menu.findItem(R.id.action_bookmark).isEnabled());
        assertFalse(menu.findItem(R.id.action_class_info).isVisible());
    }

    @Test
    public void backStepsBackInThePageThenUpCloses() {
        HtmlViewActivity page = open("reference/android/widget/Button.html");
        WebView webView = page.findViewById(R.id.webView);
        // Robolectric's WebView reports no history by default, so canGoBack is set to send Back
        // into the page.
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // Up, the home item, finishes the activity even though the page could still go back.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
    }

    static AppCompatActivity hostFragment(Intent intent) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        // The fragment reads the link from its host activity's intent, so each test puts the link
        // on the host intent.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HtmlViewFragment()).commitNow();
        return host;
    }

    static Intent hostIntent() {
        return new Intent(context(), AppCompatActivity.class);
    }

    static RoboMenu fragmentMenu(AppCompatActivity host) {
        RoboMenu menu = new RoboMenu(host);
        // A bare AppCompatActivity adds no items of its own, so the menu built through the panel
        // callbacks holds only the fragment's items, prepared as they would be before showing.
        host.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        host.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void fragmentShowsThePageWithTheSameMenu() {
        AppCompatActivity host = hostFragment(hostIntent().putExtra("link", "reference/android/os/Bundle.html"));
        WebView webView = host.findViewById(R.id.webView);
        assertEquals("file:///android_asset/reference/android/os/Bundle.html", shadowOf(webView).getLastLoadedUrl());

        RoboMenu menu = fragmentMenu(host);
        assertEquals("Add BookMark", menu.findItem(R.id.action_bookmark).getTitle().toString());
        assertTrue(menu.findItem(R.id.action_class_info).isVisible());
        host.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_class_info));
        idle();
        assertEquals("Bundle", text((AlertDialog) ShadowDialog.getLatestDialog(), R.id.classInfoName));
    }

    @Test
    public void fragmentWithoutAPageHasNoClassMenu() {
        // Without a link extra there is no class, so the fragment hides class info just as the
        // activity does.
        assertFalse(fragmentMenu(hostFragment(hostIntent())).findItem(R.id.action_class_info).isVisible());
    }

    @Test
    public void packageSummaryPageFindsItsEntryWithoutTheUnderscore() {
        // getInstance is called first so that the copy exists before the test writes to it.
        AndroidDbReader.getInstance(context());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(AndroidDbReaderTest.databases(), "AndroidClassInfo30.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Adds a class row for android.os whose link is package_summary.html without the leading
        // underscore.
        db.execSQL("INSERT INTO AndroidClassInfo VALUES (11, 'android.os', 'android.os', 1, 0, 1, 'reference/android/os/package_summary.html', 'Basic services.', 0)");
        db.close();
        String link = "reference/android/os/_package_summary.html";
        // The underscore form opens the page and still finds the android.os entry, in the activity
        // and in the fragment alike.
        assertEquals("android.os", classInfoText(open(link), R.id.classInfoName));
        assertTrue(fragmentMenu(hostFragment(hostIntent().putExtra("link", link))).findItem(R.id.action_class_info).isVisible());
    }
}
