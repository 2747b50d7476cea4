/*
 * Keeps an ordered list of column definitions for one table, where a column's position in the list
 * is the index returned by the int[] methods and getColIndex. Each method scans the list from the
 * start: some return index arrays for one filter kind, some return new lists that share the same
 * SqlColumns objects, some return a boolean, and some look a column up by name or header text and
 * return the first match or -1 or null. The lookups call equals on each scanned column's name,
 * text or Oracle type, so those values need to be set on the columns before the call.
 */
package com.syvafen.joracommon.swing.Table.Types;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class SqlColumnsList extends ArrayList<SqlColumns> {
		
	/**
	 * Returns the indices of pane-filtered columns. Instance columns are skipped on a non-RAC
	 * database, and on RAC unless inst_id is 999; e.g. with a pane-filtered instance column at 0
	 * and a pane-filtered string column at 1, racDb true and inst_id 1 gives [1], while inst_id
	 * 999 gives [0, 1].
	 */
	public int[] getFilteredColumns(boolean racDb, int inst_id) {

		ArrayList<Integer> idxList=new ArrayList<Integer>();

		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(!racDb && col.getType()==SqlColumns.INSTANCE_CLASS) continue;
			if(racDb && inst_id!=999 && col.getType()==SqlColumns.INSTANCE_CLASS) continue;

			if(col.isFiltered() && col.getFilterType()==SqlColumns.FILTER_PANE)
				idxList.add(i);
		}

		// Copies into a primitive array, which is empty when no column matches.
		int[] idxArray=new int[idxList.size()];

		for(int i=0;i<idxList.size();i++)
			idxArray[i]=idxList.get(i);

		return idxArray;
	}
	
	/**
	 * Returns one 0.0 per incremental column, in list order, not their indices; e.g. three columns
	 * with the first and third incremental give [0.0, 0.0].
	 */
	public ArrayList<Double> getIncrementalColumns() {

		ArrayList<Double> idxList=new ArrayList<Double>();

		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(col.isIncrementalAble()) 
				idxList.add(new Double(0));
		}


		return idxList;
	}
	
	public boolean hasIncrementalColumns() {
		boolean found=false;
		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(col.isIncrementalAble()) found=true;
		}

		return found;
	}
	
    /**
     * True only if some column has Oracle type "RAW" and some column, possibly a different one, is
     * named DATA_TYPE; both checks are case-sensitive and every column is scanned.
     */
    public boolean hasRawAndDataType() {
    	
    	boolean foundRaw=false;
    	boolean foundDataType=false;
    	for(int i=0;i<this.size();i++) {
    		
    		SqlColumns col=this.get(i);
    		if(col.getOracleColType().equals("RAW")) 
    			foundRaw=true;
    		
    		if(col.getColumnName().equals("DATA_TYPE")) 
    			foundDataType=true;
    	}
    	
    	return(foundRaw && foundDataType);
    }
    
	/**
	 * Index of the first column named DATA_TYPE, or -1 when there is none.
	 */
	public int getColDataType() {
    	
    	int idx=-1;
    	for(int i=0;i<this.size();i++) {
    		
    		SqlColumns col=this.get(i);
    		if(col.getColumnName().equals("DATA_TYPE")) {
    			idx=i;
    			break;
    		}
    	}
    	
    	return idx;
    }
	
	/**
	 * True if any filtered column uses a checkbox or field filter, so pane-only filters give
	 * false.
	 */
	public boolean hasFilterFieldsOrCheckboxColumns() {
		boolean found=false;
		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(col.isFiltered() && (col.getFilterType()==SqlColumns.FILTER_CHECKBOX || col.getFilterType()==SqlColumns.FILTER_FIELD)) 
				found=true;
		}

		return found;
	}
	
	public boolean hasFilterFieldsColumns() {
		boolean found=false;
		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(col.isFiltered() && col.getFilterType()==SqlColumns.FILTER_FIELD) 
				found=true;
		}

		return found;	
	}

	public boolean hasFilterCheckboxColumns() {
		boolean found=false;
		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(col.isFiltered() && col.getFilterType()==SqlColumns.FILTER_CHECKBOX) 
				found=true;
		}

		return found;	
	}

	/**
	 * Indices, in list order, of filtered columns whose filter kind is FILTER_FIELD.
	 */
	public int[] getFilterFieldsColumns() {
		
		ArrayList<Integer> idxList=new ArrayList<Integer>();;
		
		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(col.isFiltered() && col.getFilterType()==SqlColumns.FILTER_FIELD) 
				idxList.add(i);
		}
		
		int[] idxArray=new int[idxList.size()];
		
		for(int i=0;i<idxList.size();i++)
			idxArray[i]=idxList.get(i);

		return idxArray;
	}

	public boolean hasVirtualColumns() {
		boolean found=false;;
		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(col.isVirtual()) {
				found=true;
				break;
			}
		}

		return found;
	}


	public boolean hasFilterColumns() {
		boolean found=false;;
		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(col.isFiltered()) {
				found=true;
				break;
			}
		}

		return found;
	}

	/**
	 * Indices, in list order, of filtered columns whose filter kind is FILTER_CHECKBOX.
	 */
	public int[] getFilterCheckBoxColumns() {

		ArrayList<Integer> idxList=new ArrayList<Integer>();

		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(col.isFiltered() && col.getFilterType()==SqlColumns.FILTER_CHECKBOX)
				idxList.add(i);
		}

		int[] idxArray=new int[idxList.size()];

		for(int i=0;i<idxList.size();i++)
			idxArray[i]=idxList.get(i);

		return idxArray;
	}

	/**
	 * Collects header texts of hidden columns: instance columns on a non-RAC database plus every
	 * column not flagged as displayed, so an instance column that is also not displayed is added
	 * twice.
	 */
	public ArrayList<String> getHiddenColumns(boolean racDb) {

		ArrayList<String>  colList=new  ArrayList<String>();

		for(SqlColumns col : this) {
			if(!racDb && col.getType()==SqlColumns.INSTANCE_CLASS) colList.add(col.getDisplayedText());

			if(!col.isDisplayed()) colList.add(col.getDisplayedText());
		}

		return colList;
	}

	/**
	 * The returned list holds the same column objects, so changing a column through it changes
	 * this list's column too.
	 */
	public SqlColumnsList getProgressColumns() {

		SqlColumnsList progressColList=new SqlColumnsList();

		for(SqlColumns col : this) {
			if(col.isProgressBar()) progressColList.add(col);
		}

		return progressColList;

	}

	public SqlColumnsList getVirtualColumns() {

		SqlColumnsList virtualColList=new SqlColumnsList();

		for(SqlColumns col : this) {
			if(col.isVirtual()) virtualColList.add(col);
		}

		return virtualColList;

	}

	public SqlColumnsList getLinkedCols() {

		SqlColumnsList linkedColList=new SqlColumnsList();

		for(SqlColumns col : this) {
			if(col.isLinked()) linkedColList.add(col);
		}

		return linkedColList;

	}

	/**
	 * Unlike the two-argument overload, this returns every filtered column whatever its filter
	 * kind or type.
	 */
	public SqlColumnsList getFilteredColumns() {

		SqlColumnsList filterColList=new SqlColumnsList();

		for(SqlColumns col : this) {
			if(col.isFiltered()) filterColList.add(col);
		}

		return filterColList;

	}


	public ArrayList<String> getColNames() {

		ArrayList<String> colNameList=new ArrayList<String>();

		for(SqlColumns col : this) {
			colNameList.add(col.getColumnName());
		}

		return colNameList;

	}	

	/**
	 * Returns the first column whose header text equals text, or null when none matches.
	 */
	public SqlColumns getColByDisplayedText(String text) {

		for(SqlColumns col : this) {
			if(col.getDisplayedText().equals(text)) return col;
		}

		return null;

	}

	/**
	 * Position of the first column with this name, or -1 when none matches.
	 */
	public int getColIndex(String colName) {

		for(int i=0;i<this.size();i++) {
			SqlColumns col=this.get(i);
			if(col.getColumnName().equals(colName)) return i;
		}

		return -1;
	}

	/**
	 * Returns the first column with this name, or null when none matches.
	 */
	public SqlColumns getColByName(String name) {

		for(SqlColumns col : this) {
			if(col.getColumnName().equals(name)) return col;
		}

		return null;
	}
}
