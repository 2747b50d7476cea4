package com.syvafen.lighty.db.ash;

import com.syvafen.lighty.db.rows.TopEventStatsRow;

import java.util.HashMap;

public class TopEventStatsHashmap extends HashMap<Long, TopEventStatsRow> {

    /**
     * Constructor, for the hashmap that saves the event stats
     */
    public TopEventStatsHashmap() {
        // Initial capacity 200, about 150 entries before the first resize.
        super(200);
    }


}
