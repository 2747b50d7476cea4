/*
 * HashMap from Long keys to String values, presized to 1000 buckets.
 */
package com.syvafen.lighty.db.ash;

import java.util.HashMap;

public class WaitClassHashmap extends HashMap<Long, String> {

	public WaitClassHashmap() {
		super(1000);
	}
}
