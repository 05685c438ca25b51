/*
 * Shows a screen from the basis_activity_no_webview layout, fills its two title views from the
 * optional "title_1" and "title_2" intent extras, and attaches close and install listeners that
 * each receive this activity.
 */
package android.supprot.desgin.widget.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.BasisIds;
import unnamed.BasisLayouts;

public class BasisNoWebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BasisLayouts.basis_activity_no_webview);
        if (getIntent() != null) {
            String title_1 = getIntent().getStringExtra("title_1");
            String title_2 = getIntent().getStringExtra("title_2");
            // A null or empty extra leaves that view with the text the layout gives it, so either
            // title can be left out on its own.
            if (!TextUtils.isEmpty(title_1)) {
                TextView textView = findViewById(BasisIds.basis_title_1);
                textView.setText(title_1);
            }
            if (!TextUtils.isEmpty(title_2)) {
                TextView textView = findViewById(BasisIds.basis_title_2);
                textView.setText(title_2);
            }
        }
        findViewById(BasisIds.basis_close).setOnClickListener(new CloseClickListener(this));
        findViewById(BasisIds.basis_install).setOnClickListener(new InstallClickListener(this));
    }
}
