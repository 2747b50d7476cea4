/*
 * Edits virtual columns, each defined by a first column, an operation and a second column, held as
 * SqlColumns objects. The owner fills the public list model and the two combo models through
 * setSqlColumnsList. Selecting an entry in the list copies its three settings into the combos.
 * Changing a combo writes straight back to the selected SqlColumns object, so edits land on the
 * objects the model holds with no separate save step. The combos show column names, while the
 * operation is stored as its index in SqlColumns.VIRTUAL_OPERATIONS.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;

import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SqlVirtualPanel extends JPanel {


	/**
	 * Public so the owner can load the virtual columns to edit.
	 */
	public ListModel listVirtualModel = new ListModel();
	/**
	 * The two column combos have separate models, so each can be given its own column list.
	 */
	public ComboModel listVirtualFirstColumns = new ComboModel();
	public ComboModel listVirtualSecondColumns = new ComboModel();

	public SqlVirtualPanel() {
		initComponents();
	}

	@SuppressWarnings("unchecked")
	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		jListVirtualCols = new JList();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jComboFirst = new JComboBox();
		jComboOperation = new JComboBox(SqlColumns.VIRTUAL_OPERATIONS);
		jComboSecond = new JComboBox();

		// The list shows only column names, taken from ListModel.getElementAt.
		jListVirtualCols.setModel(listVirtualModel);
		jListVirtualCols.setToolTipText("");
		// setSelectedItem on each combo also runs that combo's action listener, which writes the
		// value just loaded back to the same column.
		jListVirtualCols.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				jListVirtualColsValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(jListVirtualCols);

		jLabel1.setText("First Column");

		jLabel2.setText("Operation");

		jLabel3.setText("Second Column");

		jComboFirst.setModel(listVirtualFirstColumns);
		jComboFirst.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboFirstActionPerformed(evt);
			}
		});

		jComboOperation.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboOperationActionPerformed(evt);
			}
		});

		jComboSecond.setModel(listVirtualSecondColumns);
		jComboSecond.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboSecondActionPerformed(evt);
			}
		});

		// The list sits at a fixed width of 141 on the left, the labels in the middle and the
		// combos on the right; vertically the combo rows start 70 pixels down.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
												.addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addGroup(layout.createSequentialGroup()
																		.addGap(10, 10, 10)
																		.addComponent(jLabel2))
																.addComponent(jLabel1)
												)
								)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addComponent(jComboFirst, 0, 133, Short.MAX_VALUE)
										.addComponent(jComboOperation, 0, -1, Short.MAX_VALUE)
										.addComponent(jComboSecond, 0, -1, Short.MAX_VALUE)
								)
								.addContainerGap(29, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addComponent(jScrollPane1)
								.addContainerGap())
						.addGroup(layout.createSequentialGroup()
								.addGap(70, 70, 70)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel1)
										.addComponent(jComboFirst, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel2)
										.addComponent(jComboOperation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel3)
										.addComponent(jComboSecond, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(148, Short.MAX_VALUE))
		);
	}

	private void jListVirtualColsValueChanged(ListSelectionEvent evt) {
		// The index is -1 when the selection is cleared, so there is nothing to load.
		if (jListVirtualCols.getSelectedIndex() < 0)
			return;
		SqlColumns col = listVirtualModel.getSqlColumn(jListVirtualCols.getSelectedIndex());
		jComboFirst.setSelectedItem(col.getVirtualFirstColumn());
		// The stored operation is an index, so operation 1 shows the text VIRTUAL_OPERATIONS[1].
		String operation = SqlColumns.VIRTUAL_OPERATIONS[col.getVirtualOperation()];
		jComboOperation.setSelectedItem(operation);
		jComboSecond.setSelectedItem(col.getVirtualSecondColumn());
	}

	private void jComboFirstActionPerformed(ActionEvent evt) {
		if (jListVirtualCols.getSelectedIndex() < 0)
			return;
		// The combo reports -1 when nothing is selected, and the column is then left as it is.
		if (jComboFirst.getSelectedIndex() < 0)
			return;
		SqlColumns col = listVirtualModel.getSqlColumn(jListVirtualCols.getSelectedIndex());
		// The selected item is a String because ComboModel returns column names.
		col.setVirtualFirstColumn((String) jComboFirst.getSelectedItem());
	}

	private void jComboOperationActionPerformed(ActionEvent evt) {
		if (jListVirtualCols.getSelectedIndex() < 0)
			return;
		if (jComboOperation.getSelectedIndex() < 0)
			return;
		SqlColumns col = listVirtualModel.getSqlColumn(jListVirtualCols.getSelectedIndex());
		col.setVirtualOperation(jComboOperation.getSelectedIndex());
	}

	private void jComboSecondActionPerformed(ActionEvent evt) {
		if (jListVirtualCols.getSelectedIndex() < 0)
			return;
		if (jComboSecond.getSelectedIndex() < 0)
			return;
		SqlColumns col = listVirtualModel.getSqlColumn(jListVirtualCols.getSelectedIndex());
		col.setVirtualSecondColumn((String) jComboSecond.getSelectedItem());
	}

	/**
	 * Reads names from its own SqlColumnsList, while DefaultComboBoxModel still keeps track of the
	 * selected item.
	 */
	class ComboModel extends DefaultComboBoxModel {
		private SqlColumnsList sqlColumnsList = new SqlColumnsList();

		public ComboModel() {
		}

		@Override
		public int getSize() {
			return sqlColumnsList.size();
		}

		@Override
		public Object getElementAt(int index) {
			return sqlColumnsList.get(index).getColumnName();
		}

		/**
		 * Gives the same result as getElementAt.
		 */
		public Object get(int index) {
			return sqlColumnsList.get(index).getColumnName();
		}

		public void setSqlColumnsList(SqlColumnsList sqlColumnsList) {
			this.sqlColumnsList = sqlColumnsList;
			fireContentsChanged(SqlVirtualPanel.this.ui, 0, sqlColumnsList.size() - 1);
		}

	}

	/**
	 * Reads its entries from a SqlColumnsList instead of DefaultListModel's own storage;
	 * getSqlColumn gives the editing code the object behind each name.
	 */
	class ListModel extends DefaultListModel {
		private SqlColumnsList sqlColumnsList = new SqlColumnsList();

		public ListModel() {
		}

		@Override
		public int getSize() {
			return sqlColumnsList.size();
		}

		@Override
		public Object getElementAt(int index) {
			return sqlColumnsList.get(index).getColumnName();
		}

		@Override
		public Object get(int index) {
			return sqlColumnsList.get(index).getColumnName();
		}

		public void setSqlColumnsList(SqlColumnsList sqlColumnsList) {
			this.sqlColumnsList = sqlColumnsList;
			// Reports every index as changed so the JList redraws all entries.
			fireContentsChanged(this, 0, sqlColumnsList.size() - 1);
		}

		/**
		 * Returns the object held in the list, so the handlers' setters change it in place.
		 */
		public SqlColumns getSqlColumn(int index) {
			return sqlColumnsList.get(index);
		}
	}

	/**
	 * These components are created in initComponents, which the constructor calls before anything
	 * else.
	 */
	private JComboBox jComboFirst;
	private JComboBox jComboOperation;
	private JComboBox jComboSecond;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JList jListVirtualCols;
	private JScrollPane jScrollPane1;
}
