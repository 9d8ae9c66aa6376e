package com.welsanex.app.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.UiWait;
import com.welsanex.app.main.activity.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the user-centre tests take through the screens. */
class Screens {
	static MainTabActivity launch() {
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	/** Switches to the "my" tab and returns its view. */
	static View myTab(MainTabActivity main) {
		((android.view.ViewGroup) main.findViewById(R.id.mainMenuBar)).getChildAt(4).performClick();
		return main.findViewById(R.id.settingLayout).getRootView();
	}

	/** The screen `from` started last, which must be a `cls`, brought up. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until no loading dialog shows: the server's replies have been handled. */
	static void settle() throws Exception {
		UiWait.until("the server's reply", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(R.id.loadTitleTextView) != null) {
					return false;
				}
			}
			return true;
		});
	}

	/** The text of the latest toast (UIHelper shows it in its own view). */
	static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		return t == null ? null : text(t.getView(), R.id.toast_text);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String dialogMessage() {
		return text(dialog().getWindow().getDecorView(), R.id.DialogContentText);
	}

	static void dialogOk() {
		dialog().findViewById(R.id.DialogButton2).performClick();
	}

	/** Taps item `which` of the list dialog that shows. */
	static void pick(int which) {
		ListView list = (ListView) dialog().findViewById(R.id.DialogContentList);
		list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
	}
}
