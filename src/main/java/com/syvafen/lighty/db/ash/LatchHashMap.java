/*
 * Holds latch statistics keyed by latch number and ranks them by wait time. getLatchesByWaitTime
 * copies the values and sorts them by last-interval wait time, largest first. It keeps at most the
 * top 50 and drops any latch with no gets and no immediate gets in that interval.
 */
package com.syvafen.lighty.db.ash;

import com.syvafen.lighty.db.rows.LatchRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LatchHashMap extends HashMap<Integer, LatchRow> {
    
    private static int MAX_ROWS_RETURNED = 50;

    public LatchHashMap() {
        // Starts with a capacity of 500 entries.
        super(500);
    }

    private static final Comparator<LatchRow> SORT_WAIT_TIME = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof LatchRow)) {
                throw new ClassCastException();
            }
            Long value1 = ((LatchRow) o1).getWaitTimeLastValue();
            Long value2 = ((LatchRow) o2).getWaitTimeLastValue();
            // Negating the comparison gives descending order, with the largest wait first.
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Return a ArrayList ordered by descending Wait Time
     */
    public ArrayList<LatchRow> getLatchesByWaitTime() {
        ArrayList<LatchRow> arrayList = new ArrayList(this.values());

        ArrayList<LatchRow> arrayListResult = new ArrayList(MAX_ROWS_RETURNED);

        if (arrayList.isEmpty()) {
            return arrayListResult;
        }

        Collections.sort(arrayList, SORT_WAIT_TIME);
        
        int maxRows = MAX_ROWS_RETURNED;
        if ( maxRows >= arrayList.size()) {
            maxRows=arrayList.size();
        }

        /**
         * Return at most 50 Rows
         */
        for (int i = 0; i < maxRows; i++) {
            LatchRow latchStat = arrayList.get(i);
            if (latchStat.getGetsLastValue() > 0 | latchStat.getImmediateGetsLastValue() > 0) {
                arrayListResult.add(latchStat);
            }
        }
        return arrayListResult;
    }
}
