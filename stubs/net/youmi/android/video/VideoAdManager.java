// Stand-in for the Youmi SDK's video ad manager: there are no videos, so a request reports failure and showing plays nothing.
package net.youmi.android.video;

import android.content.Context;

public class VideoAdManager {

	public static VideoAdManager getInstance(Context context) {
		return new VideoAdManager();
	}

	public void requestVideoAd(VideoAdRequestListener listener) {
		listener.onRequestFail(-1);
	}

	public void showVideo(Context context, VideoAdListener listener) {
	}
}
