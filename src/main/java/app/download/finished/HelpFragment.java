/*
 * Shows one page of a four-page download guide inside a pager that the host activity owns.
 * pageIndex is set only by bindPager, so bindPager must run before onCreateView; otherwise the
 * page renders as page 0. onCreateView then fills in the page number, title, image and indicator
 * dots for that index. The previous and next buttons move the pager by one item with animation.
 * Next on the pager's last item finishes the activity, and close finishes it directly.
 */
package app.download.finished;

import android.app.Activity;
import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;
import android.supprot.design.widgit.view.ScalingImageView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import com.bumptech.glide.Glide;

import app.util.Analytics;

import video.downloader.hd.videodownloaderhd.activity.HowToDownloadActivity;

/**
 * 下载使用说明的一页
 */
public class HelpFragment extends Fragment implements View.OnClickListener {

    private ScalingImageView helpImage;
    private TextView numberText;
    private TextView titleText;
    /**
     * One indicator per guide page, and updateDots marks the one at pageIndex as checked.
     */
    private ImageView[] dots = new ImageView[4];
    private LinearLayout youtubeLayout;
    private RelativeLayout previousLayout;
    private Button nextButton;
    private int pageIndex;
    private MyViewPager viewPager;
    /**
     * Set in onAttach or onCreateView when the host is a HowToDownloadActivity. getViewPager falls
     * back to this host's viewPager field.
     */
    private HowToDownloadActivity howToActivity;
    /** Whether the guide was opened from the browser's main page (HowToTwActivity's "bFromMainPage"). */
    private boolean fromMainPage;

    public static HelpFragment newInstance(int page) {

        Bundle args = new Bundle();
        args.putInt("index", page);
        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateDots() {

        for(int i = 0, j = dots.length; i < j; i++){
            if(i == pageIndex){
                dots[i].setImageResource(R.drawable.ic_pager_index_checked);
            }else{
                dots[i].setImageResource(R.drawable.ic_pager_index);
            }
        }
    }

    /**
     * Pages 0 to 2 show their own title and image. Page 3 hides the number, title and image, shows
     * the YouTube layout instead and gives next a different label. Previous is hidden only on page
     * 0, and any other index changes nothing.
     */
    private void updateContent() {
        if (getActivity() == null) {
            return;
        }
        switch (pageIndex) {
            case 0:
                titleText.setText(Html.fromHtml(getString(2131820825)));
                Glide.with(getActivity()).load(R.drawable.help_0).centerCrop().into(helpImage);
                previousLayout.setVisibility(View.GONE);
                nextButton.setText(getString(2131820914));
                youtubeLayout.setVisibility(View.GONE);
                break;
            case 1:
                titleText.setText(Html.fromHtml(getString(2131820984)));
                Glide.with(getActivity()).load(R.drawable.help_1).centerCrop().into(helpImage);
                previousLayout.setVisibility(View.VISIBLE);
                nextButton.setText(getString(2131820914));
                youtubeLayout.setVisibility(View.GONE);
                break;
            case 2:
                titleText.setText(Html.fromHtml(getString(2131820706)));
                Glide.with(getActivity()).load(R.drawable.help_2).centerCrop().into(helpImage);
                previousLayout.setVisibility(View.VISIBLE);
                nextButton.setText(getString(2131820914));
                youtubeLayout.setVisibility(View.GONE);
                break;
            case 3:
                numberText.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.INVISIBLE);
                Glide.with(getActivity()).load(R.drawable.help_2).centerCrop().into(helpImage);
                helpImage.setVisibility(View.INVISIBLE);
                previousLayout.setVisibility(View.VISIBLE);
                nextButton.setText(getString(2131820831));
                youtubeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof HowToDownloadActivity) {
            howToActivity=(HowToDownloadActivity)activity;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous_layout:
                Analytics.sendEvent(getContext(),"guide","previous");
                getViewPager().setCurrentItem(getViewPager().getCurrentItem() - 1, true);
                break;
            case R.id.next:
                if (getViewPager().getCurrentItem() != (getViewPager().getAdapter().getCount() - 1)) {
                    getViewPager().setCurrentItem(getViewPager().getCurrentItem() + 1, true);
                    Analytics.sendEvent(getContext(),"guide","next");
                } else {
                    getActivity().finish();
                    Analytics.sendEvent(getContext(),"guide","last");
                }
                break;
            case R.id.close:
                getActivity().finish();
                Analytics.sendEvent(getContext(),"guide","direct_close");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, null);
        if (getActivity()!=null && getActivity() instanceof HowToDownloadActivity) {
            this.howToActivity =(HowToDownloadActivity)getActivity();
        }
        numberText = (TextView) view.findViewById(R.id.number);
        titleText = (TextView) view.findViewById(R.id.title);
        helpImage = (ScalingImageView) view.findViewById(R.id.help_image);
        dots[0] = (ImageView) view.findViewById(R.id.dot_0);
        dots[1] = (ImageView) view.findViewById(R.id.dot_1);
        dots[2] = (ImageView) view.findViewById(R.id.dot_2);
        dots[3] = (ImageView) view.findViewById(R.id.dot_3);
        youtubeLayout = (LinearLayout) view.findViewById(R.id.youtube_layout);
        previousLayout = (RelativeLayout) view.findViewById(R.id.previous_layout);
        nextButton = (Button) view.findViewById(R.id.next);
        view.findViewById(R.id.close).setOnClickListener(this);
        previousLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The page number shown is one-based, so pageIndex 0 displays "1".
        numberText.setText((pageIndex + 1) + "");
        // Content and dots are set once here, so a later change to pageIndex does not update this
        // view.
        updateContent();
        updateDots();
        return view;
    }


    /**
     * Prefers the pager passed to bindPager. Only when none was given does it read and cache the
     * host activity's viewPager, and it returns null when neither is available.
     */
    public MyViewPager getViewPager() {
        if (viewPager == null) {
            if (howToActivity != null) {
                viewPager = howToActivity.viewPager;
            }
        }
        return viewPager;
    }

    public void bindPager(int page, MyViewPager viewPager) {
        this.pageIndex=page;
        this.viewPager=viewPager;
    }

    public void setFromMainPage(boolean fromMainPage) {
        this.fromMainPage = fromMainPage;
    }

}
