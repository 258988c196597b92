/*
 * Checks that getSignature, which takes the key followed by name and value pairs, gives the same
 * result for equal input and a different one when the key, a string value or a numeric value
 * changes.
 */
package com.mellario.pay.sdk;

import static org.junit.Assert.*;

import org.junit.Test;

/** The order signature over the order's fields and the merchant key. */
public class SkyPayServerTest {
	@Test
	public void signatureFollowsTheFieldsAndTheKey() {
		SkyPayServer server = SkyPayServer.getInstance();
		String signature = server.getSignature("key", "appId", "1", "price", 200);
		assertEquals(signature, server.getSignature("key", "appId", "1", "price", 200));
		assertNotEquals(signature, server.getSignature("key", "appId", "1", "price", 300));
		assertNotEquals(signature, server.getSignature("key", "appId", "2", "price", 200));
		assertNotEquals(signature, server.getSignature("other", "appId", "1", "price", 200));
	}
}
