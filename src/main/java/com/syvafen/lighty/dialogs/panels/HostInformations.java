/*
 * Swing panel for entering database connection settings, either as host, port and SID or service
 * name, or as one complete connection string picked with a check box. Edits to the fields, the
 * radio buttons or the host combo call maj, which fires a "HOST" property change through
 * propertiesListeners so registered listeners learn the settings changed. As a DBManageListener it
 * fills, enables, disables or clears the fields from DBManageEvent actions. checkValues validates
 * the visible mode and throws ConnectionSettingsException naming every problem found, and the tab
 * pane holds only the tab that matches the check box.
 */
package com.syvafen.lighty.dialogs.panels;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.exceptions.ConnectionSettingsException;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.models.AutoComboModel;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class HostInformations extends javax.swing.JPanel implements DBManageListener
{
	/**
	 * Callers register here to hear the "HOST" events fired by maj. It is created after
	 * initComponents, so nothing may call maj before the constructor reaches that point.
	 */
	public PropertyChangeSupport propertiesListeners;
	/**
	 * Backs the host combo box. It must exist before initComponents, which passes it to the
	 * AutoCompletionComboBox constructor.
	 */
	public AutoComboModel hostComboModel;
	
    /** Creates new form HostInformation */
    public HostInformations()
	{
		// Delegates with a freshly constructed DBList as the source of host names.
		this(new DBList());
    }
	
    public HostInformations(DBList dbList)
	{
		this.hostComboModel = new AutoComboModel(0, dbList);
		this.initComponents();
		
		// initComponents adds both tabs. Removing them and re-adding only Settings matches the
		// check box, which starts unselected.
		this.jTabbedSettings.removeAll();
        this.jTabbedSettings.addTab("Settings", jPanSettings);
		
		// The document listeners are attached only after this line. The setText("1521") inside
		// initComponents therefore reaches no listener, whereas attaching them earlier would call
		// maj while propertiesListeners is still null.
		this.propertiesListeners = new PropertyChangeSupport(this);
		// Both listener classes are stateless, so one ListenerText instance for jDbName and a
		// second for jTextString behave the same.
		ListenerText listenText = new ListenerText();
		ListenerPort lPort = new ListenerPort();
		this.jDbName.getDocument().addDocumentListener(listenText);
		this.jPort.getDocument().addDocumentListener(lPort);
		this.jTextString.getDocument().addDocumentListener(new ListenerText());
		
		this.jRadioService.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				maj();
			}
		});
		this.jRadioSid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				maj();
			}
		});
		
		// Non-strict mode lets the user keep a typed host name that is not in hostComboModel.
		this.jAutoHostName.setStrict(false);
		this.jAutoHostName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				maj();
			}
			
		});
		
		// Overrides the setOpaque(false) done in initComponents so the panel paints the shared
		// background.
		this.setOpaque(true);
		this.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
		this.jPanSettings.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
    }
	
    /**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
  //GEN-BEGIN:initComponents
  private void initComponents()
  {
    buttonGroup1 = new ButtonGroup();
    buttonGroup2 = new ButtonGroup();
    jTabbedSettings = new JTabbedPane();
    jPanSettings = new JPanel();
    jAutoHostName = new AutoCompletionComboBox(this.hostComboModel);
    jPort = new JTextField();
    jLabel1 = new JLabel();
    jLabport = new JLabel();
    jLabel2 = new JLabel();
    jRadioSid = new JRadioButton();
    jRadioService = new JRadioButton();
    jDbName = new JTextField();
    jLabel3 = new JLabel();
    jScrollPaneTextString = new JScrollPane();
    jTextString = new JTextArea();
    jCheckCompleteString = new JCheckBox();

    setBorder(BorderFactory.createTitledBorder("Connection Settings"));
    // Only the panel itself is disabled here. DBManage enables and disables each child control
    // individually.
    setEnabled(false);
    setOpaque(false);
    // 4 is SwingConstants.RIGHT, so the port digits are right-aligned.
    jPort.setHorizontalAlignment(4);
    // Same default port that resetValues and the DELETE_DB and MULTIPLE_DBS branch of DBManage
    // restore.
    jPort.setText("1521");
    jLabel1.setText("Host");
    jLabport.setText("Port");
    jLabel2.setText("Type");
    // buttonGroup1 makes SID and Service Name exclusive. SID starts selected, as resetValues and
    // DBManage restore it.
    buttonGroup1.add(jRadioSid);
    jRadioSid.setSelected(true);
    jRadioSid.setText("SID");
    jRadioSid.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioSid.setMargin(new Insets(0, 0, 0, 0));
    jRadioSid.setOpaque(false);
    jRadioSid.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jRadioSidActionPerformed(evt);
      }
    });

    buttonGroup1.add(jRadioService);
    jRadioService.setText("Service Name");
    jRadioService.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioService.setMargin(new Insets(0, 0, 0, 0));
    jRadioService.setOpaque(false);
    jRadioService.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jRadioServiceActionPerformed(evt);
      }
    });

    jLabel3.setText("Name");

    GroupLayout jPanSettingsLayout = new GroupLayout(jPanSettings);
    jPanSettings.setLayout(jPanSettingsLayout);
    // Labels sit in a right-aligned column, the port field keeps a fixed 48-pixel width, and the
    // host and name fields stretch with the panel.
    jPanSettingsLayout.setHorizontalGroup(
      jPanSettingsLayout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanSettingsLayout.createSequentialGroup()
        .add(jPanSettingsLayout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanSettingsLayout.createSequentialGroup()
            .add(15, 15, 15)
            .add(jPanSettingsLayout.createParallelGroup(GroupLayout.TRAILING)
              .add(jLabel1)
              .add(jLabport)))
          .add(jPanSettingsLayout.createSequentialGroup()
            .addContainerGap()
            .add(jLabel3)))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanSettingsLayout.createParallelGroup(GroupLayout.LEADING)
          .add(jPort, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
          .add(jPanSettingsLayout.createParallelGroup(GroupLayout.TRAILING)
            .add(GroupLayout.LEADING, jDbName, GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE)
            .add(GroupLayout.LEADING, jAutoHostName, GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE)))
        .add(9, 9, 9))
      .add(jPanSettingsLayout.createSequentialGroup()
        .addContainerGap()
        .add(jLabel2)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jRadioSid)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jRadioService)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    jPanSettingsLayout.setVerticalGroup(
      jPanSettingsLayout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanSettingsLayout.createSequentialGroup()
        .addContainerGap()
        .add(jPanSettingsLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel1)
          .add(jAutoHostName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanSettingsLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(jPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(jLabport))
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(jPanSettingsLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel2)
          .add(jRadioSid)
          .add(jRadioService))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanSettingsLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(jDbName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(jLabel3))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    // Both tabs are added here. The constructor and the check-box handler then keep only one of
    // them present.
    jTabbedSettings.addTab("Settings", jPanSettings); //$NON-NLS-1$

    jTextString.setColumns(20);
    jTextString.setRows(5);
    jTextString.setWrapStyleWord(true);
    jTextString.setBorder(null);
    jScrollPaneTextString.setViewportView(jTextString);

    jTabbedSettings.addTab("Custom String", jScrollPaneTextString);

    jCheckCompleteString.setText("Complete Connection String");
    jCheckCompleteString.setOpaque(false);
    jCheckCompleteString.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jCheckCompleteStringActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(jTabbedSettings)
          .add(jCheckCompleteString))
        .addContainerGap())
    );
    // The check box sits above the tab pane, which takes the remaining height.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(jCheckCompleteString)
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(jTabbedSettings))
    );
    jTabbedSettings.getAccessibleContext().setAccessibleName("Settings");
  }
  //GEN-END:initComponents
	
  //GEN-BEGIN:event_jRadioServiceActionPerformed
  private void jRadioServiceActionPerformed(ActionEvent evt) {
	  this.maj();
  }
  //GEN-END:event_jRadioServiceActionPerformed
	
  //GEN-BEGIN:event_jRadioSidActionPerformed
  private void jRadioSidActionPerformed(ActionEvent evt) {
	  this.maj();
  }
  //GEN-END:event_jRadioSidActionPerformed
	
  //GEN-BEGIN:event_jCheckCompleteStringActionPerformed
  private void jCheckCompleteStringActionPerformed(ActionEvent evt) {
	  // Also called directly from DBManage with a synthetic event. evt is never read, so only the
	  // current selection of jCheckCompleteString decides which single tab ends up in the pane.
	  this.maj();
	  
	  this.jTabbedSettings.removeAll();
	  
	  if(this.jCheckCompleteString.isSelected())
		  this.jTabbedSettings.addTab("Custom String", this.jScrollPaneTextString); //$NON-NLS-1$
	  else
		  this.jTabbedSettings.addTab("Settings", this.jPanSettings); //$NON-NLS-1$
  }
  //GEN-END:event_jCheckCompleteStringActionPerformed
	
	/**
	 * Reset toutes les valeurs des différents champs
	 */
	public void resetValues()
	{
		// Because the box is cleared first, the branch below always restores the Settings tab.
		// setSelected does not fire the box's ActionListeners, so the tab swap is done inline.
		this.jCheckCompleteString.setSelected(false);
		this.jTabbedSettings.removeAll();
		
		if (this.jCheckCompleteString.isSelected()) {
			this.jTabbedSettings.addTab("Custom String", this.jScrollPaneTextString); //$NON-NLS-1$
		} else {
			this.jTabbedSettings.addTab("Settings", this.jPanSettings); //$NON-NLS-1$
		}
		
		// Each setText reaches the document listeners, so a reset fires several "HOST" events.
		this.jTextString.setText(""); //$NON-NLS-1$
		// Needs hostComboModel to hold at least one entry, because JComboBox rejects index 0 on an
		// empty model.
		this.jAutoHostName.setSelectedIndex(0);
		this.jPort.setText("1521"); //$NON-NLS-1$
		this.jRadioSid.setSelected(true);
		this.jDbName.setText(""); //$NON-NLS-1$
	}
	
	/**
	 * Vérifie les informations de connection à la BD
	 * @throws com.syvafen.lighty.db.exceptions.ConnectionSettingsException
	 */
	public void checkValues() throws ConnectionSettingsException {
		// Messages accumulate so one exception reports every problem. For example, an empty host
		// and a port of "abc" give "Missing Host Name, Invalid Port Number".
		String errorMsg = null;
		
		// In custom-string mode only the text area is checked. The host, port and name fields are
		// ignored.
		if(this.jCheckCompleteString.isSelected())
		{
			if((this.jTextString.getText() == null) || (this.jTextString.getText().trim().length() == 0))
				errorMsg = "The Connection String must be specified";
		}
		else
		{
			// Assumes the combo holds String items, since a typed non-strict entry and the model
			// entries are both cast here.
			String ctl = (String)this.jAutoHostName.getSelectedItem();
			if((ctl == null) || (ctl.trim().length() == 0))
			{
				errorMsg = "Missing Host Name";
			}
			
			ctl = this.jPort.getText();
			if((ctl == null) || (ctl.trim().length() == 0))
			{
				if(errorMsg == null)
					errorMsg = "Missing Port Number";
				else
					errorMsg += ", Port Number";
			}
			
			// Integer.valueOf does not trim, so a port of " 1521" passes the emptiness test above
			// yet is reported invalid. An empty port fails both checks and yields "Missing Port
			// Number, Invalid Port Number".
			try{
				Integer.valueOf(ctl);
			}catch (Exception ex) {
				if(errorMsg == null)
					errorMsg = "Invalid Port Number";
				else
					errorMsg += ", Invalid Port Number";
			}
			
			ctl = this.jDbName.getText();
			if((ctl == null) || (ctl.trim().length() == 0))
			{
				if(errorMsg == null)
					errorMsg = "Missing Sid or Service Name";
				else
					errorMsg += ", Sid or Service Name";
			}
		}
		
		if(errorMsg != null)
		{
			throw new ConnectionSettingsException(errorMsg);
		}
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    public AutoCompletionComboBox jAutoHostName;
    public JCheckBox jCheckCompleteString;
    public JTextField jDbName;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabport;
    private JPanel jPanSettings;
    public JTextField jPort;
    public JRadioButton jRadioService;
    public JRadioButton jRadioSid;
    private JScrollPane jScrollPaneTextString;
    private JTabbedPane jTabbedSettings;
    public JTextArea jTextString;
    // End of variables declaration//GEN-END:variables
	
	private class ListenerPort implements DocumentListener
	{
		/**
		 * Plain text documents send no attribute changes, so only insertions and removals matter.
		 */
		public void changedUpdate(DocumentEvent e) {
			// Nothing to do
		}
		
		public void insertUpdate(DocumentEvent e) {
			// maj only fires the property change, so a NumberFormatException here can come only
			// from a listener on propertiesListeners. After an insertion the user sees an error
			// dialog.
			try{
				maj();
			}catch (NumberFormatException ex) {
				JideOptionPane.showMessageDialog(getRootPane(),
												 "The Port must be a number !",
												 "Error while modifying the port number ",
												 JideOptionPane.ERROR_MESSAGE);
			}
		}
		
		public void removeUpdate(DocumentEvent e) {
			// On removal the same exception is swallowed, so deleting digits, down to an empty
			// field, shows no dialog.
			try{
				maj();
			}catch (NumberFormatException ex) {
				// Ignored
			}
		}
		
	}
	
	private class ListenerText implements DocumentListener
	{
		public void changedUpdate(DocumentEvent e) {
			// Nothing to do
		}
		
		public void insertUpdate(DocumentEvent e) {
			maj();
		}
		
		public void removeUpdate(DocumentEvent e) {
			maj();
		}
	}
	
	private void maj() {
		// PropertyChangeSupport skips events whose old and new values are equal. The fixed 0 and 1
		// differ, so every call notifies all listeners, and they must re-read the fields
		// themselves.
		this.propertiesListeners.firePropertyChange("HOST", 0, 1); //$NON-NLS-1$
	}
	
	public void DBManage(DBManageEvent event)
	{
		// Actions not listed leave the panel untouched.
		switch (event.getAction())
		{
		  // Actions carrying a database whose settings are shown
		  case DBManageEvent.ADD_DB:
		  case DBManageEvent.MODIFY_DB:
		  case DBManageEvent.SELECT_DB:
			  StructDb db = event.getStructDb();
			  
			  // A connected database locks every input so its settings cannot be edited while the
			  // connection is open. Otherwise all inputs are re-enabled.
			  if(db.isConnected())
			  {
				  this.jCheckCompleteString.setEnabled(false);
				  this.jPort.setEnabled(false);
				  this.jAutoHostName.setEnabled(false);
				  this.jRadioSid.setEnabled(false);
				  this.jRadioService.setEnabled(false);
				  this.jDbName.setEnabled(false);
				  this.jTextString.setEnabled(false);
			  }
			  else
			  {
				  this.jCheckCompleteString.setEnabled(true);
				  this.jPort.setEnabled(true);
				  this.jAutoHostName.setEnabled(true);
				  this.jRadioSid.setEnabled(true);
				  this.jRadioService.setEnabled(true);
				  this.jDbName.setEnabled(true);
				  this.jTextString.setEnabled(true);
			  }
			  
			  // 0 selects the complete-string mode and 1 the host and port mode. Any other value
			  // keeps the check box as it was.
			  switch(db.getConnectionProp())
			  {
				  case 0 :
					  this.jCheckCompleteString.setSelected(true);
					  break;
					  
				  case 1 :
					  this.jCheckCompleteString.setSelected(false);
					  break;
					  
				  default :
			  }
			  
			  // setSelected does not fire ActionEvents, so the handler is invoked by hand to show
			  // the matching tab.
			  this.jCheckCompleteStringActionPerformed(new ActionEvent(this.jCheckCompleteString, 0, " ")); // Appel de la méthode qui initialise le jTabbedSettings
			  
			  this.jAutoHostName.setSelectedItem(db.getHost());
			  // Filling the fields fires the document listeners, so loading a database emits
			  // "HOST" events just as typing does.
			  this.jPort.setText(String.valueOf(db.getPort()));
			  this.jDbName.setText(db.getName());
			  this.jTextString.setText(db.getConnectionString());
			  
			  // 0 selects SID and 1 selects Service Name. Other values leave the radio group
			  // unchanged.
			  switch(db.getConnectBySidOrService())
			  {
				  case 0 :
					  this.jRadioSid.setSelected(true);
					  break;
					  
				  case 1 :
					  this.jRadioService.setSelected(true);
					  break;
					  
				  default :
			  }
			  break;
			  
		  // Actions leaving no database to show: reset and disable the fields
		  case DBManageEvent.DELETE_DB:
		  case DBManageEvent.MULTIPLE_DBS:
			  // Same defaults as resetValues, except that every input is then disabled because no
			  // single database is being shown.
			  this.jCheckCompleteString.setSelected(false);
			  // Restores the Settings tab, since the box was just cleared.
			  this.jCheckCompleteStringActionPerformed(new ActionEvent(this.jCheckCompleteString, 0, " ")); // Appel de la méthode qui initialise le jTabbedSettings
			  
			  this.jPort.setText("1521"); //$NON-NLS-1$
			  // Like resetValues, this relies on the host model having at least one entry.
			  this.jAutoHostName.setSelectedIndex(0);
			  this.jRadioSid.setSelected(true);
			  this.jDbName.setText(""); //$NON-NLS-1$
			  this.jTextString.setText(""); //$NON-NLS-1$
			  
			  this.jCheckCompleteString.setEnabled(false);
			  this.jPort.setEnabled(false);
			  this.jAutoHostName.setEnabled(false);
			  this.jRadioSid.setEnabled(false);
			  this.jRadioService.setEnabled(false);
			  this.jDbName.setEnabled(false);
			  this.jTextString.setEnabled(false);
			  break;
			  
		  default:
		}
	}
}
