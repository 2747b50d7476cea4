/*
 * Exercises the zoom events of AshChartPanel and the grouping methods of AshList. spy collects
 * every AshEvent the panel fires into a list guarded by that list's own lock. row and sample build
 * AshRow objects with a sample time, wait class 0 and, for sample, a session id and sql id. The
 * zoom tests read events by index, so they depend on the firing order: index 0 holds the event for
 * the REFRESH_NORMAL load, and later entries hold each zoom. The grouping tests give small
 * hand-built lists to getAshPieChartRows, getAshBySessionForAshSql and getAshBySqlsAndPlans and
 * check counts, labels and order.
 */
package com.syvafen.lighty.db.ash;

import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.rows.AshPieChartRow;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.rows.AshSessionSqlRow;
import com.syvafen.lighty.db.rows.AshSqlRow;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.jcomponents.AshHomePage;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Test;

import static org.junit.Assert.*;

public class AshChartPanelTest {
	private static AshRow row(long time) {
		AshRow row = new AshRow();
		row.setSample_time(new Timestamp(time));
		row.setWait_class_id(0);
		row.setFromAshBuffer(false);
		return row;
	}

	private static AshListener spy(final ArrayList<AshEvent> received) {
		return new AshListener() {
			@Override
			public void AshChanged(AshEvent ashEvent) {
				// Locked because events may arrive from another thread; pageAnswersAZoomOnce
				// counts under the same lock.
				synchronized (received) {
					received.add(ashEvent);
				}
			}
		};
	}

	// The page answers the chart's zoom with one zoom event of its filtered rows, and no more
	@Test(timeout = 30000)
	public void pageAnswersAZoomOnce() throws Exception {
		AshHomePage page = new AshHomePage();
		page.setStructDb(new StructDb());
		// The page is activated with an empty StructDb, and its private ashChartPanel is then read
		// by reflection.
		page.activated(true);
		Field field = AshHomePage.class.getDeclaredField("ashChartPanel");
		field.setAccessible(true);
		AshChartPanel chart = (AshChartPanel) field.get(page);
		ArrayList<AshEvent> received = new ArrayList<>();
		chart.AddAshListener(spy(received));

		chart.zoom(AshEvent.REFRESH_ZOOMIN, new Timestamp(0), new Timestamp(60_000));
		// The page answers on its own schedule, so the test waits 2 s before counting; the 30 s
		// timeout bounds the whole test.
		Thread.sleep(2000);
		int zooms = 0;
		synchronized (received) {
			for (AshEvent ashEvent : received) {
				if (ashEvent.getRefreshType() == AshEvent.REFRESH_ZOOMIN) {
					zooms++;
				}
			}
		}
		// Two REFRESH_ZOOMIN events are expected: the one from the chart's zoom call plus the
		// page's single answer. Any back-and-forth between page and chart would raise the count.
		assertEquals(2, zooms);
	}

	// Zooming in sends its range and the loaded rows within it; zooming out the whole load again
	@Test
	public void zoomEventCarriesRowsOfItsRange() {
		long t0 = 1_700_000_000_000L;
		AshList list = new AshList();
		// Samples fall at t0, t0 + 60 s and t0 + 120 s.
		list.add(row(t0));
		list.add(row(t0 + 60_000));
		list.add(row(t0 + 120_000));
		AshChartPanel chart = new AshChartPanel();
		ArrayList<AshEvent> received = new ArrayList<>();
		chart.AddAshListener(spy(received));

		// This load becomes the panel's current rows, and its event is received.get(0).
		chart.AshChanged(new AshEvent(this, AshEvent.REFRESH_NORMAL, 1, new Timestamp(t0), new Timestamp(t0 + 180_000), list, 0, true));
		// The range from 30 s to 90 s holds only the 60 s sample, so the zoom event carries 1 row,
		// the same object as list.get(1).
		chart.zoom(AshEvent.REFRESH_ZOOMIN, new Timestamp(t0 + 30_000), new Timestamp(t0 + 90_000));

		AshEvent zoomIn = received.get(1);
		assertEquals(AshEvent.REFRESH_ZOOMIN, zoomIn.getRefreshType());
		assertEquals(t0 + 30_000, zoomIn.getBeginTime().getTime());
		assertEquals(t0 + 90_000, zoomIn.getEndTime().getTime());
		assertEquals(1, zoomIn.getAshList().size());
		assertSame(list.get(1), zoomIn.getAshList().get(0));

		// Zooming out to the full 180 s range gives back all 3 loaded rows.
		chart.zoom(AshEvent.REFRESH_ZOOMOUT, new Timestamp(t0), new Timestamp(t0 + 180_000));
		AshEvent zoomOut = received.get(2);
		assertEquals(AshEvent.REFRESH_ZOOMOUT, zoomOut.getRefreshType());
		assertEquals(3, zoomOut.getAshList().size());
	}

	private static AshRow rowOnMachine(String machine) {
		AshSessionInfoRow info = new AshSessionInfoRow();
		info.setMachine(machine);
		AshRow row = new AshRow();
		row.setAshSessionInfoRow(info);
		return row;
	}

	/**
	 * Rows with the same label fall into one slice that counts them, whatever the slice's value.
	 */
	@Test
	public void samplesAreCountedOncePerLabel() {
		AshList ashList = new AshList();
		// host1 three times, host2 once and a null machine once give 3 slices; the null row is
		// expected under "Undefined".
		ashList.add(rowOnMachine("host1"));
		ashList.add(rowOnMachine("host2"));
		ashList.add(rowOnMachine("host1"));
		ashList.add(rowOnMachine(null));
		ashList.add(rowOnMachine("host1"));

		ArrayList<AshPieChartRow> slices = ashList.getAshPieChartRows("Machine", new StructDb());

		HashMap<String, Double> values = new HashMap<>();
		for (AshPieChartRow slice : slices) {
			values.put(slice.getLabel(), slice.getValue());
		}
		assertEquals(3, slices.size());
		// host1, which has the most rows, is expected as the first slice.
		assertEquals("host1", slices.get(0).getLabel());
		assertEquals(3.0, values.get("host1"), 0.0);
		assertEquals(1.0, values.get("host2"), 0.0);
		assertEquals(1.0, values.get("Undefined"), 0.0);
	}

	private static AshRow sample(int sid, String sqlId, long time) {
		AshSessionInfoRow info = new AshSessionInfoRow();
		info.setSid(sid);
		SqlId id = new SqlId();
		id.setSqlId(sqlId);
		AshRow row = row(time);
		row.setAshSessionInfoRow(info);
		row.setSqlId(id);
		return row;
	}

	// Each session of an old load keeps a history of its own samples, begun at its first one
	@Test
	public void oldSessionsKeepTheirHistory() {
		long t0 = 1_700_000_000_000L;
		AshList list = new AshList();
		// Session 1 has two samples 1 s apart and session 2 has one. Each is expected to have a
		// single history entry that begins at t0, so session 1's second sample does not start a
		// new one.
		list.add(sample(1, "a1b2c3d4e5f6g", t0));
		list.add(sample(1, "a1b2c3d4e5f6g", t0 + 1_000));
		list.add(sample(2, "a1b2c3d4e5f6g", t0));

		ArrayList<AshSessionSqlRow> sessions = list.getAshBySessionForAshSql(60_000);

		assertEquals(2, sessions.size());
		for (AshSessionSqlRow session : sessions) {
			assertEquals(1, session.getAshHistory().getHistoryList().size());
			assertEquals(t0, session.getAshHistory().getHistoryList().get(0).getBeginSampleTime().getTime());
		}
	}

	// Samples without a sql id are grouped under "Unknown" rather than stopping the grouping
	@Test
	public void samplesWithoutSqlIdAreGroupedAsUnknown() {
		long t0 = 1_700_000_000_000L;
		AshList list = new AshList();
		// One sample has an sql id and two have none. The two without one are expected to form the
		// "Unknown" group, which comes first, before the named id.
		list.add(sample(1, "a1b2c3d4e5f6g", t0));
		list.add(sample(1, null, t0 + 1_000));
		list.add(sample(2, null, t0 + 2_000));

		ArrayList<AshSqlRow> sqls = list.getAshBySqlsAndPlans("SQLs", 1, 60_000);

		assertEquals(2, sqls.size());
		assertEquals("Unknown", sqls.get(0).getSqlId().getSqlId());
		assertEquals("a1b2c3d4e5f6g", sqls.get(1).getSqlId().getSqlId());
	}
}
