package ad.virtualverse.cardmaster;

import android.app.Activity;

public class KnowledgeActivity extends Activity {
}
