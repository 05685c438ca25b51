/*
 * Holds one banner and its ResultListener, and forwards the banner's visibility changes to that
 * listener together with a stored position.
 */
package com.my.target;

import ads.BannerAd;

public class BannerPresenterImpl implements BannerListener, BannerView.BannerViewListener
{
	public final BannerAd banner;
	public final ResultListener listener;
	/**
	 * Set only in onLoadFailed and read by onVisibilityChanged; it stays 0 until onLoadFailed
	 * runs.
	 */
	public int position;
	
	public BannerPresenterImpl(BannerAd banner, ResultListener listener)
	{
		this.banner = banner;
		this.listener = listener;
	}
	
	public static BannerListener create(BannerAd banner, ResultListener listener)
	{
		return new BannerPresenterImpl(banner, listener);
	}
	
	@Override
	public void onVisibilityChanged(boolean visible)
	{
		listener.onFinished(banner, visible, position);
	}

	@Override
	public void onLoaded(BannerView view)
	{
		view.setBanner(null);
		view.setListener(null);
	}

	@Override
	public void onLoadFailed(BannerView view, int position)
	{
		this.position = position;
		listener.onStarted(banner);
		view.setBanner(banner);
		view.setListener(this);
	}
}
