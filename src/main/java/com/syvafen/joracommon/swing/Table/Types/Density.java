/*
 * Wraps a nullable Double for table display, together with an alignment code chosen from three
 * constants. toString formats the value through Utilities.formatDecimal with 10 as its second
 * argument. compareTo sorts larger densities first, and equals and hashCode use the density alone.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

public class Density implements Comparable {

	private Double density;

	/**
	 * These are the alignment codes. The one-argument constructor picks ALIGNMENT_RIGHT, while the
	 * no-argument one leaves alignment at 0, which is ALIGNMENT_LEFT.
	 */
	public static final int ALIGNMENT_LEFT = 0;
	public static final int ALIGNMENT_RIGHT = 1;
	public static final int ALIGNMENT_CENTER = 2;

	private int alignment;

	public Density() {
	}

	public Density(Double density) {
		this(density, ALIGNMENT_RIGHT);
	}

	public Density(Double density, int alignment) {
		this.density = density;
		setAlignment(alignment);
	}

	public Double getDensity() {
		return density;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setDensity(Double density) {
		this.density = density;
	}

	/**
	 * Compares the other value against this one, so the ordering is descending: 0.9 sorts before
	 * 0.1.
	 */
	@Override
	public int compareTo(Object o) {
		Double val1 = ((Density) o).getDensity();
		Double val2 = getDensity();
		return val1.compareTo(val2);
	}

	@Override
	public boolean equals(Object obj) {
		Double val1 = ((Density) obj).getDensity();
		Double val2 = getDensity();
		return val1.equals(val2);
	}

	@Override
	public int hashCode() {
		return getDensity().hashCode();
	}

	/**
	 * A null density renders as an empty string instead of reaching the formatter.
	 */
	@Override
	public String toString() {
		if(getDensity() == null) {
			return new String();
		}
		return Utilities.formatDecimal(getDensity(), 10);
	}


}
