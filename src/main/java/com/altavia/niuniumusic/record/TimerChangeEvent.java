/*
 * Immutable event carrying the elapsed recording time as separate minute and second values.
 */
package com.altavia.niuniumusic.record;

/**
 * 录音计时变化事件
 */
public class TimerChangeEvent extends BaseEvent {

	private int minute;
	private int second;

	public TimerChangeEvent(int minute, int second) {
		this.minute = minute;
		this.second = second;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}
}
