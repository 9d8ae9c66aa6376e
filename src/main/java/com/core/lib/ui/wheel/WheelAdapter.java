package com.core.lib.ui.wheel;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	/** Longest item text, used to size the wheel. */
	int getMaximumLength();
}
