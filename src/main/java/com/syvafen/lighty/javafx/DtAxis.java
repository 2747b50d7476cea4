package com.syvafen.lighty.javafx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.chart.ValueAxis;

/**
 * A date axis over epoch milliseconds. Ticks fall on round local times (seconds, minutes, hours or
 * days, depending on the span) and are labelled HH:mm (HH:mm:ss for steps under a minute, dd/MM
 * HH:mm for spans over a day).
 */
public class DtAxis extends ValueAxis<Number> {

    /**
     * Candidate steps between two major ticks, smallest first.
     */
    private static final long[] TICK_UNITS = {
        1000L, 5000L, 10000L, 30000L,
        60000L, 5 * 60000L, 10 * 60000L, 15 * 60000L, 30 * 60000L,
        3600000L, 2 * 3600000L, 3 * 3600000L, 6 * 3600000L, 12 * 3600000L,
        86400000L, 2 * 86400000L, 7 * 86400000L
    };
    /**
     * Most major ticks wanted on the axis.
     */
    private static final int MAX_TICKS = 10;
    private static final int MINOR_TICKS = 5;

    private long tickUnit = 60000L;
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    public DtAxis() {
        super();
    }

    /**
     * Lower bound of the axis, in epoch milliseconds.
     */
    public void setMinValue(long minValue) {
        setLowerBound(minValue);
    }

    /**
     * Upper bound of the axis, in epoch milliseconds.
     */
    public void setMaxValue(long maxValue) {
        setUpperBound(maxValue);
    }

    /**
     * The smallest candidate step that gives at most MAX_TICKS ticks over the span.
     */
    private static long chooseTickUnit(double lower, double upper) {
        double span = upper - lower;
        for (long unit : TICK_UNITS) {
            if (span / unit <= MAX_TICKS) return unit;
        }
        return TICK_UNITS[TICK_UNITS.length - 1];
    }

    private static SimpleDateFormat chooseFormat(double lower, double upper, long unit) {
        if (upper - lower > 86400000L) return new SimpleDateFormat("dd/MM HH:mm");
        if (unit < 60000L) return new SimpleDateFormat("HH:mm:ss");
        return new SimpleDateFormat("HH:mm");
    }

    @Override
    protected Object autoRange(double minValue, double maxValue, double length, double labelSize) {
        if (maxValue <= minValue) maxValue = minValue + 60000L;
        return new Object[]{minValue, maxValue, chooseTickUnit(minValue, maxValue), calculateNewScale(length, minValue, maxValue)};
    }

    @Override
    protected void setRange(Object range, boolean animate) {
        Object[] r = (Object[]) range;
        double lower = (Double) r[0];
        double upper = (Double) r[1];
        tickUnit = (Long) r[2];
        format = chooseFormat(lower, upper, tickUnit);
        setLowerBound(lower);
        setUpperBound(upper);
        currentLowerBound.set(lower);
        setScale((Double) r[3]);
    }

    @Override
    protected Object getRange() {
        double lower = getLowerBound();
        double upper = getUpperBound();
        double length = getSide() != null && getSide().isVertical() ? getHeight() : getWidth();
        return new Object[]{lower, upper, chooseTickUnit(lower, upper), calculateNewScale(length, lower, upper)};
    }

    /**
     * Ticks at the multiples of the step in local time that fall within the range.
     */
    @Override
    protected List<Number> calculateTickValues(double length, Object range) {
        Object[] r = (Object[]) range;
        double lower = (Double) r[0];
        double upper = (Double) r[1];
        long unit = (Long) r[2];
        tickUnit = unit;
        format = chooseFormat(lower, upper, unit);
        List<Number> ticks = new ArrayList<>();
        if (upper <= lower) return ticks;
        long offset = TimeZone.getDefault().getOffset((long) lower);
        // Rounds up to the next local multiple: with 15 min steps, 10:07 gives 10:15.
        long first = (long) Math.ceil((lower + offset) / unit) * unit - offset;
        for (long t = first; t <= upper; t += unit) {
            ticks.add(t);
        }
        return ticks;
    }

    @Override
    protected List<Number> calculateMinorTickMarks() {
        List<Number> minorTicks = new ArrayList<>();
        double lower = getLowerBound();
        double upper = getUpperBound();
        long minorUnit = tickUnit / MINOR_TICKS;
        if (minorUnit <= 0 || upper <= lower) return minorTicks;
        long offset = TimeZone.getDefault().getOffset((long) lower);
        long first = (long) Math.ceil((lower + offset) / minorUnit) * minorUnit - offset;
        for (long t = first; t <= upper; t += minorUnit) {
            minorTicks.add(t);
        }
        return minorTicks;
    }

    @Override
    protected String getTickMarkLabel(Number value) {
        return format.format(new Date(value.longValue()));
    }
}
