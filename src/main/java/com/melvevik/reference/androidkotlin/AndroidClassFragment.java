/*
 * Fragment that shows one of four views of a class reference: class names by initial letter,
 * packages, bookmarks or history. It picks the view from the "infoType" argument, fills an option
 * list for the activity's drawer, and puts the drawer's shared SlideMenuClickListener on the
 * drawer list. A drawer selection is expected to end in DisplayClasses, which loads matching rows
 * from AndroidDbReader into a new AndroidClassListAdapter on the RecyclerView. Refresh rebuilds
 * the drawer options and replays a click on the last chosen entry. The RecyclerView scroll state
 * is saved when the fragment is hidden and restored by Refresh.
 */
package com.melvevik.reference.androidkotlin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class AndroidClassFragment extends Fragment {

    /**
     * These values are stored under "infoType" and are the cases that fillNavigationList and
     * DisplayClasses switch on. A type outside this set leaves the option list empty and makes
     * DisplayClasses show nothing.
     */
    public static final int CLASS_VIEW = 0;
    public static final int PACKAGE_VIEW = 1;
    public static final int BOOKMARK_VIEW = 2;
    public static final int HISTORY_VIEW = 3;

    /**
     * Holds one of the four view constants and is set once in onCreate, with CLASS_VIEW as the
     * default when the argument is absent.
     */
    public int mType;
    private boolean mIsPremium;
    /**
     * The same list instance is cleared and refilled on every fill and then handed to the activity
     * as its drawer options.
     */
    private ArrayList<OptionList> list;
    private ListView mDrawerList;

    public RecyclerView mclassListView;
    public MainActivity mActivity;
    /**
     * Last drawer position passed to DisplayClasses. Refresh replays a click at this index so the
     * same selection comes back.
     */
    int mIndex = 0;
    /**
     * Makes sure the first-time Refresh runs only once. onCreateView clears it after its own
     * Refresh.
     */
    boolean firstTime = true;

    AndroidDbReader mDbReader;
    AndroidClassListAdapter adap;

    Parcelable optionListState;
    Parcelable listViewState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mType keeps its default of 0 (CLASS_VIEW) and the premium flag stays
        // false.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mType = bundle.getInt("infoType", CLASS_VIEW); //setType
            mIsPremium = AppInfo.Instance().getPremiumAppStatus();
        }
        list = new ArrayList<>();
        // Filling here works because onAttach, which sets mDbReader, runs before onCreate in the
        // fragment lifecycle.
        fillNavigationList();
    }

    public void onAttach(Activity activity) {

        super.onAttach(activity);
        mActivity = (MainActivity) activity;
        mDrawerList = mActivity.getDrawerList();
        // onAttach casts the activity, so this fragment must be hosted by MainActivity.
        mDbReader = AndroidDbReader.getInstance(getActivity());
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // The hint can arrive before the fragment is attached. In that case there are no views or
        // activity to use yet.
        if (mActivity == null) {
            return;
        }

        if (visible == false) {
            // Keeps the list's scroll position while the fragment is hidden, so Refresh can put it
            // back later.
            listViewState = mclassListView.getLayoutManager().onSaveInstanceState();
            optionListState = mDrawerList.onSaveInstanceState();
        } else {
            if (firstTime == true && mType == CLASS_VIEW) {
                Refresh();

                SlideMenuClickListener.getInstance().setTabFragment(this);
            }
        }

    }

    /**
     * Pushes a fresh option list to the activity, then simulates a drawer click at mIndex so the
     * drawer's listener reloads the class list. The click is replayed only when the drawer has
     * more than mIndex rows. For example, mIndex 3 needs at least 4 rows. The saved scroll state
     * is restored afterwards.
     */
    void Refresh() {

        displayOptionList();

        if (mDrawerList == null) {
            mDrawerList = mActivity.getDrawerList();
        }

        if (mDrawerList.getCount() > mIndex) {
            mDrawerList.performItemClick(
                    mDrawerList.getAdapter().getView(0, null, null),
                    mIndex,
                    mDrawerList.getAdapter().getItemId(0));
        }
        // The state is restored only after the replayed click, which lets the restored position
        // apply to the content that click loaded.
        if(listViewState != null) {
            mclassListView.getLayoutManager().onRestoreInstanceState(listViewState);
        }
    }

    private void displayOptionList() {
        fillNavigationList();
        mActivity.setOptionList(list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.primary_layout, container, false);

        mclassListView = (RecyclerView) rootView.findViewById(R.id.custom_list);
        LinearLayoutManager linearLayoutManager =

                new LinearLayoutManager(getActivity().getBaseContext());

        mclassListView.setLayoutManager(linearLayoutManager);

        mclassListView.setHasFixedSize(true);

        // Every fragment instance installs the same shared listener, so drawer clicks go to
        // whichever fragment was last registered with setTabFragment.
        mActivity.getDrawerList().setOnItemClickListener(SlideMenuClickListener.getInstance());

        if (firstTime == true && mType == CLASS_VIEW) {
            // The fragment is registered before Refresh replays a drawer click, so the listener
            // already holds this fragment when that click arrives.
            SlideMenuClickListener.getInstance().setTabFragment(this);
            firstTime = false;
            Refresh();
        }

        return rootView;
    }

    /**
     * Takes the title of the drawer row at the given position as the package name and lists that
     * package's classes. Each database row is copied field by field into a list item, and the API
     * level is turned into text.
     */
    private void handlePackageView(int position) {


        OptionList listItem = ((OptionList) mActivity.getDrawerList().getItemAtPosition(position));

        List<AndroidClassInfo> classInfoList = mDbReader.getClassListWithPackage(listItem.getTitle());

        ArrayList<AndroidClassListItem> listItemList = new ArrayList<AndroidClassListItem>();

        for (AndroidClassInfo classinfo : classInfoList) {
            AndroidClassListItem listItem2 = new AndroidClassListItem();
            listItem2.setClassName(classinfo.getmClassName());
            listItem2.setClassLink(classinfo.getmCheckSumLink());
            listItem2.setClassDescription(classinfo.getmDesc());
            listItem2.setClassApi(Integer.toString(classinfo.getmClassApi()));
            listItem2.setId(classinfo.getmSno());
            listItem2.setBookMarked(classinfo.mBookMark);
            listItem2.setClassDepreciatedApi(classinfo.getmDepreciatedApi());

            listItemList.add(listItem2);

        }
        adap = new AndroidClassListAdapter(AndroidClassFragment.this, listItemList);

        mclassListView.setAdapter(adap);

    }

    /**
     * Maps the drawer position to a letter by offset from 'A'. Position 0 gives 'A' and position 2
     * gives 'C'. This matches the 26 entries that fillNavigationList builds for CLASS_VIEW.
     */
    private void handleClassesView(int position) {

        char classAlphabet = (char) ('A' + position);

        List<AndroidClassInfo> classInfoList = mDbReader.getClassListWithLetter(classAlphabet);

        ArrayList<AndroidClassListItem> listItemList = new ArrayList<>();

        for (AndroidClassInfo classinfo : classInfoList) {
            AndroidClassListItem listItem = new AndroidClassListItem();
            listItem.setClassName(classinfo.getmClassName());
            listItem.setClassLink(classinfo.getmCheckSumLink());
            listItem.setClassDescription(classinfo.getmDesc());
            listItem.setClassApi(Integer.toString(classinfo.getmClassApi()));
            listItem.setId(classinfo.getmSno());
            listItem.setBookMarked(classinfo.mBookMark);
            listItem.setClassDepreciatedApi(classinfo.getmDepreciatedApi());
            listItemList.add(listItem);
        }
        adap = new AndroidClassListAdapter(AndroidClassFragment.this, listItemList);

        mclassListView.setAdapter(adap);
    }

    /**
     * The position is not used here because the bookmark view has a single drawer entry covering
     * all bookmarked classes.
     */
    private void handleBookmarkClasses() {

        List<AndroidClassInfo> classInfoList = mDbReader.getClassListWithBookmark();

        ArrayList<AndroidClassListItem> listItemList = new ArrayList<>();

        for (AndroidClassInfo classinfo : classInfoList) {

            AndroidClassListItem listItem = new AndroidClassListItem();

            listItem.setClassName(classinfo.getmClassName());

            listItem.setClassLink(classinfo.getmCheckSumLink());

            listItem.setClassDescription(classinfo.getmDesc());

            listItem.setId(classinfo.getmSno());

            listItem.setClassApi(Integer.toString(classinfo.getmClassApi()));

            listItem.setBookMarked(classinfo.mBookMark);

            listItem.setClassDepreciatedApi(classinfo.getmDepreciatedApi());

            listItemList.add(listItem);
        }

        adap = new AndroidClassListAdapter(AndroidClassFragment.this, listItemList);

        mclassListView.setAdapter(adap);
    }

    private void handleHistoryView() {

        // Non-premium users get a Snackbar, and the adapter already on the list stays in place.
        if (!mIsPremium) {
            Snackbar.make(getView(), "Please Purchase Premium App to Enable this Feature.", Snackbar.LENGTH_LONG).show();
            return;
        }

        ArrayList<String> classNames =

                HistoryClassManager.getInstance(getActivity().getBaseContext()).getClassList();

        List<AndroidClassInfo> classInfoList = new ArrayList<>();

        // Each stored history name is looked up through getClassInfoWithUrl. Names with no
        // matching row are dropped, so the list can be shorter than the history, and it keeps the
        // history's order.
        for (String className : classNames) {

            AndroidClassInfo classInfo = mDbReader.getClassInfoWithUrl(className);

            if (classInfo != null) {
                classInfoList.add(classInfo);
            }
        }

        ArrayList<AndroidClassListItem> listItemList = new ArrayList<>();

        for (AndroidClassInfo classinfo : classInfoList) {
            AndroidClassListItem listItem = new AndroidClassListItem();
            listItem.setClassName(classinfo.getmClassName());
            listItem.setClassLink(classinfo.getmCheckSumLink());
            listItem.setClassDescription(classinfo.getmDesc());
            listItem.setClassApi(Integer.toString(classinfo.getmClassApi()));
            listItem.setId(classinfo.getmSno());
            listItem.setBookMarked(classinfo.mBookMark);
            listItem.setClassDepreciatedApi(classinfo.getmDepreciatedApi());
            listItemList.add(listItem);
        }

        adap = new AndroidClassListAdapter(AndroidClassFragment.this, listItemList);

        mclassListView.setAdapter(adap);

    }

    public static AndroidClassFragment newInstance(int type, boolean isPremium) {
        AndroidClassFragment f = new AndroidClassFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        // onCreate reads the type back under this same key, so the two must stay in step.
        args.putInt("infoType", type); //setType
        f.setArguments(args);

        return f;
    }

    private void fillPackageList() {

        list.clear();

        // Adds one drawer entry per package, holding the package name, its API level as text and
        // its class count.
        List<PackageInfo> packageList = mDbReader.getPackageList();

        for (PackageInfo item : packageList) {

            list.add(new OptionList(

                    item.getPackageName(),
                    Integer.toString(item.getPackageApi()),
                    item.getClassCount()));
        }

    }

    private void fillHistoryList() {

    }

    /**
     * Builds the drawer entries for the current mType. CLASS_VIEW gets 26 letter entries, each
     * with its class count, and BOOKMARK_VIEW and HISTORY_VIEW each get one summary entry with a
     * total. Any exception is swallowed, so the list may be left partly filled or empty.
     */
    private void fillNavigationList() {

        try {
            list.clear();

            int size = 0;

            switch (mType) {

                case PACKAGE_VIEW:

                    fillPackageList();
                    break;

                case CLASS_VIEW:

                    // Asks the database once per letter from 'A' to 'Z', so each fill of this view
                    // costs 26 count queries.
                    for (int i = 0; i < 26; i++) {

                        char ch = (char) ('A' + i);

                        size = mDbReader.getClassCountWithName(ch);

                        list.add(new OptionList("Class List", ch + "", size));
                    }

                    break;

                case BOOKMARK_VIEW:

                    size = mDbReader.getClassCountWithBookMarked();
                    list.add(new OptionList("All BookMarks", "*", size));
                    break;

                case HISTORY_VIEW:

                    size = HistoryClassManager.getInstance(getActivity().getBaseContext())
                            .getClassCount();
                    list.add(new OptionList("History", "@", size));
                    break;
            }

        } catch (Exception exp) {


        }
    }

    /**
     * Stores the position first so a later Refresh replays it. Then it loads the list for the
     * current view type and closes the drawer.
     */
    public void DisplayClasses(int position) {

        mIndex = position;

        try {

            switch (mType) {
                case CLASS_VIEW:
                    handleClassesView(position);
                    break;
                case PACKAGE_VIEW:
                    handlePackageView(position);
                    break;
                case BOOKMARK_VIEW:
                    handleBookmarkClasses();
                    break;
                case HISTORY_VIEW:
                    handleHistoryView();
                    break;
            }
            // The drawer is closed only when the handler returns normally. The non-premium history
            // case returns normally, so the drawer still closes there, while an exception in a
            // handler leaves it open.
            mActivity.getDrawerLayout().closeDrawer(mActivity.getDrawerList());
        } catch (Exception exp) {


        }

    }

}
