/*
 * Shows one SqlReportRow's SQL text and its version range, with a connection combo beside a Parse
 * button. setSqlReportRow copies the row's text and versions into the widgets and keeps the row
 * for getSqlReportRow. This code does not write text typed into jSqlTextArea back to the row, so
 * callers read the public text area themselves. Callers fill the connection combo through
 * comboModel.setList. jButParse and jLabel2 are public so that callers can enable the button and
 * set the label.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form for editing a report row's SQL text, which shows its minimum and maximum database versions.
 * It also has a connection combo and a Parse button.
 */
public class SqlTextPanel extends JPanel {

	/**
	 * Row last passed to setSqlReportRow; it is null until then and is returned as is by
	 * getSqlReportRow.
	 */
	private SqlReportRow sqlReportRow;
	/**
	 * Created in a field initialiser so that it exists when initComponents hands it to the combo.
	 */
	public DbComboModel comboModel = new DbComboModel ();

	/**
	 * The row must not be null, because its getters are called directly. Only the display is
	 * updated; the version numbers are turned into text with String.valueOf.
	 */
	public void setSqlReportRow (SqlReportRow sqlReportRow) {
		this.sqlReportRow = sqlReportRow;
		jSqlTextArea.setText (sqlReportRow.getSqlText ());
		jTextField1.setText (String.valueOf (sqlReportRow.getMinDbVersion ()));
		jTextField2.setText (String.valueOf (sqlReportRow.getMaxDbVersion ()));
	}

	public SqlReportRow getSqlReportRow () {
		return sqlReportRow;
	}

	/** Creates new form SqlTextPanel */
	public SqlTextPanel () {
		initComponents ();
		// jLabel2 gets no text in initComponents; it is public so callers can set its text, which
		// then shows in blue.
		jLabel2.setForeground (Color.BLUE);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents () {
		jScrollPane1 = new JScrollPane ();
		jSqlTextArea = new JTextArea ();
		jButParse = new JButton ();
		// JIDE's AutoCompletionComboBox completes typed text against the items in comboModel.
		autoDBList = new AutoCompletionComboBox (comboModel);
		jLabel1 = new JLabel ();
		jLabel2 = new JLabel ();
		jLabel3 = new JLabel ();
		jTextField1 = new JTextField ();
		jLabel5 = new JLabel ();
		jTextField2 = new JTextField ();
		jSqlTextArea.setColumns (20);
		jSqlTextArea.setRows (5);
		jScrollPane1.setViewportView (jSqlTextArea);
		jButParse.setText ("Parse");
		// Starts disabled; nothing in this class enables it.
		jButParse.setEnabled (false);
		jLabel1.setText ("Connection to test");
		jLabel3.setText ("Min Version");
		// The field text is overwritten by setSqlReportRow. The versions are edited on the
		// versions page, so both fields only show them.
		jTextField1.setText ("jTextField1");
		jTextField1.setEditable (false);
		jTextField1.addActionListener (new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent evt) {
				jTextField1ActionPerformed (evt);
			}
		});
		jLabel5.setText ("Max Version");
		jTextField2.setText ("jTextField2");
		jTextField2.setEditable (false);
		GroupLayout layout = new GroupLayout (this);
		this.setLayout (layout);
		layout.setHorizontalGroup (layout
				.createParallelGroup (GroupLayout.LEADING)
				.add (
						layout.createSequentialGroup ().addContainerGap ().add (layout.createParallelGroup (GroupLayout.LEADING).add (jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).add (GroupLayout.TRAILING, layout.createSequentialGroup ().add (jLabel2).addPreferredGap (LayoutStyle.RELATED, 107, Short.MAX_VALUE).add (jLabel1).addPreferredGap (LayoutStyle.RELATED).add (autoDBList, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE).add (15, 15, 15).add (jButParse))).addContainerGap ())
				.add (
						layout.createSequentialGroup ().add (24, 24, 24).add (jLabel3).addPreferredGap (LayoutStyle.RELATED).add (jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add (18, 18, 18).add (jLabel5).addPreferredGap (LayoutStyle.UNRELATED).add (jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap (GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup (layout
				.createParallelGroup (GroupLayout.LEADING)
				.add (
						layout.createSequentialGroup ()
								.add (4, 4, 4)
								.add (
										layout.createParallelGroup (GroupLayout.BASELINE).add (jLabel3).add (jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add (jLabel5).add (jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap (LayoutStyle.RELATED).add (jScrollPane1, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE).add (15, 15, 15)
								.add (
										layout.createParallelGroup (GroupLayout.BASELINE).add (jButParse).add (autoDBList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add (jLabel1).add (jLabel2)).addContainerGap ()));
	}// </editor-fold>//GEN-END:initComponents

	private void jTextField1ActionPerformed (ActionEvent evt) {// GEN-FIRST:event_jTextField1ActionPerformed
	}// GEN-LAST:event_jTextField1ActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	public AutoCompletionComboBox autoDBList;
	public JButton jButParse;
	private JLabel jLabel1;
	public JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel5;
	private JScrollPane jScrollPane1;
	public JTextArea jSqlTextArea;
	private JTextField jTextField1;
	private JTextField jTextField2;

	// End of variables declaration//GEN-END:variables

	/* DATA MODEL */
	class DbComboModel extends DefaultComboBoxModel {
		/**
		 * Backing list. Overriding getElementAt and getSize makes the combo read from it and not
		 * from DefaultComboBoxModel's own storage.
		 */
		private ArrayList<String> valuesList = new ArrayList<String> ();

		public DbComboModel () {
			super ();
		}

		@Override
		public Object getElementAt (int index) {
			return valuesList.get (index);
		}

		@Override
		public int getSize () {
			return valuesList.size ();
		}

		/**
		 * Swaps in the caller's list by reference and reports the new range as changed; for
		 * example, a list of four names fires contentsChanged for 0..3. The selected item is held
		 * apart by DefaultComboBoxModel and is not cleared.
		 */
		public void setList (ArrayList<String> valuesList) {
			this.valuesList = valuesList;
			this.fireContentsChanged (this, 0, valuesList.size () - 1);
		}
	}
}
