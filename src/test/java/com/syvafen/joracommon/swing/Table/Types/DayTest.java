package com.syvafen.joracommon.swing.Table.Types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class DayTest {

	@Test
	public void showsTheDayAloneAndSortsEarliestFirst() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			Day march5 = new Day(new GregorianCalendar(2024, Calendar.MARCH, 5, 17, 30).getTime());
			Day march6 = new Day(new GregorianCalendar(2024, Calendar.MARCH, 6, 8, 0).getTime());
			assertEquals("Mar 5, 2024", march5.toString());
			assertTrue(march5.compareTo(march6) < 0);
			assertTrue(march6.compareTo(march5) > 0);
		} finally {
			Locale.setDefault(saved);
		}
	}
}
