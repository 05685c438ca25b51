/*
 * Responds to a page-load callback by sending the user to feedback. When RemoteConfig.isBrandMatch
 * is false, it collects text in an input dialog and hands it to a MailSender. Otherwise it opens
 * FeedbackActivity with the source type, the package name, the feedback address and the
 * downloadList string under the key "gaKey".
 */
package app.download2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.supprot.design.widgit.activity.FeedbackActivity;

import app.callback.PageLoadListener;
import app.dialog2.InputDialogHelper;
import app.download.TaskExecutor;
import app.util.MailSender;
import app.util.RemoteConfig;

public class FeedbackLauncher implements PageLoadListener {

    /**
     * Returns the single fixed address that both feedback paths pass on.
     */
    public static String getFeedbackEmail() {
        return "support@mail.example";
    }

    @Override
    public void onLoaded(final Context context, int type, String downloadList) {

        if (!RemoteConfig.isBrandMatch(context)) {
            new InputDialogHelper().show(context, new InputDialogHelper.InputCallback() {
                @Override
                public void onInput(final String input) {
                    final MailSender mailSender = new MailSender("hd.video.downloader.app.hdvideodownloaderapp", getFeedbackEmail());
                    // With an Activity context, sendMail runs on the executor's pool. The finally
                    // block then runs startMailIntent on the UI thread after the attempt, whether
                    // sendMail succeeded or threw.
                    if (context instanceof Activity) {
                        TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mailSender.sendMail(context, input);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mailSender.startMailIntent(context, input);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // A context that is not an Activity has no runOnUiThread, so only
                        // startMailIntent is called, directly on the current thread.
                        mailSender.startMailIntent(context, input);
                    }
                }
            });
        } else {
            Intent intent = new Intent(context, FeedbackActivity.class);
            intent.putExtra("source", type);
            intent.putExtra("package_name", "hd.video.downloader.app.hdvideodownloaderapp");
            intent.putExtra("email", getFeedbackEmail());
            intent.putExtra("gaKey", downloadList);
            context.startActivity(intent);
        }
    }
}
