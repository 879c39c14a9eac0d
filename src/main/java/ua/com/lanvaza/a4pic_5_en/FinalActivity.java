/*
 * Final screen, opened by ResultActivity once the stored level passes the last task. Its four
 * buttons feed one onClick switch: back returns to StartActivity, clear writes level "0" to the
 * "Preferences" store and opens TaskActivity, rating views the MARKET URI, and share sends text
 * with LINC in place of "%". MARKET and LINC are read from string resources in onCreate, before
 * any click can use them.
 */
package ua.com.lanvaza.a4pic_5_en;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

public class FinalActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton back, clear, rating, shared;
    Intent intent;
    String MARKET, LINC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        MARKET = getString(R.string.MARKET);
        LINC = getString(R.string.LINC);

        back = (ImageButton) findViewById(R.id.back);
        clear = (ImageButton) findViewById(R.id.clear);

        back.setOnClickListener(this);
        clear.setOnClickListener(this);

        rating = (ImageButton) findViewById(R.id.rating);
        shared = (ImageButton) findViewById(R.id.shared);

        rating.setOnClickListener(this);
        shared.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                // Goes through the override below, which finishes this screen and brings
                // StartActivity forward.
                onBackPressed();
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
                // String.replace swaps every "%" for LINC, so a text of "Try % now" becomes "Try "
                // + LINC + " now".
                String textToSend = getString(R.string.final_shared_text).replace("%", LINC);
                intent.putExtra(Intent.EXTRA_TEXT, textToSend);
                try
                {
                    startActivity(Intent.createChooser(intent, getString(R.string.text_to_send)));
                }
                catch (ActivityNotFoundException ex)
                {
                }
                break;

            case R.id.clear:
                // commit writes synchronously, so level "0" is already stored when TaskActivity
                // starts.
                clearLevel();
                intent = new Intent(getApplicationContext(), TaskActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Level is kept as text and parsed back with Integer.valueOf by the other screens, so the
     * stored value has to stay a plain number.
     */
    void clearLevel() {
        SharedPreferences.Editor ed = getSharedPreferences("Preferences", MODE_PRIVATE).edit();
        ed.putString("level", "0");
        ed.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent goToStartActivity = new Intent(getApplicationContext(), StartActivity.class);
        // With CLEAR_TOP, if StartActivity is already in the task, the activities above it are
        // closed and it comes to the front instead of a new copy being stacked.
        goToStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goToStartActivity);
    }
}
