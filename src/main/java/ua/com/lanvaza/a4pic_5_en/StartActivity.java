/*
 * Home screen. onCreate renders the stored level number from the "Preferences" store as a white
 * bitmap in the level view and reads the gold balance. Its onClick switch opens TaskActivity from
 * the start button, views the MARKET URI from rating, and shares start_shared_text with LINC in
 * place of "%". The preference helpers read and write the same "level" and "gold" keys as
 * ResultActivity, with the same defaults.
 */
package ua.com.lanvaza.a4pic_5_en;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton start, rating, shared;
    Intent intent;
    int mGold;
    TextView gold;
    ImageView level;
    String MARKET, LINC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        MARKET = getString(R.string.MARKET);
        LINC = getString(R.string.LINC);

        start = (ImageButton) findViewById(R.id.start);

        start.setOnClickListener(this);

        rating = (ImageButton) findViewById(R.id.rating);
        shared = (ImageButton) findViewById(R.id.shared);

        rating.setOnClickListener(this);
        shared.setOnClickListener(this);

        // mGold is read here but not shown on this screen.
        mGold = getGold();
        level = (ImageView) findViewById(R.id.level);
        // A stored level of 7 shows as the text "7" at size 50; with nothing stored it shows "0".
        level.setImageBitmap(textAsBitmap(String.valueOf(getLevel()), 50f, Color.WHITE));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.start:
                // Start opens TaskActivity without finishing this screen, so it stays beneath it
                // in the back stack.
                intent = new Intent(getApplicationContext(), TaskActivity.class);
                startActivity(intent);
                break;

            // With no app that can open MARKET, the ActivityNotFoundException is ignored, as for
            // the share chooser.
            case R.id.rating:
                Uri address = Uri.parse(MARKET);
                intent = new Intent(Intent.ACTION_VIEW, address);
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                }
                break;

            case R.id.shared:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Every "%" in the text is replaced by LINC, as on the final screen.
                String textToSend = getString(R.string.start_shared_text).replace("%", LINC);
                intent.putExtra(Intent.EXTRA_TEXT, textToSend);
                try
                {
                    // The chooser titles the app picker with text_to_send.
                    startActivity(Intent.createChooser(intent, getString(R.string.text_to_send)));
                }
                catch (ActivityNotFoundException ex)
                {
                }
                break;
        }
    }

    /**
     * Writes level "0" with a synchronous commit, the same reset that FinalActivity's clear button
     * uses.
     */
    void clearLevel() {
        SharedPreferences.Editor ed = getSharedPreferences("Preferences", MODE_PRIVATE).edit();
        ed.putString("level", "0");
        ed.commit();
    }

    int getLevel() {
        SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
        // An absent level reads as "0"; non-numeric text makes Integer.valueOf throw.
        String savedText = prefs.getString("level", "0");
        return  Integer.valueOf(savedText);
    }

    int getGold() {
        SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
        // Absent gold reads as 100.
        String savedText = prefs.getString("gold", "100");
        return  Integer.valueOf(savedText);
    }

    boolean setGold(int sum) {
        SharedPreferences.Editor ed = getSharedPreferences("Preferences", MODE_PRIVATE).edit();
        ed.putString("gold", String.valueOf(sum));
        ed.commit();

        // Always true, whatever commit reports.
        return true;
    }

    /**
     * Sizes the bitmap to the text: width from measureText and height from ascent to descent, each
     * rounded by adding 0.5 before truncation, so 37.6 px becomes 38. Empty text gives width 0,
     * which Bitmap.createBitmap rejects with IllegalArgumentException.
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
