/*
 * Checks how FontApplication sorts the phone into flags from the build values that Phone.set
 * takes, and when it asks su for root. Each case sets the phone first and then creates a new
 * FontApplication, so its answers come from that phone alone.
 */
package com.prinerex.pay.fontmaker.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinerex.pay.fontmaker.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontApplicationTest {
	@Test
	public void phoneTypeComesFromBuild() throws Exception {
		// Build.MANUFACTURER, MODEL, DISPLAY, BRAND, then the flags Samsung, S4, MIUI, Xiaomi 2S
		assertFlags("samsung", "GT-N7100", "JZO54K", "samsung", "true false false false");
		assertFlags("samsung", "Galaxy Nexus", "JZO54K", "samsung", "false false false false");
		// Same maker and build family as the GT-N7100 case, but this model is expected to raise
		// the second flag as well as the first.
		assertFlags("samsung", "GT-I9505", "JDQ39", "samsung", "true true false false");
		assertFlags("Xiaomi", "MI 3W", "KXD39 MIUI-4.1", "Xiaomi", "false false true false");
		assertFlags("Xiaomi", "MI-ONE Plus", "ICS", "Xiaomi", "false false true false");
		// Both Xiaomi 2S-style models expect only the last flag, while the two cases above expect
		// only the third.
		assertFlags("Xiaomi", "MI 2S", "JRO03L", "Xiaomi", "false false false true");
		assertFlags("Xiaomi", "MI 1S", "JRO03L", "Xiaomi", "false false false true");
		assertFlags("HTC", "One X", "JRO03C", "htc", "false false false false");
	}

	@Test
	public void rootIsAskedOfSuOnlyOffVendorPhones() throws Exception {
		Phone.set("samsung", "GT-N7100", "JZO54K", "samsung");
		Phone.refuseRoot();
		FontApplication samsung = new FontApplication();
		// On the GT-N7100 phone the request is expected to succeed even with root refused, yet
		// isPhoneHasRoot stays false.
		assertTrue(samsung.requestRootPermission());
		assertFalse(samsung.isPhoneHasRoot());

		Phone.set();
		Phone.refuseRoot();
		FontApplication plain = new FontApplication();
		assertFalse(plain.requestRootPermission());
		// Deleting the no-root file lets a second request on the same instance succeed and record
		// root.
		Phone.file("no-root").delete();
		assertTrue(plain.requestRootPermission());
		assertTrue(plain.isPhoneHasRoot());
	}

	private static void assertFlags(String manufacturer, String model, String display, String brand, String flags)
			throws Exception {
		Phone.set(manufacturer, model, display, brand);
		FontApplication app = new FontApplication();
		app.checkPhoneType();
		assertTrue(app.isSdkGreaterThanApi14());
		// The model is the assertion message, so a failure names the case that broke.
		assertEquals(model, flags, app.isSamsung() + " " + app.getIsSamsungS4() + " " + app.isMIUI() + " " + app.isXiaomi2S());
	}
}
