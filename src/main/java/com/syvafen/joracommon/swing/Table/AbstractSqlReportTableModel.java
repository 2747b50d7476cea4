package com.syvafen.joracommon.swing.Table;

import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;
import com.syvafen.joracommon.swing.Table.Types.SqlId;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Model of a SQL report result: the report's columns and its rows, one Object[] per row holding one
 * value per report column, in column order and already of the column's class type. By default a
 * table row is a result row and a table column a report column, headed by its displayed text;
 * SqlReportSingleTableModel transposes this.
 */
public abstract class AbstractSqlReportTableModel extends AbstractTableModel {

	private SqlColumnsList sqlColumnsList;

	private ArrayList<Object[]> rows = new ArrayList<Object[]>();

	public AbstractSqlReportTableModel(SqlColumnsList sqlColumnsList) {
		this.sqlColumnsList = sqlColumnsList;
	}

	public SqlColumnsList getSqlColumnsList() {
		return sqlColumnsList;
	}

	public ArrayList<Object[]> getRows() {
		return rows;
	}

	/**
	 * Keeps the given list itself; call it on the event thread.
	 */
	public void setRows(ArrayList<Object[]> rows) {
		this.rows = rows;
		fireTableDataChanged();
	}

	/**
	 * Value class of the report column at this index, from its type code.
	 */
	public Class<?> getSqlColumnClass(int sqlColumn) {
		return sqlColumnsList.get(sqlColumn).getClassType();
	}

	/**
	 * Sessions and statements open their own report when clicked, which needs the cell's editor;
	 * other report columns are read only.
	 */
	protected boolean isSqlColumnClickable(int sqlColumn) {
		Class<?> c = getSqlColumnClass(sqlColumn);
		return SqlId.class.isAssignableFrom(c) || c == SessionInfoRow.class;
	}

	/**
	 * The column at this index.
	 */
	protected SqlColumns getSqlColumn(int sqlColumn) {
		return sqlColumnsList.get(sqlColumn);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return sqlColumnsList.size();
	}

	@Override
	public String getColumnName(int column) {
		return getSqlColumn(column).getDisplayedText();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return getSqlColumnClass(columnIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return isSqlColumnClickable(columnIndex);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return rows.get(rowIndex)[columnIndex];
	}
}
