package com.syvafen.lighty.structures;

import java.util.ArrayList;

/**
 * The chart definitions in display order.
 */
public class ChartList extends ArrayList<StructChart> {

	/**
	 * Returns the first chart with this name, or null when none has it.
	 */
	public StructChart getChartByName(String name) {
		for (StructChart chart : this) {
			if (chart.getName().equals(name)) return chart;
		}
		return null;
	}
}
