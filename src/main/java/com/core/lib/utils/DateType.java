package com.core.lib.utils;

/** What a date picker asks for. */
public enum DateType {
	YEAR_MONTH_DAY
}
