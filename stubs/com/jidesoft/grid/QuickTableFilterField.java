// Stand-in for the commercial JIDE class com.jidesoft.grid.QuickTableFilterField, which no
// registry serves: a text field whose text filters the rows of a table model.
package com.jidesoft.grid;

import com.jidesoft.swing.LabeledTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

/**
 * The display model keeps the rows where the text matches the value of at least one of the given
 * columns; an empty text keeps every row. How the text matches is set by the overridable
 * isCaseSensitive, isFromStart, isFromEnd and isRegexEnabled. Typing filters after a short pause.
 */
public class QuickTableFilterField extends LabeledTextField {
	private final int[] columns;
	private FilterableTableModel displayModel;
	private final Timer timer;
	private Pattern pattern;

	public QuickTableFilterField(TableModel model, int[] columns) {
		this.columns = columns;
		timer = new Timer(300, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				displayModel.setFiltersApplied(true);
			}
		});
		timer.setRepeats(false);
		getTextField().getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				timer.restart();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				timer.restart();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				timer.restart();
			}
		});
		setTableModel(model);
	}

	/**
	 * The filtered model, a FilterableTableModel over the current table model.
	 */
	public TableModel getDisplayTableModel() {
		return displayModel;
	}

	/**
	 * Filters another model; this makes a new display model.
	 */
	public void setTableModel(TableModel model) {
		if (displayModel != null) {
			displayModel.detach();
		}
		displayModel = new FilterableTableModel(model) {
			@Override
			boolean isRowFiltered(int row) {
				return super.isRowFiltered(row) || !matches(model, row);
			}
		};
		displayModel.setFiltersApplied(true);
	}

	/**
	 * Puts the text in the field and filters at once.
	 */
	public void setSearchingText(String text) {
		setText(text);
		timer.stop();
		displayModel.setFiltersApplied(true);
	}

	private boolean matches(TableModel model, int row) {
		String text = getText();
		if (text == null || text.isEmpty()) {
			return true;
		}
		String regex = isRegexEnabled() ? text : Pattern.quote(text);
		if (isFromEnd()) {
			regex = "(?:" + regex + ")$";
		}
		int flags = isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		// One filter pass asks for every row, so the pattern is kept while text and hooks stay.
		if (pattern == null || !pattern.pattern().equals(regex) || pattern.flags() != flags) {
			pattern = Pattern.compile(regex, flags);
		}
		for (int column : columns) {
			Object value = model.getValueAt(row, column);
			Matcher matcher = pattern.matcher(value == null ? "" : value.toString());
			if (isFromStart() ? matcher.lookingAt() : matcher.find()) {
				return true;
			}
		}
		return false;
	}

	public boolean isCaseSensitive() {
		return false;
	}

	/**
	 * Whether the text must match at the start of the value.
	 */
	public boolean isFromStart() {
		return false;
	}

	/**
	 * Whether the text must match at the end of the value.
	 */
	public boolean isFromEnd() {
		return false;
	}

	/**
	 * Whether the text is a regular expression rather than plain text.
	 */
	public boolean isRegexEnabled() {
		return false;
	}
}
