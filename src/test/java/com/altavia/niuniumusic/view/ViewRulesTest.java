/*
 * Builds a 300-wide XCFlowLayout of five margined children, then checks its measured height and
 * each child's position after layout, which fixes where rows wrap.
 */
package com.altavia.niuniumusic.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule the keyword chips rest on: where XCFlowLayout breaks its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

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

		// Three rows, each 40 high plus 10 + 10 margins, make 180, and the 5 + 5 padding adds 10,
		// giving 190.
		assertEquals(3 * 60 + 10, flow.getMeasuredHeight());
		// Each left is 5 padding plus 10 margin plus the full widths of the earlier children in
		// its row (15 + 120 = 135, 15 + 220 = 235); the rows start at tops 15, 75 and 135.
		int[][] expected = { { 15, 15 }, { 135, 15 }, { 15, 75 }, { 15, 135 }, { 235, 135 } };
		for (int i = 0; i < widths.length; i++) {
			View child = flow.getChildAt(i);
			assertEquals("child " + i, expected[i][0] + "," + expected[i][1], child.getLeft() + "," + child.getTop());
		}
	}
}
