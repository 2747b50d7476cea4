/*
 * Shows a titled panel with two auto-completing combo boxes for a connection's type and
 * application, both fed from a shared DBList. It listens for database-management events. Adding,
 * modifying or selecting one database loads that database's values and enables editing, while
 * deleting or handling several databases resets both boxes to their first entry and disables them.
 * Edits in either box are announced as a "TYPE_DB" change through the public
 * PropertyChangeSupport. getDbType and getApplication read the boxes back, reporting blanks as
 * "Not Defined".
 */
package com.syvafen.lighty.dialogs.panels;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.models.AutoComboModel;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * @class TypeDb
 * @brief Affiche les informations globales de la connexion.
 */
public class TypeDb extends JPanel implements DBManageListener {

	/**
	 * Listeners register on this object directly; it is separate from the JPanel's own
	 * property-change support.
	 */
	public PropertyChangeSupport propertiesListeners;
	public AutoComboModel appliComboModel;
	public AutoComboModel typeComboModel;
	public AutoCompletionComboBox jAutoApplication;
	public AutoCompletionComboBox jAutoType;
	private JLabel jLabel1;
	private JLabel jLabel2;

	/**
	 * Default constructor
	 */
	public TypeDb() {
		this(new DBList());
	}

	/**
	 * Constructor using the given database list for the combo models
	 * 
	 * @param dBList list of databases feeding the type and application combos
	 */
	public TypeDb(DBList dBList) {
		// Both models are created before initComponents, because the combo boxes are constructed
		// over them.
		appliComboModel = new AutoComboModel(2, dBList);
		typeComboModel = new AutoComboModel(1, dBList);
		propertiesListeners = new PropertyChangeSupport(this);
		initComponents();
		setOpaque(true);
		setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
	}

	private void initComponents() {
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		// Empty or missing selections are reported as "Not Defined"
		jAutoType = new AutoCompletionComboBox(typeComboModel) {
			@Override
			public Object getSelectedItem() {
				String s = (String) super.getSelectedItem();
				if (s == null) {
					return new String("Not Defined");
				}
				// Text made only of whitespace, such as "  ", is treated as empty.
				if (s.trim().length() == 0) {
					return new String("Not Defined");
				}
				return s;
			}
		};
		jAutoApplication = new AutoCompletionComboBox(appliComboModel) {
			@Override
			public Object getSelectedItem() {
				String s = (String) super.getSelectedItem();
				if (s == null) {
					return new String("Not Defined");
				}
				if (s.trim().length() == 0) {
					return new String("Not Defined");
				}
				return s;
			}
		};
		setBorder(BorderFactory.createTitledBorder("Informations"));
		jLabel1.setText("Type");
		jLabel2.setText("Application");
		// Non-strict mode lets the user type a value that is not in the model's list.
		jAutoType.setStrict(false);
		jAutoType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jAutoTypeActionPerformed(evt);
			}
		});
		jAutoApplication.setStrict(false);
		jAutoApplication.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jAutoApplicationActionPerformed(evt);
			}
		});
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup().addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.TRAILING).add(jLabel2).add(jLabel1)).addPreferredGap(LayoutStyle.UNRELATED)
						.add(layout.createParallelGroup(GroupLayout.LEADING).add(jAutoApplication, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
								.add(jAutoType, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup()
				.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jAutoType, -2, -1, -2).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel2).add(jAutoApplication, -2, -1, -2))));
	}

	private void jAutoTypeActionPerformed(ActionEvent evt) {
		notifyListeners();
	}

	private void jAutoApplicationActionPerformed(ActionEvent evt) {
		notifyListeners();
	}

	@Override
	public void DBManage(DBManageEvent event) {
		// Actions not listed here match no case and leave the panel unchanged.
		switch (event.getAction()) {
		case DBManageEvent.ADD_DB:
		case DBManageEvent.MODIFY_DB:
		case DBManageEvent.SELECT_DB:
			StructDb db = event.getStructDb();
			// The boxes are enabled before being filled, so the loaded database's values appear in
			// editable controls.
			jAutoApplication.setEnabled(true);
			jAutoType.setEnabled(true);
			jAutoApplication.setSelectedItem(db.getApplication());
			jAutoType.setSelectedItem(db.getType());
			break;
		case DBManageEvent.DELETE_DB:
		case DBManageEvent.MULTIPLE_DBS:
			// Values are reset before the boxes are disabled, so a disabled panel does not keep
			// showing the previous database's values.
			jAutoApplication.setSelectedIndex(0);
			jAutoType.setSelectedIndex(0);
			jAutoApplication.setEnabled(false);
			jAutoType.setEnabled(false);
			break;
		}
	}

	private void notifyListeners() {
		// The old value 0 and new value 1 always differ, so every edit reaches the registered
		// listeners.
		propertiesListeners.firePropertyChange(new PropertyChangeEvent(this, "TYPE_DB", Integer.valueOf(0), Integer.valueOf(1)));
	}

	public String getDbType() {
		// The read goes through the overridden getSelectedItem, so the result is never null or
		// blank.
		return (String) jAutoType.getSelectedItem();
	}

	public String getApplication() {
		return (String) jAutoApplication.getSelectedItem();
	}

	public void resetvalues() {
		// Selects the first entry of each model, the same state that a delete or
		// multiple-selection event sets.
		jAutoType.setSelectedIndex(0);
		jAutoApplication.setSelectedIndex(0);
	}

}
