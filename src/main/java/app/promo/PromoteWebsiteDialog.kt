/*
 * Shows a drawer dialog listing sites from a list the caller passes in. Tapping an entry opens its
 * subject string in the current browser tab, and the close button dismisses the drawer and empties
 * the list. show builds the DrawerDialog and registers a bind listener, so bindDialogView runs
 * when the drawer binds its layout and wires the close button, the adapter and item clicks. The
 * adapter and both click handlers share the caller's list by reference, so clearing it on close
 * also empties the caller's list.
 */
package app.promo

import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import app.browser.ui.BrowserActivity
import dialog.DrawerDialog
import app.model.ShareContent
import app.util.Analytics
import hd.video.downloader.app.hdvideodownloaderapp.R

object PromoteWebsiteDialog {

    private fun bindDialogView(activity: BrowserActivity, videoSiteList: ArrayList<ShareContent>, drawer: DrawerDialog, view: View) {
        view.findViewById<View>(R.id.promote_website_close)!!.setOnClickListener { onCloseClicked(drawer, videoSiteList, it) }
        val listView = view.findViewById<ListView>(R.id.promote_website_list)!!
        listView.adapter = WebsiteListAdapter(activity, videoSiteList)
        listView.setOnItemClickListener { view1, view2, i, l -> onItemClicked(videoSiteList, activity, drawer, view1, view2, i, l) }
        // Turns off cancelling on the underlying Dialog, so the back key does not close it and the
        // close button and item taps are the ways out.
        drawer.getDialog()?.setCancelable(false)
        // Hides the navigation bar in sticky immersive mode while the drawer is up.
        drawer.getDialog()?.getWindow()?.getDecorView()?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun onCloseClicked(drawer: DrawerDialog, videoSiteList: ArrayList<ShareContent>, view: View) {
        drawer.dismissAllowingStateLoss()
        // Only the close path clears the list; an item tap dismisses without clearing.
        videoSiteList.clear()
    }

    private fun onItemClicked(videoSiteList: ArrayList<ShareContent>, activity: BrowserActivity, drawer: DrawerDialog, view: AdapterView<*>, view1: View, i: Int, l: Long) {
        // Position i indexes the same list the adapter was built from, so the tapped row maps to
        // this entry.
        val o = videoSiteList.get(i)
        activity.openUrlInCurrentTab(o.getSubject())
        drawer.dismissAllowingStateLoss()
        Analytics.sendEventDirect(activity!!, "rec_resou", "web_click")
    }

    fun show(activity: BrowserActivity, videoSiteList: ArrayList<ShareContent>) {
        val drawer = DrawerDialog.create(activity!!.getSupportFragmentManager())
        drawer.setLayoutRes(R.layout.dialog_promote_website)
        drawer.setCancelable(false)
        drawer.setDimAmount(0.4f)
        drawer.setOnBindListener { view ->
            bindDialogView(activity, videoSiteList, drawer, view)
        }
        // Any throwable from showing is caught and printed, and the page_show event is sent only
        // if show returned normally.
        try {
            drawer.show()
            Analytics.sendEventDirect(activity, "rec_resou", "page_show")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
