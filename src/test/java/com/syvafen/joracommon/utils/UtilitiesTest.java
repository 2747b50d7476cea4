/*
 * Tests SQL rewriting for a chosen instance, formatting driven by JoraCommonSettings, and the
 * round trip of CryptOraPassword. The SQL tests feed fixed queries and compare the exact result
 * text, and the formatting test changes the shared settings singleton and restores the saved
 * values in finally.
 */
package com.syvafen.joracommon.utils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;

import static org.junit.Assert.*;

public class UtilitiesTest {
	private static final String GV_SQL = "select wait_class from gv$eventmetric em, gv$event_name e"
			+ " where em.inst_id = userenv('instance') and em.inst_id=e.inst_id"
			+ " union all select 'CPU' from gv$sysmetric where inst_id=userenv('instance') and group_id=2";

	private static final String AWR_SQL = "select snap_id from dba_hist_snapshot s where s.dbid=?"
			+ " and s.instance_number=userenv('instance') order by s.snap_id";

	@Test
	public void replaceSqlFiltersOnTheGivenInstance() {
		// Each userenv('instance') call, including the one with spaces around the equals sign,
		// becomes the instance number, so 'em.inst_id = userenv...' turns into 'em.inst_id=2'.
		assertEquals("select wait_class from gv$eventmetric em, gv$event_name e"
				+ " where em.inst_id=2 and em.inst_id=e.inst_id"
				+ " union all select 'CPU' from gv$sysmetric where inst_id=2 and group_id=2",
				Utilities.replaceSQL(GV_SQL, 2));
		assertEquals("select snap_id from dba_hist_snapshot s where s.dbid=?"
				+ " and s.instance_number=3 order by s.snap_id", Utilities.replaceAwrSQL(AWR_SQL, 3));
	}

	@Test
	public void replaceSqlDropsTheInstanceFilterForAllInstances() {
		// Here 999 asks for all instances: each filter is replaced by 1=1 instead of a number.
		String sql = Utilities.replaceSQL(GV_SQL, 999);
		assertFalse(sql.contains("userenv"));
		assertTrue(sql.contains("where 1=1 and em.inst_id=e.inst_id"));
		assertTrue(sql.contains("where 1=1 and group_id=2"));
		assertEquals("select snap_id from dba_hist_snapshot s where s.dbid=? and 1=1 order by s.snap_id",
				Utilities.replaceSQLForAWR(AWR_SQL, 999));
	}

	@Test
	public void formatDecimalAndDateFollowTheSettings() {
		JoraCommonSettings settings = JoraCommonSettings.getInstance();
		String decimal = settings.getDefaultNumericDecimal();
		String thousand = settings.getDefaultThousandSeparator();
		String pattern = settings.getDefaultDatePattern();
		try {
			settings.setDefaultNumericDecimal(",");
			settings.setDefaultThousandSeparator(" ");
			settings.setDefaultDatePattern("yyyy-MM-dd HH:mm");
			// 1234567.886 rounds to two places as 1234567.89, then groups with the space separator
			// and takes the comma decimal.
			assertEquals("1 234 567,89", Utilities.formatDecimal(1234567.886, 2));
			assertEquals("99,1235", Utilities.formatDecimal(99.123456, 4));
			assertEquals("12,5%", Utilities.formatPercent(0.125));
			Calendar cal = new GregorianCalendar(2014, Calendar.MARCH, 7, 14, 5, 9);
			assertEquals("2014-03-07 14:05", Utilities.formatDate(new java.sql.Date(cal.getTimeInMillis())));
			// 3723000 ms is 1 hour, 2 minutes and 3 seconds (3600 + 120 + 3 = 3723 s), shown as
			// 01:02:03.
			Timestamp end = new Timestamp(cal.getTimeInMillis() + 3723000L);
			assertEquals("01:02:03", Utilities.getInterval(new Timestamp(cal.getTimeInMillis()), end));
		} finally {
			settings.setDefaultNumericDecimal(decimal);
			settings.setDefaultThousandSeparator(thousand);
			settings.setDefaultDatePattern(pattern);
		}
	}

	@Test
	public void decodeGivesBackWhatWasEncoded() {
		CryptOraPassword crypt = new CryptOraPassword();
		// The input mixes digits, symbols and a non-ASCII letter; the encoded form must differ
		// from it yet decode back exactly.
		String encoded = crypt.getEncodedPassword("S3cret_pwd#é");
		assertNotEquals("S3cret_pwd#é", encoded);
		assertEquals("S3cret_pwd#é", new CryptOraPassword().decodePassword(encoded));
	}

	@Test
	public void plainTextIsDecodedUnchanged() {
		// The default password and the one DefaultUserSettings saves are stored unencoded.
		assertEquals("manager", new CryptOraPassword().decodePassword("manager"));
	}
}
