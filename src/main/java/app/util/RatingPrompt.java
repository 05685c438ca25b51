/*
 * Decides when to show a rating dialog. It uses the type counter stored in AppSettings as a stage
 * number from 0 to 3. maybeShow runs only when RemoteConfig.isFlagAG is true and the stage is
 * below RemoteConfig.getCountA, and it needs the matching stage test to pass. Stages after 0 also
 * need more than 43200000 ms (twelve hours) since the last prompt. showPrompt advances the stage,
 * records the time and saves. The dialog callbacks set type to getCountA, after which maybeShow
 * always returns false.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.callback.PageLoadListener;
import app.dialog.RatingDialog;
import app.listener.DialogListener;
import app.res2.StringDecoder;
import app.resources.ResIdsSeventh;

public class RatingPrompt {

    /**
     * endTime stays 0 until showPrompt first sets it, so this test holds only before any prompt
     * has been shown.
     */
    private boolean isStage0Due(Context context) {
        return AppSettings.getInstance(context).getType() == 0 &&
                AppSettings.getInstance(context).getLevel() >= 1 &&
                AppSettings.getInstance(context).getEndTime() == 0;
    }

    /**
     * Always returns true. The AppSettings updates below run as soon as show is called, not after
     * the user answers.
     */
    private boolean showPrompt(Context context, PageLoadListener loadListener, int flag, String text) {
        RatingDialog ratingDialog;
        if (AppLauncher.isOfficialInstall(context)) {
            ratingDialog = new RatingDialog(context, false, AppUtils.isServiceOn(context));
        } else {
            ratingDialog = new RatingDialog(context, true, AppUtils.isServiceOn(context));
            // Only non-official installs get a target: the decoded prefix plus this app's package
            // name.
            ratingDialog.setTarget(StringDecoder.decode("", "")+context.getPackageName(), RatingDialog.MODE, 0, 0);
        }
        // Only stage 0 replaces the message. For example, a message_rating of "A\n\nB" gives the
        // confirm text plus "\n\nB".
        if (flag==0) {
            String desc = context.getString(ResIdsSeventh.message_rating);
            if (desc.contains("\n\n")) {
                ratingDialog.setMessage(context.getString(ResIdsSeventh.message_rating_confirm) + "\n\n" + desc.split("\n\n")[1]);
            } else {
                ratingDialog.setMessage(context.getString(ResIdsSeventh.message_rating_confirm));
            }
        }

        ratingDialog.show(context, new DialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onPositive(int which) {
                // Setting type to getCountA makes maybeShow's flag check fail from now on.
                AppSettings.getInstance(context).setRetention(2);
                AppSettings.getInstance(context).setType(RemoteConfig.getCountA(context));
                AppSettings.getInstance(context).save(context);
                EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }

            @Override
            public void onResult(int rate) {
                // A result ends prompting in the same way, then notifies the listener with code 3
                // and the caller's text.
                AppSettings.getInstance(context).setType(RemoteConfig.getCountA(context));
                AppSettings.getInstance(context).save(context);

                if (loadListener!=null) {
                    loadListener.onLoaded(context, 3, text);
                }

                // Ratings 1 to 4 each send their own event; any other value sends none.
                if (rate==4) {
                    EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                } else if (rate==3) {
                    EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                } else if (rate==2) {
                    EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                } else if (rate==1) {
                    EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onMessage(String category, String action, String label) {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });

        // For example, showing at stage 1 stores type 2, so the next maybeShow checks isStage2Due.
        // A callback that runs later replaces this value with getCountA.
        AppSettings.getInstance(context).setType(flag + 1);
        AppSettings.getInstance(context).setLocked(true);
        AppSettings.getInstance(context).setEndTime(System.currentTimeMillis());
        AppSettings.getInstance(context).save(context);
        EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        // maybeShow always passes an empty text, so this extra event fires only for new users on
        // that path or when showWithMessage gets an empty text.
        if (androidx.core.app.BaseSplashActivity.isNewUser && TextUtils.isEmpty(text)) {
            EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }

        return true;
    }

    /**
     * Stage 3 tests getMaxSize of at least 10 instead of the level.
     */
    private boolean isStage3Due(Context context) {
        return AppSettings.getInstance(context).getType() == 3 &&
                AppSettings.getInstance(context).getMaxSize() >= 10 &&
                System.currentTimeMillis() - AppSettings.getInstance(context).getEndTime() > 43200000;
    }

    private boolean isStage1Due(Context context) {
        return AppSettings.getInstance(context).getType() == 1 &&
                AppSettings.getInstance(context).getLevel() >= 2 &&
                System.currentTimeMillis() - AppSettings.getInstance(context).getEndTime() > 43200000;
    }

    private boolean isStage2Due(Context context) {
        return AppSettings.getInstance(context).getType() == 2 &&
                AppSettings.getInstance(context).getLevel() >= 5 &&
                System.currentTimeMillis() - AppSettings.getInstance(context).getEndTime() > 43200000;
    }

    public boolean maybeShow(Context context, PageLoadListener loadListener) {
        if (!RemoteConfig.isFlagAG(context)) return false;

        int flag = AppSettings.getInstance(context).getType();
        // For example, with getCountA at 2 and type at 2, this returns false before any stage test
        // runs.
        if (flag>= RemoteConfig.getCountA(context)) return false;

        // At most one test can pass, since each one requires a different type value.
        if (isStage0Due(context) || isStage1Due(context) || isStage2Due(context) || isStage3Due(context)) {
            return showPrompt(context, loadListener, flag, "");
        }

        return false;
    }

    /**
     * Skips the isFlagAG check, the count limit and the stage tests, but still advances the stage
     * through showPrompt.
     */
    public boolean showWithMessage(Context context, PageLoadListener loadListener, String s) {
        int flag = AppSettings.getInstance(context).getType();
        return showPrompt(context, loadListener, flag, s);
    }

}
