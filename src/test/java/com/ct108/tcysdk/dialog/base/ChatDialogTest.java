/*
 * Exercises DialogChat and RecordView on a Robolectric activity with Tcysdk started, checking the
 * shared dialog bookkeeping in GlobalData, the floating view's visibility, panel toggles, started
 * intents and listener codes. GlobalData is static, so setUp empties its list and counter before
 * each test. The listener is added in setUp and removed in tearDown, so codes from one test don't
 * reach another.
 */
package com.ct108.tcysdk.dialog.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ctsnschat.tools.IMPathUtils;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatDialogTest {

	private Activity activity;
	private View floating;
	/**
	 * Codes delivered to the listener, in order.
	 */
	private final List<Integer> events = new ArrayList<>();
	private final TcysdkListener listener = (code, msg, data) -> events.add(code);

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		CtGlobalDataCenter.applicationContext = activity.getApplicationContext();
		// Entries or counts left by an earlier test would break these exact assertions.
		GlobalData.dialogBaseList.clear();
		GlobalData.numSDKDialog = 0;
		Tcysdk.getInstance().init(activity, "me", true);
		// Read right after init, as child 0 of the activity's content frame, so later tests can
		// check its visibility.
		floating = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		TcysdkListenerWrapper.addListener(listener);
	}

	@After
	public void tearDown() {
		TcysdkListenerWrapper.removeListener(listener);
	}

	/**
	 * Advances the main looper's clock by ms and runs every task that falls due, so delayed UI
	 * steps can be timed to the millisecond.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Sends a full down and up pair, because a dialog acts on back only after both, then idles
	 * briefly to run the posted work.
	 */
	private static void back(DialogBase d) {
		d.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(10);
	}

	@Test
	public void shownChatIsListedCountedOnceAndHidesFloatingWindow() {
		assertEquals(View.VISIBLE, floating.getVisibility());
		DialogChat chat = new DialogChat("f1");
		chat.show(true);
		// Showing the same dialog a second time neither adds a list entry nor raises the counter.
		chat.show(true);
		assertTrue(chat.isShowing());
		assertEquals(List.of(chat), GlobalData.dialogBaseList);
		assertEquals(1, GlobalData.numSDKDialog);
		assertEquals(View.GONE, floating.getVisibility());
	}

	@Test
	public void emotionPanelTogglesAndEmotionsGoIntoInput() {
		View main = new DialogChat("f1").mainView;
		View panel = main.findViewById(R.id.emotionextra);
		main.findViewById(R.id.btn_emotion).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		main.findViewById(R.id.emotion3).performClick();
		// Each click appends that emotion's code, so emotion3 then emotion26 gives "[e3][e26]".
		main.findViewById(R.id.emotion26).performClick();
		assertEquals("[e3][e26]", ((EditText) main.findViewById(R.id.chat_input)).getText().toString());
		main.findViewById(R.id.btn_emotion).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void localAndCameraStartTheirRequests() {
		// Storage is marked mounted before the camera click, which writes under the image path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View main = new DialogChat("f1").mainView;
		View tools = main.findViewById(R.id.footextra);
		main.findViewById(R.id.btn_tool).performClick();
		assertEquals(View.VISIBLE, tools.getVisibility());
		// Picking a local picture closes the tool panel and starts ACTION_PICK with request code
		// 101; the camera uses 102.
		main.findViewById(R.id.local).performClick();
		assertEquals(View.GONE, tools.getVisibility());
		IntentForResult local = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(101, local.requestCode);
		assertEquals(Intent.ACTION_PICK, local.intent.getAction());

		main.findViewById(R.id.camera).performClick();
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(102, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera's output file lies in the image folder for "f1", which gets created, and its
		// name starts with the user id given to init.
		File out = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(IMPathUtils.getImagePath("f1")), out.getParentFile());
		assertTrue(out.getParentFile().isDirectory());
		assertTrue(out.getName().startsWith("me_"));
	}

	@Test
	public void backClosesTopThenAll() {
		int[] refreshed = {0};
		// refreshUI is overridden to count refreshes of the dialog left underneath.
		DialogChat bottom = new DialogChat("a") {
			@Override
			public void refreshUI() {
				refreshed[0]++;
			}
		};
		DialogChat top = new DialogChat("b");
		bottom.show(true);
		top.show(false);

		// Back on the top dialog reports 17, refreshes the one below once and removes only the top
		// one from the list and the counter.
		back(top);
		assertEquals(List.of(17), events);
		assertEquals(1, refreshed[0]);
		assertFalse(top.isShowing());
		assertTrue(bottom.isShowing());
		assertEquals(List.of(bottom), GlobalData.dialogBaseList);
		assertEquals(1, GlobalData.numSDKDialog);

		events.clear();
		// Back on the last dialog reports 16, empties the list and shows the floating view again.
		back(bottom);
		assertEquals(List.of(16), events);
		assertFalse(bottom.isShowing());
		assertTrue(GlobalData.dialogBaseList.isEmpty());
		assertEquals(0, GlobalData.numSDKDialog);
		assertEquals(View.VISIBLE, floating.getVisibility());
	}

	@Test
	public void recordViewBarsAndShortRecordError() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.tcysdk_record, null);
		RecordView record = new RecordView(layout);
		// Level 2 shows bars 0 to 2 and leaves bars 3 to 5 invisible.
		record.refreshLondness(2);
		for (int i = 0; i < 6; i++) {
			View bar = layout.findViewById(Utils.getIdByName("id", "londness" + i));
			assertEquals(i <= 2 ? View.VISIBLE : View.INVISIBLE, bar.getVisibility());
		}
		View error = layout.findViewById(R.id.tcy_record_error);
		// The error view replaces the recording view and hides itself after 500 ms: it is still
		// visible at 499 and gone at 500.
		record.showRecordErrorDialog();
		assertEquals(View.GONE, layout.findViewById(R.id.tcy_recording).getVisibility());
		assertEquals(View.VISIBLE, error.getVisibility());
		idle(499);
		assertEquals(View.VISIBLE, error.getVisibility());
		idle(1);
		assertEquals(View.GONE, error.getVisibility());
	}
}
