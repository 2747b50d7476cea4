package com.syvafen.lighty.db.ash;

import static org.junit.Assert.assertEquals;

import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.lighty.db.rows.AshPieChartRow;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.structures.StructDb;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class AshListPieChartTest {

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
        assertEquals("host1", slices.get(0).getLabel());
        assertEquals(3.0, values.get("host1"), 0.0);
        assertEquals(1.0, values.get("host2"), 0.0);
        assertEquals(1.0, values.get("Undefined"), 0.0);
    }
}
