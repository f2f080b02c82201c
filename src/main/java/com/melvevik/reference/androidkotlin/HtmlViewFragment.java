/*
 * Fragment form of the HTML reference viewer: it loads a bundled asset page, chosen by the host
 * activity's "link" intent extra, into a WebView and adds bookmark and class-info menu items for
 * the page shown. onViewCreated configures the WebView and loads the page. onPrepareOptionsMenu
 * looks up the current URL through getCurrentClassInfo and stores the record id in
 * mCurrentClassId, which onOptionsItemSelected uses to toggle the bookmark. The toolbar belongs to
 * the host activity, and only its title is changed here.
 */
package com.melvevik.reference.androidkotlin;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class HtmlViewFragment extends Fragment {

    private WebView mWebView;
    /**
     * Used only to show the page title reported by the WebView.
     */
    Toolbar toolbar;
    AndroidDbReader mDb;
    /**
     * Record id from the last onPrepareOptionsMenu pass; 0 means the current page matched nothing,
     * and bookmark toggling is then skipped.
     */
    int mCurrentClassId;
    /**
     * Set only when the intent carries extras; otherwise it stays false and bookmarking is
     * refused.
     */
    boolean mIsPremiumApp = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.activity_html_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call, the menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true);

        mDb = AndroidDbReader.getInstance(getActivity());

        mWebView = (WebView) getView().findViewById(R.id.webView);
        mWebView.setVerticalScrollBarEnabled(true);
        // Looked up in the host activity's view tree, because the toolbar is not part of this
        // fragment's layout.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar2);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped so the toolbar keeps its current title.
                if (!TextUtils.isEmpty(title))
                    toolbar.setTitle(title);

            }
        });
        // Unlike the activity, this reads only the "link" extra; an intent data URI is not used.
        Bundle extras = getActivity().getIntent().getExtras();
        if(extras !=null)
        {
            String linkName = extras.getString("link");
            mIsPremiumApp = AppInfo.Instance().getPremiumAppStatus();
            // Null links, or links with a ".." segment, fail the check and leave the WebView
            // empty.
            if (isAssetPath(linkName)) {
                String address = "file:///android_asset/" + linkName;
                mWebView.loadUrl(address);
            }
        }
    }

    /**
     * Uses the same test as the activity: it strips any query or fragment, percent-decodes the
     * rest, splits on / and \, and rejects null or any ".." segment. "docs/a.html#x" passes;
     * "docs/../a.html" does not.
     */
    private static boolean isAssetPath(String linkName) {
        if (linkName == null)
            return false;
        String path = linkName;
        int end = path.length();
        int query = path.indexOf('?');
        int fragment = path.indexOf('#');
        if (query >= 0 && query < end)
            end = query;
        if (fragment >= 0 && fragment < end)
            end = fragment;
        path = Uri.decode(path.substring(0, end));
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals(".."))
                return false;
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the host activity; every item is reported as handled by returning true.
        if(id == android.R.id.home)
            getActivity().finish();
        if(id == R.id.action_bookmark){
            // Only the database is changed here; the bookmark title is recomputed in
            // onPrepareOptionsMenu.
            if(!mIsPremiumApp)
                Toast.makeText(getActivity().getBaseContext(),"Please Purchase Premium App to Enable this Feature", Toast.LENGTH_SHORT).show();
            else if(mCurrentClassId != 0)
                mDb.toggleBookMark(mCurrentClassId);

        }
        else if(id == R.id.action_class_info){
            DisplayClassInfo();
        }
        return true;
    }

    /**
     * Needs mWebView from onViewCreated. It strips the asset prefix and keeps the text up to and
     * including the first ".html" (offset + 5 covers the extension). It then rewrites
     * "_package_summary.html" to "package_summary.html" before querying the database. A null URL
     * gives null.
     */
    private AndroidClassInfo getCurrentClassInfo(){
        String currentLink = mWebView.getUrl();

        if (currentLink == null)
            return null;

        String currentClassName = currentLink.replace("file:///android_asset/","");
        int offset = currentClassName.indexOf(".html");
        if(offset > 0){
            offset = offset + 5;
            currentClassName = currentClassName.substring(0,offset);
        }

        currentClassName = currentClassName.replace("_package_summary.html", "package_summary.html");
        return mDb.getClassInfoWithUrl(currentClassName);
    }

    /**
     * Builds the class-details dialog from the current page's record, using the host activity's
     * inflater and context; nothing is shown without a record.
     */
    private void DisplayClassInfo(){

        AndroidClassInfo currentClassInfo = getCurrentClassInfo();
        if(currentClassInfo != null) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View classInfoView = layoutInflater.inflate(R.layout.class_info_dialog, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setView(classInfoView);
            dialogBuilder.setTitle("Class - " + currentClassInfo.getmClassName());
            dialogBuilder.setIcon(R.mipmap.ic_launcher);

            TextView classInfoName = (TextView) classInfoView.findViewById(R.id.classInfoName);
            classInfoName.setText(currentClassInfo.getmClassName());


            TextView packageName = (TextView) classInfoView.findViewById(R.id.classInfoPackage);
            packageName.setText(currentClassInfo.getmPackage());

            TextView packageApi = (TextView) classInfoView.findViewById(R.id.classInfoPackageApi);
            packageApi.setText(Integer.toString(currentClassInfo.getmPackageApi()));

            TextView classApi = (TextView) classInfoView.findViewById(R.id.classInfoClassApi);
            classApi.setText(Integer.toString(currentClassInfo.getmClassApi()));

            TextView classDepreciatedIn = (TextView) classInfoView.findViewById(R.id.classDepreciatedIn);
            // 0 means not deprecated; any other value is shown as the API level where deprecation
            // starts.
            if (currentClassInfo.getmDepreciatedApi() == 0)
                classDepreciatedIn.setText("No");
            else
                classDepreciatedIn.setText("Yes From " + Integer.toString(currentClassInfo.getmDepreciatedApi()));

            String checkSumLink = "http://developer.android.com/" + currentClassInfo.getmCheckSumLink();

            // fromHtml turns the anchor into a link span; LinkMovementMethod lets taps open it.
            Spanned link = Html.fromHtml("<a href=\"" + checkSumLink +"\">" + checkSumLink +"</a>");
            TextView classCheckSum = (TextView) classInfoView.findViewById(R.id.classDeveloperLink);
            classCheckSum.setText(link);
            classCheckSum.setMovementMethod(LinkMovementMethod.getInstance());
            dialogBuilder.setPositiveButton("Ok", null);
            dialogBuilder.show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.html_activity_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        AndroidClassInfo currentClassInfo = getCurrentClassInfo();

        MenuItem bookMarkMenuItem = menu.findItem(R.id.action_bookmark);
        MenuItem classInfo = menu.findItem(R.id.action_class_info);
        // Recomputed each time the menu is prepared, so the enabled state and the title follow the
        // page in view.
        if(currentClassInfo != null) {
            mCurrentClassId = currentClassInfo.getmSno();
            bookMarkMenuItem.setEnabled(true);
            if(currentClassInfo.getmBookMark() == 1)
                bookMarkMenuItem.setTitle(new SpannableString("Clear BookMark"));

            else
                bookMarkMenuItem.setTitle(new SpannableString("Add BookMark"));

            classInfo.setVisible(true);

        }
        else{
            // Clearing the id stops a bookmark toggle from reaching the record of a previous page.
            mCurrentClassId = 0;
            SpannableString s = new SpannableString("Add BookMark");
            s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), 0);
            bookMarkMenuItem.setTitle(s);
            bookMarkMenuItem.setEnabled(false);
            classInfo.setVisible(false);
        }
    }

}
