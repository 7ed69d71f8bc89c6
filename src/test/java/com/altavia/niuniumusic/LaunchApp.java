package com.altavia.niuniumusic;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README): runs AppLauncher under Robolectric and exits 0 when it got through.
 */
public class LaunchApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppLauncher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.out.println(result.wasSuccessful() ? "start: done" : "start: failed");
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
