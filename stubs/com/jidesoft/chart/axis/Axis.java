// Stand-in for the commercial JIDE class com.jidesoft.chart.axis.Axis, which no registry serves: a
// numeric chart axis with a range, a label and its tick values.
package com.jidesoft.chart.axis;

import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;

/**
 * Setting a different range fires the "range" property, which the chart repaints on. Ticks fall on
 * multiples of 1, 2 or 5 times a power of ten.
 */
public class Axis {

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Range<?> range;
    private final String label;
    private boolean labelVisible = true;

    public Axis(Range<?> range, String label) {
        this.range = range;
        this.label = label;
    }

    public void setRange(Range<?> range) {
        Range<?> old = this.range;
        this.range = range;
        changeSupport.firePropertyChange("range", old, range);
    }

    public Range<?> getOutputRange() {
        return range;
    }

    public double minimum() {
        return range.minimum();
    }

    public double maximum() {
        return range.maximum();
    }

    public String getLabel() {
        return label;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
        changeSupport.firePropertyChange("labelVisible", !labelVisible, labelVisible);
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * A range of this axis' kind from min to max, for auto-ranging.
     */
    public Range<?> createRange(double min, double max) {
        return new NumericRange(min, max);
    }

    /**
     * The tick step that splits min..max into about count parts: 1, 2 or 5 times a power of ten.
     * Example: 0..87 in 5 parts gives 20.
     */
    public double tickStep(int count, double min, double max) {
        double raw = (max - min) / count;
        if (!(raw > 0)) return 1;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        return (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * magnitude;
    }

    /**
     * The first multiple of step at or above the minimum.
     */
    public double firstTick(double step) {
        return Math.ceil(minimum() / step) * step;
    }

    public String formatTick(double value, double step) {
        int decimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) pattern.append('.');
        for (int i = 0; i < decimals; i++) pattern.append('0');
        return new DecimalFormat(pattern.toString()).format(value);
    }
}
