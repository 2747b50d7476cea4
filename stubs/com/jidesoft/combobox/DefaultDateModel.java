// Stand-in for the commercial JIDE class com.jidesoft.combobox.DefaultDateModel, which no registry
// serves: the earliest and latest date a DateComboBox accepts.
package com.jidesoft.combobox;

import java.util.Calendar;

/**
 * Keeps copies of the calendars given, so the caller may reuse them.
 */
public class DefaultDateModel {

    private Calendar minDate;
    private Calendar maxDate;

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate == null ? null : (Calendar) minDate.clone();
    }

    public Calendar getMinDate() {
        return minDate;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate == null ? null : (Calendar) maxDate.clone();
    }

    public Calendar getMaxDate() {
        return maxDate;
    }
}
