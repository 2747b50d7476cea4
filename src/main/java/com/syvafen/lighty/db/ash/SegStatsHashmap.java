/*
 * Keeps one SegStatRow per Integer key (SegStatsManager.loadSegStats fills it by object number and
 * removes keys absent from the latest query) and ranks the rows by any one of twelve per-segment
 * statistics. Each ranking method is paired with its own static descending comparator: it copies
 * the map's values into a new list, sorts that copy, walks at most MAX_ROWS_RETURNED leading rows
 * and keeps those whose chosen "last value" is above zero. The ranking methods only read the map,
 * so they can be called in any order once it has been loaded.
 */
package com.syvafen.lighty.db.ash;

import com.syvafen.lighty.db.rows.SegStatRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Extends HashMap directly, so put, get and remove are the plain unsynchronized HashMap methods;
 * only getListValues takes this object's lock.
 */
public class SegStatsHashmap extends HashMap<Integer, SegStatRow> {

    /**
     * How many rows at max are returned
     */
    private static int MAX_ROWS_RETURNED = 100;

    /**
     * Constructor that creates the Hashmap
     */
    public SegStatsHashmap() {
        // With HashMap's default 0.75 load factor, an initial capacity of 150000 is rounded up to
        // a 262144-slot table, so about 196608 segments fit before the first resize.
        super(150000);
    }

    /**
     * Collection of segment stats built in a synchronized way
     */
    synchronized Collection<SegStatRow> getListValues() {
        // Returns the live values() view, not a copy, and the lock covers only fetching that view;
        // callers therefore copy it into their own list, as every ranking method does, before
        // sorting.
        return values();
    }

    /**
     * Orders rows by logical reads, largest first, for getSegmentsByLogicalReads.
     */
    private static final Comparator SORT_LOGICAL_READS = new Comparator() {
        public int compare(Object o1, Object o2) {
            // Only the first argument is type-checked here; a second argument that is not a
            // SegStatRow still fails with ClassCastException at its cast below.
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getLogicalReadsLastvalue();
            Long value2 = ((SegStatRow) o2).getLogicalReadsLastvalue();
            // Negating Long.compareTo reverses natural order; for 500 against 20 compareTo gives
            // 1, negated to -1, so the 500 row sorts ahead.
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with positive logical reads, highest first; rows are the map's own
     * objects, not copies.
     */
    public ArrayList<SegStatRow> getSegmentsByLogicalReads() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        // Presized to the cap, so adding up to MAX_ROWS_RETURNED rows never grows the backing
        // array.
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        // An empty map yields an empty list, never null, so callers can iterate the result
        // directly.
        if (arrayList.isEmpty())
            return arrayListResult;

        // Collections.sort is stable, so rows with equal values keep the order in which the
        // HashMap iteration produced them.
        Collections.sort(arrayList, SORT_LOGICAL_READS);
        // Stops at the cap, or at the list size when the map holds fewer rows, so the get below
        // stays in range.
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            // Because the list is sorted descending, every positive row precedes any zero or
            // negative one, so this test only trims the tail; with 150 rows of which 30 are
            // positive, the loop visits 100 and returns 30.
            if (segStat.getLogicalReadsLastvalue() > 0)
                arrayListResult.add(segStat);
        }
        // With 150 rows all positive, only the top 100 come back and the other 50 are dropped.
        return arrayListResult;
    }


    /**
     * Same descending ordering as SORT_LOGICAL_READS, keyed on physical reads.
     */
    private static final Comparator SORT_PHYSICAL_READS = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getPhysicalReadsLastValue();
            Long value2 = ((SegStatRow) o2).getPhysicalReadsLastValue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Same steps as getSegmentsByLogicalReads, ranked and filtered on physical reads.
     */
    public ArrayList<SegStatRow> getSegmentsByPhysicalReads() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        // The comparator and the positive-value test below must use the same getter, or zero rows
        // could sit ahead of positive ones inside the capped window.
        Collections.sort(arrayList, SORT_PHYSICAL_READS);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            if (segStat.getPhysicalReadsLastValue() > 0)
                arrayListResult.add(segStat);
        }
        return arrayListResult;
    }

    /**
     * Descending by gc buffer busy value.
     */
    private static final Comparator SORT_GC_BUFFER_BUSY = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getGcBufferBusyLastvalue();
            Long value2 = ((SegStatRow) o2).getGcBufferBusyLastvalue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with a positive gc buffer busy value, largest first.
     */
    public ArrayList<SegStatRow> getSegmentsByGcBufferBusy() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        Collections.sort(arrayList, SORT_GC_BUFFER_BUSY);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            if (segStat.getGcBufferBusyLastvalue() > 0)
                arrayListResult.add(segStat);
        }
        return arrayListResult;
    }

    /**
     * Descending by physical writes.
     */
    private static final Comparator SORT_PHYSICAL_WRITES = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getPhysicalWritesLastValue();
            Long value2 = ((SegStatRow) o2).getPhysicalWritesLastValue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with positive physical writes, largest first.
     */
    public ArrayList<SegStatRow> getSegmentsByPhysicalWrites() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        Collections.sort(arrayList, SORT_PHYSICAL_WRITES);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            // Rows with zero physical writes are dropped even when fewer than 100 rows qualify, so
            // the result may be shorter than the cap.
            if (segStat.getPhysicalWritesLastValue() > 0)
                arrayListResult.add(segStat);
        }
        return arrayListResult;
    }

    /**
     * Descending by physical reads direct.
     */
    private static final Comparator SORT_PHYSICAL_READS_DIRECT = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getPhysicalReadsDirectLastValue();
            Long value2 = ((SegStatRow) o2).getPhysicalReadsDirectLastValue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with positive direct physical reads, largest first.
     */
    public ArrayList<SegStatRow> getSegmentsByPhysicalReadsDirect() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        Collections.sort(arrayList, SORT_PHYSICAL_READS_DIRECT);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            if (segStat.getPhysicalReadsDirectLastValue() > 0)
                arrayListResult.add(segStat);
        }
        return arrayListResult;
    }


    /**
     * Descending by gc cr blocks received.
     */
    private static final Comparator SORT_GC_CR_BLOCKS_RECEIVED = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getGcCrBlocksReceivedLastValue();
            Long value2 = ((SegStatRow) o2).getGcCrBlocksReceivedLastValue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with positive gc cr blocks received, largest first.
     */
    public ArrayList<SegStatRow> getSegmentsByGcCrBlocksReceived() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        Collections.sort(arrayList, SORT_GC_CR_BLOCKS_RECEIVED);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            if (segStat.getGcCrBlocksReceivedLastValue() > 0)
                arrayListResult.add(segStat);
        }
        return arrayListResult;
    }

    /**
     * Descending by gc current blocks received.
     */
    private static final Comparator SORT_GC_CURRENT_BLOCKS_RECEIVED = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getGcCurrentBlocksReceivedLastValue();
            Long value2 = ((SegStatRow) o2).getGcCurrentBlocksReceivedLastValue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with positive gc current blocks received, largest first.
     */
    public ArrayList<SegStatRow> getSegmentsByGcCurrentBlocksReceived() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        Collections.sort(arrayList, SORT_GC_CURRENT_BLOCKS_RECEIVED);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            if (segStat.getGcCurrentBlocksReceivedLastValue() > 0)
                arrayListResult.add(segStat);
        }
        return arrayListResult;
    }


    //ITL Waits
    private static final Comparator SORT_ITL_WAITS = new Comparator() {
        // Descending by ITL waits; the same first-argument type check applies as in the other
        // comparators.
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getItlWaitsLastValue();
            Long value2 = ((SegStatRow) o2).getItlWaitsLastValue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with positive ITL waits, largest first.
     */
    public ArrayList<SegStatRow> getSegmentsByItlWaits() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        Collections.sort(arrayList, SORT_ITL_WAITS);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            // A segment with no ITL waits is skipped, so a map with no such waits yields an empty
            // list.
            if (segStat.getItlWaitsLastValue() > 0)
                arrayListResult.add(segStat);
        }
        return arrayListResult;
    }

    //DB Block Changes
    private static final Comparator SORT_DB_BLOCK_CHANGES = new Comparator() {
        // Descending by db block changes.
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getDbBlockChangesLastValue();
            Long value2 = ((SegStatRow) o2).getDbBlockChangesLastValue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with positive db block changes, largest first.
     */
    public ArrayList<SegStatRow> getSegmentsByDbBlockChanges() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        Collections.sort(arrayList, SORT_DB_BLOCK_CHANGES);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            if (segStat.getDbBlockChangesLastValue() > 0)
                arrayListResult.add(segStat);
        }
        return arrayListResult;
    }

    //Row Lock Waits
    private static final Comparator SORT_ROW_LOCK_WAITS = new Comparator() {
        // Descending by row lock waits.
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getRowLockWaitsLastValue();
            Long value2 = ((SegStatRow) o2).getRowLockWaitsLastValue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with positive row lock waits, largest first.
     */
    public ArrayList<SegStatRow> getSegmentsByRowLockWaits() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        Collections.sort(arrayList, SORT_ROW_LOCK_WAITS);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            if (segStat.getRowLockWaitsLastValue() > 0)
                arrayListResult.add(segStat);
        }
        return arrayListResult;
    }

    //Buffer Busy Waits
    private static final Comparator SORT_BUFFER_BUSY_WAITS = new Comparator() {
        // Descending by buffer busy waits.
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getBufferBusyWaitsLastValue();
            Long value2 = ((SegStatRow) o2).getBufferBusyWaitsLastValue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with positive buffer busy waits, largest first.
     */
    public ArrayList<SegStatRow> getSegmentsByBufferBusyWaits() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        Collections.sort(arrayList, SORT_BUFFER_BUSY_WAITS);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            if (segStat.getBufferBusyWaitsLastValue() > 0)
                arrayListResult.add(segStat);
        }
        return arrayListResult;
    }

    //Physical Writes Direct
    private static final Comparator SORT_PHYSICAL_WRITES_DIRECT = new Comparator() {
        // Descending by physical writes direct.
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof SegStatRow)) throw new ClassCastException();
            Long value1 = ((SegStatRow) o1).getPhysicalWritesDirectLastValue();
            Long value2 = ((SegStatRow) o2).getPhysicalWritesDirectLastValue();
            return -1 * value1.compareTo(value2);
        }
    };

    /**
     * Returns at most 100 rows with positive direct physical writes, largest first.
     */
    public ArrayList<SegStatRow> getSegmentsByPhysicalWritesDirect() {
        //First sort the values
        ArrayList<SegStatRow> arrayList = new ArrayList<>(getListValues());
        ArrayList<SegStatRow> arrayListResult = new ArrayList<>(MAX_ROWS_RETURNED);
        if (arrayList.isEmpty())
            return arrayListResult;

        // Sorting works on the local copy, so the map's own iteration order is left unchanged.
        Collections.sort(arrayList, SORT_PHYSICAL_WRITES_DIRECT);
        int rowCount = Math.min(MAX_ROWS_RETURNED, arrayList.size());
        for (int i = 0; i < rowCount; i++) {
            SegStatRow segStat = arrayList.get(i);
            if (segStat.getPhysicalWritesDirectLastValue() > 0)
                arrayListResult.add(segStat);
        }
        // A fresh list is built on every call, so callers may modify it without affecting later
        // rankings.
        return arrayListResult;
    }

}
