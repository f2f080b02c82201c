/*
 * Checks the database reader against the sample database in the app's assets, which the reader
 * copies to files/databases as AndroidClassInfo30.sqlite. The tests cover the first copy and its
 * reuse, bookmarks carried over from an older copy, the queries by letter, text, name, link,
 * package and id, bookmark toggling, the API range filter, and that queries close their cursors.
 * Each test starts with no reader, because AppTestBase drops the singleton after every test.
 */
package com.melvevik.reference.androidkotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dalvik.system.CloseGuard;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidDbReaderTest extends AppTestBase {

    /**
     * The folder in which the tests look for the reader's copies.
     */
    static File databases() {
        return new File(context().getFilesDir(), "databases");
    }

    static String names(List<AndroidClassInfo> classes) {
        List<String> names = new ArrayList<>();
        for (AndroidClassInfo info : classes)
            names.add(info.getmClassName());
        return String.join(", ", names);
    }

    @Test
    public void firstStartCopiesTheSampleOnce() throws Exception {
        // Bookmarking class 2 writes to the copy, so after the singleton is dropped a second
        // getInstance that recopied the asset would lose it; AlertDialog still being bookmarked
        // shows that the copy was reused.
        AndroidDbReader.getInstance(context()).toggleBookMark(2);
        assertTrue(new File(databases(), "AndroidClassInfo30.sqlite").exists());
        dropSingletons();
        assertEquals("AlertDialog", names(AndroidDbReader.getInstance(context()).getClassListWithBookmark()));
    }

    @Test
    public void olderCopyHasItsBookmarksCarriedOverAndIsDeleted() throws Exception {
        // An older numbered copy, made from the sample with classes 5 and 8 bookmarked, stands for
        // an earlier copy already on the device.
        File old = new File(databases(), "AndroidClassInfo29.sqlite");
        databases().mkdirs();
        try (InputStream sample = context().getAssets().open("AndroidClassInfo30.sqlite")) {
            Files.copy(sample, old.toPath());
        }
        SQLiteDatabase oldDb = SQLiteDatabase.openDatabase(old.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        oldDb.execSQL("UPDATE AndroidClassInfo SET bookmark = 1 WHERE sno IN (5, 8)");
        oldDb.close();

        AndroidDbReader db = AndroidDbReader.getInstance(context());
        // Opening the reader removes the old file and keeps its bookmarks, which name Bundle and
        // TextView in the new copy.
        assertFalse(old.exists());
        assertEquals("Bundle, TextView", names(db.getClassListWithBookmark()));
    }

    @Test
    public void queriesOnTheCopy() {
        AndroidDbReader db = AndroidDbReader.getInstance(context());
        // The letter match ignores case: lowercase 'a' returns the A classes in name order.
        assertEquals("Activity, AlertDialog, AsyncTask, AutofillService", names(db.getClassListWithLetter('a')));
        assertEquals("AlertDialog", names(db.getClassListWithString("dialog")));
        assertEquals(5, db.getClassInfoWithName("Bundle").getmSno());
        assertEquals("Button", db.getClassInfoWithUrl("reference/android/widget/Button.html").getmClassName());
        assertNull(db.getClassInfoWithUrl("reference/android/widget/Missing.html"));
        // Descriptions are stored as HTML, with the package in bold ahead of a line break.
        assertEquals("<b>android.widget</b><br/>Shows a magnified copy of a view.", db.getClassInfo(9).getmDesc());
        assertEquals("Button, Magnifier, TextView", names(db.getClassListWithPackage("android.widget")));
        assertEquals(2, db.getClassCountWithName('B'));
        assertEquals(3, db.getClassCountInPackages("android.os"));
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : db.getPackageList())
            packages.add(info.getPackageName() + " " + info.getPackageApi() + " " + info.getClassCount());
        // Each entry reads name, package API and class count, and the packages come sorted by
        // name.
        assertEquals("[android.app 1 3, android.os 1 3, android.service.autofill 26 1, android.widget 1 3]", packages.toString());
        List<String> files = db.getReferenceFileList();
        assertEquals(10, files.size());
        assertTrue(files.contains("reference/android/app/Activity.html"));
    }

    @Test
    public void bookmarksToggleAndClear() {
        AndroidDbReader db = AndroidDbReader.getInstance(context());
        // toggleBookMark returns the class's new state: the first toggle sets it, the second
        // clears it, and an unknown link returns false and leaves the count as it was.
        assertTrue(db.toggleBookMark(1));
        assertTrue(db.toggleBookMark("reference/android/os/Bundle.html"));
        assertEquals(2, db.getClassCountWithBookMarked());
        assertFalse(db.toggleBookMark(1));
        assertFalse(db.toggleBookMark("reference/android/os/Missing.html"));
        assertEquals("Bundle", names(db.getClassListWithBookmark()));
        db.ClearBookMarks();
        assertEquals(0, db.getClassCountWithBookMarked());
    }

    @Test
    public void apiRangeLeavesOutClassesAboveItAndANegativeMinimumDropsIt() {
        AndroidDbReader db = AndroidDbReader.getInstance(context());
        // With MaxApi 25, AutofillService and the only M class fall outside the range, and the
        // autofill package disappears because no class is left in it.
        db.setApiLevel(0, 25);
        assertEquals("Activity, AlertDialog, AsyncTask", names(db.getClassListWithLetter('A')));
        assertEquals(0, db.getClassCountWithName('M'));
        assertEquals(3, db.getPackageList().size());

        // A negative minimum turns the range filter off: the M class and AutofillService come back
        // even though MaxApi is 0.
        db.setApiLevel(-1, 0);
        assertEquals(1, db.getClassCountWithName('M'));
        assertEquals("AutofillService", names(db.getClassListWithPackage("android.service.autofill")));
    }

    @Test
    public void queriesCloseTheirCursors() {
        List<String> leaks = new CopyOnWriteArrayList<>();
        // CloseGuard reports an object that is garbage-collected without being closed; only
        // reports whose allocation stack passes through AndroidDbReader are counted.
        CloseGuard.setReporter((message, allocationSite) -> {
            if (Log.getStackTraceString(allocationSite).contains("AndroidDbReader"))
                leaks.add(message);
        });
        AndroidDbReader db = AndroidDbReader.getInstance(context());
        db.getClassInfoWithName("Bundle");
        db.getClassInfoWithUrl("reference/android/os/Missing.html");
        db.getClassInfo(1);
        db.getClassListWithString("dialog");
        db.getClassListWithLetter('A');
        db.getPackageList();
        db.getClassCountInPackages("android.os");
        db.getClassCountWithName('B');
        db.getClassCountWithBookMarked();
        db.getClassListWithPackage("android.os");
        db.getClassListWithBookmark();
        db.getReferenceFileList();
        // Several rounds of collection and finalization give unreferenced cursors time to be
        // finalized, which is when CloseGuard reports them.
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
        assertEquals(0, leaks.size());
    }
}
