/*
 * Ships a prebuilt SQLite database of Android classes as an app asset, copies it into the app's
 * files directory on first run, and serves lookups, searches, counts and bookmark updates through
 * one shared instance. The constructor checks whether the current versioned file exists. If it
 * does not, createDataBase collects bookmarked rows from older versioned files, deletes those
 * files and copies the asset. openDataBase then opens the copy read-write and re-applies the
 * collected bookmarks. Every query runs through myDataBase, and the list and count queries narrow
 * rows by the classapi range held in mMinApi and mMaxApi.
 */
package com.melvevik.reference.androidkotlin;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AndroidDbReader extends SQLiteOpenHelper {

    /**
     * The file name is DB_NAME followed by DB_VERSION, giving AndroidClassInfo30.sqlite for both
     * the asset and the copy; changing DB_VERSION makes the next start treat the previous file as
     * old data to migrate.
     */
    private static String DB_NAME    = "AndroidClassInfo";
    private static String DB_VERSION = "30.sqlite";

    private static String TABLE_NAME_ANDROID_CLASS_INFO = "AndroidClassInfo";


    private static final String FIELD_SNO                        = "sno";
    private static final String FIELD_CLASS_NAME                 = "name";
    private static final String FIELD_PACKAGE_NAME               = "package";


    /**
     * The classapi range used by the queries; it starts at 0 and Build.VERSION_CODES.Q until
     * setApiLevel changes it.
     */
    private int mMinApi;
    private int mMaxApi;
    /**
     * Connection to the copied database file, separate from the helper's own database; copyOldData
     * also borrows it briefly for each old file and resets it to null.
     */
    private   SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Private so callers go through getInstance. The existence check must come first, because
     * openDataBase opens without a create flag and swallows the failure when the file is missing.
     */
    private  AndroidDbReader(Context context) throws IOException {
        super(context, DB_NAME, null, 1);
        this.myContext = context;

        mMinApi = 0;
        mMaxApi = Build.VERSION_CODES.Q;

        boolean dbExist = checkDataBase();
        if(!dbExist){
            //By calling this method an empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.createDataBase();
        }

        openDataBase();
    }



    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }

    /**
     * No tables are created here; all data comes from the file copied from assets.
     */
    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        // Closes the directly opened connection first, then whatever the helper itself holds.
        if(myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * Creates a database with the given name
     * @throws IOException
     */
    public void createDataBase() throws IOException {
        // Opening and then closing the helper's own database forces it to be created; close also
        // releases myDataBase, which is still null on the constructor path.
        this.getReadableDatabase();

        //close database before you copy over it
        this.close();
        // Old data must be read before the copy, since copyOldData deletes every matching file in
        // the directory; an IOException from the copy is rethrown unchecked.
        try {
            // save old data
            copyOldData();

            // continue copying new data
            ContextWrapper cw = new ContextWrapper(myContext);
            String dbDir = cw.getFilesDir().getAbsolutePath() + "/databases/";

            // Called only to open and close the target path through MySQLiteOpenHelper; the
            // returned path is discarded.
            getDatabasePath(dbDir + DB_NAME + DB_VERSION);
            copyDataBase(dbDir + DB_NAME + DB_VERSION);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Any exception from opening or probing is swallowed, and the saved bookmarks are re-applied
     * afterwards in either case.
     */
    public void openDataBase() throws SQLException {
        //Open the database
        ContextWrapper cw = new ContextWrapper(myContext);
        String dbDir = cw.getFilesDir().getAbsolutePath() + "/databases/";
        String myPath = dbDir + DB_NAME + DB_VERSION;

        try {
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            // probe the schema to check the opened database can be read
            String sqlCmd = "SELECT name FROM sqlite_master WHERE type = \"table\"";
            Cursor cur = myDataBase.rawQuery(sqlCmd, null);
            // The sqlite_master query touches the file's schema, so a file that is not a readable
            // database throws inside the try.
            cur.getColumnName(0);
            cur.close();
        }
        catch (Exception ex) {

        }

        // Runs even if opening failed; copyOldBookMarks returns early when myDataBase is null or
        // no old bookmarks were collected.
        copyOldBookMarks();

    }

    /**
     * Bookmarked rows read from the last old file copyOldData opened; it stays null when no old
     * file was read.
     */
    private List<AndroidClassInfo> mPrevBookMarkList;
    private void copyOldBookMarks() {
        if ( mPrevBookMarkList == null) { return; }

        if (myDataBase != null)
        {
            for (AndroidClassInfo item : mPrevBookMarkList) {
                // toggleBookMark looks the row up by checksum link and flips it, so an old
                // bookmark is set where the fresh copy holds it unset; links missing from the new
                // data make toggleBookMark return false and change nothing.
                getClassInfoWithUrl(item.getmCheckSumLink());
                toggleBookMark(item.getmCheckSumLink());
            }
        }
    }

    private void copyOldData() {
        ContextWrapper cw = new ContextWrapper(myContext);
        String dbDir = cw.getFilesDir().getAbsolutePath() + "/databases/";

        // search file location with DB_NAME
        File file = new File(dbDir);
        // Matches names such as AndroidClassInfo29.sqlite; the current AndroidClassInfo30.sqlite
        // is absent here, because createDataBase runs only when it is missing. If the directory
        // does not exist, listFiles returns null, the loop below throws, and the catch leaves
        // mPrevBookMarkList null.
        File[] oldFiles = file.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                return (name.startsWith(DB_NAME) && name.endsWith(".sqlite"));
            }
        });

        // copy any of the bookmarks from old table to new table
        try {
            // Each file overwrites mPrevBookMarkList, so with several old files only the last one
            // listed keeps its bookmarks.
            for (File oldFile : oldFiles) {
                // Borrowed because getClassListWithBookmark queries through myDataBase.
                myDataBase =  SQLiteDatabase.openDatabase(oldFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                if (myDataBase != null)
                {
                    mPrevBookMarkList = getClassListWithBookmark();
                    myDataBase.close();
                    myDataBase = null;
                }
            }

            // now delete all old database
            for (int ii = 0; ii < oldFiles.length; ii++) {
                // Deletion starts only after every file has been read; an exception earlier skips
                // it and leaves the old files in place.
                oldFiles[ii].delete();
            }
        }
        catch (Exception ex) {

        }
    }

    /**
     * Checks only that the file exists; openDataBase's probe is what tests whether it can be read.
     */
    private boolean checkDataBase(){
        try{
            ContextWrapper cw = new ContextWrapper(myContext);
            String dbDir = cw.getFilesDir().getAbsolutePath() + "/databases/";

            String myPath = dbDir + DB_NAME + DB_VERSION;

            File file = new File(myPath);
            if(file.exists())
               return true;
        }catch(SQLiteException e){
            return false;
        }

        return false;
    }

    /**
     * Opens dbName through MySQLiteOpenHelper as a readable database, closes it, and returns the
     * path SQLite reported.
     */
    public String getDatabasePath(String dbName)
    {
        MySQLiteOpenHelper mDataBaseHelper =
                new MySQLiteOpenHelper(myContext, dbName);
        SQLiteDatabase db = mDataBaseHelper.getReadableDatabase();
        String initialPath = db.getPath();

        // close database
        db.close();
        return initialPath;
    }

    /**
     * Streams the asset of the same versioned name over dbPath in 1024-byte chunks, replacing any
     * file there; read returns -1 at end of stream, which ends the loop.
     */
    private void copyDataBase(String dbPath) throws IOException {

        InputStream myInput = myContext.getAssets().open(DB_NAME + DB_VERSION);

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(dbPath);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    // create new database
    private static AndroidDbReader mSingleInstance = null;
    /**
     * Uses the application context so the singleton keeps no activity alive; synchronized so two
     * threads cannot both construct it. If construction throws IOException, the trace is printed,
     * null is returned, and the next call tries again.
     */
    public static synchronized AndroidDbReader getInstance(Context c)  {

        if (mSingleInstance == null) {
            try {
                mSingleInstance = new AndroidDbReader(c.getApplicationContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mSingleInstance;
    }

    /**
     * Maps search-suggestion column names to SQL expressions with aliases; the first text column
     * comes from name, the second from package, and both _ID and the intent data id come from sno.
     */
    private static final HashMap<String,String> mColumnMap = buildColumnMap();
    private static HashMap<String,String> buildColumnMap() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("_ID", FIELD_SNO + " as _id");
        map.put(SearchManager.SUGGEST_COLUMN_TEXT_1,
                FIELD_CLASS_NAME + " as " + SearchManager.SUGGEST_COLUMN_TEXT_1);
        map.put(SearchManager.SUGGEST_COLUMN_TEXT_2,
                FIELD_PACKAGE_NAME + " as " + SearchManager.SUGGEST_COLUMN_TEXT_2);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
                FIELD_SNO + " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);

        return map;
    }


    /**
     * Returns a clause appended after a WHERE condition: with min 21 and max 29 it yields " AND
     * classapi >= 21 AND classapi <= 29 ". A negative minimum drops the whole range, including the
     * maximum.
     */
    private String getApiFilter() {

        // if valid api value
        if (mMinApi >= 0) {
            return " AND classapi >= " + mMinApi + " AND classapi <= " + mMaxApi + " ";
        }
        else {
            return "";
        }
    }

    // This performs a call based on the class name
    public AndroidClassInfo getClassInfoWithName(String className) {

        // The name is bound as a parameter; with several matching rows only the first is returned,
        // and single lookups ignore the API range.
        String SelectQuery  = "SELECT  * FROM " + TABLE_NAME_ANDROID_CLASS_INFO + " WHERE " + AndroidClassInfo.COLUMN_CLASSNAME_ID + " = ?";
        Cursor cursor = myDataBase.rawQuery(SelectQuery, new String[] { String.valueOf(className) });
        if (cursor == null)
            return null;

        if (cursor.getCount() >= 1) {
            cursor.moveToFirst();
            AndroidClassInfo classInfo = new AndroidClassInfo(cursor);
            cursor.close();
            return classInfo;
        }
        else
        {
            cursor.close();
            return null;
        }
    }

    /**
     * Keyed by the checksum link column; toggleBookMark and copyOldBookMarks depend on it
     * returning null when nothing matches.
     */
    public AndroidClassInfo getClassInfoWithUrl(String url) {

        String SelectQuery  = "SELECT  * FROM " + TABLE_NAME_ANDROID_CLASS_INFO + " WHERE " + AndroidClassInfo.COLUMN_CHKSUMLINK_ID + " = ?";
        Cursor cursor = myDataBase.rawQuery(SelectQuery, new String[] { String.valueOf(url) });
        if (cursor == null)
            return null;

        if (cursor.getCount() >= 1) {
            cursor.moveToFirst();
            AndroidClassInfo classInfo = new AndroidClassInfo(cursor);
            cursor.close();
            return classInfo;
        }
        else
        {
            cursor.close();
            return null;
        }
    }

    /* This module of code performs a call based on the unique index 'Ofstno" */
    public AndroidClassInfo getClassInfo(int classofstno) {

        // The number is inlined rather than bound, since an int cannot carry SQL text.
        String SelectQuery = "SELECT  * FROM " + TABLE_NAME_ANDROID_CLASS_INFO + " WHERE " + AndroidClassInfo.COLUMN_SNO_ID + " = " + classofstno;

        Cursor cursor = myDataBase.rawQuery(SelectQuery, null);
        if (cursor == null)
            return null;

        if (cursor.getCount() >= 1) {
            cursor.moveToFirst();
            AndroidClassInfo classInfo = new AndroidClassInfo(cursor);
            cursor.close();
            return classInfo;
        } else {
            cursor.close();
            return null;
        }
    }

    // This module performs a search based on string
    public List<AndroidClassInfo> getClassListWithString(String classnameletter) {

        // Substring search: "View" becomes "%View%". A '%' or '_' in the input acts as a LIKE
        // wildcard, SQLite's LIKE ignores ASCII case by default, and results sort
        // case-insensitively.
        String SelectQuery  = "SELECT * FROM " + TABLE_NAME_ANDROID_CLASS_INFO + " WHERE " + AndroidClassInfo.COLUMN_CLASSNAME_ID + " LIKE ?" + getApiFilter() + " order by " +AndroidClassInfo.COLUMN_CLASSNAME_ID + " COLLATE NOCASE";
        Cursor cursor = myDataBase.rawQuery(SelectQuery, new String[] { "%" + classnameletter + "%" });
        List<AndroidClassInfo> classList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {  classList.add(new AndroidClassInfo(cursor));  } while (cursor.moveToNext());
        }
        cursor.close();

        return   classList;
    }

    // This module performs a search based on the first letter of the class name
    public List<AndroidClassInfo> getClassListWithLetter(char letter) {

        String SelectQuery  = "SELECT * FROM " + TABLE_NAME_ANDROID_CLASS_INFO + " WHERE " + AndroidClassInfo.COLUMN_CLASSNAME_ID + " LIKE ?" + getApiFilter() + " order by " +AndroidClassInfo.COLUMN_CLASSNAME_ID + " COLLATE NOCASE";
        // Prefix search: 'A' becomes "A%", so names starting with a or A match.
        Cursor cursor = myDataBase.rawQuery(SelectQuery, new String[] { letter + "%" });
        List<AndroidClassInfo> classList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {  classList.add(new AndroidClassInfo(cursor));  } while (cursor.moveToNext());
        }
        cursor.close();

        return   classList;
    }

    public List<PackageInfo> getPackageList() {

        PackageInfo packageItem;

        // Builds its own range instead of calling getApiFilter, so a negative mMinApi still leaves
        // mMaxApi applied here. PackageCount counts the in-range classes of each package, and
        // packageapi comes from one row of the group.
        String SelectQuery = "SELECT DISTINCT package, packageapi, COUNT(package) as PackageCount FROM AndroidClassInfo WHERE classapi >= " + mMinApi + " AND classapi <= " + mMaxApi + " group by package order by " + AndroidClassInfo.COLUMN_PACKAGE_ID + " COLLATE NOCASE";

        Cursor cursor = myDataBase.rawQuery(SelectQuery, null);
        List<PackageInfo> packageList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                packageItem = new PackageInfo();
                packageItem.setPackageName(cursor.getString(cursor.getColumnIndex(AndroidClassInfo.COLUMN_PACKAGE_ID)));
                packageItem.setClassCount(cursor.getInt(cursor.getColumnIndex("PackageCount")));
                packageItem.setPackageApi(cursor.getInt(cursor.getColumnIndex(AndroidClassInfo.COLUMN_PACKAGEAPI_ID)));
                packageList.add(packageItem);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return   packageList;
    }

    public int getClassCountInPackages(String packageName) {

        // The count is the cursor's row count, so the ORDER BY has no effect on it.
        String selectQuery = "SELECT * FROM AndroidClassInfo WHERE package = ?" + getApiFilter() + " order by " + AndroidClassInfo.COLUMN_CLASSNAME_ID + " COLLATE NOCASE";
        Cursor cursor = myDataBase.rawQuery(selectQuery, new String[] { String.valueOf(packageName) });
        int packageCount = 0;
        cursor.moveToFirst();
        packageCount = cursor.getCount();
        cursor.close();
        return packageCount;
    }


    public int getClassCountWithName(char classnameletter) {

        // Uses the same prefix match and API range as getClassListWithLetter, so it equals that
        // list's size; any query error yields 0.
        String countQuery = "SELECT COUNT(*)  as classCount FROM " + TABLE_NAME_ANDROID_CLASS_INFO + " WHERE " + AndroidClassInfo.COLUMN_CLASSNAME_ID + " LIKE ?" + getApiFilter();
        try {
            Cursor cursor = myDataBase.rawQuery(countQuery, new String[] { classnameletter + "%" });

            int classCount = 0;
            if (cursor.moveToFirst() == true)
                classCount = cursor.getInt(cursor.getColumnIndex("classCount"));
            cursor.close();
            return classCount;

        } catch (Exception ex) {

        }

        return 0;
    }

    public int getClassCountWithBookMarked() {

        // Like getClassListWithBookmark, this ignores the API range.
        String countQuery = "SELECT COUNT(*) as bookMarkCount FROM " + TABLE_NAME_ANDROID_CLASS_INFO + " WHERE " + AndroidClassInfo.COLUMN_BOOKMARK_ID + "= 1";

        Cursor cursor = myDataBase.rawQuery(countQuery, null);

        int bookMarkCount = 0;
        if(cursor.moveToFirst())
            bookMarkCount = cursor.getInt(cursor.getColumnIndex("bookMarkCount"));
        cursor.close();

        return bookMarkCount;

    }

    public List<AndroidClassInfo> getClassListWithPackage(String packagename) {

        String SelectQuery = "SELECT * FROM AndroidClassInfo WHERE package = ?" + getApiFilter() + " order by " + AndroidClassInfo.COLUMN_CLASSNAME_ID + " COLLATE NOCASE";
        Cursor cursor = myDataBase.rawQuery(SelectQuery, new String[] { String.valueOf(packagename) });
        List<AndroidClassInfo> classList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                classList.add(new AndroidClassInfo(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return classList;
    }

    public List<AndroidClassInfo> getClassListWithBookmark() {

        // copyOldData also runs this against each old database borrowed into myDataBase.
        String SelectQuery  = "SELECT * FROM AndroidClassInfo WHERE bookmark = 1 order by " +AndroidClassInfo.COLUMN_CLASSNAME_ID + " COLLATE NOCASE";
        Cursor cursor = myDataBase.rawQuery(SelectQuery, null);
        List<AndroidClassInfo> classList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {  classList.add(new AndroidClassInfo(cursor));  } while (cursor.moveToNext());
        }
        cursor.close();

        return   classList;
    }

    // This module of code toggles the bookmark of the class with the given checksum link
    public boolean toggleBookMark(String uRLName) {


        AndroidClassInfo info = getClassInfoWithUrl(uRLName);
        if (info == null)
            return false;

        // 0 becomes 1, and any other stored value becomes 0.
        int bookMark = info.mBookMark == 0 ? 1 : 0; // get oppose value

        ContentValues cv = new ContentValues();
        cv.put(AndroidClassInfo.COLUMN_BOOKMARK_ID, bookMark);
        // Updates by checksum link, so every row sharing that link gets the new value.
        myDataBase.update(TABLE_NAME_ANDROID_CLASS_INFO, cv, AndroidClassInfo.COLUMN_CHKSUMLINK_ID + " = ?", new String[] { String.valueOf(info.getmCheckSumLink()) });

        // True means the class is now bookmarked.
        return (info.mBookMark == 0);
    }


    // This module of code performs a call based on the unique index 'Ofstno"
    public boolean toggleBookMark(int OfstNum) {

        AndroidClassInfo info = getClassInfo(OfstNum);
        int bookMark = info.mBookMark == 0 ? 1 : 0; // get oppose value
        ContentValues cv = new ContentValues();
        cv.put(AndroidClassInfo.COLUMN_BOOKMARK_ID, bookMark);
        // Same flip as the checksum-link overload, keyed by sno, with the number bound as a
        // string.
        myDataBase.update(TABLE_NAME_ANDROID_CLASS_INFO, cv, AndroidClassInfo.COLUMN_SNO_ID + " = ?", new String[] { String.valueOf(OfstNum) });

        return (info.mBookMark == 0);
    }

    public List<String> getReferenceFileList() {

        // One entry per row, with no API range and no ordering.
        String selectQuery = "SELECT checksumfile from  AndroidClassInfo";
        Cursor cursor = myDataBase.rawQuery(selectQuery, null);
        List<String> classList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {  classList.add(cursor.getString(cursor.getColumnIndex(AndroidClassInfo.COLUMN_CHKSUMLINK_ID)));  } while (cursor.moveToNext());
        }
        cursor.close();

        return  classList;
    }

    /**
     * Affects the next query; a negative minimum turns off getApiFilter but not the range in
     * getPackageList.
     */
    public void setApiLevel(int minApi, int maxApi) {

        mMinApi = minApi;
        mMaxApi = maxApi;

    }

    public void ClearBookMarks()
    {
        // Resets bookmark to 0 on every row in one statement.
        String selectQuery = "UPDATE " + TABLE_NAME_ANDROID_CLASS_INFO + " SET " + AndroidClassInfo.COLUMN_BOOKMARK_ID + " = 0" ;
        myDataBase.execSQL(selectQuery);
    }

}
