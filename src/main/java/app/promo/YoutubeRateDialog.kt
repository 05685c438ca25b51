/*
 * Shows a bottom-sheet prompt with five stars and a rate text. Tapping a star sets the rating, and
 * tapping the rate text opens the feedback launcher, dismisses the sheet and logs the chosen
 * rating. init looks up the views once, and the star listeners, setRating and the rate-text
 * handler all share the rating field. show and dismiss swallow exceptions. show does nothing when
 * the activity is finishing or destroyed, and otherwise expands the sheet and logs a show event.
 */
package app.promo

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.download2.FeedbackLauncher
import app.util.Analytics
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import hd.video.downloader.app.hdvideodownloaderapp.R

class YoutubeRateDialog(private val activity: FragmentActivity) : BottomSheetDialog(activity, R.style.RateBottomDialogStyle) {

    private var  starView1: AppCompatImageView? = null
    private var  starView2: AppCompatImageView? = null
    private var  starView3: AppCompatImageView? = null
    private var  starView4: AppCompatImageView? = null
    private var  starView5: AppCompatImageView? = null
    private var rateTextView: AppCompatTextView? = null

    /**
     * Holds the current star count, from 0 to 5, and stays 0 until a star is tapped.
     */
    private var rating = 0

    init {
        initViews()
    }

    private fun initViews() {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_yt_rate)

        starView1 = findViewById(R.id.iv_yt_star_1)
        starView2 = findViewById(R.id.iv_yt_star_2)
        starView3 = findViewById(R.id.iv_yt_star_3)
        starView4 = findViewById(R.id.iv_yt_star_4)
        starView5 = findViewById(R.id.iv_yt_star_5)
        rateTextView = findViewById(R.id.rate_tv_yt_rate)

        // Tapping the star that equals the current rating lowers it by one; any other star sets
        // the rating to that star's number. For example, at rating 3, star 3 gives 2 and star 5
        // gives 5, and at rating 1, star 1 gives 0.
        starView1?.setOnClickListener {
            if (rating == 1) {
                setRating(0)
            } else {
                setRating(1)
            }
        }
        starView2?.setOnClickListener {
            if (rating == 2) {
                setRating(1)
            } else {
                setRating(2)
            }
        }
        starView3?.setOnClickListener {
            if (rating == 3) {
                setRating(2)
            } else {
                setRating(3)
            }
        }
        starView4?.setOnClickListener {
            if (rating == 4) {
                setRating(3)
            } else {
                setRating(4)
            }
        }
        starView5?.setOnClickListener {
            if (rating == 5) {
                setRating(4)
            } else {
                setRating(5)
            }
        }

        // The rate text works at any rating, including 0.
        rateTextView?.setOnClickListener {
            FeedbackLauncher().onLoaded(activity, 2, "")
            dismiss()

            // This runs after dismiss, which cannot throw because it is overridden, and the event
            // name carries the rating; a rating of 4 logs rate_4_click.
            Analytics.sendEventDirect(activity, "youtube_rate_pop", "rate_${rating}_click")
        }
    }

    private fun setRating(i: Int) {
        rating = i
        // The field is set before the range check, so an out-of-range value would be stored while
        // the stars stay as they were; every caller shown passes 0 to 5.
        if (i !in 0..5) return
        listOf(
            starView1,
            starView2,
            starView3,
            starView4,
            starView5
        )
            .forEachIndexed { index, view ->
                if (view == null) return@forEachIndexed

                // index is zero-based. With i = 3, indices 0 to 2 (stars 1 to 3) turn on and
                // indices 3 and 4 turn off, and with i = 0 every star turns off.
                if (index < i) {
                    setStarOn(view)
                } else {
                    setStarOff(view)
                }
            }
    }

    private fun setStarOn(view: AppCompatImageView) {
        view.setImageResource(R.drawable.lib_rate_star_on)
    }

    private fun setStarOff(view: AppCompatImageView) {
        view.setImageResource(R.drawable.lib_rate_star)
    }

    override fun dismiss() {
        // Exceptions from dismissing are printed rather than thrown.
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show() {
        try {
            // Returning here also skips the show event.
            if (activity.isFinishing || activity.isDestroyed) return
            super.show()

            val sheetContainer: FrameLayout? = findViewById(R.id.design_bottom_sheet)
            if (sheetContainer != null) {
                // State 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully and not
                // at its peek height.
                BottomSheetBehavior.from(sheetContainer).setState(3)
            }

            Analytics.sendEventDirect(activity, "youtube_rate_pop", "youtube_rate_pop_show")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
