/*
 * Runs one level of the word game. onCreate reads the saved level and gold from the "Preferences"
 * file, then builds one empty slot per letter of the word and one tile per pool letter, all as
 * square buttons. Every slot and tile sends its clicks to onClick: a tile click goes to putLetter,
 * and a click on a filled slot sends its letter back. The from array links slots to tiles, and
 * putLetter rebuilds the answer from it after every move.
 */
package ua.com.lanvaza.a4pic_5_en;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The game screen. It shows the saved level's picture, a slot for each letter of the word and the
 * 14-letter pool. A full and right answer opens ResultActivity; past the last level FinalActivity
 * is shown instead.
 */
public class TaskActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView image;
    TextView gold;
    LinearLayout answerView;
    ViewGroup lettersView;
    HashMap<String, String> task;
    Intent intent;
    /**
     * Tiles are created in the order of the task's letters string, so letters[k] shows character
     * k; putLetter relies on that to read a slot's letter back by index.
     */
    ImageButton slots[], letters[];
    // For each slot, the index of the pool tile whose letter it holds, or -1 while it is empty.
    int from[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        // A saved level at or past the end of Task.data has no task, so the final screen opens,
        // and the return stops onCreate from reading past the data.
        if (getLevel() >= Task.data.length) {
            intent = new Intent(getApplicationContext(), FinalActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        task = Task.get(getLevel());

        image = (ImageView) findViewById(R.id.image);
        image.setImageBitmap(getBitmapImage("images/" + task.get("image") + ".png"));

        gold = (TextView) findViewById(R.id.gold);
        gold.setText(String.valueOf(getGold()));

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Every slot and tile is a square one tenth of the display width, e.g. 108 by 108 px on a
        // 1080 px wide screen, and all of them share this one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size.x / 10, size.x / 10);

        answerView = (LinearLayout) findViewById(R.id.answer);
        slots = new ImageButton[task.get("word").length()];
        from = new int[slots.length];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = newLetter(params);
            slots[i].setImageResource(R.drawable.slot);
            answerView.addView(slots[i]);
            from[i] = -1;
        }

        lettersView = (ViewGroup) findViewById(R.id.letters);
        char []pool = task.get("letters").toCharArray();
        letters = new ImageButton[pool.length];
        for (int i = 0; i < pool.length; i++) {
            letters[i] = newLetter(params);
            letters[i].setImageDrawable(new BitmapDrawable(getResources(), getBitmapImage("letters/l/" + pool[i] + ".png")));
            lettersView.addView(letters[i]);
        }
    }

    ImageButton newLetter(LinearLayout.LayoutParams params) {
        // Each button is inflated without a parent and listens through this activity, so onClick
        // sees every slot and tile.
        ImageButton letter = (ImageButton) Button.inflate(getApplicationContext(), R.layout.letter, null);
        letter.setLayoutParams(params);
        letter.setOnClickListener(this);
        return letter;
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by reference, so a click hits at most one tile or one slot; clicking
        // an empty slot changes nothing.
        for (int i = 0; i < letters.length; i++) {
            if (v == letters[i]) {
                putLetter(i);
            }
        }
        for (int i = 0; i < slots.length; i++) {
            if (v == slots[i] && from[i] != -1) {
                // The letter goes back to its tile in the pool.
                letters[from[i]].setVisibility(View.VISIBLE);
                slots[i].setImageResource(R.drawable.slot);
                from[i] = -1;
            }
        }
    }

    /**
     * Moves pool tile i into the first empty slot, then opens ResultActivity when the filled slots
     * spell the word. A wrong word opens nothing.
     */
    void putLetter(int i) {
        String answer = "";
        for (int j = 0; j < slots.length; j++) {
            // Only the first empty slot takes the tile, and setting i to -1 keeps later empty
            // slots from taking it too. When every slot is full, the tile stays in the pool and
            // only the answer is rebuilt.
            if (from[j] == -1 && i != -1) {
                from[j] = i;
                slots[j].setImageDrawable(letters[i].getDrawable());
                letters[i].setVisibility(View.INVISIBLE);
                i = -1;
            }
            // Filled slots are read left to right and empty ones are skipped, so the answer can
            // match only when all slots are filled. For "pair", after p, a and i the answer is
            // "pai", and the tile r then makes "pair".
            if (from[j] != -1) {
                answer += task.get("letters").charAt(from[j]);
            }
        }
        if (answer.equals(task.get("word"))) {
            intent = new Intent(getApplicationContext(), ResultActivity.class);
            startActivity(intent);
            finish();
        }
    }

    int getLevel() {
        SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
        String savedText = prefs.getString("level", "0");
        // A missing key counts as level 0; a stored value that is not a decimal integer makes
        // Integer.valueOf throw NumberFormatException.
        return  Integer.valueOf(savedText);
    }

    int getGold() {
        SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
        // A player with no saved gold starts with 100.
        String savedText = prefs.getString("gold", "100");
        return  Integer.valueOf(savedText);
    }

    Bitmap getBitmapImage(String src) {
        try (InputStream istr = getAssets().open(src)) {
            return BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
            // An asset that cannot be opened or read prints its stack trace and gives null instead
            // of throwing.
            return null;
        }
    }
}
