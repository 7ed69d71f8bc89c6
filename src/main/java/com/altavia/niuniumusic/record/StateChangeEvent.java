/*
 * Event carrying a state code and an optional result. The one-argument constructor leaves result
 * null, and an int result is stored boxed as an Integer, so receivers must check its type before
 * casting.
 */
package com.altavia.niuniumusic.record;

/**
 * 状态变化事件：action 为状态码，result 为附带的结果（文件名、提示文字或数量）
 */
public class StateChangeEvent extends BaseEvent {

	private int action;
	private Object result;

	public StateChangeEvent(int action) {
		this.action = action;
	}

	public StateChangeEvent(int action, int result) {
		this.action = action;
		this.result = result;
	}

	public StateChangeEvent(int action, String result) {
		this.action = action;
		this.result = result;
	}

	public int getAction() {
		return action;
	}

	public Object getResult() {
		return result;
	}
}
