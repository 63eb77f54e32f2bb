// Stand-in for the Amazon Mobile Ads SDK's CloseButtonLoader: puts a close button (its images come with the task) over
// the ad container at the given placement.
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class CloseButtonLoader extends AsyncTask<Void, Void, Void> {
	final AdContainer container;
	final BitmapDrawable normalDrawable;
	final BitmapDrawable pressedDrawable;
	private final int areaSize;
	private final int buttonSize;
	private final AdPlacement placement;

	CloseButtonLoader(AdContainer container, BitmapDrawable normalDrawable, BitmapDrawable pressedDrawable, int areaSize,
			int buttonSize, AdPlacement placement) {
		this.container = container;
		this.normalDrawable = normalDrawable;
		this.pressedDrawable = pressedDrawable;
		this.areaSize = areaSize;
		this.buttonSize = buttonSize;
		this.placement = placement;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Context context = container.getContext();
		if (container.closeButtonOverlay != null) {
			container.removeView(container.closeButtonOverlay);
		}
		container.closeButton = new ImageView(context);
		container.closeButton.setImageDrawable(normalDrawable);
		container.closeButton.setOnClickListener(new CloseClickListener(this));
		container.closeButton.setOnTouchListener(new CloseTouchListener(this));
		container.closeButtonWrapper = new RelativeLayout(context);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.closeButtonWrapper.addView(container.closeButton, buttonParams);

		String name = placement.name();
		RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(areaSize, areaSize);
		wrapperParams.addRule(name.startsWith("TOP") ? RelativeLayout.ALIGN_PARENT_TOP
				: name.startsWith("BOTTOM") ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
		wrapperParams.addRule(name.endsWith("LEFT") ? RelativeLayout.ALIGN_PARENT_LEFT
				: name.endsWith("RIGHT") ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
		container.closeButtonOverlay = new RelativeLayout(context);
		container.closeButtonOverlay.addView(container.closeButtonWrapper, wrapperParams);
		container.addView(container.closeButtonOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
