package com.altavia.niuniumusic.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the drag-to-reorder playlist and the keyword chips rest on: the positions that
 * TouchInterceptor hands to DropListener.drop, and where XCFlowLayout breaks its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	private final List<int[]> drops = new ArrayList<int[]>();

	private void drag(TouchInterceptor list, int fromY, int toY) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, 50, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int middle(View row) {
		return (row.getTop() + row.getBottom()) / 2;
	}

	@Test
	public void longPressDragDropsOnTheRowUnderTheFingerOrPastTheEnd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TouchInterceptor list = new TouchInterceptor(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c", "d", "e")));
		list.setDropListener(new TouchInterceptor.DropListener() {
			@Override
			public void drop(int from, int to) {
				drops.add(new int[] { from, to });
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		drag(list, middle(list.getChildAt(1)), middle(list.getChildAt(3)));
		drag(list, middle(list.getChildAt(3)), list.getChildAt(4).getBottom() + 20);
		drag(list, middle(list.getChildAt(4)), middle(list.getChildAt(0)));
		// A short tap is a click, not a drag.
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, middle(list.getChildAt(2)), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, middle(list.getChildAt(2)), 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(3, drops.size());
		assertEquals("1>3", drops.get(0)[0] + ">" + drops.get(0)[1]);
		assertEquals("3>5", drops.get(1)[0] + ">" + drops.get(1)[1]);
		assertEquals("4>0", drops.get(2)[0] + ">" + drops.get(2)[1]);
	}

	@Test
	public void flowLayoutBreaksARowWhenTheNextChildWithItsMarginsDoesNotFit() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XCFlowLayout flow = new XCFlowLayout(activity);
		flow.setPadding(5, 5, 5, 5);
		int[] widths = { 100, 100, 60, 200, 50 };
		for (int width : widths) {
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, 40);
			lp.setMargins(10, 10, 10, 10);
			flow.addView(new View(activity), lp);
		}
		// 300 wide minus padding leaves 290: 120 + 120 fit, + 80 does not; 80 + 220 = 300 does not;
		// 220 + 70 = 290 fits.
		flow.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

		assertEquals(3 * 60 + 10, flow.getMeasuredHeight());
		int[][] expected = { { 15, 15 }, { 135, 15 }, { 15, 75 }, { 15, 135 }, { 235, 135 } };
		for (int i = 0; i < widths.length; i++) {
			View child = flow.getChildAt(i);
			assertEquals("child " + i, expected[i][0] + "," + expected[i][1], child.getLeft() + "," + child.getTop());
		}
	}
}
