/*
 * Drives the main activity through Robolectric and checks its three tabs against the bundled words
 * database. It covers the database copy at start, prefix search in the full list, the favourites
 * list with its own search field and its refresh on resume, the two-press back exit, and keeping
 * the open tab after recreation. Rows are read back by asking the adapter for each view and taking
 * its txt_word text. Favourites are changed straight through DataAccessLayerManager, and the
 * asserted rows show that ids 3, 7 and 9 appear as make, take and time.
 */
package com.eltefen.collocations.sgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Built in the field initializer, so JUnit's new instance per test gives every test its own
     * activity, already taken through create, start and resume.
     */
    private final ActivityController<CollacationDictionaryActivity> controller =
            Robolectric.buildActivity(CollacationDictionaryActivity.class).setup();
    private final CollacationDictionaryActivity activity = controller.get();

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.txt_word)).getText().toString());
        return rows;
    }

    private List<String> rows(int listId) {
        return rows((ListView) activity.findViewById(listId));
    }

    private TabHost tabHost() {
        return (TabHost) activity.findViewById(R.id.tab_host);
    }

    @Test
    public void startCopiesTheDatabaseAndListsEveryWordUnderThreeTabs() {
        G app = (G) RuntimeEnvironment.getApplication();
        assertEquals(new File(app.getFilesDir(), "words.db").getAbsolutePath(), G.databasePath);
        assertTrue(new File(G.databasePath).exists());
        assertEquals(3, tabHost().getTabWidget().getTabCount());
        assertEquals(Arrays.asList("decision", "heavy", "make", "mistake", "o'clock", "rain", "take",
                "take off", "time", "weather", "wind"), rows(R.id.lst_words));
    }

    @Test
    public void aSecondStartKeepsTheDatabaseWithItsFavouritesOrCopiesAMissingOne() {
        DataAccessLayerManager.getInstance().doFavorite(3);
        // Runs the application's onCreate again, as a new launch would. The favourite set above
        // must still be there, so an existing database is kept and not copied over.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, DataAccessLayerManager.getInstance().searchWordsFavorite("").size());

        // As after a failed copy: searching creates no empty words.db, so the next start copies it.
        new File(G.databasePath).delete();
        // With the file gone the search finds nothing, and the eleven words after the next
        // onCreate show that the copy is made again.
        assertTrue(DataAccessLayerManager.getInstance().searchWords("").isEmpty());
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(11, DataAccessLayerManager.getInstance().searchWords("").size());
    }

    @Test
    public void eachKeystrokeRerunsThePrefixSearch() {
        EditText search = (EditText) activity.findViewById(R.id.edit_search);
        search.setText("ta");
        // Each setText fires the field's text watcher, so the list is filtered at once. The o'
        // case shows that an apostrophe in the prefix is matched as it is.
        assertEquals(Arrays.asList("take", "take off"), rows(R.id.lst_words));
        search.setText("o'");
        assertEquals(Arrays.asList("o'clock"), rows(R.id.lst_words));
    }

    @Test
    public void noMatchShowsOneDisabledRow() {
        ((EditText) activity.findViewById(R.id.edit_search)).setText("xyz");
        ListView list = (ListView) activity.findViewById(R.id.lst_words);
        assertEquals(Arrays.asList("no word found"), rows(list));
        assertFalse(list.getAdapter().isEnabled(0));
        assertNull(list.getOnItemClickListener());
    }

    @Test
    public void favouritesTabListsFavouritesFilteredByItsOwnField() {
        DataAccessLayerManager.getInstance().doFavorite(3);
        DataAccessLayerManager.getInstance().doFavorite(7);
        tabHost().setCurrentTab(1);
        assertEquals(Arrays.asList("make", "take"), rows(R.id.lst_words_favorite));
        ((EditText) activity.findViewById(R.id.edit_search_favorite)).setText("ta");
        assertEquals(Arrays.asList("take"), rows(R.id.lst_words_favorite));
    }

    @Test
    public void favouritesRefreshOnResumeOnlyAfterAChange() {
        tabHost().setCurrentTab(1);
        assertEquals(Arrays.asList("no word found"), rows(R.id.lst_words_favorite));
        DataAccessLayerManager.getInstance().doFavorite(9);
        // A plain pause and resume leaves the list stale while G.isFavoritesChanged is false. The
        // list is reloaded on resume only once the flag is set.
        controller.pause().resume();
        assertEquals(Arrays.asList("no word found"), rows(R.id.lst_words_favorite));
        G.isFavoritesChanged = true;
        controller.pause().resume();
        assertEquals(Arrays.asList("time"), rows(R.id.lst_words_favorite));
    }

    @Test
    public void twoBackPressesLeave() {
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsTheOpenTab() {
        tabHost().setCurrentTab(1);
        // recreate saves state and builds a new activity object, so the tab is read through
        // controller.get() instead of the old activity field.
        controller.recreate();
        assertEquals(1, ((TabHost) controller.get().findViewById(R.id.tab_host)).getCurrentTab());
    }
}
