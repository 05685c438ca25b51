/*
 * Builds the request list for mediated ads. Each add method checks that the ad unit has a
 * non-empty slot id, wraps that id in a NamedExtras, and appends a RequestList to the caller's
 * list, tagged with an AdType and a string tag. The public overloads always pass the tag "r". The
 * native variants copy layout ids and a remapped ad-choices position from AdParam into the extras
 * bundle. NativeBannerAdapter.load reads these back under the same keys. A null unit or a unit
 * without a slot id adds nothing.
 */
package mediation.vk;

import android.text.TextUtils;

import java.util.ArrayList;

import ads.unit.BrandedAdUnit;
import ads.unit.CardAdUnit;
import ads.unit.ImageAdUnit;
import ads.unit.PromoAdUnit;
import ads.unit.TextAdUnit;
import ads2.NamedExtras;
import ads2.RequestList;
import config.AdParam;

public class AdInfoBuilder {


    /**
     * Public entry that tags the banner request with "r". The caller's list is changed in place
     * and nothing is returned.
     */
    public static void addBanner(ArrayList<RequestList> requests, BrandedAdUnit data){
       addBanner(requests, data,"r");
    }
    protected static void addBanner(ArrayList<RequestList> requests, BrandedAdUnit data, String top) {
        // A null unit or an empty slot id adds no request (TextUtils.isEmpty also treats null as
        // empty), so the list can end up shorter than the number of units passed in.
        if(data!=null && !TextUtils.isEmpty(data.getSlotId())){
            NamedExtras request = new NamedExtras(data.getSlotId());
            requests.add(new RequestList(AdType.BANNER, top, request));
        }
    }



    public static void addFullscreen(ArrayList<RequestList> requests, PromoAdUnit data){
        addFullscreen(requests, data,"r");
    }
    protected static  void addFullscreen(ArrayList<RequestList> requests, PromoAdUnit data, String top) {
        // Same guard as for banners: without a usable slot id, no fullscreen request is added.
        if(data!=null && !TextUtils.isEmpty(data.getSlotId())){
            NamedExtras request = new NamedExtras(data.getSlotId());
            requests.add(new RequestList(AdType.FULLSCREEN, top,request));
        }
    }

    protected static  void addNativeBanner(ArrayList<RequestList> requests, TextAdUnit data, AdParam adParam, String top) {
        if(data!=null && !TextUtils.isEmpty(data.getSlotId())){
            NamedExtras request = new NamedExtras(data.getSlotId());

            if(adParam!=null) {
                // A layout id of 0 means no override, so the key is left out and the reader falls
                // back to its default layout.
                if (adParam.getLayoutId() != 0)
                    request.getExtras().putInt("layout_id", adParam.getLayoutId());
                // Always written, even when the caller left the position at 0, which is sent as 1.
                request.getExtras().putInt("ad_choices_position", mapAdChoicesPosition(adParam.getAdChoicesPosition()));
                // Only this variant records ban_video, and it writes no root layout id.
                request.getExtras().putBoolean("ban_video", adParam.isBanVideo());
            }
            requests.add(new RequestList(AdType.NATIVE_BANNER, top,request));
        }
    }

    protected static  void addNativeCard(ArrayList<RequestList> requests, CardAdUnit data, AdParam adParam, String top) {
        if(data!=null && !TextUtils.isEmpty(data.getSlotId())) {
            NamedExtras request = new NamedExtras(data.getSlotId());

            if (adParam != null) {
                if (adParam.getLayoutId() != 0)
                    request.getExtras().putInt("layout_id", adParam.getLayoutId());
                // Unlike the four-argument native banner variant, cards also carry a root layout
                // override when one is non-zero.
                if (adParam.getRootLayoutId() != 0)
                    request.getExtras().putInt("root_layout_id", adParam.getRootLayoutId());
                request.getExtras().putInt("ad_choices_position", mapAdChoicesPosition(adParam.getAdChoicesPosition()));
            }
            requests.add(new RequestList(AdType.NATIVE_CARD, top, request));
        }
    }

    /**
     * Delegates to addNativeBanner2, not the four-argument addNativeBanner. The request is
     * therefore typed NATIVE_BANNER2 and can carry root_layout_id, but never ban_video.
     */
    public static void addNativeBanner(ArrayList<RequestList> requests, TextAdUnit data, AdParam adParam){
        addNativeBanner2(requests, data, adParam, "r");
    }
    protected static void addNativeBanner2(ArrayList<RequestList> requests, TextAdUnit data, AdParam adParam, String top) {
        if(data!=null && !TextUtils.isEmpty(data.getSlotId())) {
            NamedExtras request = new NamedExtras(data.getSlotId());

            if(adParam!=null) {
                if (adParam.getLayoutId() != 0)
                    request.getExtras().putInt("layout_id", adParam.getLayoutId());
                if (adParam.getRootLayoutId() != 0)
                    request.getExtras().putInt("root_layout_id", adParam.getRootLayoutId());
                request.getExtras().putInt("ad_choices_position", mapAdChoicesPosition(adParam.getAdChoicesPosition()));
            }
            requests.add(new RequestList(AdType.NATIVE_BANNER2, top,request));
        }
    }

    // Maps 0 to 1, keeps 2 and 3, anything else becomes 0
    private static int mapAdChoicesPosition(int orientation) {
        // Example: a caller value of 1 fails both checks and is sent as 0.
        if (orientation == 2 || orientation==3) {
            return orientation;
        } else if (orientation == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Video requests carry only the slot id, with no extras added.
     */
    protected static void addVideo(ArrayList<RequestList> requests, ImageAdUnit data, String top) {
        if(data!=null && !TextUtils.isEmpty(data.getSlotId())) {
            NamedExtras request = new NamedExtras(data.getSlotId());
            requests.add(new RequestList(AdType.VIDEO, top,request));
        }
    }


}
