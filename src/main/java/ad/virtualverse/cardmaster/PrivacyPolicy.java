/*
 * Opens a screen whose layout holds a WebView and loads one fixed web page into it when created.
 * It has no other behaviour or state.
 */
package ad.virtualverse.cardmaster;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicy extends AppCompatActivity {

    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        web=findViewById(R.id.webView);


        web.loadUrl("https://policy.example/home");
    }
}
