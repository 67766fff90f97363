// Stand-in for the Youmi SDK's listener of a video ad request.
package net.youmi.android.video;

public interface VideoAdRequestListener {
	void onRequestSucceed();

	void onRequestFail(int errorCode);
}
