/*
 * Shows a plain screen whose close view finishes the activity when tapped; the activity keeps no
 * state and does nothing else.
 */
package app.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import res.SaverViewIds;
import res.Layouts;

public class CloseActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(Layouts.activityClose);
        findViewById(SaverViewIds.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
