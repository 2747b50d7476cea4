/*
 * Date and time picker used as a report parameter. It allows dates from the start of 2005 to the
 * last day of the current year, shows date and time in the default date-time format, and starts at
 * the current hour. GetValue returns the chosen Date, while toString formats it with the pattern
 * from JoraCommonSettings.
 */
package com.syvafen.lighty.sqlreports.paramcomponents;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DefaultDateModel;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.lighty.db.interfaces.ParamValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ParamDateComboBox extends DateComboBox implements ParamValue {

    public ParamDateComboBox() {
        super();

        DefaultDateModel model = new DefaultDateModel();
        Calendar calendar = Calendar.getInstance();
        // The latest date is the last day of the current year (day 365 or 366 as that year has);
        // a fixed year would refuse every date after it.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        model.setMaxDate(calendar);
        // The same Calendar is reused: moving it to 2005 and then to its first day gives the lower
        // bound.
        calendar.set(Calendar.YEAR, 2005);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
        model.setMinDate(calendar);
        setDateModel(model);
        setShowTodayButton(false);
        setShowNoneButton(false);
        setTimeDisplayed(true);
        setFormat(SimpleDateFormat.getDateTimeInstance());
        // A sample date sets the width the box reserves, so the width does not depend on today's
        // date.
        Calendar prototypeValue = Calendar.getInstance();
        prototypeValue.set(Calendar.YEAR, 2000);
        prototypeValue.set(Calendar.MONTH, Calendar.SEPTEMBER);
        prototypeValue.set(Calendar.DATE, 30);
        setPrototypeDisplayValue(prototypeValue);

        Calendar currentDate = Calendar.getInstance();
        this.setCalendar(currentDate);
        // The rounding works on epoch milliseconds, which are whole hours in UTC. For example,
        // 10:47:12.500 loses 2,832,500 ms and becomes 10:00:00.000.
        long now = System.currentTimeMillis();
        // round the initial date down to the full hour
        this.setDate(new Date(now - now % 3600000L));
    }

    @Override
    public String toString() {
        // A new formatter is built on each call, so a changed default pattern applies at once.
        SimpleDateFormat dtFormat = new SimpleDateFormat(JoraCommonSettings.getInstance().getDefaultDatePattern());
        return dtFormat.format(getDate());
    }

    @Override
    public Object GetValue() {
        return getDate();
    }
}
