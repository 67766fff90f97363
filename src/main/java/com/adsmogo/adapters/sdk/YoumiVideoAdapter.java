/*
 * Bridges a mediation ad request to the video SDK. handle() checks that the config interface,
 * activity and config center are still reachable and starts a timeout timer. For ad type 8 it then
 * reads credentials from the ration key, initialises the SDK and requests a video, and the SDK's
 * asynchronous callbacks report success or failure through sendInterstitialRequestResult.
 * startVideo later plays the loaded video and turns the SDK's play callbacks into show and close
 * notifications. It reads the adsMogoConfigInterface field that handle() sets, so handle must run
 * first.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;

import net.youmi.android.AdManager;
import net.youmi.android.video.VideoAdListener;
import net.youmi.android.video.VideoAdManager;
import net.youmi.android.video.VideoAdRequestListener;

import org.json.JSONObject;

public class YoumiVideoAdapter  extends AdsMogoAdapter{

	public YoumiVideoAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private AdsMogoConfigCenter configCenter;
	@Override
	public void handle() {
		// The config interface is held weakly, so get() can return null; each null check in this
		// chain ends handle without sending any request result.
		adsMogoConfigInterface = (AdsMogoConfigInterface)adsMogoConfigInterfaceReference.get();
		if(adsMogoConfigInterface != null){
			WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
			if(activityReference != null){
				Activity activity = activityReference.get();
				if(activity != null){
					configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
					if (configCenter != null) {
						try {
							// If starting the full timer throws any exception, the plain timer is
							// started instead, so some timeout is always running while the SDK
							// request is pending.
							this.startFullTimer();
						} catch (Exception e) {
							this.startTimer();
						}
						if (configCenter.getAdType() == 8) {	//8代表视频广告
							try {
								// The ration key must be a JSON object with string fields AppID
								// and AppSecret; a missing field or malformed JSON throws here and
								// is reported below as a failed request.
								JSONObject jObject = new JSONObject(getRation().key);
								String AppID = jObject.getString("AppID");
								String AppSecret = jObject.getString("AppSecret");
								// The SDK must be initialised with the credentials and the
								// ration's test flag before the video request on the next line.
								AdManager.getInstance(activity).init(AppID, AppSecret, getRation().testmodel);
							    // The request result arrives later through this listener, not as a
							    // return value, so handle returns before the outcome is known.
							    VideoAdManager.getInstance(activity).requestVideoAd(new VideoAdRequestListener() {
									@Override
									public void onRequestSucceed() {//视频广告请求成功时的回调
										L.d("AdsMOGO SDK", "youmi 视频请求成功");
										sendInterstitialRequestResult(true);
									}
									@Override
									public void onRequestFail(int errorCode) {
										L.d(
												"AdsMOGO SDK",
												"youmi 视频请求失败,错误码为"
														+ errorCode);
										sendInterstitialRequestResult(false);
									}	    		
								});
							} catch (Exception e) {
								sendInterstitialRequestResult(false);
							}
						}else{
							// Any configured ad type other than 8 is reported as a failed request
							// straight away.
							L.e("AdsMOGO SDK", "nonsupport type");
							sendInterstitialRequestResult(false);
						}
					}
				}
			}
		}
	}
	@Override
	public void startVideo() {
		// Uses the field stored by handle(); the video is shown only while the activity exists and
		// is not finishing.
		WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
		if(activityReference != null){
			Activity activity = activityReference.get();
			if(activity != null && !activity.isFinishing()){
				super.startVideo();
			    L.d("AdsMOGO SDK", "Youmi Video startVideo");
			    @SuppressWarnings("deprecation")
				VideoAdListener listener = new VideoAdListener(){		//以下接口方法从Video广告页面中回传
					@Override
					public void onVideoPlayFail() {
						L.d("AdsMOGO SDK", "youmi 视频播放失败");
						sendInterstitialCloseed(false);
					}

					@Override
					public void onVideoPlayComplete() {
						// Both a completed and an interrupted playback count as a successful show
						// followed by a close, while a play failure reports only the close.
						sendInterstitialShowSucceed();
						sendInterstitialCloseed(false);
						L.d("AdsMOGO SDK", "youmi 视频播放完成");
					}

					@Override
					public void onVideoCallback(boolean flag) {		//视频播放回调接口
						L.d("AdsMOGO SDK", "youmi 视屏播放记录发送是否回调成功" +flag);
					}
					
					@Override
					public void onVideoPlayInterrupt() {		//视频播放中断时的回调接口
						L.d("AdsMOGO SDK", "youmi 视频播放中途退出");
						sendInterstitialShowSucceed();
						sendInterstitialCloseed(false);
					}
				};
				VideoAdManager.getInstance(activity).showVideo(activity,listener);
			}
		}
	}
	
	@Override
	public Ration click() {
		return null;
	}
	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "youmi finish");
		adsMogoCoreListener = null;
	}
	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "youmi timeOut");
		sendInterstitialRequestResult(false);
	}
}
