/*
 * Shows a bottom-sheet dialog that invites the user to share, and opens a chooser with a share
 * intent when the sheet's share button is pressed. A static flag keeps a second sheet from opening
 * while one is showing, and every close path clears it: the share button, the close button, cancel
 * and dismiss. share delegates to startShare, which builds the intent, while buildShareText
 * assembles the body and adds the uri only for an official install.
 */
package app.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res2.StringDecoder;
import app.resources.ResIdsFifth;
import app.resources.ResIdsFourth;
import app.resources.ResIdsSeventh;
import app.util.AppLauncher;
import app.util.AppUtils;
import app.util.EventReporter;

public class RatePromptDialog {
    /**
     * Static, so all callers in the process share it; it is set only after the sheet appears and
     * is cleared by every close path.
     */
    private static boolean dialogShowing = false;

    private static String buildShareText(Context context, final String subject, String uri){
        StringBuilder sb = new StringBuilder();
        // The body starts with a formatted resource string; the uri is added between two decoded
        // fragments only when AppLauncher reports an official install, so otherwise the text has
        // no link.
        sb.append(context.getString(ResIdsSeventh.resId14, ""));
        if(AppLauncher.isOfficialInstall(context))
        {
            sb.append(StringDecoder.decode("", ""));
            sb.append(uri);
            sb.append(StringDecoder.decode("", ""));
        }
        return sb.toString();
    }

    private static void startShare(final Context context, final String subject, final String uri){
        // Any exception while building or starting the intent is printed and swallowed, so callers
        // get no signal that sharing failed.
        try{
            Intent whatsappIntent = new Intent(StringDecoder.decode("", ""));
            whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent.setType(StringDecoder.decode("", ""));
            whatsappIntent.putExtra(StringDecoder.decode("", ""), subject);
            whatsappIntent.putExtra(StringDecoder.decode("", ""), buildShareText(context, subject, uri ));
            context.startActivity(Intent.createChooser(whatsappIntent, context.getString(ResIdsSeventh.resId36)));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public static void share(Context context, String subject, String uri){
        startShare(context, subject, uri);
    }

    public static boolean showRatingDialog(final Context context, final String subject, final String uri) {
        // Returns true without building anything while a sheet is already open, so callers cannot
        // tell this case from a fresh show.
        if(dialogShowing){
            return true;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(ResIdsFifth.resId4, null);
        TextView contentText = sheetView.findViewById(ResIdsFourth.resId30);
        contentText.setText(context.getString(ResIdsSeventh.resId35, subject));
        // When AppUtils reports the service on, the message text takes a decoded colour.
        if(AppUtils.isServiceOn(context)){
            contentText.setTextColor(Color.parseColor(StringDecoder.decode("", "")));
        }

        sheetView.findViewById(ResIdsFourth.resId28).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.sendEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                share(context, subject, uri);
                // cancel also fires the cancel and dismiss listeners, which clear the flag as
                // well; the direct reset keeps it false either way.
                dialog.cancel();
                dialogShowing = false;
            }
        });
        sheetView.findViewById(ResIdsFourth.resId27).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogShowing = false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        dialog.setContentView(sheetView);
        dialog.show();
        EventReporter.sendEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        // The flag is set only after show returns, so if show throws, the flag stays false and the
        // exception reaches the caller.
        dialogShowing = true;
        return true;
    }
}
