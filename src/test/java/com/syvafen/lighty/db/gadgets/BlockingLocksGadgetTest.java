/*
 * Checks that BlockingLocksGadget maps a selected view row back to its model row after sorting.
 * Two lock rows are loaded into its tree model in instance order B, A, and the main table is
 * sorted ascending. Selecting view row 0 must then fire exactly one DBSessionEvent carrying sid
 * 20, the row of instance A. field reads private fields by reflection, and lock builds a row with
 * a given sid and instance name.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.grid.TreeTableModel;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.rows.BlockingLockRow;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.junit.Test;

import static org.junit.Assert.*;

public class BlockingLocksGadgetTest {
	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so the field must be declared
		// there and not in a superclass.
		Field field = o.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(o);
	}

	private static BlockingLockRow lock(int sid, String instanceName) {
		BlockingLockRow row = new BlockingLockRow();
		row.setSessionInfoRow(new SessionInfoRow(sid, 1, 1));
		row.setInstanceName(instanceName);
		return row;
	}

	// Once the table is sorted, selecting the first shown row sends that row's session
	@Test
	public void selectionAfterSortSendsTheShownSession() throws Exception {
		BlockingLocksGadget gadget = new BlockingLocksGadget(null);
		final ArrayList<DBSessionEvent> received = new ArrayList<>();
		gadget.addDBSessionListener(new DBSessionListener() {
			@Override
			public void DBSession(DBSessionEvent evt) {
				received.add(evt);
			}
		});
		ArrayList<BlockingLockRow> rows = new ArrayList<>();
		rows.add(lock(10, "B"));
		rows.add(lock(20, "A"));
		((TreeTableModel) field(gadget, "treeModel")).setOriginalRows(rows);
		JoraTable table = (JoraTable) field(gadget, "mainTable");

		// View column 1 of the main table is the Instance column
		table.sortColumn(1, true, true);
		// The assertions right after this call rely on the listener being called during the
		// selection itself.
		table.setRowSelectionInterval(0, 0);

		assertEquals(1, received.size());
		// Model row 0 has sid 10, so sid 20 proves that the sorted view row was converted to its
		// model row.
		assertEquals(20, received.get(0).getSessionInfoRow().getSid());
	}
}
