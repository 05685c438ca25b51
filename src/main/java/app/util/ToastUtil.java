/*
 * Shows a toast built from a string resource or a CharSequence, using CustomToast on API level 25
 * (N_MR1) and the platform Toast on every other level. A null context is ignored, and any
 * Exception or Error is printed and passed to ErrorReporter instead of reaching the caller.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import app.report.ErrorReporter;
import app.widget.CustomToast;

public class ToastUtil {

    public static void showToast(Context context, int message) {
        if (context == null) {
            return;
        }

        try {

            // Only exactly N_MR1 takes the CustomToast path.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // Uses the application context; the resource id is resolved to text before the
                // toast is built.
                CustomToast.makeText(context.getApplicationContext(),
                        context.getResources().getString(message), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(context.getApplicationContext(),
                        context.getResources().getString(message), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context,e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context,e);
        }

    }

    public static void showMessage(Context context, CharSequence message, int duration) {
        if (context == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // "" + message turns the CharSequence into a String, so a null message is shown as
                // "null".
                CustomToast.makeText(context.getApplicationContext(), "" + message, duration).show();
            }
            else {
                Toast.makeText(context.getApplicationContext(), "" + message, duration).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context,e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context,e);
        }

    }
}
