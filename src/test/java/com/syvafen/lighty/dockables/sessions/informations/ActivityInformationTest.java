/*
 * Builds an ActivityInformation panel, delivers one DBSessionEvent to it, and reads a cell from
 * the first JoraTable in its component tree. The StructDb map is keyed by ProcIdRow(5001, 3), the
 * session's entry object and entry subprogram. The session's current subprogram id is 7, so the
 * only matching entry is found through the entry subprogram id.
 */
package com.syvafen.lighty.dockables.sessions.informations;

import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.rows.AshPlSqlRow;
import com.syvafen.lighty.db.rows.ProcIdRow;
import com.syvafen.lighty.db.structures.StructDb;
import java.awt.Component;
import java.awt.Container;
import org.junit.Test;

import static org.junit.Assert.*;

public class ActivityInformationTest {

	/**
	 * Depth-first search through nested containers that returns the first JoraTable met in
	 * component order, or null when there is none.
	 */
	private static JoraTable table(Container container) {
		for (Component c : container.getComponents()) {
			JoraTable found = c instanceof JoraTable ? (JoraTable) c : c instanceof Container ? table((Container) c) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// A session in another subprogram than its entry one shows the entry subprogram once loaded
	@Test
	public void plSqlRowShowsLoadedEntrySubprogram() throws Exception {
		StructDb db = new StructDb();
		AshPlSqlRow plSql = new AshPlSqlRow(5001, 3);
		plSql.setOwner("APP");
		plSql.setObjectName("PKG");
		plSql.setProcedureName("RUN");
		db.getMapPlSqlObjects().put(new ProcIdRow(5001, 3), plSql);
		SessionInfoRow row = new SessionInfoRow();
		row.setPlSqlEntryObjectId(5001);
		row.setPlsqlEntrySubprogramId(3);
		row.setPlSqlSubProgramId(7);
		ActivityInformation panel = new ActivityInformation();
		panel.DBSession(new DBSessionEvent(this, db, 2, row));

		// The expected owner.object.procedure text comes from the map entry stored under entry
		// subprogram 3, because no entry exists for subprogram 7.
		assertEquals("APP.PKG.RUN", String.valueOf(table(panel).getValueAt(7, 1)));
	}
}
