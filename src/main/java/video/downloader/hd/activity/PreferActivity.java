/*
 * Settings screen for a video downloader that binds each row to a stored preference, shows its
 * current value and writes back toggles, choices and clean-up actions. onCreate finds the views,
 * fills them from PreferenceReader and AppSettings, and registers this activity as the single
 * click listener; onClick then routes by view id to the toggle, dialog or launcher helpers below.
 * A static storage check can enable the download-location row later from a worker thread. Tapping
 * the version row enough times unlocks a test menu for ad, billing and notification checks.
 */
package video.downloader.hd.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import android.supprot.design.widgit.life.FileLife;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;

import app.ads2.BaseAdManager;
import app.ads2.RewardedAdController;
import themes.BaseThemedActivity;
import billing.BillingManager;
import org.greenrobot.eventbus.EventBus;
import app.integrity.alt.AltSignatureGuard;
import app.promo.DialogHelper;
import app.bus.ListRefreshEvent;
import event.RefreshEvent;
import app.history.HistoryRepository;
import listener.PurchaseConsumeListener;
import listener.PurchaseQueryListener;
import mail.EmailHelper;
import app.options.OptionsViewModel;
import policy.AdPolicy;
import app.prefs.PreferenceReader;
import app.util2.Preferences;
import app.security.IntegrityChecker;
import app.sniff.web.SniffWebViewClient;
import app.storage.StorageAccess;
import app.download2.FeedbackLauncher;
import app.download2.NotificationHelper;
import app.download2.StorageDirectories;
import app.download2.StoragePermissions;
import app.download.TaskExecutor;
import app.util.Md5Util;
import themes.ThemeManager;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.NoticeHelper;
import app.util.DialogUtils;
import app.util.EventReporter;
import app.util.FileHelper;
import app.util.LocaleUtils;
import app.util.ThumbnailRefresher;
import app.util.ToastUtil;
import app.util.UrlFilter;

import video.downloader.hd.videodownloaderhd.activity.HistoryActivity;
import video.downloader.hd.videodownloaderhd.activity.HowToDownloadActivity;
import video.downloader.hd.videodownloaderhd.activity.PhoneOrSdcardActivity;
import video.downloader.hd.videodownloaderhd.life.IabLife;

/**
 * One OnClickListener serves every clickable row, so a new row needs both a setOnClickListener
 * call in onCreate and a matching case in onClick.
 */
public class PreferActivity extends BaseThemedActivity implements View.OnClickListener {
    public Toolbar toolbar;
    ScrollView scrollView;
    /**
     * Request code for both location pickers; onActivityResult matches on it to refresh the shown
     * save path.
     */
    public final int downloadLocationRequestCode = 108;
    View downloadLocationView;
    TextView downloadLocationText;
    View downloadWifiView;
    SwitchCompat wifiSwitch;
    View adBlockView;
    SwitchCompat adBlockSwitch;
    TextView adBlockText;
    View savePasswordView;
    SwitchCompat savePasswordSwitch;
    View searchEngineView;
    TextView searchEngineText;
    View clearCacheView;
    View clearHistoryView;
    View clearCookiesView;
    View languageView;
    TextView languageText;
    View syncGalleryView;
    SwitchCompat syncGallerySwitch;
    TextView syncGalleryText;
    TextView howToDownloadText;
    TextView feedbackText;
    TextView privacyPolicyText;
    TextView versionText;
    /**
     * Supplies the version text through LiveData and opens the option dialogs used by the test
     * menu.
     */
    private OptionsViewModel adViewModel;
    /**
     * Set only by the privacy-policy row and cleared in onResume, so its loading state lasts only
     * while the user is away from this screen.
     */
    private BaseAdManager pendingTask;
    /**
     * Stays null unless AppUtils.isReadyForSync was true in onCreate, which is why the remove-ad
     * click checks it before purchasing.
     */
    private IabLife billingLife;
    /**
     * Per-instance counter for version taps; it starts at zero for each new activity instance, so
     * taps before a rotation are lost.
     */
    private int versionClickCount;
    /**
     * Static, so the result outlives this activity within the process: 0 means not yet checked, 1
     * means more than one storage directory was found, -1 means only one.
     */
    private static int sdCardCheckState;

    /**
     * With more than one storage directory the user first picks phone or SD card, and the path
     * list goes along as "allPath"; otherwise the single-location screen opens. Both return
     * through onActivityResult with the same request code.
     */
    public void chooseDownloadLocation() {
        EventReporter.sendEvent(this, "setting_activity", "click_download_location");
        ArrayList<String> sdCardPath = StorageDirectories.getExternalStorageDirs(this);
        if (sdCardPath.size() > 1) {
            Intent intent = new Intent(this, PhoneOrSdcardActivity.class);
            EventReporter.sendEvent(this, "setting_activity", "has_sd_card");
            intent.putStringArrayListExtra("allPath", sdCardPath);
            startActivityForResult(intent, downloadLocationRequestCode);
        } else {
            Intent intent = new Intent(this, DownloadLocationActivity.class);
            EventReporter.sendEvent(this, "setting_activity", "no_sd_card");
            startActivityForResult(intent, downloadLocationRequestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.integrity.SignatureGuard.verifyIntegrity(this);
        app.security3.SignatureGuard.verifySignature(this);
        getLifecycle().addObserver(new FileLife(this));
        // Scoped to this activity, so the LiveData observer registered below is removed with it.
        adViewModel = ViewModelProviders.of(this).get(OptionsViewModel.class);
        setContentView(R.layout.toolbar_settings);
        scrollView = findViewById(R.id.scroll_view);

        downloadLocationView = findViewById(R.id.rl_download_location);
        downloadLocationText = findViewById(R.id.tv_download_location);
        downloadWifiView = findViewById(R.id.rl_download_wifi);
        wifiSwitch = findViewById(R.id.sc_wifi);
        adBlockView = findViewById(R.id.rl_ad_block);
        adBlockSwitch = findViewById(R.id.sc_ad_block);
        adBlockText = findViewById(R.id.tv_ad_block);
        savePasswordView = findViewById(R.id.rl_save_password);
        savePasswordSwitch = findViewById(R.id.tb_save_password);
        searchEngineView = findViewById(R.id.rl_search_engine);
        searchEngineText = findViewById(R.id.tv_search_engine);
        clearCacheView = findViewById(R.id.rl_clear_cache);
        clearHistoryView = findViewById(R.id.rl_clear_history);
        clearCookiesView = findViewById(R.id.rl_clear_cookies);
        languageView = findViewById(R.id.rl_language);
        languageText = findViewById(R.id.tv_language);
        syncGalleryView = findViewById(R.id.rl_sync_gallery);
        syncGallerySwitch = findViewById(R.id.sc_sync_gallery);
        syncGalleryText = findViewById(R.id.tv_sync_gallery);
        howToDownloadText = findViewById(R.id.tv_howto_download);
        feedbackText = findViewById(R.id.tv_feedback);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        versionText = findViewById(R.id.tv_version);

        // The row is clickable if the legacy storage check fails or an SD card was already found.
        // Otherwise the arrow icon is hidden and the row stays inert until the background check
        // below finds more than one directory; with a stored state of -1 it stays inert.
        if (!StorageAccess.checkLegacyStorage(this) || sdCardCheckState == 1) {
            downloadLocationView.setOnClickListener(this);
        } else {
            findViewById(R.id.iv_set_location).setVisibility(View.GONE);
        }
        // Path text is read from FileHelper here, but after a pick onActivityResult shows
        // AppSettings' title instead.
        downloadLocationText.setText(FileHelper.getSavePath(this));

        downloadWifiView.setOnClickListener(this);
        // The switch shows the inverse of isEnabled, so checked means the flag is false;
        // toggleWifiOnly keeps the same inversion.
        wifiSwitch.setChecked(!AppSettings.getInstance(this).isEnabled());

        adBlockView.setOnClickListener(this);
        // Ad-block switch and its on/off label are set together; toggleAdBlock repeats the same
        // pairing after each flip.
        if (PreferenceReader.isAdBlockEnabled(this)) {
            adBlockSwitch.setChecked(true);
            adBlockText.setText(getResources().getString(R.string.more_select_on));
        } else {
            adBlockSwitch.setChecked(false);
            adBlockText.setText(getResources().getString(R.string.more_select_off));
        }

        savePasswordView.setOnClickListener(this);
        savePasswordSwitch.setChecked(PreferenceReader.isSavePasswordEnabled(this));

        clearCacheView.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
        clearCookiesView.setOnClickListener(this);

        // Passing false stops index 0 from opening the custom-engine input dialog during setup; it
        // only shows the stored custom name.
        updateSearchEngineText(PreferenceReader.getSearchEngineIndex(this), false);
        searchEngineView.setOnClickListener(this);

        languageView.setOnClickListener(this);
        languageText.setText(LocaleUtils.getLocaleName(this));

        syncGalleryView.setOnClickListener(this);
        if (AppSettings.getInstance(this).isAllowed()) {
            syncGallerySwitch.setChecked(true);
            syncGalleryText.setText(getResources().getString(R.string.more_select_on));
        } else {
            syncGallerySwitch.setChecked(false);
            syncGalleryText.setText(getResources().getString(R.string.more_select_off));
        }

        howToDownloadText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

        /** display version number */
        adViewModel.getTextLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String newText) {
                // Empty or null updates are ignored so the layout's default version text stays in
                // place.
                if (versionText != null && !TextUtils.isEmpty(newText)) {
                    versionText.setText(newText);
                }
            }
        });
        // Triggers the view model to publish text, which reaches versionText through the observer
        // registered just above.
        adViewModel.loadText("1.3.1");
        /** activate dev */
        versionText.setOnClickListener(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The remove-ad row gets its listener and billing observer only here; when this is false,
        // taps on that row are never delivered.
        if (AppUtils.isReadyForSync(this)) {
            findViewById(R.id.remove_ad_view).setOnClickListener(this);
            billingLife = new IabLife(this, new IabLife.Listener() {
                @Override
                public void onStatusChanged() {
                }

                @Override
                public void onPurchased() {
                    // A purchase or restore both broadcast a RefreshEvent so other screens can
                    // update, then close settings.
                    EventBus.getDefault().post(new RefreshEvent());
                    finish();
                }

                @Override
                public void onRestored() {
                    EventBus.getDefault().post(new RefreshEvent());
                    finish();
                }
            });
            // Registered as a lifecycle observer so the billing helper follows this activity's
            // lifecycle.
            getLifecycle().addObserver(billingLife);
        }

        // Shows a rewarded ad on entry only when the controller's interval allows it and an ad is
        // already loaded; the null second argument is passed as is.
        if (RewardedAdController.getInstance().shouldShowByInterval(this) && RewardedAdController.getInstance().hasLoadedAd()) {
            RewardedAdController.getInstance().showAd(this, null);
        }

        /** check sd card exist or not */
        if (StorageAccess.checkLegacyStorage(this) && sdCardCheckState == 0) {
            // Runs only once per process while the state is 0; storage enumeration happens on a
            // pool thread and the view changes are posted back to the UI thread.
            TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                @Override
                public void run() {
                    if (StorageDirectories.getExternalStorageDirs(PreferActivity.this).size() > 1) {
                        // The static state is written on the worker thread, so later onCreate
                        // calls skip this check and use the stored result.
                        sdCardCheckState = 1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Restores the arrow and makes the row clickable, undoing the
                                // hidden, inert state set earlier in onCreate.
                                findViewById(R.id.iv_set_location).setVisibility(View.VISIBLE);
                                /** set listener */
                                downloadLocationView.setOnClickListener(PreferActivity.this);
                            }
                        });
                    } else {
                        sdCardCheckState = -1;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_download_location:
                // When the permission call returns true the picker opens at once; otherwise it
                // opens only from onGranted, once permission arrives.
                if (StoragePermissions.requestStoragePermission(this, new StoragePermissions.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        chooseDownloadLocation();
                    }
                })) {
                    chooseDownloadLocation();
                }
                break;
            case R.id.rl_download_wifi:
                // Each sensitive row runs a pair of verify calls on this activity before its event
                // is logged and its action runs.
                security.guard.TamperGuard.verify(this);
                integrity.IntegrityGuard.verify(this);
                EventReporter.sendEvent(this, "setting_activity", "click_download_with_wifi_only");
                toggleWifiOnly();
                break;
            case R.id.rl_ad_block:
                britelin.IntegrityGuard.verify(this);
                app.integrity3.SignatureGuard.verify(this);
                EventReporter.sendEvent(this, "setting_activity", "click_ad_block");
                toggleAdBlock();
                break;
            case R.id.rl_save_password:
                security.guard.TamperGuard.verify(this);
                app.security2.IntegrityChecker.verify(this);
                EventReporter.sendEvent(this, "setting_activity", "click_save_password");
                toggleSavePassword();
                break;
            case R.id.rl_clear_cache:
                integrity.IntegrityGuard.verify(this);
                britelin.IntegrityGuard.verify(this);
                EventReporter.sendEvent(this, "setting_activity", "clear_cache");
                clearCache();
                break;
            case R.id.rl_clear_history:
                security.guard.TamperGuard.verify(this);
                app.security2.IntegrityChecker.verify(this);
                EventReporter.sendEvent(this, "setting_activity", "clear_history");
                showClearHistoryDialog();
                break;
            case R.id.rl_clear_cookies:
                AltSignatureGuard.verify(this);
                IntegrityChecker.verify(this);
                EventReporter.sendEvent(this, "setting_activity", "clear_cookies");
                showClearCookiesDialog();
                break;
            case R.id.rl_search_engine:
                app.integrity3.SignatureGuard.verify(this);
                app.security.IntegrityChecker.verify(this);
                EventReporter.sendEvent(this, "setting_activity", "click_search_engine");
                showSearchEngineDialog();
                break;
            case R.id.rl_language:
                EventReporter.sendEvent(this, "setting_activity", "click_language");
                // The stored language index preselects the current item in the single-choice list.
                int index = AppSettings.getInstance(this).getIndex();
                try {
                    new AlertDialog.Builder(this)
                            .setSingleChoiceItems(LocaleUtils.localeNames, index, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Picking a language saves it, closes the dialog and
                                            // finishes settings, then a RefreshEvent lets other
                                            // listeners rebuild with the new locale. Any exception
                                            // while building the dialog is only printed.
                                            LocaleUtils.setLocale(PreferActivity.this, which);
                                            dialog.dismiss();
                                            finish();
                                            EventBus.getDefault().post(new RefreshEvent());
                                        }
                                    }
                            ).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_sync_gallery:
                EventReporter.sendEvent(this, "setting_activity", "sync_to_gallery");
                toggleSyncGallery();
                break;
            case R.id.tv_howto_download:
                startActivity(new Intent(this, HowToDownloadActivity.class));
                EventReporter.sendEvent(this, "setting_activity", "how_to_download");
                break;
            case R.id.tv_feedback:
                FeedbackLauncher feedbackLauncher = new FeedbackLauncher();
                // Opens feedback through FeedbackLauncher with a mode value of 2 and an empty
                // string.
                feedbackLauncher.onLoaded(this,2,"");
                EventReporter.sendEvent(this, "setting_activity", "click_feedback");
                break;
            case R.id.tv_privacy_policy:
                EventReporter.sendEvent(this, "setting_activity", "click_privacy_policy");
                // Loading starts before the email intent leaves this screen; onResume clears it
                // when the user comes back.
                pendingTask = new BaseAdManager();
                pendingTask.startLoading(this);
                EmailHelper.sendEmail(this, getString(R.string.feedback_ex),
                        ThemeManager.getInstance().getAccentColor(this), "feedback@mail.example");
                break;
            case R.id.remove_ad_view:
                EventReporter.sendEvent(this, "setting_activity", "click_remove_ad");
                // billingLife is null when onCreate skipped billing setup, so the purchase is
                // attempted only if it was created.
                if (billingLife != null) {
                    billingLife.purchase(this, "hd.video.downloader.app.hdvideodownloaderapp.removeads");
                }
                break;
            case R.id.tv_version:
                EventReporter.sendEvent(this, "setting_activity", "click_version");
                // With the logged-in flag set and AdPolicy disabled, the test menu opens;
                // otherwise the tap counts toward unlocking.
                if (AppSettings.getInstance(this).isLoggedIn() && !AdPolicy.isEnabled()) {
                    showAdTestDialog();
                } else {
                    versionClickCount++;
                    // On the ninth tap and every tap after it, the logged-in flag is set and
                    // saved; the counter is never reset here, only by the test menu's first item.
                    if (versionClickCount >= 9) {
                        AppSettings.getInstance(this).setLoggedIn(true);
                        AppSettings.getInstance(this).save(this);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ends the loading started by the privacy-policy row and drops the reference so a later
        // resume does nothing.
        if (pendingTask != null) {
            pendingTask.clearLoading();
            pendingTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == downloadLocationRequestCode) {
            if (resultCode == RESULT_OK) {
                // The chosen path is not read from the result intent; the picker must have stored
                // it in AppSettings before returning RESULT_OK. Cancelled picks leave the old
                // text.
                String title = AppSettings.getInstance(this).getTitle();
                downloadLocationText.setText(title);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like back instead of relaunching a parent activity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void clearCache() {
        // A throwaway WebView is created only to call clearCache(true), which also deletes disk
        // cache files, and is destroyed right after.
        WebView webView = new WebView(this);
        webView.clearCache(true);
        webView.destroy();
        NoticeHelper.showSnackbar(this, R.string.clean_cache_done);
    }

    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.more_clear_history));
        // Shows the dialog and passes it to DialogHelper.limitDialogWidth to adjust its width.
        DialogHelper.limitDialogWidth(this, builder.setMessage(getResources().getString(R.string.clear_history_description))
                        .setPositiveButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The snackbar appears before the clear runs, and dataChanged is
                                // set first so HistoryActivity reloads on its next visit even if
                                // the background clear is still running.
                                NoticeHelper.showSnackbar(PreferActivity.this, R.string.clear_history_tip);
                                HistoryActivity.dataChanged = true;
                                TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                                    @Override
                                    public void run() {
                                        HistoryRepository.getInstance().clearHistory(PreferActivity.this);
                                    }
                                });
                            }

                        })
                        .setNegativeButton(getResources().getString(R.string.cancel_lable), null)
                        .show()
        );
    }

    private void showClearCookiesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.more_clear_cookies));
        builder.setMessage(getResources().getString(R.string.clear_cookies_description))
                .setPositiveButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        NoticeHelper.showSnackbar(PreferActivity.this, R.string.clear_cookies_tip);
                        // The confirmation snackbar is shown immediately; cookie removal runs on a
                        // pool thread with no callback, so completion is not reported.
                        TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                            @Override
                            public void run() {
                                CookieManager.getInstance().removeAllCookies(null);
                            }
                        });
                    }

                })
                .setNegativeButton(getResources().getString(R.string.cancel_lable), null)
                .show();
    }

    /**
     * Test-only path: queries purchases and hands them to consumePurchase on success; both failure
     * callbacks show the same retry toast.
     */
    private void queryPurchases(final Context context) {
        BillingManager.getInstance().queryPurchases(context, new PurchaseQueryListener() {
            @Override
            public void onSuccess(ArrayList<Purchase> purchases) {
                consumePurchase(context, purchases);
            }

            @Override
            public void onError(String error) {
                ToastUtil.showMessage(context, "查询失败，稍后重试", Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showMessage(context, "查询失败，稍后重试", Toast.LENGTH_LONG);
            }
        });
    }

    private void consumePurchase(final Context context, ArrayList<Purchase> purchases) {
        // Consumes only the first purchase that BillingManager reports as consumable, then stops
        // the loop; an empty list or one with no consumable purchase does nothing and shows no
        // message.
        for(Purchase purchase: purchases) {
            if(BillingManager.isConsumable(purchase)) {
                BillingManager.getInstance().consumePurchase(context, purchase, new PurchaseConsumeListener() {
                    @Override
                    public void onSuccess() {
                        // After consuming, the activity finishes, minSize is reset to 0 and saved,
                        // and a RefreshEvent tells listeners the paid state changed.
                        ToastUtil.showMessage(context, "清除付费信息成功", Toast.LENGTH_LONG);
                        finish();
                        AppSettings.getInstance(PreferActivity.this).setMinSize(0);
                        AppSettings.getInstance(PreferActivity.this).save(PreferActivity.this);
                        EventBus.getDefault().post(new RefreshEvent());
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showMessage(context, "消耗失败，稍后重试", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtil.showMessage(context, "初始化失败，稍后重试", Toast.LENGTH_LONG);
                    }
                });
                break;
            }
        }
    }

    private void showSearchEngineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.search_engine));
        // Item positions must line up with updateSearchEngineText and the stored index: 0 is the
        // custom engine, 1 to 10 are fixed engines, e.g. picking "Bing" stores 3 and shows "Bing".
        builder.setSingleChoiceItems(new CharSequence[]{
                this.getResources().getString(R.string.setting_search_engine),
                "Google","Ask","Bing","Yahoo","StartPage","StartPage (Mobile)",
                "DuckDuckGo (Privacy)","DuckDuckGo Lite (Privacy)","Baidu (Chinese)","Yandex (Russian)"
        }, PreferenceReader.getSearchEngineIndex(this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is saved before the text update, so choosing 0 stores custom at once
                // and only the name comes from the input dialog.
                PreferenceReader.setSearchEngineIndex(PreferActivity.this, which);
                updateSearchEngineText(which, true);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        DialogHelper.limitDialogWidth(this, builder.show());
    }

    private void showSearchEngineInputDialog() {
        // The field starts with the stored custom name; on confirm the new name is saved and shown
        // as the custom label followed by ": " and the name.
        DialogHelper.showEditTextDialog(this, R.string.setting_search_engine, R.string.setting_search_engine, PreferenceReader.getSearchEngineName(this), R.string.ok_label, new DialogHelper.TextInputCallback() {
            @Override
            public void onTextEntered(String text) {
                PreferenceReader.setSearchEngineName(PreferActivity.this, text);
                searchEngineText.setText(getString(R.string.setting_search_engine) + ": " + text);
            }
        });
    }

    private void toggleAdBlock() {
        // Flips the stored flag and then reads it back, so the switch, the label and the sniffer
        // all follow the saved value.
        PreferenceReader.setAdBlockEnabled(this, !PreferenceReader.isAdBlockEnabled(this));
        if (PreferenceReader.isAdBlockEnabled(this)) {
            adBlockSwitch.setChecked(true);
            adBlockText.setText(getResources().getString(R.string.more_select_on));
        } else {
            adBlockSwitch.setChecked(false);
            adBlockText.setText(getResources().getString(R.string.more_select_off));
        }
        // The static sniffer is updated so an existing web client applies the new ad-block state;
        // when it is null there is nothing to update.
        UrlFilter sniffer = SniffWebViewClient.sniffer;
        if (sniffer != null) {
            sniffer.setEnabled(PreferenceReader.isAdBlockEnabled(this));
        }
    }

    private void toggleWifiOnly() {
        // The flag is flipped and saved before the switch is redrawn as its inverse, e.g.
        // isEnabled true after the flip leaves the switch unchecked.
        AppSettings.getInstance(this).setEnabled(!AppSettings.getInstance(this).isEnabled());
        AppSettings.getInstance(this).save(this);
        wifiSwitch.setChecked(!AppSettings.getInstance(this).isEnabled());
        // Posts a ListRefreshEvent and asks ThumbnailRefresher to refresh after the change.
        EventBus.getDefault().post(new ListRefreshEvent());
        ThumbnailRefresher.refreshIfNeeded(this);
    }

    private void toggleSavePassword() {
        // Flips the stored flag, then sets the switch from the read-back value rather than from
        // the old one.
        PreferenceReader.setSavePasswordEnabled(this, !PreferenceReader.isSavePasswordEnabled(this));
        savePasswordSwitch.setChecked(PreferenceReader.isSavePasswordEnabled(this));
    }

    /**
     * Sets the summary text for a search-engine index; userTrigger only matters for 0, where a
     * user pick opens the name input and setup just shows the stored name. Indices outside 0 to 10
     * leave the text unchanged.
     */
    private void updateSearchEngineText(int index, boolean userTrigger) {
        switch (index) {
            case 0:
                if (userTrigger) {
                    showSearchEngineInputDialog();
                } else {
                    searchEngineText.setText(getString(R.string.setting_search_engine) + ": " + PreferenceReader.getSearchEngineName(this));
                }
                break;
            case 1:
                searchEngineText.setText("Google");
                break;
            case 2:
                searchEngineText.setText("Ask");
                break;
            case 3:
                searchEngineText.setText("Bing");
                break;
            case 4:
                searchEngineText.setText("Yahoo");
                break;
            case 5:
                searchEngineText.setText("StartPage");
                break;
            case 6:
                searchEngineText.setText("StartPage (Mobile)");
                break;
            case 7:
                // The summary drops the bracketed notes used in the dialog list, e.g. index 7
                // shows "DuckDuckGo".
                searchEngineText.setText("DuckDuckGo");
                break;
            case 8:
                searchEngineText.setText("DuckDuckGo Lite");
                break;
            case 9:
                searchEngineText.setText("Baidu");
                break;
            case 10:
                searchEngineText.setText("Yandex");
                break;
        }
    }

    private void toggleSyncGallery() {
        // Flips the stored gallery-sync flag and saves it, then reads it back to set the switch
        // and its on/off label.
        AppSettings.getInstance(this).setAllowed(!AppSettings.getInstance(this).isAllowed());
        AppSettings.getInstance(this).save(this);
        if (AppSettings.getInstance(this).isAllowed()) {
            syncGallerySwitch.setChecked(true);
            syncGalleryText.setText(getResources().getString(R.string.more_select_on));
        } else {
            syncGallerySwitch.setChecked(false);
            syncGalleryText.setText(getResources().getString(R.string.more_select_off));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the scroll offset so onRestoreInstanceState can put the list back at the same
        // place after recreation.
        outState.putInt("scroll_height", scrollView.getScrollY());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which scrolls to the top.
        int height = savedInstanceState.getInt("scroll_height");
        scrollView.scrollTo(0, height);
    }

    /**
     * Test menu reached from the version row; each item is matched by its label text, so renaming
     * an item also needs the matching case changed.
     */
    private void showAdTestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PreferActivity.this);
        builder.setTitle("切换广告类型测试");
        String[] items = {
                "关闭测试模式",
                "卡片", "插屏", "banner", "OpenAd", "清除付费状态", "OB", "第二天通知", "下载完成通知"
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (items[which]) {
                    case "关闭测试模式":
                        // The first item clears and saves the logged-in flag and resets the tap
                        // counter, so unlocking again takes nine fresh taps.
                        AppSettings.getInstance(PreferActivity.this).setLoggedIn(false);
                        AppSettings.getInstance(PreferActivity.this).save(PreferActivity.this);
                        versionClickCount = 0;
                        break;
                    case "卡片":
                        // The next four items open view-model option dialogs, each given this
                        // activity and the same version string used for the version text.
                        adViewModel.showExtraOptionsDialog(PreferActivity.this, "1.3.1");
                        break;
                    case "插屏":
                        adViewModel.showStatusOptionsDialog(PreferActivity.this, "1.3.1");
                        break;
                    case "banner":
                        adViewModel.showOptionsDialog(PreferActivity.this, "1.3.1");
                        break;
                    case "OpenAd":
                        adViewModel.showShortOptionsDialog(PreferActivity.this, "1.3.1");
                        break;
                    case "清除付费状态":
                        // Starts the purchase query and consume flow, which finishes this screen
                        // once a consume succeeds.
                        queryPurchases(PreferActivity.this);
                        break;
                    case "OB":
                        // Creating a WebView and calling resumeTimers resumes WebView timers
                        // process-wide before the ad SDK starts.
                        new WebView(PreferActivity.this).resumeTimers();
                        ArrayList<String> list = new ArrayList<>();
                        // The MD5 of ANDROID_ID, uppercased, is registered as a test device id
                        // before MobileAds initializes; the ad inspector opens from the init
                        // callback and its error callback ignores the result.
                        String android_id = Settings.Secure.getString(PreferActivity.this.getContentResolver(),
                                "android_id");
                        list.add(Md5Util.md5(android_id).toUpperCase());
                        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(list).build();
                        MobileAds.setRequestConfiguration(configuration);
                        MobileAds.initialize(PreferActivity.this, (status) -> {
                            MobileAds.openAdInspector(PreferActivity.this, (error1) -> {});
                        });
                        break;
                    case "第二天通知":
                        showNotificationTestDialog();
                        break;
                    case "下载完成通知":
                        showDownloadCompleteTestDialog();
                        break;
                }
                // Every menu pick dismisses the dialog after its action.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 用于测试第二天晚上8点的通知
     */
    private void showNotificationTestDialog() {
        // Each item stores a next-download type of "1", "2" or "3" and then shows the next-day
        // notification at once, so the stored type must be set first.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("第二天晚上8点通知测试");
        String[] items = {
                "文案1",
                "文案2",
                "文案3"
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (items[which]) {
                    case "文案1":
                        Preferences.setNextDownloadType("1");
                        NotificationHelper.INSTANCE.showNextDayNotification(PreferActivity.this);
                        break;
                    case "文案2":
                        Preferences.setNextDownloadType("2");
                        NotificationHelper.INSTANCE.showNextDayNotification(PreferActivity.this);
                        break;
                    case "文案3":
                        Preferences.setNextDownloadType("3");
                        NotificationHelper.INSTANCE.showNextDayNotification(PreferActivity.this);
                        break;
                }
                dialog.dismiss();
            }
        });
        // The built dialog is passed to DialogUtils.buildDialog instead of builder.show.
        DialogUtils.buildDialog(this, builder);
    }

    /**
     * 用于测试下载完成通知
     */
    private void showDownloadCompleteTestDialog() {
        // Each item only stores a play type of "1" to "4" and confirms with a toast; no
        // notification is shown from this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下载完成通知测试");
        String[] items = {
                "视频名称",
                "文案2",
                "文案3",
                "文案4",
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The switch matches on item text, so each case string must equal its entry in
                // items.
                switch (items[which]) {
                    case "视频名称":
                        Preferences.setPlayType("1");
                        Toast.makeText(PreferActivity.this, "下载完成通知测试已切换为视频名称",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case "文案2":
                        Preferences.setPlayType("2");
                        Toast.makeText(PreferActivity.this, "下载完成通知测试已切换为文案2",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case "文案3":
                        Preferences.setPlayType("3");
                        Toast.makeText(PreferActivity.this, "下载完成通知测试已切换为文案3",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case "文案4":
                        Preferences.setPlayType("4");
                        Toast.makeText(PreferActivity.this, "下载完成通知测试已切换为文案4",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
                dialog.dismiss();
            }
        });
        DialogUtils.buildDialog(this, builder);
    }
}
