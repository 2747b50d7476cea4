/*
 * Wraps a whole-number percentage so a table column can compare, sort and hash it.
 */
package com.syvafen.joracommon.swing.Table.Types;

public class Percent implements Comparable {
		Integer percentValue;
		
		public Percent (int value) {
			this.percentValue = new Integer(value);
		}
		
		/**
		 * Compares the other value against this one, the reverse of natural order, so 80 sorts
		 * before 20.
		 */
		@Override
		public int compareTo (Object o) {
			Integer val1 = ((Percent) o).getValue();
			Integer val2 = this.getValue();
			return val1.compareTo(val2);
		}
		
		@Override
		public boolean equals (Object obj) {
			Integer val1 = ((Percent) obj).getValue();
			Integer val2 = this.getValue();
			return val1.equals(val2);
		}

		/**
		 * Only percentValue feeds the hash: a value of 50 gives 89 * 7 + 50 = 673, and a null
		 * value gives 623.
		 */
		@Override
		public int hashCode() {
			int hash = 7;
			hash = 89 * hash + (this.percentValue != null ? this.percentValue.hashCode() : 0);
			return hash;
		}		
		
		
		public Integer getPercentValue() {
			return percentValue;
		}

		public void setPercentValue(Integer percentValue) {
			this.percentValue = percentValue;
		}	
		
		public Integer getValue() {
			return percentValue;
		}		
		
	
}
