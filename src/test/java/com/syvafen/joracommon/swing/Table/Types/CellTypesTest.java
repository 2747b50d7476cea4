/*
 * Checks how Day, SqlId, AshObjectRowDisplay and YesNo print, compare and test equality, and how
 * SqlReportSingleTableModel shows one report row as one table row per report column. Each test
 * builds its values directly and asserts on their results or on the model's cells.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.swing.Table.SqlReportSingleTableModel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * What the cells of the tables show, and how they sort and match.
 */
public class CellTypesTest {
	@Test
	public void dayShowsTheDayAloneAndSortsEarliestFirst() {
		// The expected text uses the US date format, so the default locale is set to US and
		// restored in finally, even when an assertion fails.
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			// The earlier day has the later hour, 17:30 against 08:00, so the order asserted below
			// cannot come from the time of day alone.
			Day march5 = new Day(new GregorianCalendar(2024, Calendar.MARCH, 5, 17, 30).getTime());
			Day march6 = new Day(new GregorianCalendar(2024, Calendar.MARCH, 6, 8, 0).getTime());
			assertEquals("Mar 5, 2024", march5.toString());
			assertTrue(march5.compareTo(march6) < 0);
			assertTrue(march6.compareTo(march5) > 0);
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void sqlIdShowsSortsAndMatchesBySqlId() {
		// The two ids differ in text, third constructor argument and plan hash value, yet must be
		// equal with equal hash codes.
		SqlId fromAsh = new SqlId("b7x1", null, 1);
		fromAsh.setSqlPlanHashValue(123L);
		SqlId selected = new SqlId("b7x1", "select 1 from dual", 2);
		assertEquals("b7x1", selected.toString());
		assertTrue(((Object) fromAsh).equals(selected));
		assertEquals(fromAsh.hashCode(), selected.hashCode());
		assertFalse(fromAsh.equals(new SqlId("zz99", null, 1)));

		List<SqlId> list = new ArrayList<SqlId>();
		list.add(selected);
		list.add(new SqlId("0abc", "select 2 from dual", 2));
		Collections.sort(list);
		assertEquals("0abc", list.get(0).getSqlId());
	}

	@Test
	public void sqlIdReadAsNullSortsFirst() {
		// Covers a null id set through the setter and one passed to the constructor; both must
		// sort before the non-null id, which ends last.
		SqlId idle = new SqlId();
		idle.setSqlId(null);
		List<SqlId> list = new ArrayList<SqlId>();
		list.add(new SqlId("b7x1", null, 1));
		list.add(new SqlId(null, null, 1));
		list.add(idle);
		Collections.sort(list);
		assertEquals("b7x1", list.get(2).getSqlId());
	}

	@Test
	public void objectColumnSortsByOwnerAndName() {
		// Both share the owner APP, so the names decide, and ORDERS, a prefix of ORDERS_PK, comes
		// first.
		AshObjectRowDisplay orders = new AshObjectRowDisplay(1, "APP", "ORDERS", null, "TABLE", null, null, 0, AshObjectRowDisplay.DISPLAY_OWNER_OBJET);
		AshObjectRowDisplay ordersPk = new AshObjectRowDisplay(2, "APP", "ORDERS_PK", null, "INDEX", null, null, 0, AshObjectRowDisplay.DISPLAY_OWNER_OBJET);
		assertTrue(orders.compareTo(ordersPk) < 0);
		assertTrue(ordersPk.compareTo(orders) > 0);
	}

	@Test
	public void yesNoSortsIgnoringCase() {
		assertEquals(0, new YesNo("yes").compareTo(new YesNo("YES")));
		assertTrue(new YesNo("NO").compareTo(new YesNo("yes")) < 0);
	}

	private static SqlColumns column(String text, int type) {
		SqlColumns col = new SqlColumns();
		col.setColumnName(text.toUpperCase());
		col.setDisplayedText(text);
		col.setType(type);
		return col;
	}

	@Test
	public void singleRowReportIsShownOneColumnPerRow() {
		SqlColumnsList cols = new SqlColumnsList();
		cols.add(column("Sql Id", SqlColumns.SQLID_CLASS));
		cols.add(column("Parallel", SqlColumns.YESNO_CLASS));
		// Before setRows the model already has one row per report column, 2 here, with empty
		// values.
		SqlReportSingleTableModel model = new SqlReportSingleTableModel(cols);

		assertEquals(2, model.getRowCount());
		assertNull(model.getValueAt(0, 1));

		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		SqlId sqlId = new SqlId("b7x1", null, 1);
		rows.add(new Object[] { sqlId, new YesNo("YES") });
		model.setRows(rows);

		assertEquals("Parallel", ((Libelle) model.getValueAt(1, 0)).getValue());
		assertEquals(sqlId, model.getValueAt(0, 1));
		// The renderer of the value column is picked from the class of the report column of the row.
		assertEquals(YesNo.class, model.getSqlColumnClass(1));
		// Only the statement opens a report when clicked.
		assertTrue(model.isCellEditable(0, 1));
		assertFalse(model.isCellEditable(1, 1));
		assertFalse(model.isCellEditable(0, 0));
	}
}
