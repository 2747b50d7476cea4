/*
 * Table model showing five columns for each AshSqlRow: SQL id, command type, activity, timeline
 * and text. Rows come from a list that setdatas replaces or destroyDatas empties, and each of
 * these sends a full data-changed notification. getValueAt derives the cell values on every call.
 */
package com.syvafen.lighty.db.gadgets;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.Types.SqlText;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.lighty.db.rows.AshSqlRow;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class SqlsChildTableModel extends AbstractTableModel{
	
	ArrayList<AshSqlRow> listChildDatas = new ArrayList<AshSqlRow>();
		
	/**
	 * Keeps the caller's list itself, so later changes to that list show only after another
	 * notification.
	 */
	public void setdatas(ArrayList<AshSqlRow> listChildDatas){
		this.listChildDatas = listChildDatas;
		 
		fireTableDataChanged();
	}
	
	public void destroyDatas(){
		// After this call the model holds no rows until setdatas supplies a new list.
		listChildDatas = new ArrayList<AshSqlRow>();
		fireTableDataChanged();
	}
	
	/**
	 * No notification is sent here, because no listener can be registered before construction
	 * ends.
	 */
	public SqlsChildTableModel(ArrayList<AshSqlRow> listChildDatas){
		this.listChildDatas = listChildDatas;
	}
	
	public SqlsChildTableModel(){
		super();
	}
	
	public Class<?> getColumnClass(int columnIndex) {
		switch(columnIndex){
			case 0		: return SqlId.class;
			case 1    			 	: return String.class;
			case 2		: return SqlRespTime.class;
			case 3 				 	: return AshHistory.class;
			case 4 			: return SqlText.class;
			default 											: return String.class;
		}
	}
	
	/**
	 * Only the Sql column (0) and the Activity column (2) accept editing.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex){
		return (columnIndex == 0 || columnIndex == 2);
	}
	
	public String getColumnName(int column){
		switch(column){
			case 0 		: return "Sql";
			case 1    				: return "Type";
			case 2   	: return "Activity (%)";
			case 3 					: return "Time Line";
			case 4 			: return "Text";
			default 											: return "null";
		}
	}

	public int getRowCount() {
		return listChildDatas.size();
	}

	public int getColumnCount() {
		return 5;
	}

	/**
	 * Column 1 maps the row's SQL op code to a command name through the shared JoraCommonSettings
	 * instance, and column 4 wraps the truncated text in a new SqlText on each call; a rowIndex
	 * out of range throws from ArrayList.get.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {

		AshSqlRow AshChildsRow = listChildDatas.get(rowIndex);
		switch(columnIndex){
			case 0 		: return AshChildsRow.getSqlId();
			case 1 				: return JoraCommonSettings.getInstance().getCommandType(AshChildsRow.getSqlId().getSqlOpCode());
			case 2 		: return AshChildsRow.getRespTime();
			case 3 					: return AshChildsRow.getAshHistory();
			case 4 			: return new SqlText(AshChildsRow.getSqlId().getTruncSqlText());
			default 											: return "null";
		}
	}

}
