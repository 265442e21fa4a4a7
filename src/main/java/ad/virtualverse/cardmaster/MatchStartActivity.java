/*
 * Wires the layout's six level buttons in one loop, and each click starts MatchActivity carrying
 * that button's level.
 */
package ad.virtualverse.cardmaster;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Portrait level menu. The buttons, Beginner to Impossible, open MatchActivity with the int extra
 * "hard" set to 0, 2, 4, 6, 8 and 10.
 */
public class MatchStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_match_start);

        // Order matters here: index i maps to hard = 2 * i, so bt_hard, at index 3, sends 6.
        int[] buttons = {R.id.bt_beginner, R.id.bt_easy, R.id.bt_medium, R.id.bt_hard, R.id.bt_extream, R.id.bt_impossible};
        for (int i = 0; i < buttons.length; i++) {
            // A final copy made on each pass lets every listener keep its own value.
            final int hard = i * 2;
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MatchStartActivity.this, MatchActivity.class);
                    intent.putExtra("hard", hard);
                    startActivity(intent);
                    O.playBeep();
                }
            });
        }
    }
}
