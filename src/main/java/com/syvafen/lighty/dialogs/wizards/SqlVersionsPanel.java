/*
 * Edits a list of database version ranges, each a Min and a Max, shown in a three-column table,
 * and hands the caller the selected range only once the whole list checks out. setSqlReportRows
 * stores the caller's list by reference. The Add, Modify and Delete buttons change that list in
 * place and then give it back to the table model, which redraws every row. Selecting a single row
 * copies its Min and Max into the two combos, so Modify edits what is shown. setSqlReportRows must
 * be called before any button is used, since the list field has no value until then.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.JButtonsPanel;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class SqlVersionsPanel extends JPanel {


	/**
	 * Sorting is turned off on this table, so a selected row index is also the index into
	 * sqlReportRows.
	 */
	JoraTable oraTable;
	/**
	 * initTable replaces this instance, and the table is built on that replacement.
	 */
	oraTableModel tableModel = new oraTableModel();
	private JoraScrollTablePane scrollTablePane;
	private JComboBox comboMin;
	private JComboBox comboMax;
	private ArrayList<SqlReportRow> sqlReportRows;

	public SqlVersionsPanel() {

		initTable();


		setLayout(new BorderLayout());

		add(createButtonsBar(), BorderLayout.NORTH);
		add(scrollTablePane, BorderLayout.CENTER);

	}

	private JComponent createButtonsBar() {
		JButtonsPanel jButtonsPanel = new JButtonsPanel();
		jButtonsPanel.setLayout(new JideBoxLayout(jButtonsPanel, JideBoxLayout.X_AXIS));

		JLabel label = new JLabel("Min Version");
		jButtonsPanel.add(label, JideBoxLayout.FIX);
		// Both combos hold Integer items, which is why the casts in addRow and modifyRow succeed;
		// 99999 is the Max that getCurrentSqlReportRow requires on exactly one row.
		comboMin = new JComboBox(new Object[] {10200, 11100, 11200, 99999});
		jButtonsPanel.add(comboMin, JideBoxLayout.FIX);

		jButtonsPanel.add(new JLabel("Max Version"));
		comboMax = new JComboBox(new Object[] {10200, 11100, 11200, 99999});
		jButtonsPanel.add(comboMax, JideBoxLayout.FIX);

		JButton button = new JButton("Add");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addRow();
			}
		});
		jButtonsPanel.add(button, JideBoxLayout.FIX);

		JButton buttonUpd = new JButton("Modify");
		buttonUpd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				modifyRow();
			}
		});
		jButtonsPanel.add(buttonUpd, JideBoxLayout.FIX);

		JButton buttonDel = new JButton("Delete");
		buttonDel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteRow();
			}
		});
		jButtonsPanel.add(buttonDel, JideBoxLayout.FIX);

		// The VARY filler takes up the spare width, so the fixed labels, combos and buttons stay
		// packed to the left.
		jButtonsPanel.add(new JTransparentPanel(), JideBoxLayout.VARY);
		return jButtonsPanel;
	}

	private void addRow() {
		// Duplicates and bad ranges are accepted here; they are only rejected in
		// getCurrentSqlReportRow.
		SqlReportRow reportRow = new SqlReportRow((Integer)comboMin.getSelectedItem(), (Integer) comboMax.getSelectedItem());
		sqlReportRows.add(reportRow);
		// The list is the same object, but setdatas fires a full data change so the table shows
		// the new row.
		tableModel.setdatas(sqlReportRows);
	}

	private void modifyRow() {
		if (oraTable.getSelectedRowCount() == 0)
			return;
		// This index works directly on the list because the view and model orders are the same.
		SqlReportRow row = sqlReportRows.get(oraTable.getSelectedRow());
		row.setMinDbVersion((Integer)comboMin.getSelectedItem());
		row.setMaxDbVersion((Integer) comboMax.getSelectedItem());
		tableModel.setdatas(sqlReportRows);
	}

	private void deleteRow() {
		if (oraTable.getSelectedRowCount() == 0)
			return;
		// The int argument makes this remove-by-index, not remove-by-object.
		sqlReportRows.remove(oraTable.getSelectedRow());
		tableModel.setdatas(sqlReportRows);
	}


	/**
	 * Validates the whole list before returning the selected row: each Max must exceed its Min,
	 * the ranges, in any order, must follow each other without gap or overlap, and exactly one row
	 * must have 99999 as Max. For example, (10200, 11100) and (11100, 99999) pass, while
	 * (11200, 11100), (10200, 11100) with (11200, 99999), or two rows ending at 99999 throw.
	 */
	public SqlReportRow getCurrentSqlReportRow() throws Exception {
		// Counts the rows whose Max is 99999.
		int onlyOneMaxValue = 0;
		// A value of 0 means no row has been checked yet, so the first row skips the adjacency
		// test.
		int previousMin = 0;
		if (oraTable.getSelectedRowCount() == 0)
			throw new Exception("A row must be selected !");
		if (oraTable.getSelectedRowCount() > 1)
			throw new Exception("Only One row must be selected ! ");
		// Checked from the highest Min down, so each Max must be the Min checked before it.
		ArrayList<SqlReportRow> rows = new ArrayList<SqlReportRow>(sqlReportRows);
		Collections.sort(rows, new Comparator<SqlReportRow>() {
			@Override
			public int compare(SqlReportRow row1, SqlReportRow row2) {
				return row2.getMinDbVersion() - row1.getMinDbVersion();
			}
		});
		for (SqlReportRow row : rows) {
			if (row.getMaxDbVersion() <= row.getMinDbVersion())
				throw new Exception("Max Version cannot be less or equal to Min Version!");
			if (row.getMaxDbVersion() == 99999) {
				onlyOneMaxValue++;
				if (onlyOneMaxValue > 1)
					throw new Exception("Only One Max Version must contain the max Value");
			}
			// For example, sorted (11100, 99999) then (10200, 11100): the first row only sets
			// previousMin to 11100, and the second passes because its Max is 11100.
			if (previousMin > 0 && row.getMaxDbVersion() != previousMin)
				throw new Exception("Versions must follow between them");
			previousMin = row.getMinDbVersion();
		}
		// This catches a list where no row ends at 99999, such as a single row (10200, 11100).
		if (onlyOneMaxValue != 1)
			throw new Exception("One Max Version must contain the max Value");
		// Returns the live row from the unsorted list, not the copy.
		return sqlReportRows.get(oraTable.getSelectedRow());

	}

	private void initTable() {


		tableModel = new oraTableModel();

		oraTable = new JoraTable(tableModel);
		oraTable.setColumnSelectionAllowed(false);
		// Keeps the view index equal to the model index, which modifyRow, deleteRow and
		// getCurrentSqlReportRow all rely on.
		oraTable.setSortingEnabled(false);
		scrollTablePane = new JoraScrollTablePane(oraTable);


		oraTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// With no selection or several rows selected, the combos keep their current
				// values.
				if (oraTable.getSelectedRowCount() == 0 || oraTable.getSelectedRowCount() > 1) {
					return;
				}
				// The table returns boxed Integers, so they match the combo items by equals; a
				// value that is not among the items leaves the non-editable combo unchanged.
				comboMin.setSelectedItem(oraTable.getValueAt(oraTable.getSelectedRow(), 0));
				comboMax.setSelectedItem(oraTable.getValueAt(oraTable.getSelectedRow(), 1));
			}
		});


	}

	public void setSqlReportRows(ArrayList<SqlReportRow> sqlReportRows) {
		this.sqlReportRows = sqlReportRows;
		tableModel.setdatas(sqlReportRows);
		// Selecting row 0 runs the selection listener, which loads that row into the combos.
		if (sqlReportRows.size() > 0)
			oraTable.getSelectionModel().setSelectionInterval(0, 0);
	}

	public ArrayList<SqlReportRow> getSqlReportRows() {
		return sqlReportRows;
	}

	/**
	 * Shows listDatas as Min, Max and Valid columns, one SqlReportRow per row.
	 */
	class oraTableModel extends AbstractTableModel {

		ArrayList<SqlReportRow> listDatas;

		public oraTableModel() {
			listDatas = new ArrayList<SqlReportRow>();
		}

		public void setdatas(ArrayList<SqlReportRow> listDatas) {
			this.listDatas = listDatas;
			fireTableDataChanged();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Declaring the Valid column as Boolean makes JTable's default renderer draw it as a
			// check box.
			Class c = null;
			switch (columnIndex) {
				case 0:
				case 1:
					c = Integer.class;
					break;
				default:
					c = Boolean.class;
			}
			return c;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// All edits go through the combos and buttons, never through the cells.
			return false;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
				case 0:
					return "Min";
				case 1:
					return "Max";
				case 2:
					return "Valid";
			}
			// Any column past 2 has no header name.
			return null;
		}


		@Override
		public int getRowCount() {
			return listDatas.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			SqlReportRow reportRow = listDatas.get(rowIndex);
			switch (columnIndex) {
				case 0:
					return reportRow.getMinDbVersion();
				case 1:
					return reportRow.getMaxDbVersion();
				case 2:
					return reportRow.isValid();

			}
			// Only reached for column indexes outside 0 to 2.
			return null;
		}

	}


}
