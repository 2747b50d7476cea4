/*
 * List of report definitions with lookups by category, id, group and default link, plus ordering
 * comparators. Most lookups copy matching entries into a new list and sort it, but getLinkableSqls
 * sorts this list itself. getSqlGroupBySqlId feeds the breadcrumb tree, placing the group entry
 * first and its members after it in group order.
 */
package com.syvafen.lighty.sqlreports;

import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SqlReportList extends ArrayList<SqlReportObject> {

	public SqlReportList getSqlsByCategory(String sqlCategory){
		SqlReportList sqlReportList=new SqlReportList();
		for (SqlReportObject sqlObject : this) {
			// Only parent entries of the category are kept, sorted by category order id.
			if(sqlObject.isParent()&&sqlObject.getCategory().equals(sqlCategory)){
				sqlReportList.add(sqlObject);
			}
		}
		Collections.sort(sqlReportList, CATEGORY_ORDER_ID);
		return sqlReportList;
	}
	public boolean isUnique(int sqlId) {
		for (SqlReportObject sql : this) {
			if (sqlId == sql.getSqlId()) {
				return false;
			}
		}
		return true;
	}

	public int getUniqueSqlId() {
		// Starts at size plus one and counts up until no entry uses it; with ids 1, 2 and 4 in
		// three entries it tries 4, then returns 5.
		int seq = this.size() + 1;
		while (!isUnique(seq)) {
			seq++;
		}

		return seq;

	}
	/**
	 * @param sqlId
	 * @return SqlReportObject
	 */
	public SqlReportObject getSqlObject(int sqlId) {
		// Returns the first entry with this id, or null when none matches.
		for (SqlReportObject sqlObject : this) {
			if (sqlObject.getSqlId()==(sqlId)) {
				return sqlObject;
			}
		}
		return null;

	}
	/**
	 * @return list of Sqls that are Defined as default link
	 */
	public SqlReportList getDefaultLinkedSqls() {
		SqlReportList sqlReportList = new SqlReportList();
		for (SqlReportObject sqlObject : this) {
			if (sqlObject.isDefaultLink()) {
				sqlReportList.add(sqlObject);
			}
		}
		return sqlReportList;
	}	
	
	/**
	 * @return this list sorted by short title
	 */
	public SqlReportList getLinkableSqls() {
		// Sorts this list in place, so every holder of this list sees the new order.
		Collections.sort(this, SORT_BY_SHORT_TITLE);
		return this;
	}
	/**
	 * @return group Sqls sorted by group title
	 */
	public SqlReportList getGroupSqls() {
		SqlReportList sqlReportList = new SqlReportList();
		for (SqlReportObject sqlObject : this) {
			if (sqlObject.isGroup()) {
				sqlReportList.add(sqlObject);
			}
		}
		Collections.sort(sqlReportList, SORT_BY_GROUP);
		return sqlReportList;
	}
	/**
	 * @param sqlId
	 * @return members of the group sorted by group order, preceded by the group itself if found
	 */
	public SqlReportList getSqlGroupBySqlId(int sqlId) {
		SqlReportList sqlReportList = new SqlReportList();
		SqlReportObject sro= new SqlReportObject();
		// The placeholder in sro is added only when an entry with this id is found.
		boolean groupParentFound=false;
		for (SqlReportObject sqlObject : this) {
			if (sqlObject.getGroupSqlId()==sqlId) {
				sqlReportList.add(sqlObject);
			}
			if(sqlObject.getSqlId()==sqlId){
				sro =sqlObject;
				groupParentFound=true;
			}
		}
		Collections.sort(sqlReportList, GROUP_ORDER_ID);
		// Inserted after sorting so the group stays at index 0 whatever its own order id; members
		// with orders 2 and 1 give group, order 1, order 2.
		if(groupParentFound){
			sqlReportList.add(0,sro);
		}		
		return sqlReportList;
	}

	/**
	 * Order title Comparator.
	 */
	private final static Comparator SORT_BY_SHORT_TITLE = new Comparator() {
		public int compare(Object o1, Object o2) {
			if (!(o1 instanceof SqlReportObject)) {
				throw new ClassCastException();
			}
			String result1 = ((SqlReportObject)o1).getShortTitle();
			String result2 = ((SqlReportObject)o2).getShortTitle();
			// Both titles must be non-null, since String.compareTo throws on a null argument or a
			// null receiver.
			return result1.compareTo(result2);
		}
	};
	/**
	 * Order Group Comparator.
	 */
	private final static Comparator SORT_BY_GROUP = new Comparator() {
	    public int compare(Object o1, Object o2) {
	    	if (!(o1 instanceof SqlReportObject)) {
				throw new ClassCastException();
			}
	    	String result1 = ((SqlReportObject)o1).getGroupTitle();
	    	String result2 = ((SqlReportObject)o2).getGroupTitle();
	    	return result1.compareTo(result2);
	    }
	};
	/**
	 * Order Group Id Comparator.
	 */
	private final static Comparator GROUP_ORDER_ID = new Comparator() {
	    public int compare(Object o1, Object o2) {
	    	if (!(o1 instanceof SqlReportObject)) {
				throw new ClassCastException();
			}
	    	Integer result1 = ((SqlReportObject)o1).getGroupOrderId();
	    	Integer result2 = ((SqlReportObject)o2).getGroupOrderId();
	    	return result1.compareTo(result2);
	    }
	};

	/**
	 * Order Id Comparator.
	 */
	private final static Comparator CATEGORY_ORDER_ID = new Comparator() {
	    public int compare(Object o1, Object o2) {
	    	if (!(o1 instanceof SqlReportObject)) {
				throw new ClassCastException();
			}
	    	Integer result1 = ((SqlReportObject)o1).getCategoryOrderId();
	    	Integer result2 = ((SqlReportObject)o2).getCategoryOrderId();
	    	return result1.compareTo(result2);
	    }
	};

}
