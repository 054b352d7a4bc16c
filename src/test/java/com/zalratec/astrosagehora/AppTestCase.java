package com.zalratec.astrosagehora;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/** Base of the app's tests: the replacement server runs, and each test starts from a clean app. */
public abstract class AppTestCase {

	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	/**
	 * Reset both before and after, so a test neither inherits nor leaves a global object or a
	 * moved zone.
	 */
	@Before
	public void reset() throws Exception {
		AppDriver.resetApp();
	}

	@After
	public void restore() throws Exception {
		AppDriver.resetApp();
	}
}
