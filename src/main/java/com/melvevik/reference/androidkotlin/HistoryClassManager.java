/*
 * Keeps a most-recent-first list of class ids in memory and stores it in SharedPreferences as one
 * comma-joined string. The single instance loads the saved history when it is created. pushClassId
 * and clearHistory change only memory until saveHistory writes it back.
 */
package com.melvevik.reference.androidkotlin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

public class HistoryClassManager {

    Context mContext;

    ArrayList<String> mClassIdHistoryStack;


    private HistoryClassManager(Context ctx) {

        mClassIdHistoryStack =  new ArrayList<String>();
        mContext = ctx;

        loadHistory();
    }

    /**
     * Moves an existing id to the front instead of adding a duplicate: pushing A onto [B, A, C]
     * gives [A, B, C] and returns 3.
     */
    public int pushClassId(String idName) {
        //  remove if it is in the stack, find current location value
        if (mClassIdHistoryStack.contains(idName) == true) {
            int stackLoc = mClassIdHistoryStack.indexOf(idName);
            if (stackLoc >= 0) // if index is valid
            {
                mClassIdHistoryStack.remove(stackLoc); // remove after catching it's location
            }
        }

        mClassIdHistoryStack.add(0, idName); // put it back at the begining
        return mClassIdHistoryStack.size();
    }


    public void clearHistory() {
        mClassIdHistoryStack.clear();
    }

    static String HISTORY_LIST = "HistoryList";
    public int saveHistory() {

        SharedPreferences historyPref = mContext.getSharedPreferences(HISTORY_LIST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = historyPref.edit();
        // Ids must not contain commas, or loadHistory will split them into separate entries.
        editor.putString(HISTORY_LIST, TextUtils.join(",", mClassIdHistoryStack));
        // commit writes synchronously before returning; its result is not checked, and the method
        // always returns 0.
        editor.commit();

        return 0;
    }


    public int loadHistory() {

        clearHistory();
        SharedPreferences pref = mContext.getSharedPreferences(HISTORY_LIST, Context.MODE_PRIVATE);
        String currentHistory = pref.getString(HISTORY_LIST, null);
        // A saved empty list is "", which would split into one empty entry, so it loads nothing.
        if (!TextUtils.isEmpty(currentHistory)) {
            String[] historyList = currentHistory.split(",");

            for (String historyItem: historyList) {
                mClassIdHistoryStack.add(historyItem);
            }
        }
        return 0;
    }


    public ArrayList<String> getClassList() {
        // Returns the live list, so changes made by the caller alter the history itself.
        return mClassIdHistoryStack;
    }

    private static HistoryClassManager mInstance = null;

    /**
     * The first context passed in is kept, and later calls ignore theirs; there is no
     * synchronization.
     */
    public static HistoryClassManager getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new HistoryClassManager(ctx);
        }

        return mInstance;
    }

    public int getClassCount() {
        return mClassIdHistoryStack.size();
    }

}
