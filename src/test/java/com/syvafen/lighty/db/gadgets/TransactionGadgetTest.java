/*
 * Checks that TransactionGadget still finds the session of a selected row after its columns are
 * reordered. One TransactionRow holding session 42 is loaded into the table model, and view column
 * 3 is moved to position 0. Selecting row 0 must then fire one DBSessionEvent holding that same
 * SessionInfoRow object. field reads private fields by reflection.
 */
package com.syvafen.lighty.db.gadgets;

import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.models.TransactionMainTableModel;
import com.syvafen.lighty.db.rows.TransactionRow;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.junit.Test;

import static org.junit.Assert.*;

public class TransactionGadgetTest {
	private static Object field(Object o, String name) throws Exception {
		// Looks only at fields declared by the runtime class itself.
		Field field = o.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(o);
	}

	// After the user drags the session column elsewhere, selecting a row still sends its session
	@Test
	public void selectionAfterColumnMoveSendsTheRowsSession() throws Exception {
		TransactionGadget gadget = new TransactionGadget(null);
		final ArrayList<DBSessionEvent> received = new ArrayList<>();
		gadget.addDBSessionListener(new DBSessionListener() {
			@Override
			public void DBSession(DBSessionEvent evt) {
				received.add(evt);
			}
		});
		TransactionRow row = new TransactionRow();
		SessionInfoRow session = new SessionInfoRow(42, 7, 1);
		row.setSessionInfoRow(session);
		ArrayList<TransactionRow> rows = new ArrayList<>();
		rows.add(row);
		((TransactionMainTableModel) field(gadget, "tableModel")).setdatas(rows);
		JoraTable table = (JoraTable) field(gadget, "oraTable");

		// Only the view order changes; the model keeps its columns, so a lookup by view index
		// would read a different column.
		table.moveColumn(3, 0);
		table.setRowSelectionInterval(0, 0);

		assertEquals(1, received.size());
		// assertSame requires the row's own object, not an equal copy.
		assertSame(session, received.get(0).getSessionInfoRow());
	}
}
