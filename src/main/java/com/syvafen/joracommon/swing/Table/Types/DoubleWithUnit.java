/*
 * Holds a numeric table value with its unit, number of decimals, background color, bold flag,
 * optional prefix and a flag saying whether zero is shown. These are stored for a renderer and are
 * not formatted here. The constructors chain down to the seven-argument one. Omitted arguments
 * default to the first ColorsFactory.COLOR_ARRAY_VALUES color, bold false, displayZeroValue true
 * and prefix null. Ordering, equality and hashing depend on the value alone.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Color;

public class DoubleWithUnit  implements Comparable{
	/**
	 * value, unit and nbDecimal are protected, so subclasses such as DoubleUnitProgress can read
	 * them directly.
	 */
	protected double value;
	protected String unit;
	protected int nbDecimal;
	private Color backColor;
	private boolean bold;

    private boolean displayZeroValue;
    private String prefix;

	public DoubleWithUnit(double value, String unit, int nbDecimal, Color backColor, boolean isBold, boolean displayZeroValue, String prefix) {
		this.value = value;
		this.unit = unit;
		this.nbDecimal = nbDecimal;
		this.backColor = backColor;
		this.bold = isBold;
		this.displayZeroValue = displayZeroValue;
        this.prefix = prefix;
	}

	public DoubleWithUnit(double value, String unit, int nbDecimal, Color backColor, boolean isBold, boolean displayZeroValue) {
		this(value, unit, nbDecimal, backColor, isBold, displayZeroValue, null);
	}

	public DoubleWithUnit(double value, String unit, int nbDecimal, Color backColor) {
		this(value, unit, nbDecimal, backColor, false, true);
	}

	public DoubleWithUnit(double value, String unit, int nbDecimal) {
		this(value, unit, nbDecimal, ColorsFactory.COLOR_ARRAY_VALUES[0], false, true);
	}

	public DoubleWithUnit(double value, String unit, int nbDecimal, boolean isBold) {
		this(value, unit, nbDecimal, ColorsFactory.COLOR_ARRAY_VALUES[0], isBold, true);
	}

	public DoubleWithUnit(double value, String unit, int nbDecimal, boolean isBold, boolean displayZeroValue) {
		this(value, unit, nbDecimal, ColorsFactory.COLOR_ARRAY_VALUES[0], isBold, displayZeroValue);
	}
    public DoubleWithUnit(double value, String unit, int nbDecimal, boolean isBold, boolean displayZeroValue, String prefix) {
        this(value, unit, nbDecimal, ColorsFactory.COLOR_ARRAY_VALUES[0], isBold, displayZeroValue, prefix);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    /**
     * Sorts ascending by value through Double.compareTo, so 1.5 comes before 2.0. The argument
     * must be a DoubleWithUnit. Double.compareTo places -0.0 before 0.0, even though equals treats
     * them as the same.
     */
    @Override
	public int compareTo(Object o) {
		Double val1 = ((DoubleWithUnit) o).getValue();
		Double val2 = getValue();
		return val2.compareTo(val1);
	}

	public boolean isDisplayZeroValue() {
		return displayZeroValue;
	}

	public void setDisplayZeroValue(boolean displayZeroValue) {
		this.displayZeroValue = displayZeroValue;
	}

	/**
	 * Compares values with ==, so 0.0 equals -0.0. Unit, prefix, color and flags are ignored, so 5
	 * with unit MB equals 5 with unit GB.
	 */
	@Override
	public boolean equals(Object obj) {
		double val1 = ((DoubleWithUnit)obj).getValue();
		double val2 = this.getValue();
		return (val1 == val2);
	}

	@Override
	public int hashCode() {
		// equals finds 0.0 and -0.0 equal, so both hash as 0.0.
		double val = this.getValue();
		return Double.hashCode(val == 0.0 ? 0.0 : val);
	}

	public Color getBackColor() {
		return this.backColor;
	}

	public void setBackColor(Color backColor) {
		this.backColor = backColor;
	}

	public double getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	public int getNbDecimal() {
		return nbDecimal;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setNbDecimal(int nbDecimal) {
		this.nbDecimal = nbDecimal;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
