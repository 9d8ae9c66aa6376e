/*
 * Checks that an EditText filtered by EmojiFilter drops a surrogate-pair emoji, the sun symbol,
 * and a heart with its variation selector, while keeping Chinese text, full-width punctuation,
 * Latin letters and digits.
 */
package com.core.lib.utils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiFilterTest {

	@Test
	public void emojiAreDroppedAndTextStays() {
		EditText editText = new EditText(RuntimeEnvironment.getApplication());
		editText.setFilters(new InputFilter[] { new EmojiFilter(), new InputFilter.LengthFilter(20) });
		editText.setText("宝宝\uD83D\uDE00好，☀a❤\uFE0F1");
		assertEquals("宝宝好，a1", editText.getText().toString());
	}
}
