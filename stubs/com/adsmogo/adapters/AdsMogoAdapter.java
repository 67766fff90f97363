// Stand-in for the AdsMogo SDK's base class of interstitial platform adapters: its timers and result callbacks do nothing.
package com.adsmogo.adapters;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {
	protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
	protected Object adsMogoCoreListener;
	private Ration ration;

	public AdsMogoAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
		this.adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(adsMogoConfigInterface);
		this.ration = ration;
	}

	public abstract void handle();

	public abstract Ration click();

	public abstract void finish();

	public abstract void requestTimeOut();

	public void startVideo() {
	}

	public Ration getRation() {
		return ration;
	}

	protected void startFullTimer() {
	}

	protected void startTimer() {
	}

	protected void sendInterstitialRequestResult(boolean success) {
	}

	protected void sendInterstitialShowSucceed() {
	}

	protected void sendInterstitialCloseed(boolean clicked) {
	}
}
