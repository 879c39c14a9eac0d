/*
 * Drives the screens under Robolectric. Each test seeds the "Preferences" file, builds a screen,
 * clicks a view and reads the intent that the screen started from its shadow. Native graphics mode
 * gives real bitmaps, so drawn images can be compared pixel by pixel. The task tests play a level
 * by reaching into TaskActivity's slots, letters and from fields directly.
 */
package ua.com.lanvaza.a4pic_5_en;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    Context app = RuntimeEnvironment.getApplication();

    SharedPreferences prefs() {
        return app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    <T extends Activity> T launch(Class<T> screen) {
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    Intent clickAndNext(Activity a, int id) {
        a.findViewById(id).performClick();
        // Gives the oldest started intent not yet read, or null when there is none.
        return shadowOf(a).getNextStartedActivity();
    }

    void assertOpens(Class<?> screen, Intent started) {
        // Only the target class name is compared, so extras and flags are left to each test.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startScreenIsTheLauncherShowsTheLevelAndStartsTheTask() {
        // commit writes synchronously, so the level is stored before the start screen reads it.
        prefs().edit().putString("level", "7").commit();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertOpens(StartActivity.class, main);

        StartActivity a = Robolectric.buildActivity(StartActivity.class, main).setup().get();
        ImageView level = (ImageView) a.findViewById(R.id.level);
        // The level is drawn as a bitmap, so it is checked against a fresh rendering of "7" at
        // size 50 in white.
        assertTrue(((BitmapDrawable) level.getDrawable()).getBitmap().sameAs(a.textAsBitmap("7", 50f, Color.WHITE)));
        assertOpens(TaskActivity.class, clickAndNext(a, R.id.start));
    }

    @Test
    public void rateOpensTheMarketFromStartAndFinal() {
        for (Activity a : new Activity[] {launch(StartActivity.class), launch(FinalActivity.class)}) {
            Intent view = clickAndNext(a, R.id.rating);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(app.getString(R.string.MARKET)), view.getData());

            // With no app for the market URI, rate must not crash the screen.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            a.findViewById(R.id.rating).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void shareSendsTheTextWithTheLinkFromStartAndFinal() {
        for (Activity a : new Activity[] {launch(StartActivity.class), launch(FinalActivity.class)}) {
            Intent chooser = clickAndNext(a, R.id.shared);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(app.getString(R.string.text_to_send), chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text.contains(app.getString(R.string.LINC)));
            // No '%' may remain, which means every format placeholder in the text was filled.
            assertFalse(text.contains("%"));
        }
    }

    @Test
    public void spellingTheWordOpensTheResult() {
        // With nothing saved this plays level 0: the word "pair", 14 tiles and the default 100
        // gold.
        TaskActivity a = launch(TaskActivity.class);
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.image)).getDrawable()).getBitmap());
        assertEquals("100", ((TextView) a.findViewById(R.id.gold)).getText().toString());
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.answer)).getChildCount());
        assertEquals(14, ((ViewGroup) a.findViewById(R.id.letters)).getChildCount());

        String pool = Task.get(0).get("letters");
        for (char c : "pair".toCharArray()) {
            int i = 0;
            // Each click goes to the first still-visible tile with the wanted letter, so with pool
            // "fyidiaptejprzb" the tiles clicked are 6, 5, 2 and 11.
            while (pool.charAt(i) != c || a.letters[i].getVisibility() != View.VISIBLE) {
                i++;
            }
            a.letters[i].performClick();
        }
        assertOpens(ResultActivity.class, shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aWrongWordOpensNothingAndItsLettersGoBack() {
        TaskActivity a = launch(TaskActivity.class);
        // Tiles 0 to 3 fill the four slots with "fyid", which opens nothing; tile 4 finds no empty
        // slot and stays in the pool.
        for (int i = 0; i < 5; i++) {
            a.letters[i].performClick();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.letters[4].getVisibility());
        assertEquals("0", prefs().getString("level", "0"));

        // Emptying slot 1 returns tile 1, and tile 4 then lands in that freed slot, so from[1]
        // becomes 4.
        a.slots[1].performClick();
        assertEquals(View.VISIBLE, a.letters[1].getVisibility());
        a.letters[4].performClick();
        assertEquals(View.INVISIBLE, a.letters[4].getVisibility());
        assertEquals(4, a.from[1]);
        assertFalse(a.isFinishing());
    }

    @Test
    public void resultShowsTheWordAdvancesTheLevelAddsGoldAndGoesNext() {
        // Level 2 is "water". The result screen moves the level from 2 to 3 and the gold from 10
        // to 14, showing the gain as "+4".
        prefs().edit().putString("level", "2").putString("gold", "10").commit();
        ResultActivity a = launch(ResultActivity.class);
        assertEquals("water".length(), ((ViewGroup) a.findViewById(R.id.letters)).getChildCount());
        assertEquals("+4", ((TextView) a.findViewById(R.id.gold)).getText().toString());
        assertEquals("3", prefs().getString("level", null));
        assertEquals("14", prefs().getString("gold", null));

        assertOpens(TaskActivity.class, clickAndNext(a, R.id.next));
        assertTrue(a.isFinishing());
    }

    @Test
    public void recreatingTheResultKeepsTheLevelGoldAndWordEvenAfterTheLastLevel() {
        int last = Task.data.length - 1;
        prefs().edit().putString("level", String.valueOf(last)).putString("gold", "10").commit();
        // recreate() destroys and rebuilds the screen, yet the level and gold advance only once.
        // The word shown stays the last level's, even though the saved level now points past the
        // data.
        ResultActivity a = Robolectric.buildActivity(ResultActivity.class).setup().recreate().get();
        assertEquals(Task.get(last).get("word").length(), ((ViewGroup) a.findViewById(R.id.letters)).getChildCount());
        assertEquals(String.valueOf(Task.data.length), prefs().getString("level", null));
        assertEquals("14", prefs().getString("gold", null));

        // A second result screen with the level already past the end opens the final screen and
        // leaves the gold at 14.
        ResultActivity past = launch(ResultActivity.class);
        assertOpens(FinalActivity.class, shadowOf(past).getNextStartedActivity());
        assertTrue(past.isFinishing());
        assertEquals("14", prefs().getString("gold", null));
    }

    @Test
    public void pastTheLastLevelTheFinalScreenClearsOrGoesBack() {
        // A level equal to the data length has no task, so the task screen hands over to the final
        // screen at once.
        prefs().edit().putString("level", String.valueOf(Task.data.length)).commit();
        TaskActivity task = launch(TaskActivity.class);
        assertOpens(FinalActivity.class, shadowOf(task).getNextStartedActivity());
        assertTrue(task.isFinishing());

        FinalActivity a = launch(FinalActivity.class);
        assertOpens(TaskActivity.class, clickAndNext(a, R.id.clear));
        assertEquals("0", prefs().getString("level", null));

        Intent start = clickAndNext(a, R.id.back);
        assertOpens(StartActivity.class, start);
        // FLAG_ACTIVITY_CLEAR_TOP closes the screens above an existing start screen instead of
        // stacking a new one.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
