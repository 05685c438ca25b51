/*
 * Builds an explicit Intent aimed at DownloadService from the given context; starting it is left
 * to the caller.
 */
package app.intents;

import android.content.Context;
import android.content.Intent;

import app.lp.common.core.service.DownloadService;

public class DownloadIntents {
    public static Intent create(Context context) {
        return new Intent(context, DownloadService.class);
    }
}
