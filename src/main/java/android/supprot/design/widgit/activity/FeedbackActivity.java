/*
 * Builds its layout in code: a vertical LinearLayout holding an EditText and a send Button. It
 * reads only the package_name and email extras from the starting intent. Pressing send hands the
 * typed text to MailSender and then closes the screen.
 */
package android.supprot.design.widgit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.util.MailSender;
import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The feedback screen FeedbackLauncher opens (extras source, package_name, email, gaKey): a text box
 * whose text is sent by mail to the given address.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null for a missing extra; both values are read once here and passed
        // unchanged to MailSender.
        final String packageName = getIntent().getStringExtra("package_name");
        final String email = getIntent().getStringExtra("email");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint(R.string.downloads_feedback_hint);
        Button send = new Button(this);
        send.setText(R.string.downloads_feedback_send);
        root.addView(input);
        root.addView(send);
        setContentView(root);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MailSender(packageName, email).startMailIntent(FeedbackActivity.this, input.getText().toString());
                // The screen finishes right after the mail intent is started, so the typed text is
                // gone if the user comes back.
                finish();
            }
        });
    }
}
