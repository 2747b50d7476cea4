/*
 * Shows read-only monospaced text in a scroll pane, with a small icon toolbar that floats over its
 * top-right corner while the pointer is inside, and a right-click menu. The menu and the toolbar
 * are built from the same five ActionCommand instances, and both add the mail and edit entries
 * only when the platform Desktop supports MAIL and OPEN. Each action dispatches on its command
 * string to copy, select all, open a temporary copy externally, mail or save the text. Entering
 * the component restarts a Swing timer that polls the pointer and hides the toolbar, stopping
 * itself, once the pointer leaves.
 */
package com.syvafen.joracommon.swing;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

public class CustomTextArea extends JLayeredPane implements MouseListener {

	//Code text
	public static final int SQL_TEXT = 1;
	/**
	 * Passed to setContentType, which maps SQL_TEXT to ".sql" and NORMAL_TEXT to ".txt" for the
	 * save dialog.
	 */
	public static final int NORMAL_TEXT = 2;
	
	//Extension
	private String textType = ".txt";
	
	//Content type
	private int contentType = SQL_TEXT;
	
	//Actions
	private static String TEXT_COPY = "Copy";
	/**
	 * These labels are also the action command keys compared in ActionCommand.actionPerformed, so
	 * changing one changes both the shown text and the dispatch.
	 */
	private static String TEXT_SELECT = "Select All";
	private static String TEXT_SEND = "Send by Mail...";
	private static String TEXT_EDIT = "Edit...";
	private static String TEXT_SAVE = "Save as...";

	/**
	 * Repeating poll, started on mouse entry and stopped by displayButtonsOrNot once the pointer
	 * is outside or the component is hidden.
	 */
	private Timer timerToDisplayButtons;
	
	//Components
	JTextArea textArea;
	/**
	 * Each action is shared by a toolbar button and a popup item, so both trigger the same
	 * handler.
	 */
	private ActionCommand actionCopy;
	private ActionCommand actionSelect;
	private ActionCommand actionSend;
	private ActionCommand actionEdit;
	private ActionCommand actionSave;
	private JideButton jButCopy;
	private JideButton jButSelect;
	private JideButton jButSend;
	private JideButton jButEdit;
	private JideButton jButSave;
	private JPanel panelButtons;
	
	//Desktop
	private Desktop desktop = null;
	/**
	 * Copy writes here with the ActionCommand as owner.
	 */
	private Clipboard clipboard =  Toolkit.getDefaultToolkit().getSystemClipboard();
	/**
	 * Sized by hand in setComponentsBounds to fill the whole pane.
	 */
	private JScrollPane jc;
	
	public CustomTextArea(int contentType) {
		this(contentType, "text Area");
	}
	public CustomTextArea() {
		this(NORMAL_TEXT, "text Area");
	}
	
	public CustomTextArea(int contentType, String name) {
		super();
		
		setName(name);
		setContentType(contentType);
		// Must run before createButtonsPanel and CreatePopupMenu, which wrap these action fields;
		// run later, they would wrap nulls.
		initActions(); //Init Actions
		initTimer();
		
		// Must also be set before the toolbar and menu are built; if it stays null, both leave out
		// the mail and edit entries.
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
		}
		
		panelButtons = createButtonsPanel();
		panelButtons.setVisible(false);

		textArea = createTextArea();
		textArea.setComponentPopupMenu(CreatePopupMenu());
		
		jc = new JScrollPane(textArea);
		
		add(jc, JLayeredPane.DEFAULT_LAYER );
		// Placed 50 above the default layer so the toolbar paints over the scroll pane.
		add(panelButtons, Integer.valueOf(JLayeredPane.DEFAULT_LAYER.intValue() + 50));
		
		// JLayeredPane has no layout manager by default, so the children get their bounds here on
		// every size or visibility change.
		this.addComponentListener(new ComponentListener() {
			
			@Override
			public void componentResized(ComponentEvent e) {
				setComponentsBounds();
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {
				setComponentsBounds();
			}
			
			@Override
			public void componentShown(ComponentEvent e) {
				setComponentsBounds();
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {
				setComponentsBounds();
			}
		});
			
		// The text area fills the view and receives its own mouse events, so it needs the listener
		// too for entry to start the timer.
		this.addMouseListener(this);
		textArea.addMouseListener(this);
	}
	
	private void setComponentsBounds() {
		jc.setBounds(0,0, getWidth(), getHeight());
		// A 120x20 strip, 20 px from the right edge and 5 px from the top; for a width of 600 it
		// sits at x = 460.
		panelButtons.setBounds(getWidth() - 140, 5, 120, 20);
	}
	
	
	/**
	 * An unknown value is stored, but the previous extension is kept.
	 */
	public void setContentType(int contentType) {
		this.contentType = contentType;

		switch (this.contentType) {
		case SQL_TEXT:
			textType = ".sql";
			break;
		case NORMAL_TEXT:
			textType = ".txt";
			break;
		default:
			break;
		}

	}
	
	public int getContentType() {
		return this.contentType;
	}
	
	public void setText(String text) {
		textArea.setText(text);
	}
	
	/**
	 * Create PopupMenu
	 */
	private JPopupMenu CreatePopupMenu() {
		JPopupMenu result = new JPopupMenu("Text");
		
		//Copy
		JMenuItem copyItem = new JMenuItem(actionCopy);
		result.add(copyItem);
		
		//select all
		JMenuItem selItem = new JMenuItem(actionSelect);
		result.add(selItem);

		// A separator is added only together with its optional item, so no empty section appears.
		if (desktop != null && desktop.isSupported(Desktop.Action.MAIL)) {
			result.addSeparator();
			//Mail
			JMenuItem sendItem = new JMenuItem(actionSend);
			result.add(sendItem);
		}
		if (desktop != null && desktop.isSupported(Desktop.Action.OPEN)) {
			result.addSeparator();
			//Edit
			JMenuItem editItem = new JMenuItem(actionEdit);
			result.add(editItem);
		}

		result.addSeparator();
		//Save
		JMenuItem saveItem = new JMenuItem(actionSave);
		result.add(saveItem);

		return result;
	}
	
	
	/**
	 * Save the text to a file chosen by the user
	 */
	private void saveFile() {
		// Stays true unless the chosen file exists; then only a Yes in the confirmation lets the
		// write go ahead.
		boolean write = true;
		JFileChooser jf = JoraCommonSettings.getInstance().getFileChooser();
		jf.setDialogTitle("Save as");
		jf.setFileFilter(new FileFilter() {
			
			public boolean accept(File file) {
				if(file == null)return false;
				// Directories are accepted so the user can browse; the name is lowercased first,
				// so "Q.SQL" matches ".sql".
				if (file.isDirectory() || file.getName().toLowerCase().endsWith(textType)) {
					return true;
				}
				return false;
			}
			public String getDescription() {
				return "*" + textType + " Files"; 
			}
		});
		// Suggests the component name plus the extension, e.g. "text Area.txt" for the default
		// name.
		jf.setSelectedFile(new File(getName() + textType));
		if (jf.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			File tempFile = jf.getSelectedFile();
			
			if (tempFile.exists()) {
				write = false;
				if (JOptionPane.showConfirmDialog(null, "The file already exists, do you want to overwrite it ?", "The file already exists", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					write = true;
				}
			}
			if (write) {
				FileWriter writer = null;
				try {
					writer = new FileWriter(tempFile);
					writer.write(textArea.getText());
					writer.close();
				} catch (IOException ex) {
					JideOptionPane.showMessageDialog(null, "Error while writing file", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
				} finally {
					// Also closes the writer when write threw before the close inside the try.
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException ex) {
							Utilities.logError(ex);
						}
					}
				}
				
			}
		}
		
		
		
	}
	/**
	 * Init Actions
	 */
	private void initActions() {
		// Each action gets a mnemonic letter and a Ctrl accelerator; the boxed Integer is unboxed
		// into the int parameter.
		actionSelect = new ActionCommand(
				TEXT_SELECT, 
				JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/textSelect.png"),
				new Integer(KeyEvent.VK_A),
				KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));

		actionCopy = new ActionCommand(
				TEXT_COPY,
				JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/clipboardCopy.png"),
				new Integer(KeyEvent.VK_C),
				KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		
		actionEdit = new ActionCommand(
				TEXT_EDIT,
				JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/textEdit.png"), 
				new Integer(KeyEvent.VK_E),
				KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
		
		actionSend = new ActionCommand(
				TEXT_SEND,
				JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/textSend.png"), 
				new Integer(KeyEvent.VK_M),
				KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
		
		actionSave = new ActionCommand(
				TEXT_SAVE,
				JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/save.png"), 
				new Integer(KeyEvent.VK_S),
				KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		
	}
	/**
	 * Buttons
	 * 
	 */
	private JPanel createButtonsPanel() {
		JButtonsPanel jp = new JButtonsPanel();
		jp.setLayout(new JideBoxLayout(jp, JideBoxLayout.X_AXIS, 3));
		
		//buttons
		jButCopy = new JideButton(actionCopy);
		// The label is cleared so the buttons show only the icon; the tooltip from
		// SHORT_DESCRIPTION still names the action.
		jButCopy.setText("");
		jp.add(jButCopy, JideBoxLayout.FIX);
		
		jButSelect = new JideButton(actionSelect);
		jButSelect.setText("");
		jp.add(jButSelect, JideBoxLayout.FIX);
		
		if (desktop != null && desktop.isSupported(Desktop.Action.MAIL)) {
			jButSend = new JideButton(actionSend);
			jButSend.setText("");
			jp.add(jButSend, JideBoxLayout.FIX);
		}
		
		if (desktop != null && desktop.isSupported(Desktop.Action.OPEN)) {
			jButEdit = new JideButton(actionEdit);
			jButEdit.setText("");
			jp.add(jButEdit, JideBoxLayout.FIX);
		}
		
		jButSave = new JideButton(actionSave);
		jButSave.setText("");
		jp.add(jButSave, JideBoxLayout.FIX);
		
		// The flexible glue takes the leftover width, so the fixed-size buttons stay packed to the
		// left.
		jp.add(Box.createGlue(), JideBoxLayout.FLEXIBLE);
		
		return jp;
	}

	/**
	 * Text Area
	 */
	private JTextArea createTextArea() {
		JTextArea area = new JTextArea();
		area.setBackground(Color.WHITE);
		// Read-only here; Edit opens a file copy in an external program instead.
		area.setEditable(false);
		area.setFont(new Font("Courier New", Font.PLAIN, 12));
		area.setLineWrap(false);
		
		return area;
	}
	
	
	public JTextArea getTextArea() {
		return textArea;
	}
	/**
	 * Create File
	 */
	private File createFile() {
		
		// A relative path, resolved against the working directory; null is returned only when this
		// directory cannot be created.
		String directory = "tmp";

		File dir = new File(directory);
		if (!dir.exists()) {
			if (!dir.mkdir()) {
				return null;
			}
		}
		
		// Always ".txt", whatever the content type, and named after the component, so each edit
		// overwrites the previous copy.
		String fileName = directory + "/" + getName() + ".txt";
		File tempFile = new File(fileName);
		
		FileWriter writer = null;
		try {
			if (tempFile.exists()) {
				tempFile.delete();
			}
			writer = new FileWriter(tempFile);
			writer.write(textArea.getText());
			writer.close();
		} catch (IOException ex) {
			Utilities.logError(ex);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
					Utilities.logError(ex);
				}
			}
		}
		
		return tempFile;
	}
	
	/**
	 * inner class for actions
	 *
	 */
	class ActionCommand extends AbstractAction implements ClipboardOwner {
		
		/**
		 * The name serves as the label, the command key that actionPerformed matches, and the
		 * tooltip.
		 */
		public ActionCommand(String actionName, ImageIcon icon, int mnemonicKey, KeyStroke accelerator) {
			super(actionName, icon);
			putValue(MNEMONIC_KEY, mnemonicKey);
			putValue(ACTION_COMMAND_KEY, actionName);
			putValue(ACCELERATOR_KEY, accelerator);
			putValue(SHORT_DESCRIPTION, actionName);
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equals(TEXT_COPY)) {
				// Copy needs a selection; with none it shows an error dialog and leaves the
				// clipboard unchanged.
				if (textArea.getSelectedText() == null) {
					JideOptionPane.showMessageDialog(null, "No Selected Text ! ", "Copy", JOptionPane.ERROR_MESSAGE);
				} else {
					StringSelection stringSelection = new StringSelection (textArea.getSelectedText());
					clipboard.setContents(stringSelection, this);
				}
			} else  if (command.equals(TEXT_SELECT)) {
				textArea.requestFocus();
				textArea.selectAll();
			} else if (command.equals(TEXT_EDIT)) {
				File tempFile = createFile();
				if (tempFile != null) {
					try {
						java.lang.String os = java.lang.System.getProperty("os.name");

						// On Windows the file is handed to rundll32's FileProtocolHandler; on
						// other systems it goes to Desktop.open.
						if (os.toUpperCase().contains("WINDOWS")) {
							Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", tempFile.getAbsolutePath()});
						} else {
							desktop.open(tempFile);
						}
					} catch (Exception ex) {
						Utilities.logError(ex);
					}
				}
			} else if (command.equals(TEXT_SEND)) {
				try {
				     // This URI constructor takes scheme, scheme-specific part and fragment and
				     // quotes illegal characters, so the whole text can go in the body.
				     URI uriMail = new URI("mailto", "?SUBJECT=Sql Text&BODY=" + textArea.getText(), null);
				    try {
						desktop.mail(uriMail);
					} catch (IOException ex) {
						Utilities.logError(ex);
					}
				} catch (URISyntaxException ex) {
					Utilities.logError(ex);
				}
			} else  if (command.equals(TEXT_SAVE)) {
				saveFile();
			}
			
		}

		/**
		 * Nothing needs to happen when another owner replaces the copied text.
		 */
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
			
		}
		
	}

	
	private void initTimer() {
		// First tick 100 ms after a (re)start, then every 500 ms until a stop.
		timerToDisplayButtons = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayButtonsOrNot();
				
			}
		});
		timerToDisplayButtons.setRepeats(true);
		timerToDisplayButtons.setInitialDelay(100);
	}

	private void displayButtonsOrNot() {
		// Screen coordinates, compared below against getLocationOnScreen.
		int x = MouseInfo.getPointerInfo().getLocation().x;
		int y = MouseInfo.getPointerInfo().getLocation().y;
		
		Point p = new Point(x, y);
		
		// Both checks come before getLocationOnScreen, which throws when the component is not
		// showing.
		if (!isVisible()) {
			panelButtons.setVisible(false);
			timerToDisplayButtons.stop();
			return;
		}
		if (!isShowing()) {
			panelButtons.setVisible(false);
			timerToDisplayButtons.stop();
			return;
		}
		
		Point p1 = getLocationOnScreen();

		// Bounds are inclusive; with the origin at (100, 200) and width 300, x from 100 to 400
		// counts as inside.
		if (p.x >= p1.x && p.x <= (p1.x + getWidth())) {
			if (p.y >= p1.y && p.y <= (p1.y + getHeight())) {
				if (!panelButtons.isVisible()) {
					panelButtons.setVisible(true);
				}				
			} else {
				panelButtons.setVisible(false);
				timerToDisplayButtons.stop();
			}
		} else {
			panelButtons.setVisible(false);
			timerToDisplayButtons.stop();
		}
		
	}

	public void mouseClicked(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		// restart rather than start, so each entry resets the delay even while the timer is still
		// running.
		timerToDisplayButtons.restart();
	}
	public void mouseExited(MouseEvent e) {
	}
	
}
