/*
 * Checks through reflection on the private fields tableModel and oraTable of SessAshHistory that
 * selecting a row still reports that row's sql id to a registered DBSqlListener after the table's
 * columns are reordered. The model gets a single AshSqlRow, view column 0 is moved to index 2, and
 * row 0 is selected.
 */
package com.syvafen.lighty.dockables.sessions;

import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.rows.AshSqlRow;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.junit.Test;

import static org.junit.Assert.*;

public class SessAshHistoryTest {

	// With the Sql column moved, selecting a row still sends that row's sql id
	@Test(timeout = 30000)
	public void selectionSendsSqlIdAfterSqlColumnMoved() throws Exception {
		SessAshHistory history = new SessAshHistory();
		final ArrayList<String> received = new ArrayList<>();
		history.addDBSqlListener(new DBSqlListener() {
			@Override
			public void DBSqlChanged(DBSqlEvent event) {
				received.add(event.getSqlId().getSqlId());
			}
		});
		Field field = SessAshHistory.class.getDeclaredField("tableModel");
		field.setAccessible(true);
		ArrayList<AshSqlRow> rows = new ArrayList<>();
		rows.add(new AshSqlRow("7h35uxf5uhmm1"));
		((SessAshHistory.OraAshTableModel) field.get(history)).setDatas(rows);
		field = SessAshHistory.class.getDeclaredField("oraTable");
		field.setAccessible(true);
		JoraTable table = (JoraTable) field.get(history);

		// After this move the view column indexes no longer match the model's, so the assertion
		// holds only if the sql id is looked up by model column.
		table.moveColumn(0, 2);
		table.setRowSelectionInterval(0, 0);
		// The list's text form shows that exactly one event arrived, carrying the id of the single
		// row.
		assertEquals("[7h35uxf5uhmm1]", received.toString());
	}
}
