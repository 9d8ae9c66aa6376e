package com.core.lib.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji: characters outside the basic plane (surrogate pairs) and the
 * symbol/dingbat ranges emoji keyboards send, with their joiners and variation selectors.
 */
public class EmojiFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = null;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (isEmoji(c)) {
				if (kept == null) {
					kept = new StringBuilder(source.subSequence(start, i));
				}
			} else if (kept != null) {
				kept.append(c);
			}
		}
		return kept == null ? null : kept.toString();
	}

	private static boolean isEmoji(char c) {
		return Character.isSurrogate(c)
				|| (c >= 0x2300 && c <= 0x23FF)
				|| (c >= 0x2600 && c <= 0x27BF)
				|| (c >= 0x2B00 && c <= 0x2BFF)
				|| (c >= 0xFE00 && c <= 0xFE0F)
				|| c == 0x200D || c == 0x20E3;
	}
}
