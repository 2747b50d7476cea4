/*
 * Loads cumulative non-idle wait statistics for the connected instance, plus one CPU-time row,
 * into a caller-supplied map keyed by event id. The database version picks one of two queries.
 * Versions below 11100 get the shorter one without foreground columns, and the same test later
 * decides whether columns 4 and 5 are read. Rows already in the map are reused and their totals
 * overwritten, so the map keeps its entries across calls and holds the latest cumulative values.
 */
package com.syvafen.lighty.db.ash;

import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.rows.TopEventStatsRow;
import com.syvafen.lighty.db.structures.StructDb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

public class TopEventStatsManager {
	/**
	 * Three columns: event id, total waits, and wait time already divided by 1000 in SQL. The
	 * second branch adds a synthetic event id 999999 whose time is the summed CPU statistics and
	 * whose wait count is NULL.
	 */
	private static final String SQL_10G = "select event_id,sum(total_waits),sum(time_waited_micro)/1000 from gv$system_event where inst_id=userenv('instance') and wait_class != 'Idle' group by event_id union all\n"
			+ "select 999999,null,sum(value)/1000 value\n"
			+ "from gv$sys_time_model\n"
			+ "where inst_id = userenv('instance') and stat_name in ('DB CPU','background cpu time')\n"
			+ "group by 999999";

	/**
	 * Five columns; columns 4 and 5 carry the foreground-only counts and times. On the 999999 row,
	 * column 3 sums both CPU statistics while column 5 sums only 'DB CPU'.
	 */
	private static final String SQL = "select event_id,sum(total_waits),sum(time_waited_micro)/1000,sum(total_waits_fg),sum(time_waited_micro_fg)/1000 from gv$system_event where inst_id=userenv('instance') and wait_class != 'Idle' group by event_id union all\n"
			+ "select 999999,null,sum(value)/1000 valuefg,\n"
			+ "null, sum((case when  stat_name='DB CPU' then value else 0 end))/1000 valuebg\n"
			+ "from gv$sys_time_model\n"
			+ "where inst_id=userenv('instance') and stat_name in ('DB CPU','background cpu time')\n" + "group by 999999";

	public static void loadEventStats(OracleConnection con, StructDb db, TopEventStatsHashmap statsHashmap)
			throws SQLException {
		String sqlToRun = SQL;
		TopEventStatsRow eventStatsRow;
		// The version test must match the one at the foreground setters, or getDouble(4) would be
		// read from a three-column result.
		if (db.getDbVersion() < 11100) {
			sqlToRun = SQL_10G;
		}
		sqlToRun = Utilities.replaceSQL(sqlToRun, db.getCurrentInstId());

		PreparedStatement pst = con.prepareStatement(sqlToRun);
		ResultSet rs = null;
		try {
		pst.execute();
		rs = pst.getResultSet();
		while (rs.next()) {
			long eventId = rs.getLong(1);

			// Looks up an existing row so repeated loads update the same objects other code may
			// already hold.
			if (statsHashmap.containsKey(eventId)) {
				eventStatsRow = statsHashmap.get(eventId);
			} else {
				eventStatsRow = new TopEventStatsRow();
				eventStatsRow.setEventId(eventId);
				statsHashmap.put(eventId, eventStatsRow);
			}
			// On the 999999 row the count is SQL NULL, which getDouble returns as 0.
			eventStatsRow.setTotalWaitsTotal(rs.getDouble(2));
			// Microseconds were divided by 1000 in the query; this second division gives seconds,
			// e.g. 5,000,000 becomes 5000 and then 5.0.
			eventStatsRow.setTimeWaitedTotal(rs.getDouble(3) / 1000d);
			if (db.getDbVersion() >= 11100) {
				eventStatsRow.setTotalWaitsFgTotal(rs.getDouble(4));
				eventStatsRow.setTimeWaitedFgTotal(rs.getDouble(5) / 1000d);
			}
		}
		} finally {
			// Nested finally blocks close the statement even when closing the result set throws.
			try {
				if (rs != null) {
					rs.close();
				}
			} finally {
				pst.close();
			}
		}

	}

}
