package com.syvafen.joracommon.swing.Table;

import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;

/**
 * A single-row report shown transposed: table row i is report column i, with its displayed text as
 * the label (column 0) and the value of the first result row (column 1). Column 1 has class Object,
 * so its renderer is picked per row (see MultiTypeCellRenderer and getSqlColumnClass).
 */
public class SqlReportSingleTableModel extends AbstractSqlReportTableModel {

	public SqlReportSingleTableModel(SqlColumnsList sqlColumnsList) {
		super(sqlColumnsList);
	}

	@Override
	public int getRowCount() {
		return getSqlColumnsList().size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Libelle" : "Value";
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnIndex == 0 ? Libelle.class : Object.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == 1 && isSqlColumnClickable(rowIndex);
	}

	/**
	 * Before any result row, the value column is empty.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return new Libelle(getSqlColumn(rowIndex).getDisplayedText());
		}
		if (getRows().isEmpty()) {
			return null;
		}
		return getRows().get(0)[rowIndex];
	}
}
