package ad.virtualverse.cardmaster;

import android.app.Activity;

public class MatchStartActivity extends Activity {
}
