// Stand-in for the Youmi SDK's listener of the interstitial (spot) ad dialog.
package net.youmi.android.spot;

public interface SpotDialogListener {
	void onShowSuccess();

	void onShowFailed();

	void onSpotClosed();
}
