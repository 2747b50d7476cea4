/*
 * Builds a multi-page options dialog whose pages each wrap one of four panels held in static
 * fields, so every dialog instance shows and reads the same panel objects. Each panel reports
 * edits as property changes, and once construction has finished a "DialogPropertyChange" event
 * enables the Apply button. OK and Apply merge the properties of all four panels into the settings
 * object, save them and re-run logger setup, while Cancel only closes. The trace-level page is
 * shown only to debug or admin users, but its panel's properties are merged and saved in every
 * case.
 */
package com.syvafen.lighty.dialogs;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.MultiplePageDialog;
import com.jidesoft.dialog.PageList;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;
import com.syvafen.lighty.dialogs.panels.ConnectionOptions;
import com.syvafen.lighty.dialogs.panels.LoggersPanel;
import com.syvafen.lighty.dialogs.panels.StartupOptions;
import com.syvafen.lighty.dialogs.panels.UpdatePanel;
import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.utils.PropertiesInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;

public class DialogOptions extends MultiplePageDialog implements PropertiesInterface, PropertyChangeListener {

	/**
	 * Static, so these panels are created once for the class and reused by each new dialog; a
	 * Swing component has one parent, so adding a panel to a new page removes it from any earlier
	 * page.
	 */
	private static StartupOptions startupOptions = new StartupOptions();
	private static ConnectionOptions connectionOptions = new ConnectionOptions();
	private static LoggersPanel loggersPanel = new LoggersPanel();
	private static UpdatePanel updatePanel = new UpdatePanel();
	private ButtonPanel buttonPanel;

	/** To avoid some listeners when dialog is initializing **/
	private boolean initializing = true;


	/**
	 * Pages appear in the order they are appended. Listeners are attached only after pack and
	 * centering, and initializing is cleared last, so panel events raised while the dialog is
	 * being built cannot enable Apply.
	 */
	public DialogOptions(Frame parent, String title) throws HeadlessException {
		super(parent, title);
		setStyle(3);
		AbstractDialogPage panel1 = new OptionPage1("Startup", JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/startup.png"));
		AbstractDialogPage panel2 = new OptionPage2("General", JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/optionsGeneral.png"));
		AbstractDialogPage panel4 = new OptionPage4("Update Checks", JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/optionsAutoUpdate.png"));
		AbstractDialogPage panel5 = new OptionPage5("Trace Levels", JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/optionsDebug.png"));
		PageList model = new PageList();
		model.append(panel1);
		model.append(panel2);
		model.append(panel4);
		// Without this page the list holds three pages, but loggersPanel is still read by
		// getObjectProperties.
		if (JoraSettings.getInstance().isDebugUser() || JoraSettings.getInstance().isAdminUser())
			model.append(panel5);
		setPageList(model);
		pack();
		JideSwingUtilities.globalCenterWindow(this);
		startupOptions.addPropertyChangeListener(this);
		connectionOptions.addPropertyChangeListener(this);
		loggersPanel.addPropertyChangeListener(this);
		updatePanel.addPropertyChangeListener(this);
		initializing = false;
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		getContentPanel().setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		getIndexPanel().setBackground(Color.white);
		getButtonPanel().setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
		getPagesPanel().setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
	}
	
	
    public boolean isInitializing() {
		return initializing;
	}


	/**
	 * Replaces the actions of the base OK, CANCEL and APPLY buttons, found by name. Apply starts
	 * disabled and only propertyChange turns it back on.
	 */
	public ButtonPanel createButtonPanel() {
        buttonPanel = super.createButtonPanel();
        AbstractAction okAction = new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText")) {
            public void actionPerformed(ActionEvent e) {
                setDialogResult(RESULT_AFFIRMED);
                setVisible(false);
                applyModifications();
                dispose();
            }
        };
        AbstractAction cancelAction = new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
            public void actionPerformed(ActionEvent e) {
                setDialogResult(RESULT_CANCELLED);
                setVisible(false);
                dispose();
            }
        };
        AbstractAction applyAction = new AbstractAction("Apply") {
            public void actionPerformed(ActionEvent e) {
            	applyModifications();
                // Disables itself until the next panel change re-enables it, so Apply is only
                // clickable after a new edit.
                setEnabled(false);
            }
        };
        ((JButton) buttonPanel.getButtonByName("OK")).setAction(okAction);
        ((JButton) buttonPanel.getButtonByName("CANCEL")).setAction(cancelAction);
        ((JButton) buttonPanel.getButtonByName("APPLY")).setAction(applyAction);
        ((JButton) buttonPanel.getButtonByName("APPLY")).getAction().setEnabled(false);
        // Registers the same cancel and OK actions as the dialog's default cancel and default
        // actions, so those paths behave like the buttons.
        setDefaultCancelAction(cancelAction);
        setDefaultAction(okAction);
        return buttonPanel;
    }

	/**
	 * Starts from the settings' current properties and lets panel values overwrite the keys they
	 * share, so keys no panel supplies are kept. A failed save is only logged, and loggers are
	 * reinitialized either way.
	 */
	private void applyModifications() {
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.putAll(getObjectProperties());
		try {
			JoraSettings.getInstance().saveProperties(prop);
		} catch (IOException ex) {
			Logger.getRootLogger().error(" Error when saving dialog properties to file");
		}
		JoraSettings.getInstance().initLoggers();
	}

	@Override
	public Dimension getPreferredSize() {
		// Fixed at 400 by 300 whatever the content; pack in the constructor sizes the dialog from
		// this.
		return new Dimension(400, 300);
	}


	@Override
	public void initObjectProperties() {
	}
	

	@Override
	public Properties getObjectProperties() {
		// On duplicate keys the later panel wins: startup, then connection, then loggers, then
		// update.
		Properties properties = new Properties();
		properties.putAll(startupOptions.getObjectProperties());
		properties.putAll(connectionOptions.getObjectProperties());
		properties.putAll(loggersPanel.getObjectProperties());
		properties.putAll(updatePanel.getObjectProperties());
		return properties;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Ignored while the constructor runs. Other property names, such as a panel's own status
		// events, leave Apply unchanged; "DialogPropertyChange" is the name
		// ConnNamePanel.fireChange sends.
		if (isInitializing())
			return;
		if (evt.getPropertyName().equals("DialogPropertyChange"))
			((JButton)buttonPanel.getButtonByName("APPLY")).getAction().setEnabled(true);
	}



	/**
	 * Base page that builds its content in lazyInitialize: a title banner at the top of a
	 * BorderLayout. Each subclass calls this first and then puts one shared static panel in the
	 * center.
	 */
	public static class OptionPage extends AbstractDialogPage {

		public OptionPage(String name) {
			super(name);
		}

		public OptionPage(String name, Icon icon) {
			super(name, icon);
		}

		public void lazyInitialize() {
			initComponents();

		}

		public void initComponents() {
			BannerPanel headerPanel = new BannerPanel(getTitle(), null);
			headerPanel.setForeground(Color.WHITE);
			headerPanel.setBackground(new Color(10, 36, 106));
			headerPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.darkGray, Color.darkGray, Color.gray));
			setLayout(new BorderLayout());
			add(headerPanel, BorderLayout.BEFORE_FIRST_LINE);
		}
	}


	/**
	 * Startup page; the shared startupOptions panel fills the area under the banner.
	 */
	public static class OptionPage1 extends OptionPage {

		public OptionPage1(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void initComponents() {
			super.initComponents();
			add(startupOptions, BorderLayout.CENTER);

		}
	}

	public static class OptionPage2 extends OptionPage {

		public OptionPage2(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void initComponents() {
			super.initComponents();
			add(connectionOptions, BorderLayout.CENTER);

		}
	}
	
	public static class OptionPage4 extends OptionPage {

		public OptionPage4(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void initComponents() {
			super.initComponents();
			add(updatePanel, BorderLayout.CENTER);

		}
	}
	
	
	/**
	 * Trace Levels page, appended only for debug or admin users; it shows the shared loggersPanel.
	 */
	public static class OptionPage5 extends OptionPage {

		public OptionPage5(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void initComponents() {
			super.initComponents();
			add(loggersPanel, BorderLayout.CENTER);

		}
	}


}
