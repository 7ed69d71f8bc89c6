/*
 * Builds state-based backgrounds and text colors from four colors. Entries are added in match
 * order: pressed, then focused, then disabled, with the empty state set last as the catch-all.
 */
package com.altavia.niuniumusic.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 按皮肤颜色生成按钮背景和文字颜色的选择器。颜色为 0 的状态不加。
 */
public class SelectorUtil {

	/**
	 * 背景选择器
	 * 
	 * @param normal 常态色
	 * @param pressed 按下色
	 * @param focused 获得焦点时的颜色，0 表示不设
	 * @param unable 不可用时的颜色，0 表示不设
	 */
	public static Drawable newSelector(int normal, int pressed, int focused, int unable) {
		StateListDrawable bg = new StateListDrawable();
		// Pressed needs the enabled state too, so a pressed disabled view shows the disabled or
		// normal color.
		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				new ColorDrawable(pressed));
		// Because 0 means "not set", a fully transparent 0x00000000 cannot be used for the focused
		// or disabled color.
		if (focused != 0) {
			bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
					new ColorDrawable(focused));
		}
		if (unable != 0) {
			// A negative attribute means the state must be absent, so this entry matches disabled
			// views.
			bg.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(unable));
		}
		// The empty set matches any state, so it must come last. Added first, it would hide every
		// other entry.
		bg.addState(new int[] {}, new ColorDrawable(normal));
		return bg;
	}

	/**
	 * 文字颜色选择器，参数同 newSelector
	 */
	public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
		List<int[]> states = new ArrayList<int[]>();
		List<Integer> colors = new ArrayList<Integer>();
		// Same order as newSelector. Each state is added together with its color so the two lists
		// stay the same length. With focused and unable both 0, only two entries result: pressed
		// and default.
		states.add(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled });
		colors.add(pressed);
		if (focused != 0) {
			states.add(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused });
			colors.add(focused);
		}
		if (unable != 0) {
			states.add(new int[] { -android.R.attr.state_enabled });
			colors.add(unable);
		}
		states.add(new int[] {});
		colors.add(normal);
		// ColorStateList takes arrays, so the lists are copied index by index, keeping each state
		// paired with its color.
		int[][] stateArray = new int[states.size()][];
		int[] colorArray = new int[colors.size()];
		for (int i = 0; i < states.size(); i++) {
			stateArray[i] = states.get(i);
			colorArray[i] = colors.get(i);
		}
		return new ColorStateList(stateArray, colorArray);
	}
}
