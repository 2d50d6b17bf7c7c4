/*
 * Stand-in for the banner view of Google's mobile ads SDK, which no registry here serves. It loads
 * nothing: it keeps the last request and draws a plain placeholder box with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x55, 0x6B, 0x8D));
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
