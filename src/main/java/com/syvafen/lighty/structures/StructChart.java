/*
 * Holds the definition of one metric chart as plain mutable fields, filled through setters after
 * the no-argument constructor and read back through getters. Nothing is checked or derived: each
 * setter stores its argument as given, and each getter returns the stored value or array object
 * itself, so a caller that changes a returned array changes the chart. Only the version bounds
 * start at values other than the Java defaults.
 */
package com.syvafen.lighty.structures;

import java.awt.Color;

/**
 * Definition of one metric chart, built by ChartProp. The chart applies to database versions from
 * minDbVersion to maxDbVersion; with no upper bound set, maxDbVersion is Integer.MAX_VALUE and every
 * newer version is accepted.
 */
public class StructChart {

	private String name;
	private String title;
	private String category;
	private String unit;
	/**
	 * Any int is accepted; no setter checks it against the ChartProp chart type constants.
	 */
	private int type;
	private int order;
	/**
	 * A lower bound of 0 together with the upper bound of Integer.MAX_VALUE leaves a newly created
	 * chart unrestricted at both ends.
	 */
	private int minDbVersion = 0;
	private int maxDbVersion = Integer.MAX_VALUE;
	private int[] metricIds;
	private String[] seriesTitles;
	private Color[] seriesColors;
	private boolean singleLine;
	private boolean averageValue;
	private boolean cpuLimitVisible;
	private boolean cpuOsVisible;
	private boolean dependingPerSecOrTx;
	private boolean refreshed15;
	private boolean standard;

	/**
	 * Until the setters run, texts and arrays are null, type and order are 0 and every flag is
	 * false.
	 */
	public StructChart() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * One of ChartProp.PERCENT_CHART, LINE_CHART, PERCENT_AREA_CHART or STACKED_AREA_CHART.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getMinDbVersion() {
		return minDbVersion;
	}

	public void setMinDbVersion(int minDbVersion) {
		this.minDbVersion = minDbVersion;
	}

	public int getMaxDbVersion() {
		return maxDbVersion;
	}

	public void setMaxDbVersion(int maxDbVersion) {
		this.maxDbVersion = maxDbVersion;
	}

	public int[] getMetricIds() {
		return metricIds;
	}

	/**
	 * Keeps the caller's array itself rather than a copy, so later changes to it show in this
	 * chart.
	 */
	public void setMetricIds(int[] metricIds) {
		this.metricIds = metricIds;
	}

	public String[] getSeriesTitles() {
		return seriesTitles;
	}

	public void setSeriesTitles(String[] seriesTitles) {
		this.seriesTitles = seriesTitles;
	}

	public Color[] getSeriesColors() {
		return seriesColors;
	}

	public void setSeriesColors(Color[] seriesColors) {
		this.seriesColors = seriesColors;
	}

	public boolean isSingleLine() {
		return singleLine;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}

	public boolean isAverageValue() {
		return averageValue;
	}

	public void setAverageValue(boolean averageValue) {
		this.averageValue = averageValue;
	}

	public boolean isCpuLimitVisible() {
		return cpuLimitVisible;
	}

	public void setCpuLimitVisible(boolean cpuLimitVisible) {
		this.cpuLimitVisible = cpuLimitVisible;
	}

	public boolean isCpuOsVisible() {
		return cpuOsVisible;
	}

	public void setCpuOsVisible(boolean cpuOsVisible) {
		this.cpuOsVisible = cpuOsVisible;
	}

	public void setDependingPerSecOrTx(boolean dependingPerSecOrTx) {
		this.dependingPerSecOrTx = dependingPerSecOrTx;
	}

	public void setRefreshed15(boolean refreshed15) {
		this.refreshed15 = refreshed15;
	}

	public void setStandard(boolean standard) {
		this.standard = standard;
	}
}
