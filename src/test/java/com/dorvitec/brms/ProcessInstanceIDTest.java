/*
 * Checks that ProcessInstanceID keeps an ID added twice only once, and that removing an ID it
 * lacks changes nothing.
 */
package com.dorvitec.brms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProcessInstanceIDTest {

	@Test
	public void keepsARepeatedIDOnceAndIgnoresAnAbsentOne() {
		ProcessInstanceID ids = new ProcessInstanceID();
		ids.add(1000);
		ids.add(1000);
		ids.remove(1001);
		assertEquals(1, ids.getSet().size());
		ids.remove(1000);
		assertEquals(0, ids.getSet().size());
	}
}
