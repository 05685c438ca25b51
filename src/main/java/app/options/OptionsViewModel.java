/*
 * Builds a one-line status text and offers four pick-one dialogs that rewrite stored settings.
 * loadText joins a prefix from FileActions with the stored name, url and region, reading the last
 * three only when AppSettings reports a login, and posts the result to a LiveData that the UI
 * observes. In each dialog a tap maps the chosen label to a JSON array of decoded values and
 * writes it to AppSettings: the first two dialogs write the name and the last two write the url.
 * It then saves and calls loadText again, so observers see the new text.
 */
package app.options;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;

import app.res2.StringDecoder;

import app.util.DialogUtils;
import app.util.FileActions;
import app.util.AppSettings;
import app.util.ToastUtil;

/**
 * Extends AndroidViewModel so the Application is available in the constructor, and the model can
 * outlive activity recreation. No field here holds an Activity.
 */
public class OptionsViewModel extends AndroidViewModel {

    /**
     * Kept mutable inside the class and handed out only as read-only LiveData, so only this class
     * publishes text.
     */
    private MutableLiveData<String> textLiveData;
    /**
     * Holds the application context rather than an Activity, so keeping the view model across
     * configuration changes does not keep a destroyed Activity alive. Every AppSettings,
     * FileActions and ToastUtil call uses it.
     */
    private Context appContext;

    public OptionsViewModel(Application application) {
        super(application);
        appContext = application.getApplicationContext();
        textLiveData = new MutableLiveData<>();
    }

    /**
     * Returns the same instance on every call, so observers registered at different times all see
     * the values that loadText posts.
     */
    public LiveData<String> getTextLiveData() {
        return textLiveData;
    }

    /**
     * Assembles the text in a fixed order: the prefix for key, then one space. Only when logged in
     * does it add the name followed by a space, then the url, then the region, each only if
     * non-empty and each preceded by its own decoded label. When not logged in, the result is the
     * prefix plus a trailing space. When logged in with only a url set, it is prefix, space,
     * label, url.
     */
    public void loadText(String key) {
        StringBuilder sb = new StringBuilder();
        sb.append(FileActions.getPrefix(appContext, key));
        sb.append(" ");
        if (AppSettings.getInstance(appContext).isLoggedIn()) {
            if (!TextUtils.isEmpty(AppSettings.getInstance(appContext).getName())) {
                sb.append(StringDecoder.decode("", ""));
                sb.append(AppSettings.getInstance(appContext).getName()).append(" ");
            }

            if (!TextUtils.isEmpty(AppSettings.getInstance(appContext).getUrl())) {
                sb.append(StringDecoder.decode("", ""));
                sb.append(AppSettings.getInstance(appContext).getUrl());
            }

            if (!TextUtils.isEmpty(AppSettings.getInstance(appContext).getRegion())) {
                sb.append(StringDecoder.decode("", ""));
                sb.append(AppSettings.getInstance(appContext).getRegion());
            }
        }
        // Uses postValue rather than setValue, so loadText may be called off the main thread. If
        // several posts happen before the main thread runs, observers receive only the last one.
        textLiveData.postValue(sb.toString());
    }

    /**
     * Shows ten labels. A tap stores the chosen group as a JSON array string through setName,
     * replacing any earlier name, and then refreshes the text. key is used only by being passed on
     * to loadText.
     */
    public void showOptionsDialog(Activity activity, String key) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(StringDecoder.decode("", ""));
        // The listener compares the tapped label against its own decode calls in an else-if chain,
        // so the first comparison string equal to the label picks the branch.
        String[] items = {
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
        };
        // setItems passes the tapped position as i, which indexes into items because the list was
        // built from that same array.
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A fresh array is made for each tap, so the stored value reflects only this
                // choice and never piles up earlier taps.
                JSONArray array = new JSONArray();
                String s = items[i];
                // the chosen item decides which symbols are stored; unmatched items store nothing
                if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                }
                // An empty JSONArray would serialise as "[]", so the ternary stores an empty
                // string instead. A tap that matched no branch therefore clears the name, and
                // loadText then skips it. Three puts store a three-element array text such as
                // ["x","y","z"].
                AppSettings.getInstance(appContext).setName(array.length() > 0 ? array.toString() : "");
                AppSettings.getInstance(appContext).save(appContext);
                // Runs after the setter, so the posted text is rebuilt from the updated settings
                // using the key given to showOptionsDialog.
                loadText(key);
                ToastUtil.showMessage(appContext, StringDecoder.decode("", ""), Toast.LENGTH_LONG);
                // Dismissed last, after the settings write, text refresh and toast have been
                // issued.
                dialogInterface.dismiss();
            }
        });
        // Only the builder is handed over here. Nothing in onClick runs until a dialog built from
        // it is shown and an item is tapped.
        DialogUtils.buildDialog(activity, alertDialog);
    }

    /**
     * Follows the same flow as showOptionsDialog, with eleven labels and its own mapping. It also
     * writes through setName, so whichever of these two dialogs was used last decides the stored
     * name.
     */
    public void showExtraOptionsDialog(Activity activity, String key) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(StringDecoder.decode("", ""));
        String[] items = {
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
        };
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                JSONArray array = new JSONArray();
                String s = items[i];
                // the chosen item decides which symbols are stored; unmatched items store nothing
                if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                }
                // Same empty-to-"" rule as the first dialog, so a tap that matches nothing clears
                // the name.
                AppSettings.getInstance(appContext).setName(array.length() > 0 ? array.toString() : "");
                AppSettings.getInstance(appContext).save(appContext);
                loadText(key);
                ToastUtil.showMessage(appContext, StringDecoder.decode("", ""), Toast.LENGTH_LONG);
                dialogInterface.dismiss();
            }
        });
        DialogUtils.buildDialog(activity, alertDialog);
    }

    /**
     * Ten labels are mapped to groups as in the other dialogs, but the result goes to setUrl. This
     * dialog and showShortOptionsDialog therefore overwrite each other's stored url.
     */
    public void showStatusOptionsDialog(Activity activity, String key) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(StringDecoder.decode("", ""));
        String[] items = {
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
        };
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                JSONArray array = new JSONArray();
                String s = items[i];
                // the chosen item decides which symbols are stored; unmatched items store nothing
                if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                }
                // Writes the url field, which loadText prints without the trailing space that
                // follows the name.
                AppSettings.getInstance(appContext).setUrl(array.length() > 0 ? array.toString() : "");
                AppSettings.getInstance(appContext).save(appContext);
                loadText(key);
                ToastUtil.showMessage(appContext, StringDecoder.decode("", ""), Toast.LENGTH_LONG);
                dialogInterface.dismiss();
            }
        });
        DialogUtils.buildDialog(activity, alertDialog);
    }

    /**
     * A shorter variant with five labels and four branches. Like showStatusOptionsDialog, it
     * stores through setUrl.
     */
    public void showShortOptionsDialog(Activity activity, String key) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(StringDecoder.decode("", ""));
        // The listener has only four comparisons, so a tapped label equal to none of them leaves
        // the array empty and clears the url.
        String[] items = {
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
        };
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                JSONArray array = new JSONArray();
                String s = items[i];
                // the chosen item decides which symbols are stored; unmatched items store nothing
                if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                } else if (s.equals(StringDecoder.decode("", ""))) {
                    array.put(StringDecoder.decode("", ""));
                }
                // Same serialisation rule: no match stores an empty string, otherwise the JSON
                // array text is stored.
                AppSettings.getInstance(appContext).setUrl(array.length() > 0 ? array.toString() : "");
                AppSettings.getInstance(appContext).save(appContext);
                loadText(key);
                ToastUtil.showMessage(appContext, StringDecoder.decode("", ""), Toast.LENGTH_LONG);
                dialogInterface.dismiss();
            }
        });
        // As in the other dialogs, the listener is attached before the builder is handed over, so
        // it is in place before any item can be tapped.
        DialogUtils.buildDialog(activity, alertDialog);
    }

}
