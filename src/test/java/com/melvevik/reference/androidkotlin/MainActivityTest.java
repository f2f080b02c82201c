package com.melvevik.reference.androidkotlin;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    static String drawerRow(ListView drawer, int position) {
        OptionList row = (OptionList) drawer.getItemAtPosition(position);
        return row.getLabel() + " " + row.getTitle() + " " + row.getCount();
    }

    static String classNames(RecyclerView list) {
        StringBuilder names = new StringBuilder();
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
        System.out.println("Toolbar: " + toolbar.getTitle() + "\nTabs: " + tabs + "\nDrawer: " + letters + "\nList: " + classes);

        assertEquals("Class View, Package View, BookMarks, History", tabs.toString());
        assertEquals(26, drawer.getCount());
        assertEquals("A Class List 3", drawerRow(drawer, 0));
        assertEquals("B Class List 2", drawerRow(drawer, 1));
        assertEquals("Z Class List 0", drawerRow(drawer, 25));
        assertEquals("Activity, AlertDialog, AsyncTask", classes);
    }
}
