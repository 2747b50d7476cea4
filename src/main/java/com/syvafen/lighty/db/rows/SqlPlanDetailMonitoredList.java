/*
 * Plan-line rows with two transformations. aggregateResults sorts by id and folds rows sharing an
 * id into one row: descriptive fields come from the row whose key matches a given value, and
 * counters are summed across the group. getTreeList attaches each non-root row to a parent and
 * returns the id-0 rows as roots.
 */
package com.syvafen.lighty.db.rows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SqlPlanDetailMonitoredList extends ArrayList<SqlPlanDetailMonitoredRow> {


    /**
     * Orders rows by ascending id. Only the first argument is type-checked, so a foreign second
     * argument fails at its cast.
     */
    private static final Comparator SORT_BY_PLAN_LINE_ID = new Comparator() {
        public int compare(Object o1, Object o2) {

            if (!(o1 instanceof SqlPlanDetailMonitoredRow))
                throw new ClassCastException();
            Integer result1 = ((SqlPlanDetailMonitoredRow)o1).getId();
            Integer result2 = ((SqlPlanDetailMonitoredRow)o2).getId();

            return result1.compareTo(result2);
        }
    };

    /**
     * Sorts this list in place, so the caller's order changes. Collections.sort is stable, so rows
     * with equal ids keep their relative order.
     */
    public SqlPlanDetailMonitoredList aggregateResults(double masterKey) {

        SqlPlanDetailMonitoredList monitoredRows = new SqlPlanDetailMonitoredList();

        Collections.sort(this,SORT_BY_PLAN_LINE_ID);

        // The first newRow is added only when the id first differs from 0. If the sorted list
        // starts above id 0, the result begins with an all-default row, and an empty list yields
        // one default row.
        int lineId = 0;
        SqlPlanDetailMonitoredRow newRow = new SqlPlanDetailMonitoredRow();
        for (SqlPlanDetailMonitoredRow row: this) {
            if (lineId != row.getId()) {
                lineId = row.getId();
                monitoredRows.add(newRow);
                newRow = new SqlPlanDetailMonitoredRow();


            }

            // Uses exact double equality. A group with no matching key keeps default descriptive
            // fields, id included, and carries only the sums.
            if (row.getKey() == masterKey ) {
                newRow.setOperation(row.getOperation());
                newRow.setOptions(row.getOptions());
                newRow.setAshObjectRowDisplay(row.getAshObjectRowDisplay());
                newRow.setParentId(row.getParentId());
                newRow.setId(row.getId());
                newRow.setCardinality(row.getCardinality());
                newRow.setCost(row.getCost());
                newRow.setLastChange(row.getLastChange());
                newRow.setSysDate(row.getSysDate());
                newRow.setIos(row.getIos());
            }


            // Sums over every row in the group regardless of key: executions 2 and 3 under id 4
            // give 5.
            newRow.setExecutions(newRow.getExecutions() + row.getExecutions());
            newRow.setActualRows(newRow.getActualRows() + row.getActualRows());
            newRow.setMemoryUsed(newRow.getMemoryUsed() + row.getMemoryUsed());
            newRow.setTempUsed(newRow.getTempUsed() + row.getTempUsed());
            newRow.setPhysReadRequests(newRow.getPhysReadRequests() + row.getPhysReadRequests());
            newRow.setPhysReadBytes(newRow.getPhysReadBytes() + row.getPhysReadBytes());
            newRow.setPhysWriteRequests(newRow.getPhysWriteRequests() + row.getPhysWriteRequests());
            newRow.setPhysWriteBytes(newRow.getPhysWriteBytes() + row.getPhysWriteBytes());

        }

        monitoredRows.add(newRow);

        return monitoredRows;

    }

    /**
     * Roots are the id-0 rows in list order. All other rows are reachable only as children after
     * this call.
     */
    public SqlPlanDetailMonitoredList getTreeList() {
        SqlPlanDetailMonitoredList monitoredRowsReturned = new SqlPlanDetailMonitoredList();
        List<SqlPlanDetailMonitoredRow> listChildren;

        for (SqlPlanDetailMonitoredRow row: this) {

            if (row.getId() == 0) {
                monitoredRowsReturned.add(row);

            } else {

                List<SqlPlanDetailMonitoredRow> list = this;
                boolean okSearch = false;

                boolean existsChildren = false;

                // The first level is this whole list. If no row there has the parent id, the
                // children of that level become the next level. The first match gets the child,
                // and the search ends on a match or on a level without children, leaving the row
                // unattached.
                while (!okSearch) {
                    existsChildren = false;
                    listChildren = new ArrayList<SqlPlanDetailMonitoredRow>();

                    for (SqlPlanDetailMonitoredRow planDetailRow: list) {
                        if (planDetailRow.getId() == row.getParentId()) {
                            planDetailRow.addChild(row);
                            okSearch = true;
                            break;
                        } else {
                            if (planDetailRow.hasChildren()) {
                                for (int i = 0; i < planDetailRow.getChildrenCount(); i++) {
                                    listChildren.add((SqlPlanDetailMonitoredRow) planDetailRow.getChildAt(i));
                                }
                                existsChildren = true;
                            }

                        }
                    }
                    if (existsChildren) {
                        list = listChildren;
                    } else {
                        okSearch=true;
                    }



                }


            }
        }


        return monitoredRowsReturned;
    }
}
