// Stand-in for the commercial JIDE class com.jidesoft.chart.axis.TimeAxis, which no registry
// serves: an axis of epoch milliseconds, with ticks on round clock times.
package com.jidesoft.chart.axis;

import com.jidesoft.range.Range;
import com.jidesoft.range.TimeRange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Ticks fall on whole seconds, minutes, hours or days of the local time. Labels read HH:mm, with
 * seconds below a minute step and the day above a day's span.
 */
public class TimeAxis extends Axis {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long[] STEPS = {SECOND, 2 * SECOND, 5 * SECOND, 10 * SECOND, 15 * SECOND, 30 * SECOND,
            MINUTE, 2 * MINUTE, 5 * MINUTE, 10 * MINUTE, 15 * MINUTE, 30 * MINUTE,
            HOUR, 2 * HOUR, 3 * HOUR, 6 * HOUR, 12 * HOUR, DAY, 2 * DAY, 7 * DAY};

    public TimeAxis(TimeRange range, String label) {
        super(range, label);
    }

    @Override
    public Range<?> createRange(double min, double max) {
        return new TimeRange((long) min, (long) max);
    }

    /**
     * The smallest clock step giving at most about count parts; past a week, whole weeks.
     * Example: one hour in 6 parts gives 10 minutes.
     */
    @Override
    public double tickStep(int count, double min, double max) {
        double raw = (max - min) / count;
        for (long step : STEPS) {
            if (step >= raw) return step;
        }
        return Math.ceil(raw / (7 * DAY)) * 7 * DAY;
    }

    @Override
    public double firstTick(double step) {
        long offset = TimeZone.getDefault().getOffset((long) minimum());
        return Math.ceil((minimum() + offset) / step) * step - offset;
    }

    @Override
    public String formatTick(double value, double step) {
        String pattern = step < MINUTE ? "HH:mm:ss" : maximum() - minimum() > DAY ? "dd/MM HH:mm" : "HH:mm";
        return new SimpleDateFormat(pattern).format(new Date((long) value));
    }
}
