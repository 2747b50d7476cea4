package com.syvafen.joracommon.swing.Table.Types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class YesNoTest {

	@Test
	public void nullFlagReadsAsEmptyText() {
		YesNo yesNo = new YesNo(null);
		assertEquals("", yesNo.getValue());
		assertEquals("", yesNo.toString());
	}

	@Test
	public void flagsSortIgnoringCase() {
		assertEquals(0, new YesNo("yes").compareTo(new YesNo("YES")));
		assertTrue(new YesNo("NO").compareTo(new YesNo("yes")) < 0);
	}
}
