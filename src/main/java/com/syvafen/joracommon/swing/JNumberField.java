/*
 * A text field that checks its whole text as a whole number after every document change and
 * reports the outcome through property change events. A listener on the field's document re-reads
 * the text, parses it with Integer.parseInt, and fires NUMBER_OK or NUMBER_KO. Text that does not
 * parse also opens an error dialog. Text that is empty only fires NUMBER_KO.
 */
package com.syvafen.joracommon.swing;

import com.jidesoft.dialog.JideOptionPane;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A text field who accept only number.
 */
public class JNumberField extends JTextField{

	private String oldValue;
	/**
	 * The full document text as read by the latest check, kept even when it failed to parse.
	 */
	private String currentValue;
	
	/**
	 * Property names fired with old value 0 and new value 1. The two values always differ, so
	 * every check reaches the listeners.
	 */
	public static final String NUMBER_OK = "NumberOk";
	public static final String NUMBER_KO = "NumberKo";
	
	public JNumberField(String value) {
		super(value);
		// The listener is attached to the document present at construction; a document installed
		// later with setDocument is not checked.
		getDocument().addDocumentListener(new NumberDoc());
	}
	
	public JNumberField() {
		this("");
	}
	
	private class NumberDoc implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			checkVal(e);
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			checkVal(e);
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			checkVal(e);
		}
		
		/**
		 * Each change re-checks the entire text, not just the inserted or removed piece. So typing
		 * "12a" reports OK, OK, then KO.
		 */
		private void checkVal(DocumentEvent e){
			
			Document doc = e.getDocument();
			// Clearing the field is reported as KO with no dialog, so a user can erase the field
			// without being interrupted.
			if (doc.getLength()==0) {
				firePropertyChange(NUMBER_KO, 0, 1);
				return;
			}
			
			try {
				try {
					currentValue = doc.getText(0, doc.getLength());
										
					// The result is discarded; only success or failure matters. "-42" and "+7"
					// pass, while " 7", "3.5" and anything beyond the int range such as
					// "2147483648" fail.
					Integer.parseInt(currentValue);
					
					//all was ok
					firePropertyChange(NUMBER_OK, 0, 1);
					// Updated only after a successful parse, so it keeps the last text that was a
					// valid number.
					oldValue = currentValue;
										
				} catch (NumberFormatException nfe) {
					firePropertyChange(NUMBER_KO, 0, 1);
					// The dialog is modal and opens on every failing keystroke, using the root
					// pane as parent.
					JideOptionPane.showMessageDialog(JNumberField.this.getRootPane(), "The Field can only contain a number !", "Error  ", JOptionPane.ERROR_MESSAGE);
				}
			} catch (BadLocationException ble) {
				JideOptionPane.showMessageDialog(JNumberField.this.getRootPane(), "Error while parsing this field !", "Error  ", JOptionPane.ERROR_MESSAGE);
			}
						
		}
	}
}
