/*
 * Shows a portrait menu whose three buttons each start ThirteenActivity with an int extra "target"
 * of 360, 1000 or 2000, then play a beep. The activity keeps no state of its own. Pressing back
 * from the started screen returns here.
 */
package ad.virtualverse.cardmaster;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ThirteenStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_thirteen_start);

        findViewById(R.id.tp360).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ThirteenStartActivity.this,ThirteenActivity.class);
                // The same key in each listener lets one reader of the extra handle all three
                // choices.
                i.putExtra("target",360);
                startActivity(i);
                // playBeep releases its own generator after 800 ms, so repeated taps each make a
                // fresh one.
                O.playBeep();
            }
        });

        findViewById(R.id.tp1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ThirteenStartActivity.this,ThirteenActivity.class);
                i.putExtra("target",1000);
                startActivity(i);
                O.playBeep();
            }
        });

        findViewById(R.id.tp2000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ThirteenStartActivity.this,ThirteenActivity.class);
                i.putExtra("target",2000);
                startActivity(i);
                O.playBeep();
            }
        });
    }
}
