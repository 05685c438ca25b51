/*
 * Reports whether the current time is still before an end time read from an integer resource in
 * units of 10,000 ms. If reading the resource throws, the end time stays 0 and the result is
 * false.
 */
package app.util2;

import android.content.Context;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public class BuildTimeChecker {

    public static boolean isWithinBuildWindow(Context context) {
        long buildTime = 0;
        try {
            long timeDifference = context.getResources().getInteger(R.integer.build_time_splash) * 10000L;
            buildTime = timeDifference;
        } catch (Exception e) {
            e.printStackTrace();
        }
        long allowedEndTimeMillis = buildTime;

        long currentTimeMillis = System.currentTimeMillis();

        return allowedEndTimeMillis > currentTimeMillis;
    }


}
