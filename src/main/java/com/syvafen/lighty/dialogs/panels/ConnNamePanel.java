/*
 * Edits a database connection's name and its connection-pool choice, and follows
 * connection-management events to show, clear or open these fields for editing. Each insertion
 * into or removal from the name text is checked and reported as a CONNECTION_NAME property change
 * whose new value is CONNECTION_NAME_EMPTY, CONNECTION_NAME_NOT_UNIQUE or CONNECTION_NAME_OK. The
 * pool controls report through a "DialogPropertyChange" event instead. The db field holds the
 * connection last shown and lets its own current name pass the uniqueness tests in notifyListeners
 * and checkValues, which callers use to validate before saving.
 */
package com.syvafen.lighty.dialogs.panels;

import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideButton;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.exceptions.ConnectionStringException;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConnNamePanel extends JPanel implements DBManageListener {

	/** Icons for the connection indicator **/
	private ImageIcon connOkIcon;
	private ImageIcon connKoIcon;
	/**
	 * Uses the same image file as connKoIcon, so unknown and failed connections look alike.
	 */
	private ImageIcon connUnknownIcon;
	/**
	 * Supplies suggested unique names and answers the uniqueness checks for the name field.
	 */
	private DBList dbList;
	/**
	 * Connection last shown by an add, modify or select event; null until the first such event and
	 * left unchanged by delete or multiple-selection events.
	 */
	private StructDb db;

	public final static String CONNECTION_NAME = "CONNECTION_NAME";

	/**
	 * Status values sent as the new value of a CONNECTION_NAME event whose old value is 0; since
	 * each differs from 0, the event is always delivered.
	 */
	public final static int CONNECTION_NAME_NOT_UNIQUE = 4;
	public final static int CONNECTION_NAME_EMPTY = 1;
	public final static int CONNECTION_NAME_OK = 2;
	public final static int AUTO_START = 3;
	
	
	/** Mode for a new connection: the name field is editable **/
	public static final int CONNECTION_NEW = 0;
	/** Mode for an existing connection: the name field is disabled **/
	public static final int CONNECTION_EXISTS = 1;


	private ButtonGroup buttonGroup1;
	public JComboBox jComboPoolSize;

	private JPanel jPanel1;
	private JPanel jPanel2;
	public JRadioButton jRadioCustomPool;
	public JRadioButton jRadioDefaultPool;
	private JTextField jTextConnection;
	private JideButton jideButton1;
	
	/**
	 * Defaults to CONNECTION_EXISTS, so the name field starts disabled and empty until an event
	 * fills it.
	 */
	public ConnNamePanel(DBList dbList) {
		this(dbList, CONNECTION_EXISTS);

	}
	
	/**
	 * initComponents must run first because it creates every component the switch uses. Any mode
	 * other than the two constants leaves the components as built, with the name field enabled.
	 */
	public ConnNamePanel(DBList dbList, int mode) {
		this.dbList = dbList;
		setOpaque(true);
		setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
		initComponents();
		connOkIcon = JideIconsFactory.getImageIcon(	"/com/syvafen/joracommon/img/true.png");
		connKoIcon = JideIconsFactory.getImageIcon(	"/com/syvafen/joracommon/img/false_grey.png");
		connUnknownIcon = JideIconsFactory.getImageIcon(	"/com/syvafen/joracommon/img/false_grey.png");
		switch (mode) {
			case CONNECTION_NEW: {
				// Suggests a name the list reports as unique, with the default pool chosen and
				// "10" preselected in the disabled combo.
				jTextConnection.setText(dbList.getUniqueName());
				jTextConnection.setEnabled(true);
				jRadioDefaultPool.setSelected(true);
				jComboPoolSize.setEnabled(false);
				jComboPoolSize.setSelectedItem("10");

				break;
			}
			case CONNECTION_EXISTS: {
				jTextConnection.setEnabled(false);
				break;
			}

		}
		// Added last, so the text set above raises no CONNECTION_NAME event.
		ListenerText listenText = new ListenerText();
		jTextConnection.getDocument().addDocumentListener(listenText);

	}

	/**
	 * Each insertion or removal re-validates the name; attribute-only changes are ignored.
	 * JTextField.setText replaces text by a removal and then an insertion, so programmatic updates
	 * also produce events, the first of which may report an empty name.
	 */
	private class ListenerText implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			notifyListeners();

		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			notifyListeners();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {

		}

	}

	public JTextField getjTextConnection() {
		return jTextConnection;
	}

	/**
	 * Restores new-connection defaults without touching the name field's enabled state or db.
	 */
	public void resetValues() {
		jTextConnection.setText(dbList.getUniqueName());
		jideButton1.setDisabledIcon(connUnknownIcon);
		jComboPoolSize.setSelectedItem("10");
		jComboPoolSize.setEnabled(false);
		jRadioDefaultPool.setSelected(true);
	}
	
	/**
	 * Example: with db named "prod", text "prod" reports OK without asking dbList, "   " trims to
	 * empty and reports EMPTY, and other text reports NOT_UNIQUE when dbList.isUnique returns
	 * false for it. Only the emptiness test trims; the comparisons use the raw text.
	 */
	private void notifyListeners() {
		if (jTextConnection.getText().trim().length() == 0) {
			firePropertyChange(ConnNamePanel.CONNECTION_NAME, 0, ConnNamePanel.CONNECTION_NAME_EMPTY);
		} else {
			if (!(db != null && jTextConnection.getText().equals(db.getConnectionName())) && !dbList.isUnique(jTextConnection.getText(), db))
				firePropertyChange(ConnNamePanel.CONNECTION_NAME, 0, ConnNamePanel.CONNECTION_NAME_NOT_UNIQUE);
			else
				firePropertyChange(ConnNamePanel.CONNECTION_NAME, 0, ConnNamePanel.CONNECTION_NAME_OK);
		}

	}

	
	/**
	 * Builds the form's components and layout.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initComponents() {

		buttonGroup1 = new ButtonGroup();
		jPanel1 = new JPanel();
		jTextConnection = new JTextField();
		jideButton1 = new JideButton();
		jPanel2 = new JPanel();
		jComboPoolSize = new JComboBox();
		jRadioDefaultPool = new JRadioButton();
		jRadioCustomPool = new JRadioButton();

		setOpaque(false);

		jPanel1.setBorder(BorderFactory.createTitledBorder("Name"));

		jideButton1.setIcon(JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/false_grey.png"));
		jideButton1.setDisabledIcon(JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/false_grey.png"));
		// Kept disabled so it works as a status light; the code shows connection state by swapping
		// its disabled icon.
		jideButton1.setEnabled(false);

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addComponent(jideButton1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jTextConnection, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
				.addContainerGap())
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jideButton1, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
					.addComponent(jTextConnection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(0, 4, Short.MAX_VALUE))
		);

		jPanel2.setBorder(BorderFactory.createTitledBorder("Connection Pool"));

		// Sizes are strings, so every setSelectedItem call passes a string such as "10" to match
		// an entry.
		jComboPoolSize.setModel(new DefaultComboBoxModel(new String[] { "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20" }));
		// Reached by user choices and also by programmatic setSelectedItem calls, each raising a
		// DialogPropertyChange event.
		jComboPoolSize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jComboPoolSizeActionPerformed(evt);
			}
		});

		// Both radios share buttonGroup1, so at most one pool choice is selected. setSelected in
		// code fires no action event, which is why DBManage sets the combo's enabled state itself.
		buttonGroup1.add(jRadioDefaultPool);
		jRadioDefaultPool.setText("Use Default Pool Size");
		jRadioDefaultPool.setOpaque(false);
		jRadioDefaultPool.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jRadioDefaultPoolActionPerformed(evt);
			}
		});

		buttonGroup1.add(jRadioCustomPool);
		jRadioCustomPool.setText("Custom Size");
		jRadioCustomPool.setOpaque(false);
		jRadioCustomPool.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jRadioCustomPoolActionPerformed(evt);
			}
		});

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGap(34, 34, 34)
				.addComponent(jRadioDefaultPool)
				.addGap(18, 18, 18)
				.addComponent(jRadioCustomPool)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jComboPoolSize, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jRadioDefaultPool)
					.addComponent(jRadioCustomPool)
					.addComponent(jComboPoolSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}

	private void jComboPoolSizeActionPerformed(ActionEvent evt) {
		fireChange();
	}

	private void jRadioDefaultPoolActionPerformed(ActionEvent evt) {
		fireChange();
		jComboPoolSize.setEnabled(!jRadioDefaultPool.isSelected());
	}

	private void jRadioCustomPoolActionPerformed(ActionEvent evt) {
		fireChange();
		jComboPoolSize.setEnabled(jRadioCustomPool.isSelected());
	}


	/**
	 * Handles add, delete, multiple-selection, modify and select actions; any other action leaves
	 * the panel as it is.
	 */
	@Override
	public void DBManage(DBManageEvent event) {
		switch (event.getAction()) {
			case DBManageEvent.ADD_DB: { // editable name taken from the event's connection
				jTextConnection.setEnabled(true);
				// db is set before setText so that the events raised by the new text compare
				// against this connection's name and report OK for it.
				db = event.getStructDb();
				jTextConnection.setText(db.getConnectionName());
				jRadioDefaultPool.setSelected(true);
				jComboPoolSize.setEnabled(false);
				jComboPoolSize.setSelectedItem("10");
				if (db.isConnected())
					jideButton1.setDisabledIcon(connOkIcon);
				else
					jideButton1.setDisabledIcon(connKoIcon);
				break;
			}
			case DBManageEvent.DELETE_DB: // clear the fields
			case DBManageEvent.MULTIPLE_DBS: {
				// db is kept, so later checks still compare against the last connection; clearing
				// a non-empty name reports CONNECTION_NAME_EMPTY.
				jTextConnection.setEnabled(false);
				jTextConnection.setText("");
				jRadioDefaultPool.setSelected(true);
				jComboPoolSize.setEnabled(false);
				jComboPoolSize.setSelectedItem("10");
				jideButton1.setDisabledIcon(connUnknownIcon);
				break;
			}
			case DBManageEvent.MODIFY_DB: // show an existing connection
			case DBManageEvent.SELECT_DB: {
				jTextConnection.setEnabled(false);
				db = event.getStructDb();
				jTextConnection.setText(db.getConnectionName());
				if (db.isConnected()) {
					jideButton1.setDisabledIcon(connOkIcon);
				} else {
					jideButton1.setDisabledIcon(connKoIcon);
				}
				if (db.isUseDefaultPoolConnection())
					jRadioDefaultPool.setSelected(true);
				else
					jRadioCustomPool.setSelected(true);
				jComboPoolSize.setEnabled(jRadioCustomPool.isSelected());
				// For a size outside 2 to 20, the non-editable combo keeps its previous selection,
				// because JComboBox ignores items that are not in its list.
				jComboPoolSize.setSelectedItem(String.valueOf(db.getPoolConnectionSize()));

				break;
			}
			default:
				;
		}
	}

	/**
	 * Order matters: an empty name fails even when the field is disabled, a disabled field skips
	 * the uniqueness test, and db's own name passes. Example: editing a connection named "prod"
	 * and typing "test" fails only if dbList.isUnique("test", db) returns false.
	 */
	public void checkValues() throws ConnectionStringException {
		if (jTextConnection.getText().trim().length() == 0) {
			throw new ConnectionStringException("The Connection Name is null ");
		}
		if (!jTextConnection.isEnabled())
			return;
		if (db != null && jTextConnection.getText().equals(db.getConnectionName()))
			return;
		// check other connections
		if (!dbList.isUnique(jTextConnection.getText(), db)) {
			throw new ConnectionStringException("The Connection Name must be unique ");
		}
	}

	/**
	 * Returns the raw, untrimmed text, so surrounding spaces reach callers.
	 */
	public String getConnectionName() {
		return jTextConnection.getText();
	}
	
	/**
	 * The old and new values differ, so every call is delivered; DialogOptions.propertyChange
	 * listens for this name to enable Apply.
	 */
	protected void fireChange() {
		super.firePropertyChange("DialogPropertyChange", true, false);
	}


}
