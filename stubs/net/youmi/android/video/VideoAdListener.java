// Stand-in for the Youmi SDK's listener of video ad playback.
package net.youmi.android.video;

public interface VideoAdListener {
	void onVideoPlayFail();

	void onVideoPlayComplete();

	void onVideoCallback(boolean flag);

	void onVideoPlayInterrupt();
}
