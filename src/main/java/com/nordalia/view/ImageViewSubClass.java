/*
 * A plain ImageView subclass that adds no behaviour; it defines only the constructor that layout
 * inflation uses.
 */
package com.nordalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The baby icon of the timeline header (MicroIcon in micro_list_header).
 */
public class ImageViewSubClass extends ImageView {

	public ImageViewSubClass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
