/*
 * Read-only tree model for the breadcrumb bar, with the report given to the constructor as its
 * root. Children come from SqlReportList.getSqlGroupBySqlId using the group's own id, so a group
 * node lists itself first and then its members in group order. Non-group reports are leaves, and
 * no listeners are stored, so the bar is never told of changes.
 */
package com.syvafen.lighty.sqlreports;

import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class NavigationTreeModel implements TreeModel {

	private final SqlReportObject sqlReportObject;
	private final SqlReportList sqlReportList;
	
	public NavigationTreeModel(SqlReportObject sqlReportObject, SqlReportList sqlReportList) {
		this.sqlReportObject=sqlReportObject;
		this.sqlReportList=sqlReportList;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {

	}

	@Override
	public Object getChild(Object parent, int index) {
		SqlReportObject sqlRepo =(SqlReportObject) parent;
		int groupSqlid=sqlRepo.getGroupSqlId();
		// A group uses its own id, so index 0 returns the group itself when it is present in the
		// list.
		if(sqlRepo.isGroup()){groupSqlid=sqlRepo.getSqlId();}
		return sqlReportList.getSqlGroupBySqlId(groupSqlid).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		SqlReportObject sqlRepo =(SqlReportObject) parent;
		int groupSqlid=sqlRepo.getGroupSqlId();
		if(!sqlRepo.isGroup()){return 0;}else{groupSqlid=sqlRepo.getSqlId();};
		int count=sqlReportList.getSqlGroupBySqlId(groupSqlid).size();
		// A group whose list holds one entry, for example only itself, is shown with no children.
		if(count==1){return 0;}else{return count;}

	}

	
	@Override
	public int getIndexOfChild(Object parent, Object child) {
			return 0;
	}

	@Override
	public Object getRoot() {
		return sqlReportObject;
	}

	
	
	@Override
	public boolean isLeaf(Object node) {
		
		SqlReportObject sqlRepo =(SqlReportObject) node;
		return !sqlRepo.isGroup();
		
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {

	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {

	}

}
