/*
 * Shows a DrawerDialog whose bound layout holds a title, dismiss targets and, when a remote flag
 * allows, a grid of up to seven records built by BannerFactory. show() creates the dialog,
 * installs a bind callback that fills the layout, then displays it. The dialog is kept in a field
 * so the shared click listeners and the grid handler can close it. Tapping a grid record acts on
 * the record's index, either opening the given activity class or posting a NamedFlag on the
 * default EventBus, and then closes the dialog.
 */
package app.picker;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import dialog.DrawerDialog;
import app.event.NamedFlag;
import app.model.RecordInfo;
import app.report.ErrorReporter;
import app.res2.StringDecoder;
import app.resources.ResIdsFifth;
import app.resources.ResIdsFourth;
import app.util.AppUtils;
import app.util.BannerFactory;
import app.util.EventReporter;
import app.util.RemoteConfig;

public class DialogLauncher {
    DrawerDialog dialog;

    /**
     * Each call replaces the dialog field, so the dismiss listeners act on the dialog shown most
     * recently. A null statementClass leaves out the septenary record and turns off the index 3
     * action.
     */
    public void show(final FragmentActivity activity, final Class<?> statementClass, final String title) {
        dialog = DrawerDialog.create(activity.getSupportFragmentManager());
        dialog.setLayoutRes(ResIdsFifth.resId5);
        dialog.setDimAmount(0.4f);
        dialog.setOnBindListener(new DrawerDialog.OnBindListener() {
            @Override
            public void onBind(View rootView) {

                // Two views dismiss the dialog. The view given the empty listener becomes
                // clickable, so taps on it are consumed there instead of falling through to an
                // enclosing clickable view.
                rootView.findViewById(ResIdsFourth.resId14).setOnClickListener(dismissClickListener);
                rootView.findViewById(ResIdsFourth.resId1).setOnClickListener(emptyClickListener);
                rootView.findViewById(ResIdsFourth.resId10).setOnClickListener(dismissClickListener);

                TextView titleView = (TextView) rootView.findViewById(ResIdsFourth.resId35);
                titleView.setText(title);

                // Factories that return null are skipped, so the add order here is the grid order
                // and the list holds zero to seven records. A skipped record moves every later one
                // to a lower position.
                final List<RecordInfo> list = new ArrayList<RecordInfo>();

                RecordInfo modalStartApp = BannerFactory.createSecondary(activity);
                if (null != modalStartApp) list.add(modalStartApp);

                RecordInfo modelDirect = BannerFactory.createTertiary(activity);
                if (null != modelDirect) list.add(modelDirect);

                RecordInfo modelAudio = BannerFactory.createSenary(activity);
                if (null != modelAudio) list.add(modelAudio);

                RecordInfo modalFolder = BannerFactory.createPrimary(activity);
                if (null != modalFolder) list.add(modalFolder);

                RecordInfo modalEffect = BannerFactory.createQuinary(activity);
                if (null != modalEffect) list.add(modalEffect);

                RecordInfo modalRate = BannerFactory.createQuaternary(activity);
                if (null != modalRate) list.add(modalRate);

                // only offered when there is an activity to open
                if (null != statementClass) {
                    RecordInfo modalSetting = BannerFactory.createSeptenary(activity);
                    if (null != modalSetting) list.add(modalSetting);
                }

                GridView gridView = (GridView) rootView.findViewById(ResIdsFourth.resId13);
                // With the flag off, no adapter or item listener is set and the grid and one
                // related view are hidden, so only the title and the dismiss targets remain.
                if (RemoteConfig.isFlagAR(activity)) {
                    final GridAdapter adapter = new GridAdapter(activity, list);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Taps past the end of the list return here without dismissing the
                            // dialog.
                            if (position >= list.size()) return;
                            // Dispatch uses the record's index, not its grid position: index 3
                            // opens statementClass, index 5 posts a NamedFlag, and any other index
                            // only dismisses.
                            switch (list.get(position).getIndex()) {
                                case 3:
                                    if (null == statementClass) break;

                                    final Intent intent = new Intent(activity, statementClass);
                                    // The extra carries the result of AppUtils.isServiceOn at the
                                    // moment of launch.
                                    intent.putExtra(StringDecoder.decode("", ""), AppUtils.isServiceOn(activity));
                                    activity.startActivity(intent);
                                    EventReporter.sendEvent(activity, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                                    break;
                                case 5:
                                    // Subscribers on the default EventBus receive the record's
                                    // description with false. The reported event text gets the
                                    // record's name appended.
                                    EventBus.getDefault().post(new NamedFlag(list.get(position).getDescription(), false));
                                    EventReporter.sendEvent(activity, StringDecoder.decode("", ""), StringDecoder.decode("", "") + list.get(position).getName());
                                    break;
                            }

                            // Runs after every case, including when index 3 breaks early because
                            // the class is null.
                            if (null != dialog) {
                                dialog.dismissAllowingStateLoss();
                            }
                        }
                    });
                } else {
                    rootView.findViewById(ResIdsFourth.resId45).setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }
        });

        // If show fails, the error is printed and reported, and the method returns normally with
        // the dialog field still set.
        try {
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
            // Could not show dialog, report the error
            ErrorReporter.getInstance().report(activity, ex);
        }
    }

    /**
     * Reads the field at tap time, so it closes whichever dialog show() created last.
     */
    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != dialog) {
                dialog.dismissAllowingStateLoss();
            }
        }
    };

    /**
     * Has no body, but attaching it still makes the target view clickable.
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
}
