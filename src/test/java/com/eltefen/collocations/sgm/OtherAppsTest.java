/*
 * Checks the third tab's other-apps list. Position 0 is a disabled about row, followed by two app
 * rows, newest first, each with a title and description; the newest row also has a right-hand
 * compound drawable. Tapping a row starts a view intent for the store page.
 */
package com.eltefen.collocations.sgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void thirdTabListsTheAboutRowThenAppsNewestFirstAndATapOpensTheStore() {
        CollacationDictionaryActivity main =
                Robolectric.buildActivity(CollacationDictionaryActivity.class).setup().get();
        TabHost tabs = (TabHost) main.findViewById(R.id.tab_host);
        tabs.setCurrentTab(2);
        // The list is found through the current tab's view, which holds the third tab's content
        // only after setCurrentTab(2).
        ListView list = (ListView) tabs.getCurrentView().findViewById(R.id.lst_otherapps);
        ListAdapter adapter = list.getAdapter();

        assertEquals(3, adapter.getCount());
        assertEquals(main.getString(R.string.about_app), text(adapter.getView(0, null, list), R.id.txt_about_app));
        assertFalse(adapter.isEnabled(0));
        View newest = adapter.getView(1, null, list);
        assertEquals("Idioms", text(newest, R.id.txt_title));
        assertEquals("Everyday English idioms explained.", text(newest, R.id.txt_description));
        assertNotNull(((TextView) newest.findViewById(R.id.txt_title)).getCompoundDrawables()[2]);
        assertEquals("Phrasal Verbs", text(adapter.getView(2, null, list), R.id.txt_title));

        // Position 2 is the older app. A null view is enough because the listener is driven by the
        // position, and the intent it starts is read back from the activity's shadow.
        list.performItemClick(null, 2, 0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("bazaar://details?id=com.example.phrasalverbs", store.getDataString());
    }
}
