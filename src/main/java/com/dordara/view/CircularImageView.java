/*
 * Both constructors switch the inherited RoundedImageView to oval drawing, so an instance clips
 * its image to a circle whether it is built in code or inflated from XML.
 */
package com.dordara.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Round image (avatars): the served RoundedImageView drawn as an oval.
 */
public class CircularImageView extends RoundedImageView {

	public CircularImageView(Context context) {
		super(context);
		setOval(true);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOval(true);
	}
}
