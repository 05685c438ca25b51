package com.my.target.ads;

import android.content.Context;

import com.my.target.ah;
import com.my.target.ap;
import com.my.target.au;
import com.my.target.ba;
import com.my.target.cn;
import com.my.target.common.BaseAd;
import com.my.target.cy;
import com.my.target.da;
import com.my.target.dd;
import com.my.target.jd;
import com.my.target.o;

/**
 * Класс для рекламы со вставками полностью перекрывающими интерфейс приложения.
 * Для загрузки нужно вызвать {@link #load}
 * После загрузки вызывается {@link InterstitialAdListener#onLoad(InterstitialAd)}
 * Для показа вставки нужно вызвать {@link #show()}
 * В случае ошибки загрузки вызывается {@link InterstitialAdListener#onNoAd(String, InterstitialAd)}
 * Для очистки ссылки на listener используйте {@link #destroy()}
 */
public final class InterstitialAd extends BaseAd
{
	private final Context context;
	private ap engine;
	private boolean useExoPlayer = true;
	private InterstitialAdListener listener;

	public InterstitialAd(int slotId, Context context)
	{
		super(slotId, "fullscreen");
		this.context = context;

		ah.c("InterstitialAd created. Version: 5.8.4");
	}

	/**
	 * Обработка событий при загрузке и отображении рекламы.
	 */
	public interface InterstitialAdListener
	{
		void onClick(InterstitialAd interstitialAd);

		void onLoad(InterstitialAd interstitialAd);

		/**
		 * Вызывается когда отображение рекламы началось
		 *
		 * @param interstitialAd объект для которого произошло событие
		 */
		void onDisplay(InterstitialAd interstitialAd);

		void onDismiss(InterstitialAd interstitialAd);

		/**
		 * Вызывается, если вставка не была загружена
		 *
		 * @param reason        причина, почему вставка не была загружена
		 * @param interstitialAd объект, для которого произошло событие
		 */
		void onNoAd(String reason, InterstitialAd interstitialAd);

		/**
		 * Вызывается при завершении воспроизведения видео
		 *
		 * @param interstitialAd объект для которого произошло событие
		 */
		void onVideoCompleted(InterstitialAd interstitialAd);
	}

	// служебный метод
	private void handleResult(dd adResponse, String failReason)
	{
		if (listener == null)
		{
			return;
		}

		cn nativeAd = null;
		cy videoSection = null;

		if (adResponse != null)
		{
			nativeAd = adResponse.bX();
			videoSection = adResponse.bQ();
		}

		// A native ad takes priority over a video section. The video-section path starts its
		// engine without calling onLoad or onNoAd.
		if (nativeAd == null)
		{
			if (videoSection != null)
			{
				ba sectionEngine = ba.a(this, videoSection, adConfig);
				engine = sectionEngine;
				sectionEngine.o(context);
				return;
			}

			// A missing reason is reported as "no ad".
			if (failReason == null)
			{
				failReason = "no ad";
			}
			listener.onNoAd(failReason, this);
			return;
		}

		engine = au.a(this, nativeAd, adResponse);
		// An engine that cannot be built counts as no ad.
		if (engine != null)
		{
			listener.onLoad(this);
		}
		else
		{
			listener.onNoAd("no ad", this);
		}
	}

	/**
	 * Уничтожить объект рекламы, обнулить ссылку на listener
	 */
	public void destroy()
	{
		if (engine != null)
		{
			engine.destroy();
			engine = null;
		}

		// After this, any pending load result is dropped by handleResult.
		listener = null;
	}

	/**
	 * Закрыть показ рекламы
	 */
	public void dismiss()
	{
		// Does nothing when no ad is loaded.
		if (engine != null)
		{
			engine.dismiss();
		}
	}

	/**
	 * @return текущий источник или null, если источник не определен
	 */
	public String getAdSource()
	{
		if (engine != null)
		{
			return engine.ae();
		}
		return null;
	}

	/**
	 * Returns 0 when no ad is loaded.
	 */
	public float getAdSourcePriority()
	{
		if (engine != null)
		{
			return engine.af();
		}
		return 0.0f;
	}

	/**
	 * Получить {@link InterstitialAdListener}
	 *
	 * @return текущий listener
	 */
	public InterstitialAdListener getListener()
	{
		return listener;
	}

	/**
	 * Handles a given response; like load, it reports through handleResult.
	 */
	public final void handleSection(dd adResponse)
	{
		o.a(adResponse, adConfig)
				.a(new o.b()
				{
					@Override
					public void onResult(da result, String failReason)
					{
						handleResult((dd) result, failReason);
					}
				})
				.a(context);
	}

	/**
	 * @return true, если медиация включена
	 */
	public boolean isMediationEnabled()
	{
		return adConfig.isMediationEnabled();
	}

	public boolean isUseExoPlayer()
	{
		return useExoPlayer;
	}

	/**
	 * Загрузка рекламы. Перед загрузкой нужно {@link #setListener(InterstitialAdListener)}.
	 * После загрузки вызывается {@link InterstitialAdListener#onLoad(InterstitialAd)}
	 * В случае ошибки вызывается {@link InterstitialAdListener#onNoAd(String, InterstitialAd)}
	 * Чтобы показать вставку, нужно вызвать {@link #show()}
	 */
	public final void load()
	{
		o.a(adConfig)
				.a(new o.b()
				{
					@Override
					public void onResult(da result, String failReason)
					{
						handleResult((dd) result, failReason);
					}
				})
				.a(context);
	}

	/**
	 * Загрузка интерстишиала по bidId
	 *
	 * @param bidId bidId для загрузки
	 */
	public void loadFromBid(String bidId)
	{
		adConfig.setBidId(bidId);
		load();
	}

	/**
	 * Установить {@link InterstitialAdListener}
	 *
	 * @param listener текущий listener
	 */
	public void setListener(InterstitialAdListener listener)
	{
		this.listener = listener;
	}

	/**
	 * @param mediationEnabled разрешить медиацию?
	 */
	public void setMediationEnabled(boolean mediationEnabled)
	{
		adConfig.setMediationEnabled(mediationEnabled);
	}

	/**
	 * Показать загруженную рекламу
	 */
	public void show()
	{
		// Calling show before onLoad only logs.
		if (engine == null)
		{
			ah.c("InterstitialAd.show: No ad");
			return;
		}
		engine.m(context);
	}

	/**
	 * Использовать или запретить плейер ExoPlayer
	 *
	 * @param use использовать ExoPlayer?
	 */
	public void useExoPlayer(boolean use)
	{
		useExoPlayer = use;
		// Turning ExoPlayer back on only sets the flag.
		if (!use)
		{
			jd.fe();
		}
	}
}
