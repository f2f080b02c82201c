/*
 * Shows a bundled HTML reference page in a WebView under a toolbar, and offers a bookmark toggle
 * and a class-details dialog for the page currently in view. onCreate takes the page from the
 * launching intent (a developer.android.com link or a "link" extra), checks it with isAssetPath
 * and loads it from the app's assets. Each time the options menu is prepared, getCurrentClassInfo
 * maps the WebView's current URL to a database record through AndroidDbReader. That record's id is
 * kept in mCurrentClassId for the bookmark action, and the same lookup feeds DisplayClassInfo.
 */
package com.melvevik.reference.androidkotlin;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class HtmlViewActivity extends AppCompatActivity {

    private WebView mWebView;
    Toolbar toolbar;
    /**
     * Shared database reader set in onCreate; used for class lookups by page URL and for bookmark
     * toggling.
     */
    AndroidDbReader mDb;
    /**
     * Database id of the class on the current page, refreshed by onPrepareOptionsMenu; 0 means no
     * matching record, and the bookmark action then does nothing.
     */
    int mCurrentClassId;
    /**
     * Read once in onCreate; while false, the bookmark action only shows a purchase toast.
     */
    boolean mIsPremiumApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDb = AndroidDbReader.getInstance(this);
        // The progress window feature has to be requested before setContentView, or the window
        // rejects the request.
        supportRequestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_html_view);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Remote inspection of page contents is turned on only for debuggable builds, and only on
        // API 19 (KITKAT) or later, where this static method exists.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty page titles are skipped so the toolbar keeps its previous title.
                if (!TextUtils.isEmpty(title))
                    toolbar.setTitle(title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports progress as 0-100 while the window progress bar spans 0-10000,
                // so 45 becomes 4500 and 100 fills the bar.
                setProgress(newProgress * 100);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load each clicked link itself instead of
                // handing it to another app, so the history used by onBackPressed covers every
                // page visited.
                return false;
            }
        });

        mIsPremiumApp = AppInfo.Instance().getPremiumAppStatus();
        String linkName = "";

        Uri linkWithAppName = getIntent().getData();

        if(linkWithAppName != null){
            String urlName = linkWithAppName.toString();
            linkName = urlName.replace("https://developer.android.com/","");
        }else{
            Bundle extras = getIntent().getExtras();

            // A missing "link" extra yields null, which isAssetPath rejects, so nothing is loaded.
            if(extras!=null)
                linkName = extras.getString("link");
        }
        // Links that fail the check are not loaded at all, leaving the WebView blank.
        if (isAssetPath(linkName)) {
            String address = "file:///android_asset/" + linkName;
            mWebView.loadUrl(address);
        }

    }

    /**
     * Returns false for null or for any path with a ".." segment. The query and fragment are cut
     * off first. The remainder is percent-decoded so that an escaped dot pair still counts, and it
     * is split on both / and \. Example: "a/b.html?x=../y" is cut to "a/b.html" and passes, while
     * "a/../b.html" fails.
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
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the screen only when no earlier page
        // remains.
        if(mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // There is no else here: after finish() the id is still compared below, where it matches
        // nothing, and true is returned for every item.
        if(id == android.R.id.home)
            finish();
        if(id == R.id.action_bookmark){
            // Only the database is touched here; the menu title is recomputed from the record in
            // onPrepareOptionsMenu, not in this method.
            if(!mIsPremiumApp)
                Toast.makeText(getBaseContext(),"Please Purchase Premium App to Enable this Feature", Toast.LENGTH_SHORT).show();
            else if(mCurrentClassId != 0)
                mDb.toggleBookMark(mCurrentClassId);

        }
        else if(id == R.id.action_class_info){
            DisplayClassInfo();
        }
        return true;
    }

    private AndroidClassInfo getCurrentClassInfo(){

        if (mWebView == null)
            return null;

        String currentLink = mWebView.getUrl();

        if (currentLink == null)
            return null;

        String currentClassName = currentLink.replace("file:///android_asset/","");
        int offset = currentClassName.indexOf(".html");
        if(offset > 0){
            // 5 is the length of ".html", so the cut keeps the extension.
            offset = offset + 5;
            currentClassName = currentClassName.substring(0,offset);
        }

        currentClassName = currentClassName.replace("_package_summary.html", "package_summary.html");
        return mDb.getClassInfoWithUrl(currentClassName);
    }

    /**
     * Shows a dialog with the name, package, package and class API levels, deprecation and a web
     * link for the current page's record; nothing happens when no record is found.
     */
    private void DisplayClassInfo(){

        AndroidClassInfo currentClassInfo = getCurrentClassInfo();
        if(currentClassInfo != null) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View classInfoView = layoutInflater.inflate(R.layout.class_info_dialog, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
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
            // A deprecation level of 0 is shown as "No"; for example, 26 is shown as "Yes From
            // 26".
            if (currentClassInfo.getmDepreciatedApi() == 0)
                classDepreciatedIn.setText("No");
            else
                classDepreciatedIn.setText("Yes From " + Integer.toString(currentClassInfo.getmDepreciatedApi()));

            String checkSumLink = "http://developer.android.com/" + currentClassInfo.getmCheckSumLink();

            // The URL is wrapped in an anchor and converted to a Spanned; the LinkMovementMethod
            // set below is what makes the link respond to taps.
            Spanned link = Html.fromHtml("<a href=\"" + checkSumLink +"\">" + checkSumLink +"</a>");
            TextView classCheckSum = (TextView) classInfoView.findViewById(R.id.classDeveloperLink);
            classCheckSum.setText(link);
            classCheckSum.setMovementMethod(LinkMovementMethod.getInstance());
            // A null listener means Ok simply dismisses the dialog.
            dialogBuilder.setPositiveButton("Ok", null);
            dialogBuilder.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.html_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs each time the menu is about to show, so the bookmark id and titles follow whichever
        // page the WebView shows now.
        AndroidClassInfo currentClassInfo = getCurrentClassInfo();

        MenuItem bookMarkMenuItem = menu.findItem(R.id.action_bookmark);
        MenuItem classInfo = menu.findItem(R.id.action_class_info);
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
            // Resetting to 0 keeps an id left over from an earlier page out of the bookmark
            // action.
            mCurrentClassId = 0;
            SpannableString s = new SpannableString("Add BookMark");
            // The grey span colours the title of the disabled item; 0 is passed as the span flags.
            s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), 0);
            bookMarkMenuItem.setTitle(s);
            bookMarkMenuItem.setEnabled(false);
            classInfo.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
