/*
 * Exercises the word screen the way the main list opens it. A test taps a row of the full list,
 * builds the activity from the intent that tap started, and checks the word and its definition,
 * links to other words, the favourite toggle, sharing, speech and pinch zoom. The controller is
 * kept in a field so a test can destroy the screen later. Part copying is checked directly through
 * G.copyPart. Positions follow the alphabetical list, so 0, 1, 2 and 10 open decision, heavy, make
 * and wind.
 */
package com.eltefen.collocations.sgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WordScreenTest {
    private final CollacationDictionaryActivity main =
            Robolectric.buildActivity(CollacationDictionaryActivity.class).setup().get();

    /**
     * Overwritten by each call to open, so it always holds the last opened screen. The speech test
     * destroys it to check that the engine shuts down.
     */
    private ActivityController<WordActivity> screen;

    /** Taps the row at position of the full word list and opens the screen it starts. */
    private WordActivity open(int position) {
        ((ListView) main.findViewById(R.id.lst_words)).performItemClick(null, position, 0);
        // The tap only records the intent on the main activity's shadow, so the word screen is
        // built from that intent here. Each later call takes the next recorded intent.
        screen = Robolectric.buildActivity(WordActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return screen.get();
    }

    private static String text(WordActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAWordShowsItsDefinitionFromItsPart() {
        WordActivity decision = open(0);
        assertEquals("decision", text(decision, R.id.txt_word));
        assertEquals("make a decision\ntake a decision\nreach a decision\nan important decision\nsee also: make",
                text(decision, R.id.txt_definition));

        WordActivity wind = open(10);
        assertEquals("wind", text(wind, R.id.txt_word));
        assertTrue(text(wind, R.id.txt_definition).startsWith("a strong wind\na light wind\n"));
    }

    @Test
    public void onlyThePartHoldingTheIdStaysOnDisk() {
        // The assertions map ids 100 and 101 to part000 and part001. Copying the second removes
        // the first file from disk.
        String first = G.copyPart(100);
        assertTrue(first.endsWith("part000.db") && new File(first).exists());
        String second = G.copyPart(101);
        assertTrue(second.endsWith("part001.db") && new File(second).exists());
        assertFalse(new File(first).exists());
    }

    @Test
    public void aLinkOpensTheLinkedWord() {
        WordActivity heavy = open(1);
        TextView definition = (TextView) heavy.findViewById(R.id.txt_definition);
        URLSpan[] links = ((Spanned) definition.getText()).getSpans(0, definition.length(), URLSpan.class);
        // Definition links are URL spans in the app's own scheme with the target word as host.
        // Clicking one starts an intent that the package manager resolves back to WordActivity.
        assertEquals("com.eltefen.collocations.sgm://rain", links[0].getURL());

        links[0].onClick(definition);
        Intent view = shadowOf(heavy).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(),
                heavy.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertEquals("rain", text(Robolectric.buildActivity(WordActivity.class, view).setup().get(), R.id.txt_word));
    }

    @Test
    public void favouriteButtonTogglesTheFavRows() {
        WordActivity make = open(2);
        Button favorite = (Button) make.findViewById(R.id.btn_favorite);
        // getCreatedFromResId tells which drawable the background was made from, so the button
        // state is compared by resource id rather than by pixels.
        assertEquals(R.drawable.unfav, shadowOf(favorite.getBackground()).getCreatedFromResId());
        // Cleared first, so the later assertion shows that this click set the flag.
        G.isFavoritesChanged = false;

        favorite.performClick();
        assertEquals(R.drawable.fav, shadowOf(favorite.getBackground()).getCreatedFromResId());
        assertEquals(1, DataAccessLayerManager.getInstance().searchWordsFavorite("").size());
        assertTrue(G.isFavoritesChanged);

        favorite.performClick();
        assertEquals(R.drawable.unfav, shadowOf(favorite.getBackground()).getCreatedFromResId());
        assertEquals(0, DataAccessLayerManager.getInstance().searchWordsFavorite("").size());
    }

    @Test
    public void duplicateFavRowsReadAsFavouriteAndOneUndoRemovesThemAll() {
        DataAccessLayerManager.getInstance().doFavorite(3);
        DataAccessLayerManager.getInstance().doFavorite(3);
        // Two identical favourite rows for id 3 still read as one favourite, and a single click
        // removes both.
        Button favorite = (Button) open(2).findViewById(R.id.btn_favorite);
        assertEquals(R.drawable.fav, shadowOf(favorite.getBackground()).getCreatedFromResId());
        favorite.performClick();
        assertEquals(0, DataAccessLayerManager.getInstance().searchWordsFavorite("").size());
    }

    @Test
    public void shareSendsTheWordAndDefinitionAsPlainText() {
        WordActivity make = open(2);
        make.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(make).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The send intent travels inside the chooser's EXTRA_INTENT. Its text is the word, a
        // newline, then the definition.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("make\nmake a decision\nmake a mistake\nmake an effort\nmake progress",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void talkSpeaksTheWordOrSaysTheVolumeIsOff() {
        WordActivity make = open(2);
        AudioManager audio = (AudioManager) make.getSystemService(Context.AUDIO_SERVICE);
        // With the music stream at zero the button only shows the volume-off toast and nothing is
        // spoken. At volume 5 it speaks the word in US English and queues it after any speech
        // already in progress.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        make.findViewById(R.id.btn_talk).performClick();
        assertEquals(make.getString(R.string.volumeoff), ShadowToast.getTextOfLatestToast());
        // The last engine created is the one this screen made, and the same shadow is checked
        // again after the volume change and after destroy.
        ShadowTextToSpeech talker = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertNull(talker.getLastSpokenText());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        make.findViewById(R.id.btn_talk).performClick();
        assertEquals(make.getString(R.string.speaking), ShadowToast.getTextOfLatestToast());
        assertEquals("make", talker.getLastSpokenText());
        assertEquals(Locale.US, talker.getCurrentLanguage());
        assertEquals(TextToSpeech.QUEUE_ADD, talker.getQueueMode());

        screen.destroy();
        assertTrue(talker.isShutdown());
    }

    /** Two fingers on the definition, moved from one distance apart to the other in steps. */
    private static void pinch(TextView view, float from, float to) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(time, MotionEvent.ACTION_DOWN, 1, from));
        // The second finger's pointer index is packed into the action bits, as Android encodes
        // ACTION_POINTER_DOWN for index 1.
        view.dispatchTouchEvent(event(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from));
        for (int step = 1; step <= 10; step++)
            view.dispatchTouchEvent(event(time + step * 10, MotionEvent.ACTION_MOVE, 2, from + (to - from) * step / 10));
        view.dispatchTouchEvent(event(time + 110, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to));
        view.dispatchTouchEvent(event(time + 120, MotionEvent.ACTION_UP, 1, to));
    }

    private static MotionEvent event(long time, int action, int fingers, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger i sits at x = 100 + i*span on a single line, so two fingers are exactly span
            // apart; a lone finger ignores span.
            coords[i].x = 100 + i * span;
            coords[i].y = 100;
        }
        return MotionEvent.obtain(time, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsTheDefinitionBetweenHalfAndDouble() {
        TextView definition = (TextView) open(2).findViewById(R.id.txt_definition);
        float start = definition.getTextSize();
        pinch(definition, 200, 800);
        // A 200 to 800 pinch quadruples the span, yet the size ends at twice the start. The 900 to
        // 100 pinch ends at half the start, and 800 to 600 lands strictly between the start and
        // double.
        assertEquals(start * 2, definition.getTextSize(), 0.5f);
        pinch(definition, 800, 600);
        assertTrue(definition.getTextSize() < start * 2 && definition.getTextSize() > start);
        pinch(definition, 900, 100);
        assertEquals(start / 2, definition.getTextSize(), 0.5f);
    }
}
