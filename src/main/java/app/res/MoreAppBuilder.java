/*
 * Collects settings for the more-apps screen through chained setters, and launch packs every field
 * into Intent extras for AppsActivity. Four fields have no setter: defaultUrl, whereTo,
 * packageList and specialCountry are always sent with their initial values.
 */
package app.res;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.lp.moreapp.AppsActivity;

public class MoreAppBuilder {

    private String language = "en";
    private boolean moduleEnabled = false;
    private String title = "";
    private String packageList = "";
    private String url = "";
    private String defaultUrl = "file:////android_asset/index.html";
    private int whereTo = 1;
    private String promoSource = "moreApp";
    /**
     * Sent as the String "false" rather than a boolean, so the receiver has to read it with
     * getStringExtra.
     */
    private String specialCountry = "false";

    public MoreAppBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }

    public MoreAppBuilder setModuleEnabled(boolean moduleEnabled) {
        this.moduleEnabled = moduleEnabled;
        return this;
    }

    public MoreAppBuilder setPromoSource(String promoSource) {
        // Null or empty values are ignored and the previous source is kept, whereas setLanguage
        // and setTitle store whatever they are given.
        if (!TextUtils.isEmpty(promoSource)) {
            this.promoSource = promoSource;
        }
        return this;
    }

    public MoreAppBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MoreAppBuilder setUrl(String url) {
        // An empty or null url likewise leaves the stored value, which starts as an empty string.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        return this;
    }

    public void launch(AppCompatActivity context) {
        Intent i = new Intent(context, AppsActivity.class);
        i.putExtra("more_app_language", language); //NON-NLS
        i.putExtra("more_app_module", moduleEnabled); //NON-NLS
        i.putExtra("more_app_title", title); //NON-NLS
        i.putExtra("more_app_url", url); //NON-NLS
        i.putExtra("more_app_default_url", defaultUrl); //NON-NLS
        i.putExtra("more_app_isto_where", whereTo); //NON-NLS
        i.putExtra("more_app_package_list", packageList); //NON-NLS
        i.putExtra("more_app_promo_source", promoSource); //NON-NLS
        i.putExtra("more_app_is_special_country", specialCountry); //NON-NLS
        // FLAG_ACTIVITY_NEW_TASK lets the screen open in a task of its own instead of on the
        // caller's stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

}
