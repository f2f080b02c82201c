/*
 * Holds one class row read from a database Cursor. The Cursor constructor finds each column by the
 * name constants below, so the query must return all of these columns, and the cursor must sit on
 * a valid row. The description is stored as HTML: the package name in bold, a line break, and then
 * the stored text. The list adapter later renders this HTML. The deprecation and bookmark values
 * are ints, and any nonzero value means true.
 */
package com.melvevik.reference.androidkotlin;

import android.database.Cursor;

public class AndroidClassInfo {

    private int mSno;
    private String mClassName;

    private String mPackage;

    private int mClassApi;
    private int mDepreciatedApi;
    private int mPackageApi;

    /**
     * Public int flag that list items convert to a boolean through the setBookMarked(int)
     * overload. Zero means not bookmarked.
     */
    public int mBookMark;

    private String mCheckSumLink;

    private String mDesc;

    public AndroidClassInfo () {

    }

    /**
     * These names must match the column names in the query that produced the Cursor, because each
     * field is looked up by name.
     */
    public static String COLUMN_SNO_ID="sno";
    public static String COLUMN_CLASSNAME_ID="name";
    public static String COLUMN_PACKAGE_ID="package";
    public static String COLUMN_CLASSAPI_ID="classapi";
    public static String COLUMN_DEPRECIATED_ID="depreciatedapi";
    public static String COLUMN_PACKAGEAPI_ID="packageapi";
    public static String COLUMN_CHKSUMLINK_ID="checksumfile";
    public static String COLUMN_DESC_ID="desc";
    public static String COLUMN_BOOKMARK_ID="bookmark";

    public int getmBookMark() {
        return mBookMark;
    }

    public AndroidClassInfo (Cursor row) {

        mSno = row.getInt(row.getColumnIndex(COLUMN_SNO_ID));
        mClassName = row.getString(row.getColumnIndex(COLUMN_CLASSNAME_ID));
        mPackage = row.getString(row.getColumnIndex(COLUMN_PACKAGE_ID));
        mClassApi = row.getInt(row.getColumnIndex(COLUMN_CLASSAPI_ID));
        mDepreciatedApi = row.getInt(row.getColumnIndex(COLUMN_DEPRECIATED_ID));
        mPackageApi = row.getInt(row.getColumnIndex(COLUMN_PACKAGEAPI_ID));
        mCheckSumLink = row.getString(row.getColumnIndex(COLUMN_CHKSUMLINK_ID));
        // For package "android.app" and stored text "X", the value becomes
        // "<b>android.app</b><br/>X".
        mDesc = "<b>"+mPackage+"</b><br/>" + row.getString(row.getColumnIndex(COLUMN_DESC_ID));
        mBookMark = row.getInt(row.getColumnIndex(COLUMN_BOOKMARK_ID));
    }

    public int getmSno() {
        return mSno;
    }

    public String getmClassName() {
        return mClassName;
    }

    public String getmPackage() {
        return mPackage;
    }

    public void setmPackage(String mPackage) {
        this.mPackage = mPackage;
    }

    public int getmClassApi() {
        return mClassApi;
    }

    public int getmPackageApi() {
        return mPackageApi;
    }

    public void setmPackageApi(int mPackageApi) {
        this.mPackageApi = mPackageApi;
    }

    public String getmCheckSumLink() {
        return mCheckSumLink;
    }

    public String getmDesc() {
        return mDesc;
    }

    public int getmDepreciatedApi() {
        return mDepreciatedApi;
    }

    public void setmDepreciatedApi(int mDepreciatedApi) {
        this.mDepreciatedApi = mDepreciatedApi;
    }

    /**
     * Zero means the class is not deprecated. Any other value counts as deprecated.
     */
    public Boolean isDepreciated() {
        return this.mDepreciatedApi!=0 ? true : false;
    }
}
