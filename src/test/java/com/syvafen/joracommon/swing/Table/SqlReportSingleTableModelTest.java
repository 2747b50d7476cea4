package com.syvafen.joracommon.swing.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.YesNo;

import java.util.ArrayList;

import org.junit.Test;

public class SqlReportSingleTableModelTest {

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
