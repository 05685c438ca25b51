/*
 * Handles a page where no result was found. After two setup calls it hands the URL to
 * PromptRouter, and only the fallback it supplies shows a drawer with a tip, a feedback button and
 * a got-it button. Showing the drawer also sends analytics events: one tied to the activity's page
 * flag, and, for new users, the host and a link capped at 98 characters. The feedback button
 * dismisses the drawer, then opens the feedback flow.
 */
package app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.BaseSplashActivity;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.browser.ui.BrowserActivity;
import app.download2.FeedbackLauncher;
import dialog.DrawerDialog;
import app.report.ErrorReporter;
import app.guard.TamperGuard;
import app.rating.PromptRouter;
import app.util.EventReporter;
import app.util.NoticeHelper;
import app.webcheck.WebViewChecker;

public class NoResultDialog {

    private void bindViews(BrowserActivity activity, final DrawerDialog dialog, View view) {
        TextView contentText = view.findViewById(R.id.no_res_tip);
        // The inner resource string is formatted into the outer one, and one hex color in the
        // resulting HTML is swapped for another before it is parsed.
        String html = activity.getString(
                2131820922,
                activity.getString(2131820832));
        contentText.setText(Html.fromHtml(
                html.replace("007AFF", "FFFFFF")));

        view.findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
                openFeedback(activity);
            }
        });

        view.findViewById(R.id.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    private void showDialog(BrowserActivity activity, final String url) {
        final DrawerDialog dialog = DrawerDialog.create(activity.getSupportFragmentManager());
        dialog.setLayoutRes(R.layout.dialog_no_res);
        dialog.setDimAmount(0.4f);
        // The lambda captures this same dialog, so the buttons can dismiss it.
        dialog.setOnBindListener(view -> bindViews(activity, dialog, view));
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
        }
        // The events are sent right after show is attempted, even if show threw.
        if (activity.googlePageFlag) {
            EventReporter.sendEventDirect(activity,
                    "NewU_first_process",
                    "NewU_google_web_not_page");
        }
        if (BaseSplashActivity.isNewUser) {
            EventReporter.sendEventDirect(activity,
                    "NewU_not_support_web_name",
                    NoticeHelper.extractHost(url));
            // The same 98-character cap as in DownloadGate; shorter URLs are sent whole.
            if (url.length() > 98) {
                EventReporter.sendEventDirect(activity,
                        "NewU_not_support_web_link",
                        url.substring(0, 98));
            } else {
                EventReporter.sendEventDirect(activity,
                        "NewU_not_support_web_link",
                        url);
            }
        }
    }

    private void openFeedback(Context activity) {
        new FeedbackLauncher().onLoaded(activity, 4, "");
    }

    public void show(BrowserActivity activity, String url) {
        TamperGuard.verifyIntegrity(activity);
        WebViewChecker.prepare(activity);
        // The drawer appears only if the router calls this fallback; otherwise show ends with no
        // drawer.
        new PromptRouter().route(activity, url, false, new PromptRouter.FallbackAction() {
            @Override
            public void show() {
                showDialog(activity, url);
            }
        });
    }
}
