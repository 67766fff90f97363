/*
 * Connects a native ad SDK to a mediation framework through its custom-platform adapter.
 * startRequestNativeAd builds a GDTNativeAd from the two IDs returned by getAPPID_1 and
 * getAPPID_2, attaches a listener, and only then calls loadAd with reqAD. When ads arrive, each
 * one is turned into a map of string keys and registered through addNativeAdInfo, together with a
 * listener that forwards clicks and view attachment back to that ad object. Success is reported
 * once after all ads are registered, and a load failure reports failure with the error code
 * logged.
 */
package com.nordalia.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsmogo.natives.adapters.AdsMogoNativeAdapterListener;
import com.adsmogo.natives.adapters.AdsMogoNativeCustomEventPlatformAdapter;
import com.adsmogo.natives.model.Ration;
import com.adsmogo.natives.util.L;
import com.qq.e.gdtnativead.GDTNativeAd;
import com.qq.e.gdtnativead.GDTNativeAdDataRef;

import java.util.HashMap;
import java.util.List;

public class GuangDianTongCustomAdapter extends AdsMogoNativeCustomEventPlatformAdapter {

	/**
	 * Replaced on every request, so it holds only the most recent load.
	 */
	private GDTNativeAd gdtnativead;

	public GuangDianTongCustomAdapter(Ration ration, Activity activity) {
		super(ration, activity);
	}

	@Override
	public void startRequestNativeAd(int reqAD) {
		// 填入广点通分配的app_id和pos_id
		gdtnativead = new GDTNativeAd(activity, this.getAPPID_1(), this.getAPPID_2(), new GDTNativeAd.GDTNativeAdListener() {
			// 必须要实现上面的接口，其中包括了回调方法，在广告数据加载完毕时就会回调onGDTNativeAdLoaded回调方法
			@Override
			public void onGDTNativeAdLoaded(List<GDTNativeAdDataRef> ads) {
				// Each returned ad becomes one registered entry; an empty list still ends in a
				// success notification with nothing added.
				for (final GDTNativeAdDataRef ad : ads) {
					HashMap<String, Object> content = new HashMap<String, Object>();
					// If a getter throws, the map keeps the keys already put and is still
					// registered below, so an entry can be partial.
					try {
						content.put("title", ad.getTitle());
						content.put("description", ad.getDesc());
						content.put("link", "");
						content.put("latype", "10");
						content.put("rating", "");
						content.put("icon_url", ad.getIconUrl());
						content.put("icon_width", "0");
						content.put("icon_height", "0");
						content.put("image_url", ad.getImgUrl());
						content.put("image_width", "0");
						content.put("image_height", "0");
						content.put("ration_name", "自定义平台广点通");
					} catch (Exception e) {
						L.e("AdsMOGO SDK", "gdt fail error:" + e.getMessage());
					}
					// The listener captures this loop's final ad, so clicks and attachments on
					// each registered view reach their own ad object.
					addNativeAdInfo(content, new AdsMogoNativeAdapterListener() {

						@Override
						public void onClickAd() {
							ad.onClicked();
						}

						@Override
						public void onAttachAdView(ViewGroup adView) {
							// Attaching the ad view is what reports the exposure to the SDK.
							ad.onExposured(adView);
						}
					});
				}
				L.d("AdsMOGO SDK", "gdt request success");
				// Sent only after every ad in the batch is added, so the framework sees the
				// complete set.
				notifyAdsmogoAdRequestAdSuccess();
			}

			// 加载广告失败时会回调这个方法，返回错误码
			@Override
			public void onGDTNativeAdFail(int errCode) {
				L.e("AdsMOGO SDK", "gdt request fail ,errorCode is" + errCode);
				// 加载广告失败
				notifyAdsmogoAdRequestAdFail();
			}

			// Changes to ad data after loading are ignored.
			@Override
			public void onGDTNativeAdDataSetChanged(GDTNativeAdDataRef ad) {

			}

		});
		// The listener is already set in the constructor, so results from this load reach the
		// callbacks above.
		gdtnativead.loadAd(reqAD);
	}
}
