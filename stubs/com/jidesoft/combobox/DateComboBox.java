// Stand-in for the commercial JIDE class com.jidesoft.combobox.DateComboBox, which no registry
// serves: an editable combo box holding a date, typed in its format.
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * The selected item is the date (a java.util.Date, or null for none). The editor accepts only text
 * in the format that lies between the date model's minimum and maximum, and the up and down keys
 * step the date field under the caret. The drop-down offers "Today" and "None" while their buttons
 * are shown. Without a format set, dates show as date and time when the time is displayed and as
 * date alone otherwise.
 */
public class DateComboBox extends JComboBox<Object> {

    private static final Object TODAY = new Choice("Today");
    private static final Object NONE = new Choice("None");

    private final JFormattedTextField field = new JFormattedTextField();
    private DefaultDateModel dateModel = new DefaultDateModel();
    private DateFormat format;
    private boolean timeDisplayed;
    private boolean showTodayButton = true;
    private boolean showNoneButton = true;

    public DateComboBox() {
        super(new DefaultComboBoxModel<Object>());
        setEditor(new DateEditor());
        setEditable(true);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, toText(value), index, isSelected, cellHasFocus);
            }
        });
        updateChoices();
        updateFormatter();
    }

    public void setDateModel(DefaultDateModel dateModel) {
        this.dateModel = dateModel;
        updateFormatter();
    }

    public void setShowTodayButton(boolean showTodayButton) {
        this.showTodayButton = showTodayButton;
        updateChoices();
    }

    public void setShowNoneButton(boolean showNoneButton) {
        this.showNoneButton = showNoneButton;
        updateChoices();
    }

    public void setTimeDisplayed(boolean timeDisplayed) {
        this.timeDisplayed = timeDisplayed;
        updateFormatter();
    }

    public void setFormat(DateFormat format) {
        this.format = format;
        updateFormatter();
    }

    public void setCalendar(Calendar calendar) {
        setDate(calendar == null ? null : calendar.getTime());
    }

    public void setDate(Date date) {
        setSelectedItem(date);
    }

    public Date getDate() {
        Object item = getSelectedItem();
        return item instanceof Date ? (Date) item : null;
    }

    /**
     * The "Today" and "None" choices become the current time and no date.
     */
    @Override
    public void setSelectedItem(Object item) {
        if (item == TODAY) item = new Date();
        else if (item == NONE) item = null;
        super.setSelectedItem(item);
    }

    private DateFormat getDisplayFormat() {
        if (format != null) return format;
        return timeDisplayed ? DateFormat.getDateTimeInstance() : DateFormat.getDateInstance();
    }

    private String toText(Object value) {
        if (value instanceof Date) return getDisplayFormat().format((Date) value);
        if (value instanceof Calendar) return getDisplayFormat().format(((Calendar) value).getTime());
        return value == null ? "" : value.toString();
    }

    private void updateChoices() {
        DefaultComboBoxModel<Object> choices = (DefaultComboBoxModel<Object>) getModel();
        Object selected = choices.getSelectedItem();
        choices.removeAllElements();
        if (showTodayButton) choices.addElement(TODAY);
        if (showNoneButton) choices.addElement(NONE);
        choices.setSelectedItem(selected);
    }

    private void updateFormatter() {
        DateFormatter formatter = new DateFormatter(getDisplayFormat());
        if (dateModel.getMinDate() != null) formatter.setMinimum(dateModel.getMinDate().getTime());
        if (dateModel.getMaxDate() != null) formatter.setMaximum(dateModel.getMaxDate().getTime());
        Object value = field.getValue();
        field.setFormatterFactory(new DefaultFormatterFactory(formatter));
        field.setValue(value);
        repaint();
    }

    private static class Choice {

        private final String text;

        Choice(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private class DateEditor implements ComboBoxEditor {

        public Component getEditorComponent() {
            return field;
        }

        public void setItem(Object item) {
            field.setValue(item instanceof Date ? item : null);
        }

        /**
         * Text that does not parse, or lies out of range, leaves the last valid date.
         */
        public Object getItem() {
            try {
                field.commitEdit();
            } catch (ParseException e) {
                field.setValue(field.getValue());
            }
            return field.getValue();
        }

        public void selectAll() {
            field.selectAll();
        }

        public void addActionListener(ActionListener listener) {
            field.addActionListener(listener);
        }

        public void removeActionListener(ActionListener listener) {
            field.removeActionListener(listener);
        }
    }
}
