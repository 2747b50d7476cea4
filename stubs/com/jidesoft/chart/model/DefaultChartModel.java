// Stand-in for the commercial JIDE class com.jidesoft.chart.model.DefaultChartModel, which no
// registry serves: a named list of (x, y) points.
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change listeners (the chart showing the model) hear of removals, and of additions made with
 * fire set.
 */
public class DefaultChartModel implements ChartModel {

    private final String name;
    private final List<Chartable> points = new CopyOnWriteArrayList<Chartable>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    public DefaultChartModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getPointCount() {
        return points.size();
    }

    public Chartable getPoint(int index) {
        return points.get(index);
    }

    public Iterator<Chartable> iterator() {
        return points.iterator();
    }

    public void addPoint(long x, float y, boolean fire) {
        points.add(new Point(x, y));
        if (fire) fireModelChanged();
    }

    public void removePoint(int index) {
        points.remove(index);
        fireModelChanged();
    }

    public void clearPoints() {
        points.clear();
        fireModelChanged();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void fireModelChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) listener.stateChanged(event);
    }

    /**
     * A point of the model; the chart rings it while it carries a highlight.
     */
    private static class Point implements Chartable, Highlightable {

        private final Positionable x;
        private final Positionable y;
        private volatile Highlight highlight;

        Point(double x, double y) {
            this.x = new Position(x);
            this.y = new Position(y);
        }

        public Positionable getX() {
            return x;
        }

        public Positionable getY() {
            return y;
        }

        public void setHighlight(Highlight highlight) {
            this.highlight = highlight;
        }

        public Highlight getHighlight() {
            return highlight;
        }
    }

    private static class Position implements Positionable {

        private final double value;

        Position(double value) {
            this.value = value;
        }

        public double position() {
            return value;
        }

        public int compareTo(Positionable other) {
            return Double.compare(value, other.position());
        }
    }
}
