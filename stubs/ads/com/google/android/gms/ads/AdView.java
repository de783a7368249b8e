// Stand-in for the ads library's banner AdView: no ad network is to be had here, so it logs each
// request and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		Log.i("Ads", "Banner request: " + getResources().getResourceEntryName(getId()));
	}
}
