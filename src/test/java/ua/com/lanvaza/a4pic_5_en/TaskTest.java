/*
 * Checks the level data without Android: the first entry splits into word, pool and picture, and
 * every level has a 14-letter pool that holds its word, plus a picture in the assets.
 */
package ua.com.lanvaza.a4pic_5_en;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskTest {
    @Test
    public void getSplitsAnEntryIntoWordLettersAndImage() {
        HashMap<String, String> task = Task.get(0);
        assertEquals("pair", task.get("word"));
        assertEquals("fyidiaptejprzb", task.get("letters"));
        assertEquals("43/11", task.get("image"));
    }

    @Test
    public void everyLevelCanBeSpelledFromItsPoolAndHasItsPicture() {
        for (int id = 0; id < Task.data.length; id++) {
            HashMap<String, String> task = Task.get(id);
            StringBuilder pool = new StringBuilder(task.get("letters"));
            assertEquals(14, pool.length());
            for (char c : task.get("word").toCharArray()) {
                assertTrue(task.get("word"), pool.indexOf(String.valueOf(c)) >= 0);
                // Each used letter is removed, so a repeated letter needs its own tile; "pair"
                // uses one of the two p's and one of the two i's in its pool.
                pool.deleteCharAt(pool.indexOf(String.valueOf(c)));
            }
            assertTrue(new File("src/main/assets/images/" + task.get("image") + ".png").isFile());
        }
    }
}
