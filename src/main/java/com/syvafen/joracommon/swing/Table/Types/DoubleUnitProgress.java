/*
 * Adds to DoubleWithUnit a total value and a flag for drawing progress only when sorted. Both are
 * simply stored here for the code that renders the cell. Every constructor funnels into the
 * seven-argument one, which passes bold as false and hands its color to the parent as the back
 * color. When an argument is omitted, the color defaults to the first
 * ColorsFactory.COLOR_ARRAY_VALUES entry, and drawProgressOnlyWhenSorted and displayZeroValue
 * default to true.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Color;

public class DoubleUnitProgress extends DoubleWithUnit {
	private double totValue;
	private boolean drawProgressOnlyWhenSorted;

	/**
	 * Bold is always false here and no prefix is passed, so the parent's prefix starts as null.
	 * The color argument becomes the parent's back color.
	 */
	public DoubleUnitProgress(double value, String unit, int nbDecimal, double totValue, Color backColor,
			boolean drawProgressOnlyWhenSorted, boolean displayZeroValue) {
		super(value, unit, nbDecimal, backColor, false, displayZeroValue);
		this.totValue = totValue;
		this.drawProgressOnlyWhenSorted = drawProgressOnlyWhenSorted;
	}

	/**
	 * progressColor is stored as the back color, and both flags default to true.
	 */
	public DoubleUnitProgress(double value, String unit, int nbDecimal, double totValue, Color progressColor) {
		this(value, unit, nbDecimal, totValue, progressColor, true, true);
	}

	public DoubleUnitProgress(double value, String unit, int nbDecimal, double totValue, Color progressColor,
			boolean drawProgressOnlyWhenSorted) {
		this(value, unit, nbDecimal, totValue, progressColor, drawProgressOnlyWhenSorted, true);
	}

	public DoubleUnitProgress(double value, String unit, int nbDecimal, double totValue) {
		this(value, unit, nbDecimal, totValue, ColorsFactory.COLOR_ARRAY_VALUES[0], true, true);
	}

	public DoubleUnitProgress(double value, String unit, int nbDecimal, double totValue,
			boolean drawProgressOnlyWhenSorted, boolean displayZeroValue) {
		this(value, unit, nbDecimal, totValue, ColorsFactory.COLOR_ARRAY_VALUES[0], drawProgressOnlyWhenSorted,
				displayZeroValue);
	}

	public DoubleUnitProgress(double value, String unit, int nbDecimal, double totValue,
			boolean drawProgressOnlyWhenSorted) {
		this(value, unit, nbDecimal, totValue, ColorsFactory.COLOR_ARRAY_VALUES[0], drawProgressOnlyWhenSorted, true);
	}

	/**
	 * totValue is kept apart from value and plays no part in compareTo, equals or hashCode, which
	 * the parent bases on value alone.
	 */
	public void setTotValue(double totValue) {
		this.totValue = totValue;
	}

	public double getTotValue() {
		return totValue;
	}

	public boolean isDrawProgressOnlyWhenSorted() {
		return drawProgressOnlyWhenSorted;
	}

	public void setDrawProgressOnlyWhenSorted(boolean drawProgressOnlyWhenSorted) {
		this.drawProgressOnlyWhenSorted = drawProgressOnlyWhenSorted;
	}
}
