/*
 * Groups a begin time, an end time and a list of history rows for one period, and orders periods
 * by the end time of their last row. The list is held by reference, so changes made through
 * getHistoryList or to the list passed in are seen by compareTo.
 */
package com.syvafen.joracommon.swing.Table.Types;

import java.sql.Timestamp;
import java.util.ArrayList;

public class AshHistory implements Comparable {

    private Timestamp beginTime;
    private Timestamp endTime;
    /**
     * Starts empty so the no-argument constructor gives a list to add to; the setter or the
     * three-argument constructor replace it outright.
     */
    private ArrayList<AshHistoryRow> historyList = new ArrayList<>();

    public AshHistory() {
    }

    public AshHistory(Timestamp beginTime, Timestamp endTime, ArrayList<AshHistoryRow> historyList) {
	super();
	this.beginTime = beginTime;
	this.endTime = endTime;
	this.historyList = historyList;
    }

    public void setBeginTime(Timestamp beginTime) {
	this.beginTime = beginTime;
    }

    public void setEndTime(Timestamp endTime) {
	this.endTime = endTime;
    }

    public void setHistoryList(ArrayList<AshHistoryRow> historyList) {
	this.historyList = historyList;
    }

    public Timestamp getBeginTime() {
	return beginTime;
    }

    public Timestamp getEndTime() {
	return endTime;
    }

    public ArrayList<AshHistoryRow> getHistoryList() {
	return historyList;
    }

    /**
     * Takes the last element of each list as its latest row and compares their end sample times,
     * receiver first. An empty list on either side makes get(size - 1) throw
     * IndexOutOfBoundsException.
     */
    @Override
    public int compareTo(Object o) {
	ArrayList<AshHistoryRow> history1 = ((AshHistory) o).getHistoryList();
	int size1 = history1.size();
	AshHistoryRow maxHistoryRow1 = history1.get(size1 - 1);
	ArrayList<AshHistoryRow> history2 = getHistoryList();
	int size2 = history2.size();
	AshHistoryRow maxHistoryRow2 = history2.get(size2 - 1);
	return (maxHistoryRow2.getEndSampleTime().compareTo(maxHistoryRow1
		.getEndSampleTime()));

    }
}
