/*
 * Supplies a BottomSheetPrompt with its title, message, button label and icon from resources, plus
 * a decoded tracking name. Accepting and dismissing run no code of their own.
 */
package app.rating;

import android.content.Context;

import app.res2.StringDecoder;
import app.resources.ResIdsSeventh;
import app.resources.ResIdsThird;

public class RatePromptTexts extends BottomSheetPrompt
{
    /**
     * Left empty, so accepting the prompt does nothing in this class.
     */
    @Override
    public void onAccept(Context context) {

    }

    @Override
    public String getPositiveLabel(Context context) {
        return context.getString(ResIdsSeventh.resId2);
    }

    @Override
    public String getTrackingName()
    {
        return StringDecoder.decode("", "");
    }

    @Override
    public int getIconRes() {
        return ResIdsThird.resId8;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(ResIdsSeventh.resId40);
    }

    @Override
    public void onDismiss(Context context) {
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(ResIdsSeventh.resId39);
    }
}
