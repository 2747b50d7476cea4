package com.syvafen.lighty.db.rows;

/**
 * One pie slice: a label and its sample count. Equal rows have equal labels, whatever their values,
 * so a row holding only a label finds the slice already counted under that label.
 */
public class AshPieChartRow {
	private String label;
	private double value;

	public AshPieChartRow() {
	}

	public AshPieChartRow(String label, double value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public int hashCode() {
		return (label == null) ? 0 : label.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AshPieChartRow)) return false;
		String other = ((AshPieChartRow) o).getLabel();
		return (label == null) ? other == null : label.equals(other);
	}
}
