/*
 * Lets the user set a progress bar for each SQL column in a list. The caller fills listColsModel
 * with a SqlColumnsList and comboColModel with candidate column names. Selecting an entry in the
 * left list loads that column's type, source column, colour and wait-class flag into the controls
 * on the right. Each control's handler writes its value straight into the selected SqlColumns
 * object, so the list in listColsModel is edited in place and can be read back through getColList.
 * Each handler checks the list selection before it stores anything, so a change made with no
 * column selected is not stored.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;
import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class SqlProgressBarPanel extends JPanel {
	/**
	 * Public so callers can supply the candidate column names through setColList. It is created in
	 * a field initialiser, which runs before the constructor body, so it already exists when
	 * initComponents passes it to the combo.
	 */
	public ComboColModel comboColModel = new ComboColModel();
	/**
	 * Holds the columns shown in the left list. The same object backs jListCols, and every edit
	 * made in this panel goes through it.
	 */
	public ListColsModel listColsModel = new ListColsModel();

	/** Creates new form SqlProgressBarPanel */
	public SqlProgressBarPanel () {
		initComponents ();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings ("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents () {
		buttonGroup1 = new ButtonGroup ();
		jScrollPane1 = new JScrollPane ();
		// The list and the column combo are bound to the two models created by the field
		// initialisers, so replacing those models' contents updates these widgets.
		jListCols = new JList<Object> (listColsModel);
		jPanel1 = new JPanel ();
		// The selected index of this combo is stored as the progress bar type, so the order of
		// this array decides which number each type is stored as.
		jComboProgressType = new JComboBox<Object> (SqlColumns.PROGRESSBAR_TYPE_ARRAY);
		jLabel1 = new JLabel ();
		jComboCoumns = new JComboBox<Object> (comboColModel);
		jLabel2 = new JLabel ();
		// Colour choices are strings. ListColsModel turns them into a Color through ColorsFactory
		// when storing and back into a string when loading.
		jComBoColor = new JComboBox<Object> (ColorsFactory.COLOR_ARRAY_STR);
		jLabel3 = new JLabel ();
		// Swatch that fills its whole area with backColor. It is repainted after each colour
		// choice, and backColor stays null until the colour combo's handler first runs with a
		// column selected.
		jPanColor = new JPanel () {
			@Override
			public void paintComponent (Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor (backColor);
				g2d.fillRect (0, 0, this.getWidth (), this.getHeight ());
			}
		};
		jRadioWaitClasscolor = new JRadioButton ();
		jRadioCustomColor = new JRadioButton ();
		jListCols.addListSelectionListener (new ListSelectionListener () {
			@Override
			public void valueChanged (ListSelectionEvent evt) {
				jListColsValueChanged (evt);
			}
		});
		jScrollPane1.setViewportView (jListCols);
		jPanel1.setBorder (BorderFactory.createTitledBorder ("ProgressBar Properties"));
		jComboProgressType.addActionListener (new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent evt) {
				jComboProgressTypeActionPerformed (evt);
			}
		});
		jLabel1.setText ("Type");
		jComboCoumns.addActionListener (new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent evt) {
				jComboCoumnsActionPerformed (evt);
			}
		});
		jLabel2.setText ("Column Name");
		jComBoColor.addActionListener (new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent evt) {
				jComBoColorActionPerformed (evt);
			}
		});
		jLabel3.setText ("Color");
		GroupLayout jPanColorLayout = new GroupLayout (jPanColor);
		jPanColor.setLayout (jPanColorLayout);
		jPanColorLayout.setHorizontalGroup (jPanColorLayout.createParallelGroup (GroupLayout.LEADING)
				.add (0, 36, Short.MAX_VALUE));
		jPanColorLayout.setVerticalGroup (jPanColorLayout.createParallelGroup (GroupLayout.LEADING)
				.add (0, 20, Short.MAX_VALUE));
		// Both radios join one ButtonGroup, so selecting one deselects the other.
		buttonGroup1.add (jRadioWaitClasscolor);
		jRadioWaitClasscolor.setText ("Wait Class");
		jRadioWaitClasscolor.addActionListener (new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent evt) {
				jRadioWaitClasscolorActionPerformed (evt);
			}
		});
		buttonGroup1.add (jRadioCustomColor);
		jRadioCustomColor.setText ("Other");
		jRadioCustomColor.addActionListener (new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent evt) {
				jRadioCustomColorActionPerformed (evt);
			}
		});
		GroupLayout jPanel1Layout = new GroupLayout (jPanel1);
		jPanel1.setLayout (jPanel1Layout);
		jPanel1Layout.setHorizontalGroup (jPanel1Layout
				.createParallelGroup (GroupLayout.LEADING)
				.add (
						jPanel1Layout
								.createSequentialGroup ()
								.add (63, 63, 63)
								.add (jPanel1Layout.createParallelGroup (GroupLayout.LEADING).add (GroupLayout.TRAILING, jLabel3, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE).add (GroupLayout.TRAILING, jLabel1)
										.add (GroupLayout.TRAILING, jLabel2))
								.addPreferredGap (LayoutStyle.RELATED)
								.add (jPanel1Layout
										.createParallelGroup (GroupLayout.LEADING)
										.add (jComboCoumns, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add (
												jPanel1Layout
														.createSequentialGroup ()
														.add (jRadioWaitClasscolor)
														.addPreferredGap (LayoutStyle.RELATED)
														.add (jRadioCustomColor)
														.addPreferredGap (LayoutStyle.UNRELATED)
														.add (jComBoColor, 0, 548, Short.MAX_VALUE)
														.addPreferredGap (LayoutStyle.RELATED).add (jPanColor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.add (jComboProgressType, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap ()));
		jPanel1Layout.setVerticalGroup (jPanel1Layout
				.createParallelGroup (GroupLayout.LEADING)
				.add (
						jPanel1Layout
								.createSequentialGroup ()
								.add (27, 27, 27)
								.add (
										jPanel1Layout
												.createParallelGroup (GroupLayout.TRAILING)
												.add (
														jPanel1Layout
																.createParallelGroup (GroupLayout.BASELINE).add (jLabel3).add (jComBoColor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add (jRadioWaitClasscolor).add (jRadioCustomColor)).add (jPanColor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap (LayoutStyle.RELATED)
								.add (
										jPanel1Layout.createParallelGroup (GroupLayout.BASELINE).add (jComboProgressType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add (jLabel1))
								.addPreferredGap (LayoutStyle.RELATED)
								.add (
										jPanel1Layout.createParallelGroup (GroupLayout.BASELINE).add (jComboCoumns, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add (jLabel2)).addContainerGap (325, Short.MAX_VALUE)));
		GroupLayout layout = new GroupLayout (this);
		this.setLayout (layout);
		layout.setHorizontalGroup (layout
				.createParallelGroup (GroupLayout.LEADING)
				.add (
						layout.createSequentialGroup ().add (jScrollPane1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).addPreferredGap (LayoutStyle.RELATED).add (jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap ()));
		layout.setVerticalGroup (layout
				.createParallelGroup (GroupLayout.LEADING)
				.add (
						layout.createSequentialGroup ().addContainerGap ().add (layout.createParallelGroup (GroupLayout.LEADING).add (GroupLayout.TRAILING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE).add (GroupLayout.TRAILING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap ()));
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Stores the chosen colour for the selected column and then updates the swatch from the same
	 * string, so the swatch shows the colour that was stored. It also runs when
	 * jListColsValueChanged loads a column's colour.
	 */
	private void jComBoColorActionPerformed (ActionEvent evt) {// GEN-FIRST:event_jComBoColorActionPerformed
		int idx = jComBoColor.getSelectedIndex ();
		if (idx < 0)
			return;
		int col_selected = jListCols.getSelectedIndex ();
		if (col_selected < 0)
			return;
		listColsModel.setProgressBarColor (col_selected, (String) jComBoColor.getSelectedItem ());
		backColor = ColorsFactory.getProgressColor ((String) jComBoColor.getSelectedItem ());
		jPanColor.repaint ();
	}// GEN-LAST:event_jComBoColorActionPerformed

	/**
	 * Stores the chosen name as the selected column's progress bar source. setSelectedItem fires
	 * this handler even while the combo is disabled, as happens when a column of another type is
	 * loaded.
	 */
	private void jComboCoumnsActionPerformed (ActionEvent evt) {// GEN-FIRST:event_jComboCoumnsActionPerformed
		int idx = jComboCoumns.getSelectedIndex ();
		if (idx < 0)
			return;
		int col_selected = jListCols.getSelectedIndex ();
		if (col_selected < 0)
			return;
		listColsModel.setProgressBarColumn (col_selected, (String) jComboCoumns.getSelectedItem ());
	}// GEN-LAST:event_jComboCoumnsActionPerformed

	private void jComboProgressTypeActionPerformed (ActionEvent evt) {// GEN-FIRST:event_jComboProgressTypeActionPerformed
		int idx = jComboProgressType.getSelectedIndex ();
		if (idx < 0)
			return;
		int col_selected = jListCols.getSelectedIndex ();
		if (col_selected < 0)
			return;
		// The combo index itself is stored as the type. For example, picking the second entry
		// stores 1, which is also the only value that enables the column combo.
		listColsModel.setProgressBarType (col_selected, idx);
		// the column combo only applies to the column-based progress bar type
		jComboCoumns.setEnabled (idx == 1);
	}// GEN-LAST:event_jComboProgressTypeActionPerformed

	/**
	 * Loads the newly selected column's settings into the three combos. Each setSelected call
	 * fires that combo's action handler, which writes the same value back into the same column.
	 * Type is set first, so the column combo's enabled state follows the loaded type before the
	 * column is set. The radio buttons and the colour combo's enabled state follow the stored
	 * wait-class flag.
	 */
	private void jListColsValueChanged (ListSelectionEvent evt) {// GEN-FIRST:event_jListColsValueChanged
		// getSelectedIndex returns -1 when nothing is selected, and the loaders below would then
		// fail on colList.get.
		int idx = jListCols.getSelectedIndex ();
		if (idx < 0)
			return;
		jComboProgressType.setSelectedIndex (listColsModel.getProgressBarType (idx));
		jComboCoumns.setSelectedItem (listColsModel.getProgressColumn (idx));
		// This call fires jComBoColorActionPerformed, which also refreshes the swatch for the
		// loaded column.
		jComBoColor.setSelectedItem (listColsModel.getProgressColor (idx));
		boolean waitClass = listColsModel.isProgressColorWaitClass (idx);
		jRadioWaitClasscolor.setSelected (waitClass);
		jRadioCustomColor.setSelected (!waitClass);
		jComBoColor.setEnabled (!waitClass);
	}// GEN-LAST:event_jListColsValueChanged

	/**
	 * The colour combo is usable only while Other is selected, and the stored flag is true only
	 * when Wait Class is selected. The enabled state is updated even with no column selected; only
	 * the store is skipped.
	 */
	private void jRadioWaitClasscolorActionPerformed (ActionEvent evt) {// GEN-FIRST:event_jRadioWaitClasscolorActionPerformed
		// set color combo not enable if other color was not selected.
		jComBoColor.setEnabled (jRadioCustomColor.isSelected ());
		int col_selected = jListCols.getSelectedIndex ();
		if (col_selected < 0)
			return;
		listColsModel.setProgressColorWaitClass (col_selected, jRadioWaitClasscolor.isSelected ());
	}// GEN-LAST:event_jRadioWaitClasscolorActionPerformed

	/**
	 * Same steps as the Wait Class handler, so whichever button fires, the combo state and the
	 * stored flag match the group's selection.
	 */
	private void jRadioCustomColorActionPerformed (ActionEvent evt) {// GEN-FIRST:event_jRadioCustomColorActionPerformed
		// set color combo not enable if other color was not selected.
		jComBoColor.setEnabled (jRadioCustomColor.isSelected ());
		int col_selected = jListCols.getSelectedIndex ();
		if (col_selected < 0)
			return;
		listColsModel.setProgressColorWaitClass (col_selected, jRadioWaitClasscolor.isSelected ());
	}// GEN-LAST:event_jRadioCustomColorActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private ButtonGroup buttonGroup1;
	/**
	 * The combos, list and radios are public, so outside code can drive them. A combo selection
	 * set from outside still runs the handlers above, but JRadioButton.setSelected fires no action
	 * event, so setting a radio from outside stores nothing.
	 */
	@SuppressWarnings ("rawtypes")
	public JComboBox jComBoColor;
	@SuppressWarnings ("rawtypes")
	public JComboBox jComboCoumns;
	@SuppressWarnings ("rawtypes")
	public JComboBox jComboProgressType;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	@SuppressWarnings ("rawtypes")
	public JList jListCols;
	private JPanel jPanColor;
	private JPanel jPanel1;
	public JRadioButton jRadioCustomColor;
	public JRadioButton jRadioWaitClasscolor;
	private JScrollPane jScrollPane1;
	// End of variables declaration//GEN-END:variables

	/* DATA MODEL FOR SELECTED COLUMNS LIST */
	class ComboColModel extends DefaultComboBoxModel {
		/**
		 * Backing list for the column combo. getSize and getElementAt are overridden, so the combo
		 * reads from this list and not from DefaultComboBoxModel's own storage.
		 */
		private ArrayList<String> colList = new ArrayList<String> ();

		public ComboColModel () {
			super ();
		}

		@Override
		public int getSize () {
			return colList.size ();
		}

		@Override
		public Object getElementAt (int index) {
			return colList.get (index);
		}

		/**
		 * Same result as getElementAt; ArrayList.get throws IndexOutOfBoundsException for an index
		 * outside the list.
		 */
		public Object get (int index) {
			return colList.get (index);
		}

		/**
		 * Replaces the whole list. Listeners are told the old range was removed before the swap
		 * and the new range added after it, so each event's indices match the list size at that
		 * moment. With three old names and five new ones it fires removed 0..2, then added 0..4;
		 * an empty side fires nothing. The caller's list is kept by reference, so later changes to
		 * it send no events.
		 */
		public void setColList (ArrayList<String> colList) {
			if (this.colList.size () > 0)
				this.fireIntervalRemoved (this, 0, this.colList.size () - 1);
			this.colList = colList;
			if (this.colList.size () > 0)
				this.fireIntervalAdded (this, 0, this.colList.size () - 1);
		}
	}

	/* DATA MODEL FOR SELECTED COLUMNS */
	class ListColsModel extends DefaultListModel {
		/**
		 * Columns being edited. Each row shows only the column name, while the progress bar
		 * settings live on the same SqlColumns objects.
		 */
		private SqlColumnsList colList = new SqlColumnsList ();

		public ListColsModel () {
			super ();
		}

		@Override
		public int getSize () {
			return colList.size ();
		}

		@Override
		public Object getElementAt (int index) {
			// Returns the name and not the SqlColumns object, so the JList shows plain names.
			return colList.get (index).getColumnName ();
		}

		/**
		 * Overridden as well, so callers of DefaultListModel.get see the same values as
		 * getElementAt and not the inherited storage, which this class never fills.
		 */
		@Override
		public Object get (int index) {
			return colList.get (index).getColumnName ();
		}

		/**
		 * Same remove-swap-add sequence as ComboColModel.setColList, with the caller's list kept
		 * by reference.
		 */
		public void setColList (SqlColumnsList colList) {
			if (this.colList.size () > 0)
				this.fireIntervalRemoved (this, 0, this.colList.size () - 1);
			this.colList = colList;
			if (this.colList.size () > 0)
				this.fireIntervalAdded (this, 0, this.colList.size () - 1);
		}

		/**
		 * Each setter changes the SqlColumns object at index in place and fires no list event,
		 * which is enough because only the name is displayed.
		 */
		public void setProgressBarType (int index, int value) {
			colList.get (index).setProgressBarType (value);
		}

		public void setProgressBarColumn (int index, String col) {
			colList.get (index).setProgressBarColumn (col);
		}

		/**
		 * Stores a Color, not the string. getProgressColor turns it back into a string for the
		 * colour combo.
		 */
		public void setProgressBarColor (int index, String col) {
			colList.get (index).setProgressBarColor (ColorsFactory.getProgressColor (col));
		}

		public void setProgressColorWaitClass (int index, boolean value) {
			colList.get (index).setProgressColorWaitClass (value);
		}

		public boolean isProgressColorWaitClass (int index) {
			return colList.get (index).isProgressColorWaitClass ();
		}

		/**
		 * Returns the live list, so reading it after editing shows every change made through this
		 * panel.
		 */
		public SqlColumnsList getColList () {
			return colList;
		}

		public int getProgressBarType (int index) {
			return colList.get (index).getProgressBarType ();
		}

		public String getProgressColumn (int index) {
			return colList.get (index).getProgressBarColumn ();
		}

		public String getProgressColor (int index) {
			return ColorsFactory.getProgressColorStr (colList.get (index).getprogressBarColor ());
		}

	}

	/**
	 * Colour painted by the swatch. Only the colour combo's handler sets it.
	 */
	private Color backColor;

}
