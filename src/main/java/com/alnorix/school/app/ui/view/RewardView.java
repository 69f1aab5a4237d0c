/*
 * Two-image page that leads to the award lists. A tap goes to the listener as GRID_REWARD with the
 * matching inner list page and an index: 0 for external, 1 for internal.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alnorix.school.app.R;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;

/**
 * 獎項入口：校外獎項、校內獎項
 */
public class RewardView extends LinearLayout implements View.OnClickListener {
	private OnClickItemInterface clickListener;

	public RewardView(Context context) {
		super(context);
		initView(context);
	}

	public RewardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with attachToRoot true makes the view_reward views children of this layout, so
		// findViewById can reach the two images.
		LayoutInflater.from(context).inflate(R.layout.view_reward, this, true);

		findViewById(R.id.image_external).setOnClickListener(this);
		findViewById(R.id.image_internal).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// clickListener is used without a check, so setOnClickItemInterface must be called before
		// the images can be tapped.
		case R.id.image_external:
			clickListener.clickEvent(Constants.GRID_REWARD, Constants.GRID_REWARD_INNER_EXTERNALLIST, 0);
			break;
		case R.id.image_internal:
			clickListener.clickEvent(Constants.GRID_REWARD, Constants.GRID_REWARD_INNER_INTERNALLIST, 1);
			break;
		default:
			break;
		}
	}

	public void setOnClickItemInterface(OnClickItemInterface listener) {
		this.clickListener = listener;
	}
}
