/*
 * Checks that SegStatGadget, set through its settings map to the Physical Reads Direct statistic,
 * puts a DoubleUnitProgress in column 4 of its table model whose value and total are both the
 * direct reads. One row with 100 total physical reads, 40 of them direct, is loaded by calling the
 * model's setdatas method by reflection.
 */
package com.syvafen.lighty.db.gadgets;

import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.lighty.db.rows.SegStatRow;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.table.AbstractTableModel;
import org.junit.Test;

import static org.junit.Assert.*;

public class SegStatGadgetTest {

	// With Physical Reads Direct chosen, the Count bar shows the direct reads against their total
	@Test
	public void directReadsStatisticCountsDirectReads() throws Exception {
		SegStatGadget gadget = new SegStatGadget(null);
		Map<String, String> settings = new HashMap<>();
		settings.put("selectedStat", SegStatGadget.PHYSICAL_READS_DIRECT);
		gadget.setSettings(settings);
		SegStatRow row = new SegStatRow();
		row.setPhysicalReadsTotal(100);
		row.setPhysicalReadsDirectTotal(40);
		ArrayList<SegStatRow> rows = new ArrayList<>();
		rows.add(row);
		Field field = SegStatGadget.class.getDeclaredField("tableModel");
		field.setAccessible(true);
		AbstractTableModel model = (AbstractTableModel) field.get(gadget);
		// setdatas is looked up on the model's runtime class, so it must be declared there and
		// take an ArrayList.
		model.getClass().getDeclaredMethod("setdatas", ArrayList.class).invoke(model, rows);

		DoubleUnitProgress count = (DoubleUnitProgress) model.getValueAt(0, 4);
		assertEquals(40, count.getValue(), 0);
		// A total of 40 rather than 100 shows that the bar's total comes from the direct reads,
		// not from all physical reads.
		assertEquals(40, count.getTotValue(), 0);
	}
}
