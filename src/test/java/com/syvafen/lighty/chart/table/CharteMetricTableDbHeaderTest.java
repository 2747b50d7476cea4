/*
 * Checks, on the event thread, that CharteMetricTableDbHeader's instances combo lays its popup
 * list out again when setDb switches from a database with no instances to one with two. The test
 * compares the height of the first row with the bounds that span rows 0 to 2.
 */
package com.syvafen.lighty.chart.table;

import com.syvafen.lighty.db.rows.InstanceType;
import com.syvafen.lighty.db.structures.StructDb;
import java.lang.reflect.Field;
import java.util.ArrayList;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;
import org.junit.Test;

import static org.junit.Assert.*;

public class CharteMetricTableDbHeaderTest {

	// A grid column shown again for another database lists that database's instances
	@Test
	public void instancesListFollowsTheDatabaseShown() throws Exception {
		// Written inside the event-thread runnable and read only after invokeAndWait has returned.
		final int[] heights = new int[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					CharteMetricTableDbHeader header = new CharteMetricTableDbHeader();
					Field field = CharteMetricTableDbHeader.class.getDeclaredField("jComboInstances");
					field.setAccessible(true);
					JComboBox combo = (JComboBox) field.get(header);
					// The popup's JList is reached through the combo UI's first accessible child,
					// cast to ComboPopup.
					JList list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
					header.setDb(new StructDb());
					// Forces the list to lay out for the first database, which has no instances,
					// so the later bounds show whether the second setDb caused a new layout.
					list.getPreferredSize();
					StructDb other = new StructDb();
					ArrayList<InstanceType> instances = new ArrayList<>();
					instances.add(new InstanceType(1, "db1"));
					instances.add(new InstanceType(2, "db2"));
					other.setInstancesList(instances);
					header.setDb(other);
					// All and the two instances
					heights[0] = list.getCellBounds(0, 0).height;
					heights[1] = list.getCellBounds(0, 2).height;
				} catch (Exception e) {
					// Wrapped so that invokeAndWait reports it and the test fails instead of
					// passing silently.
					throw new RuntimeException(e);
				}
			}
		});
		// Three rows of equal height must span exactly three times the first row's height.
		assertEquals(3 * heights[0], heights[1]);
	}
}
