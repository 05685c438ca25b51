/*
 * Turns a JSON ad-server response into an AdResponse of parsed banners, or into a mediation
 * response when the placement has no section of its own. loadBanners fetches through
 * BaseAdLoader.fetch, finds the section keyed by the cache's base URL, and parses up to the
 * cache's size of banners with one shared BannerParser. Each failure path reports an AdErrorType
 * to the callback and returns null. parseResponse instead wraps a single banner parsed from the
 * whole object.
 */
package com.my.target;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdConfig;
import ads.AdErrorType;
import ads.AdLoadCallback;
import ads.AdResponse;
import ads.AdResult;
import ads.BannerItem;
import ads.BannerParser;
import ads.MediationResponse;
import ads.core.ResourceCache;

public class BannerAdLoader extends BaseAdLoader<AdResponse> implements MediationAdapters.MediationCallback
{
	public static BaseAdLoader<AdResponse> create()
	{
		return new BannerAdLoader();
	}
	
	@Override
	public AdResult parseResponse(JSONObject response, AdConfig config, ResourceCache cache, AdLoadCallback callback, Context context)
	{
		AdResponse adResponse = AdResponse.create();
		
		BannerParser parser = BannerParser.create(config, cache, context);

		BannerItem banner = BannerItem.create();
		parser.parse(response, banner, callback);
		adResponse.addBanner(banner);

		return adResponse;
	}
	
	@Override
	public AdResponse loadBanners(String baseUrl, AdConfig config, AdResponse adResponse, ResourceCache cache,
			AdRequest.AdRequestListener requestListener, AdRequest request, List<String> adsDataIds, AdLoadCallback callback, Context context)
	{
		// A null fetch result is reported as NO_RESPONSE before any parsing is attempted.
		JSONObject response = BaseAdLoader.fetch(baseUrl, requestListener, request, adsDataIds, callback);
		if (response == null)
		{
			callback.onError(AdErrorType.NO_RESPONSE);
			return null;
		}

		// A passed-in adResponse is filled in place, so new banners join any it already holds.
		if (adResponse == null)
		{
			adResponse = AdResponse.create();
		}
		
		// A missing placement section leaves mediation as the only fallback.
		JSONObject placementResponse = response.optJSONObject(cache.getBaseUrl());
		if (placementResponse == null)
		{
			if (cache.isMediationEnabled())
			{
				JSONObject mediationJson = response.optJSONObject("mediation");
				if (mediationJson != null)
				{
					// This loader is handed to the adapters as their MediationCallback.
					MediationAdapters adapters = MediationAdapters.create(this, config, cache, context);
					MediationResponse mediationResponse = adapters.parse(mediationJson, callback);
					if (mediationResponse != null)
					{
						adResponse.setMediation(mediationResponse);
						return adResponse;
					}
				}
			}
			
			// Reached when mediation is disabled, has no JSON block, or its parse returns null.
			callback.onError(AdErrorType.NO_BANNER);
			return null;
		}
		
		JSONArray banners = placementResponse.optJSONArray("banners");
		if (banners == null || banners.length() == 0)
		{
			callback.onError(AdErrorType.INVALID_RESPONSE);
			return null;
		}
		
		BannerParser parser = BannerParser.create(config, cache, context);
		
		// A non-positive size means only the first banner is taken
		int size = cache.getSize();
		// With size 3 and 5 banners, three are parsed; with size 8 and 5 banners, the loop stops
		// at 5.
		int count = size > 0 ? Math.min(size, banners.length()) : 1;
		
		for (int i = 0; i < count; i++)
		{
			JSONObject banner = banners.optJSONObject(i);
			// Entries that are not objects are skipped, so fewer than count banners may be added.
			if (banner != null)
			{
				BannerItem bannerItem = BannerItem.create();
				parser.parse(banner, bannerItem, callback);
				adResponse.addBanner(bannerItem);
			}
		}

		// The count includes banners a passed-in adResponse already held, so NO_AD is sent only
		// when none exist at all.
		if (adResponse.getCount() > 0)
		{
			return adResponse;
		}
		
		callback.onError(AdErrorType.NO_AD);
		return null;
	}
}
