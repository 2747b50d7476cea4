/*
 * Stores SystemEventRow values by Integer key in a HashMap created with initial capacity 500.
 */
package com.syvafen.lighty.db.ash;

import com.syvafen.lighty.db.rows.SystemEventRow;

import java.util.HashMap;

public class SystemEventHashmap extends HashMap<Integer, SystemEventRow> {

    /**
     * Constructor, which creates the Hashmap
     */
    public SystemEventHashmap() {
        super(500);
    }


}
