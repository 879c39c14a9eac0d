/*
 * Reward screen for a solved word. onCreate reads the stored level from the "Preferences" store,
 * looks up that task's word and spells it as a row of square image buttons, each decoded from an
 * asset named after its letter. On a first creation it then raises the level by one and adds 4
 * gold. When the level is past the task data it hands over to FinalActivity instead, and both the
 * next button and back lead to TaskActivity.
 */
package ua.com.lanvaza.a4pic_5_en;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton next;
    TextView gold;
    LinearLayout lettersView;
    HashMap<String, String> task;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        next = (ImageButton) findViewById(R.id.next);
        next.setOnClickListener(this);

        gold = (TextView) findViewById(R.id.gold);
        gold.setText("+" + 4);

        // A recreated screen has already advanced the level, so it shows the level before it. Past
        // the last level there is no word to show, and the final screen opens instead.
        int solved = savedInstanceState == null ? getLevel() : getLevel() - 1;
        // For example, with three entries in Task.data and a stored level of 3 on a first
        // creation, solved is 3, so FinalActivity opens; after a recreation the same stored 3
        // gives solved 2 and the word at index 2.
        if (solved < Task.data.length) {
            task = Task.get(solved);
        } else {
            startActivity(new Intent(getApplicationContext(), FinalActivity.class));
            finish();
            // Returning here keeps the layout code below from reading task, which is still null.
            return;
        }

        lettersView = (LinearLayout) findViewById(R.id.letters);
        char []word = task.get("word").toCharArray();
        ImageButton letters[] = new ImageButton[word.length];

        Point size = new Point();
        Display d;
        WindowManager w = getWindowManager();

        int mWindowWidth, mWindowHeight;
        // getSize needs API 13; older devices use the deprecated Display getters, and both give
        // the window size in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
            mWindowWidth = size.x;
            mWindowHeight = size.y;
        } else {
            d = w.getDefaultDisplay();
            mWindowWidth = d.getWidth();
            mWindowHeight = d.getHeight();
        }
        int width;

        // Short words get squares one tenth of the width so they don't grow large; from 10 letters
        // on, the width is shared equally. On a 1080 px wide screen, 6 letters give 108 px squares
        // and 12 letters give 90 px.
        if (word.length < 10) {
            width = mWindowWidth / 10;
        } else {
            width = mWindowWidth / word.length;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

        for (int i = 0; i < word.length; i++) {
            // Each letter inflates its own R.layout.letter view, cast to ImageButton, and all of
            // them share the one params object.
            letters[i] = (ImageButton) Button.inflate(getApplicationContext(), R.layout.letter, null);
            letters[i].setLayoutParams(params);
            // The asset name is the letter itself, so 'A' loads "letters/l/A.png"; the case
            // follows the word.
            letters[i].setImageDrawable(new BitmapDrawable(getResources(), getBitmapImage("letters/l/" + word[i] + ".png")));
            lettersView.addView(letters[i]);

        }
        // Only the first onCreate advances the level and adds gold, so a recreation, for example on
        // rotation, counts the word once.
        if (savedInstanceState == null) {
            nextLevel();
            setGold(getGold() + 4);
        }
        Log.d("LEVEL", "" + getLevel());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.next:
                // Next reuses onBackPressed, so both ways out open TaskActivity.
                onBackPressed();
                break;
        }
    }

    /**
     * Stores level+1 and returns getLevel()+1, which reads the already-incremented value, so the
     * return is two above the old level.
     */
    int nextLevel() {
        SharedPreferences.Editor ed = getSharedPreferences("Preferences", MODE_PRIVATE).edit();
        ed.putString("level", String.valueOf(getLevel() + 1));
        ed.commit();

        return getLevel() + 1;
    }

    int getLevel() {
        SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
        // An absent level reads as "0"; text that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        String savedText = prefs.getString("level", "0");
        return  Integer.valueOf(savedText);
    }

    int getGold() {
        SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
        // With no stored gold the balance starts at 100.
        String savedText = prefs.getString("gold", "100");
        return  Integer.valueOf(savedText);
    }

    boolean setGold(int sum) {
        SharedPreferences.Editor ed = getSharedPreferences("Preferences", MODE_PRIVATE).edit();
        ed.putString("gold", String.valueOf(sum));
        ed.commit();

        // The result is true whatever commit reports.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        intent = new Intent(getApplicationContext(), TaskActivity.class);
        // super.onBackPressed has already finished this screen; a new TaskActivity is then
        // started.
        startActivity(intent);
    }

    /**
     * If the asset is missing, the exception is only printed and istr stays null. The returned
     * bitmap may then be null. An opened stream is closed once it is decoded.
     */
    Bitmap getBitmapImage(String src) {
        AssetManager assetManager = getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open(src);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null) istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Draws text into a bitmap sized to it: width is the measured text rounded, height is ascent
     * plus descent rounded, and the baseline sits at -ascent so the glyph tops touch y 0. If
     * ascent were -46.2 and descent 12.1, height is (int)(46.2 + 12.1 + 0.5) = 58.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);

        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }
}
