package com.welsanex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvinor.app.R;

/**
 * The app's top bar: the base library's bar in the app's layout, which also has room on the
 * right for views of a screen's own (addRightContentLayout).
 */
public class CustomTopBarNew extends com.core.lib.widget.CustomTopBarNew {

	// The app's screens import the listeners under this class's name.
	public interface OnTopbarNewLeftLayoutListener extends com.core.lib.widget.CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	}

	public interface OnTopbarNewRightButtonListener extends com.core.lib.widget.CustomTopBarNew.OnTopbarNewRightButtonListener {
	}

	public CustomTopBarNew(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.custom_topbar);
	}

	public void addRightContentLayout(View view) {
		ViewGroup content = (ViewGroup) findViewById(R.id.topbarRightContentLayout);
		content.addView(view);
		content.setVisibility(View.VISIBLE);
	}
}
