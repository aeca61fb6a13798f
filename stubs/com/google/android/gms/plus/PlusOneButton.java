/*
 * Stand-in for the Google+ +1 button (com.google.android.gms.plus.PlusOneButton): a plain red
 * button reading "+1", darker while pressed. Once initialized with a page address, a click opens that page for the
 * request code given.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
		setTextColor(Color.WHITE);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(Color.rgb(0x99, 0x2f, 0x22)));
		background.addState(new int[0], new ColorDrawable(Color.rgb(0xdd, 0x4b, 0x39)));
		setBackgroundDrawable(background);
	}

	public void setSize(int size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + 4 * size);
	}

	/**
	 * Here a click opens the URL itself, unlike the real button, which records a +1 through Google
	 * Play services.
	 */
	public void initialize(final String url, final int activityRequestCode) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).startActivityForResult(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)), activityRequestCode);
			}
		});
	}
}
