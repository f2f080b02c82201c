/*
 * RecyclerView adapter that shows AndroidClassListItem rows, each with a class name, an HTML
 * description, an API label and a bookmark icon. Clicks go to MainActivity through the view's
 * context. A tap on the name opens the link stored in the name view's tag. A link inside the
 * description opens through openUrl. A tap on the bookmark icon toggles the bookmark by item id
 * and rebinds every row. The adapter holds the caller's list by reference and is its own click
 * listener for the bookmark icons.
 */
package com.melvevik.reference.androidkotlin;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AndroidClassListAdapter extends RecyclerView.Adapter<AndroidClassListAdapter.ViewHolder> implements View.OnClickListener{

    private ArrayList<AndroidClassListItem> listData;

    AndroidClassFragment mParent;

    public AndroidClassListAdapter(AndroidClassFragment mParent, ArrayList<AndroidClassListItem> listData) {
        this.mParent = mParent;
        this.listData = listData;
    }

    @Override
    public AndroidClassListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.list_row_layout, parent, false);

        return new AndroidClassListAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView classNameView;
        public TextView descriptionView;

        public TextView apiId;

        public ImageView bookMarkView;

        public ViewHolder(View view) {

            super(view);

            classNameView = (TextView) view.findViewById(R.id.title);

            descriptionView = (TextView) view.findViewById(R.id.reporter);

            apiId = (TextView) view.findViewById(R.id.apiid);

            bookMarkView = (ImageView) view.findViewById(R.id.bookmark_view);
        }

    }

    @Override
    public void onBindViewHolder(AndroidClassListAdapter.ViewHolder holder, int position) {

        holder.classNameView.setText(listData.get(position).getClassName());

        // Both colors are set explicitly because recycled holders would otherwise keep the color
        // of an earlier row: grey for deprecated classes and blue for the rest.
        if(listData.get(position).isClassDepreciated()) {
            holder.classNameView.setTextColor(Color.rgb(127,127,127));
        }
        else
            holder.classNameView.setTextColor(Color.rgb(33,150,243));

        holder.descriptionView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        holder.descriptionView.setLinkTextColor(Color.rgb(33,150,243));

        String classLink = listData.get(position).getClassLink();

        // The link is kept on the view itself, so the click listener below reads the URL of the
        // row bound last rather than one captured at creation.
        holder.classNameView.setTag(classLink);
        holder.classNameView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));

        holder.apiId.setText("Api:"+listData.get(position).getClassApi());

        String desc = listData.get(position).getClassDescription();

        // replaceAll takes regular expressions, but these patterns hold no special characters. The
        // first and third patterns need a doubled semicolon; a plain "&gt;" or "&amp;" is left for
        // Html.fromHtml.
        desc = desc.replaceAll("&gt;;", ">").replaceAll("&quot;","\"").replaceAll("&amp;;", "&").replaceAll("&apos;", "'").replaceAll("&lt;", "<");

        setTextViewHTML(holder.descriptionView, desc);

        // The bookmark view's tag is the adapter position. onClick uses it to find the item, and
        // notifyDataSetChanged rebinds every row, which refreshes all tags.
        holder.bookMarkView.setTag(position);

        if(listData.get(position).isBookMarked()){
            holder.bookMarkView.setImageResource(R.drawable.bookmark_on);
        }else{
            holder.bookMarkView.setImageResource(R.drawable.bookmark_off);
        }

        holder.classNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = (String) view.getTag();
               ((MainActivity)view.getContext()).openUrl(url);
            }
        });

        holder.bookMarkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Reads back the position tag set during binding. The returned boolean from
        // bookMarkClassAtPos becomes the item's new state, and the whole list is redrawn.
        int index = (Integer) view.getTag();

        AndroidClassListItem listItem = listData.get(index);

        boolean offOn = ((MainActivity) view.getContext()).bookMarkClassAtPos(listItem.getId());
        listItem.setBookMarked(offOn);
        notifyDataSetChanged();
    }

    /**
     * Puts a ClickableSpan over the same range, with the same flags, as the URLSpan and then
     * removes the URLSpan. A tap then goes to MainActivity.openUrl instead of the default link
     * handling.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                ((MainActivity) view.getContext()).openUrl(span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        text.setLinksClickable(true);
        // Without LinkMovementMethod, taps on ClickableSpans inside a TextView are not delivered.
        text.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Collects every URLSpan produced by Html.fromHtml over the whole text, so that each link
        // gets rerouted.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }


    @Override
    public int getItemCount() {

        return listData.size();
    }
}
