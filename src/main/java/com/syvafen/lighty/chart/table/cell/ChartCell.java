package com.syvafen.lighty.chart.table.cell;

/**
 * Key of a chart panel in JoraSettings.getMapDbCharts: a connection name and a chart name. Two cells
 * with the same names are equal, so a new cell finds the panel registered under an older one.
 */
public class ChartCell {
	private String dbName;
	private String chartName;

	public ChartCell(String dbName, String chartName) {
		this.dbName = dbName;
		this.chartName = chartName;
	}

	public String getDbName() {
		return dbName;
	}

	public String getChartName() {
		return chartName;
	}

	@Override
	public int hashCode() {
		int h = (dbName == null) ? 0 : dbName.hashCode();
		return 31 * h + ((chartName == null) ? 0 : chartName.hashCode());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ChartCell)) return false;
		ChartCell c = (ChartCell) o;
		return (dbName == null ? c.getDbName() == null : dbName.equals(c.getDbName()))
				&& (chartName == null ? c.getChartName() == null : chartName.equals(c.getChartName()));
	}
}
