package com.syvafen.lighty.db.ash;

import com.syvafen.lighty.db.rows.EventHistogramRow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This Class is a HashMap which contains for each Event Id the
 * Wait Time Histogram Distribution.
 */
public class EventHistogramHashMap extends HashMap<Integer, ArrayList<EventHistogramRow>> {

}
