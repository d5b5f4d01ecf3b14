/*
 * Adds a loading overlay view to a parent once at construction and toggles its visibility
 * afterward.
 */
package com.telvifen.myanimegirl2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Overlay inflated into the given parent at full width and height. It starts hidden.
 */
public class LoadingLayout {

	private View mLoadingView;

	public LoadingLayout(ViewGroup layout) {
		if (layout == null)
			Log.d("LoadingLayout", "Error!");
		LayoutInflater inflater = (LayoutInflater)layout.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against the parent with attachToRoot false resolves the XML layout params
		// without adding the view, so addView below attaches it once with explicit match-parent
		// params.
		mLoadingView = inflater.inflate(R.layout.loading_layout, layout, false);
		layout.addView(mLoadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		hide();
	}

	public void show() {
		if (mLoadingView == null)
			return;
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.invalidate();
	}

	public void hide() {
		if (mLoadingView == null)
			return;
		// GONE, unlike INVISIBLE, also removes the overlay from layout, so it takes no space while
		// hidden.
		mLoadingView.setVisibility(View.GONE);
	}
}
