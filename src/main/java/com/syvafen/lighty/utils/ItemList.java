/*
 * A plain ArrayList of StructItem entries that adds no behaviour of its own.
 */
package com.syvafen.lighty.utils;

import java.util.ArrayList;

public class ItemList extends ArrayList<StructItem> {

    
}
