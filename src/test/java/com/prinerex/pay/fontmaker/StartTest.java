package com.prinerex.pay.fontmaker;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensMainWithBothTabs() throws Exception {
		AppHost.phone();
		Main main = AppHost.start();
		List<String> texts = AppHost.texts(main);
		assertTrue(texts.toString(), texts.contains(main.getString(R.string.online)));
		assertTrue(texts.toString(), texts.contains(main.getString(R.string.local)));
		// the Online tab is the child shown first
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof OnlineActivity);
	}
}
