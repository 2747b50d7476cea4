// Stand-in for the commercial JIDE class com.jidesoft.chart.Chart, which no registry serves: a panel
// that draws its models' points as lines or filled areas on an x and a y axis, with grid, ticks,
// markers and other drawables.
package com.jidesoft.chart;

import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.event.PointSelection;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.Highlightable;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The plot area fills the panel less room for the tick labels and axis labels on the left and at
 * the bottom. Models are drawn in the order they were added, each as a polyline, with the area
 * down to y = 0 filled first when its style has a line fill. Drawables are painted over the series
 * in the order they were added, except line markers not at front, which go under them.
 */
public class Chart extends JPanel {

    private static final int TOP = 8;
    private static final int RIGHT = 12;
    private static final int TICK = 4;
    private static final int GAP = 3;

    private final List<ChartModel> models = new CopyOnWriteArrayList<ChartModel>();
    private final Map<ChartModel, ChartStyle> styles = new ConcurrentHashMap<ChartModel, ChartStyle>();
    private final List<Drawable> drawables = new CopyOnWriteArrayList<Drawable>();
    private final PropertyChangeListener repainter = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            repaint();
        }
    };
    private Axis xAxis;
    private Axis yAxis;
    private Color chartBackground = Color.WHITE;
    private Color axisColor = Color.DARK_GRAY;
    private Color labelColor = Color.DARK_GRAY;
    private Color tickColor = Color.DARK_GRAY;
    private Color gridColor = Color.LIGHT_GRAY;
    private Stroke horizontalGridStroke = new BasicStroke(1);
    private Stroke verticalGridStroke = new BasicStroke(1);
    private Stroke horizontalMinorGridStroke = new BasicStroke(1);
    private Stroke verticalMinorGridStroke = new BasicStroke(1);
    private boolean horizontalMinorGridLinesVisible;
    private boolean verticalMinorGridLinesVisible;
    private boolean autoRanging;
    private DefaultAutoRanger autoRanger;
    private int axisLabelPadding;

    public Chart() {
        super(null);
    }

    public void setChartBackground(Color chartBackground) {
        this.chartBackground = chartBackground;
        repaint();
    }

    public void setPanelBackground(Color panelBackground) {
        setBackground(panelBackground);
    }

    public void setHorizontalGridStroke(Stroke stroke) {
        this.horizontalGridStroke = stroke;
    }

    public void setVerticalGridStroke(Stroke stroke) {
        this.verticalGridStroke = stroke;
    }

    public void setHorizontalMinorGridStroke(Stroke stroke) {
        this.horizontalMinorGridStroke = stroke;
    }

    public void setVerticalMinorGridStroke(Stroke stroke) {
        this.verticalMinorGridStroke = stroke;
    }

    public void setHorizontalMinorGridLinesVisible(boolean visible) {
        this.horizontalMinorGridLinesVisible = visible;
    }

    public void setVerticalMinorGridLinesVisible(boolean visible) {
        this.verticalMinorGridLinesVisible = visible;
    }

    public void setAxisColor(Color axisColor) {
        this.axisColor = axisColor;
    }

    /**
     * Colour of the axis labels (the titles given to the axes).
     */
    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    /**
     * Colour of the tick marks and of their values.
     */
    public void setTickColor(Color tickColor) {
        this.tickColor = tickColor;
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    /**
     * The chart is always drawn at once, so there is no animation to turn on or off.
     */
    public void setAnimateOnShow(boolean animate) {
    }

    public void setAxisLabelPadding(int padding) {
        this.axisLabelPadding = padding;
        repaint();
    }

    public void addDrawable(Drawable drawable) {
        drawables.add(drawable);
        repaint();
    }

    public void removeDrawables() {
        drawables.clear();
        repaint();
    }

    public void setXAxis(Axis axis) {
        if (xAxis != null) xAxis.removePropertyChangeListener(repainter);
        xAxis = axis;
        xAxis.addPropertyChangeListener(repainter);
        repaint();
    }

    public void setYAxis(Axis axis) {
        if (yAxis != null) yAxis.removePropertyChangeListener(repainter);
        yAxis = axis;
        yAxis.addPropertyChangeListener(repainter);
        repaint();
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    public void addModel(DefaultChartModel model, ChartStyle style) {
        models.add(model);
        styles.put(model, style);
        model.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        });
        repaint();
    }

    public List<ChartModel> getModels() {
        return new ArrayList<ChartModel>(models);
    }

    /**
     * Returns null when there is no model at that index.
     */
    public ChartModel getModel(int index) {
        List<ChartModel> list = getModels();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    ChartStyle getStyle(ChartModel model) {
        return styles.get(model);
    }

    public void setAutoRanging(boolean autoRanging) {
        // This setter only stores the flag, and the axes are re-ranged only when autoRange is
        // called. A model change just repaints, even while auto-ranging is on. In JIDE, turning
        // auto-ranging on makes the chart fit its axes to the models' data by itself.
        this.autoRanging = autoRanging;
    }

    public boolean isAutoRanging() {
        return autoRanging;
    }

    public void setAutoRanger(DefaultAutoRanger autoRanger) {
        this.autoRanger = autoRanger;
    }

    /**
     * While auto-ranging is on, sets both axes to the auto ranger's bounds, taking each bound it
     * leaves null from the points of all models. An axis whose bound would come from the data is
     * left as it is while there are no points. The axes repaint the chart when their range changes.
     */
    public void autoRange() {
        if (!autoRanging || xAxis == null || yAxis == null) return;
        double xLow = Double.POSITIVE_INFINITY, xHigh = Double.NEGATIVE_INFINITY;
        double yLow = Double.POSITIVE_INFINITY, yHigh = Double.NEGATIVE_INFINITY;
        for (ChartModel model : models) {
            for (Chartable point : model) {
                double x = point.getX().position();
                double y = point.getY().position();
                xLow = Math.min(xLow, x);
                xHigh = Math.max(xHigh, x);
                yLow = Math.min(yLow, y);
                yHigh = Math.max(yHigh, y);
            }
        }
        boolean data = xLow <= xHigh;
        Double fixedXMin = autoRanger == null ? null : autoRanger.getXMin();
        Double fixedXMax = autoRanger == null ? null : autoRanger.getXMax();
        Double fixedYMin = autoRanger == null ? null : autoRanger.getYMin();
        Double fixedYMax = autoRanger == null ? null : autoRanger.getYMax();

        if (data || fixedXMin != null && fixedXMax != null) {
            double low = fixedXMin != null ? fixedXMin : xLow;
            double high = fixedXMax != null ? fixedXMax : xHigh;
            if (high <= low) high = low + 1;
            xAxis.setRange(xAxis.createRange(low, high));
        }
        if (data || fixedYMin != null && fixedYMax != null) {
            double low = fixedYMin != null ? fixedYMin : yLow;
            double high;
            if (fixedYMax != null) {
                high = fixedYMax;
            } else {
                // the data maximum is rounded up to the next tick, e.g. 87 with ticks of 20 gives 100
                double step = yAxis.tickStep(yTickCount(getHeight()), low, Math.max(yHigh, low + 1));
                high = Math.ceil(yHigh / step) * step;
            }
            if (high <= low) high = low + 1;
            yAxis.setRange(yAxis.createRange(low, high));
        }
    }

    /**
     * The plot area in this panel's coordinates.
     */
    public Rectangle getPlotArea() {
        FontMetrics fm = getFontMetrics(getFont());
        int bottom = fm.getHeight() + TICK + GAP;
        if (xAxis != null && xAxis.isLabelVisible() && xAxis.getLabel() != null)
            bottom += fm.getHeight() + axisLabelPadding;
        int height = Math.max(0, getHeight() - TOP - bottom);
        int left = TICK + GAP;
        if (yAxis != null) {
            int labelWidth = 0;
            double step = yAxis.tickStep(yTickCount(height), yAxis.minimum(), yAxis.maximum());
            for (double v : ticks(yAxis, step)) labelWidth = Math.max(labelWidth, fm.stringWidth(yAxis.formatTick(v, step)));
            left += labelWidth;
            if (yAxis.isLabelVisible() && yAxis.getLabel() != null) left += fm.getHeight() + axisLabelPadding;
        }
        return new Rectangle(left, TOP, Math.max(0, getWidth() - left - RIGHT), height);
    }

    public int getChartWidth() {
        return getPlotArea().width;
    }

    public int getChartHeight() {
        return getPlotArea().height;
    }

    /**
     * The x pixel where the plot area ends on the right.
     */
    public int getXEnd() {
        Rectangle plot = getPlotArea();
        return plot.x + plot.width;
    }

    public Point calculatePixelPoint(Point2D userPoint) {
        Rectangle plot = getPlotArea();
        return new Point((int) Math.round(xPixel(plot, userPoint.getX())), (int) Math.round(yPixel(plot, userPoint.getY())));
    }

    public Point2D calculateUserPoint(Point pixelPoint) {
        Rectangle plot = getPlotArea();
        if (plot.width == 0 || plot.height == 0) return null;
        double x = xAxis.minimum() + (pixelPoint.x - plot.x) * span(xAxis) / plot.width;
        double y = yAxis.minimum() + (plot.y + plot.height - pixelPoint.y) * span(yAxis) / plot.height;
        return new Point2D.Double(x, y);
    }

    /**
     * The model holding the point nearest to p in pixels, or null when no model has points.
     */
    public ChartModel nearestModel(Point p) {
        ChartModel nearest = null;
        double best = Double.POSITIVE_INFINITY;
        for (ChartModel model : models) {
            double distance = nearestPoint(p, model).getDistance();
            if (distance < best) {
                best = distance;
                nearest = model;
            }
        }
        return nearest;
    }

    /**
     * The point of the model nearest to p, with its distance in pixels. A model without points
     * gives no point at an infinite distance.
     */
    public PointSelection nearestPoint(Point p, ChartModel model) {
        Rectangle plot = getPlotArea();
        Chartable nearest = null;
        double best = Double.POSITIVE_INFINITY;
        for (Chartable point : model) {
            double distance = p.distance(xPixel(plot, point.getX().position()), yPixel(plot, point.getY().position()));
            if (distance < best) {
                best = distance;
                nearest = point;
            }
        }
        return new PointSelection(nearest, best);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        Rectangle plot = getPlotArea();
        if (xAxis == null || yAxis == null || plot.width == 0 || plot.height == 0) {
            g2.dispose();
            return;
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(chartBackground);
        g2.fill(plot);
        paintGrid(g2, plot);
        for (Drawable drawable : drawables) {
            if (drawable instanceof LineMarker && !((LineMarker) drawable).isAtFront()) paintDrawable(g2, drawable);
        }
        paintModels(g2, plot);
        paintAxes(g2, plot);
        for (Drawable drawable : drawables) {
            if (!(drawable instanceof LineMarker) || ((LineMarker) drawable).isAtFront()) paintDrawable(g2, drawable);
        }
        g2.dispose();
    }

    private void paintDrawable(Graphics2D g2, Drawable drawable) {
        Graphics g = g2.create();
        drawable.draw(g);
        g.dispose();
    }

    private void paintGrid(Graphics2D g2, Rectangle plot) {
        g2.setColor(gridColor);
        double xStep = xAxis.tickStep(xTickCount(plot.width), xAxis.minimum(), xAxis.maximum());
        double yStep = yAxis.tickStep(yTickCount(plot.height), yAxis.minimum(), yAxis.maximum());
        if (verticalMinorGridLinesVisible) {
            g2.setStroke(verticalMinorGridStroke);
            for (double v : ticks(xAxis, xStep / 2)) {
                int x = (int) Math.round(xPixel(plot, v));
                g2.drawLine(x, plot.y, x, plot.y + plot.height);
            }
        }
        if (horizontalMinorGridLinesVisible) {
            g2.setStroke(horizontalMinorGridStroke);
            for (double v : ticks(yAxis, yStep / 2)) {
                int y = (int) Math.round(yPixel(plot, v));
                g2.drawLine(plot.x, y, plot.x + plot.width, y);
            }
        }
        g2.setStroke(verticalGridStroke);
        for (double v : ticks(xAxis, xStep)) {
            int x = (int) Math.round(xPixel(plot, v));
            g2.drawLine(x, plot.y, x, plot.y + plot.height);
        }
        g2.setStroke(horizontalGridStroke);
        for (double v : ticks(yAxis, yStep)) {
            int y = (int) Math.round(yPixel(plot, v));
            g2.drawLine(plot.x, y, plot.x + plot.width, y);
        }
    }

    private void paintModels(Graphics2D g, Rectangle plot) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clip(new Rectangle(plot.x, plot.y - 4, plot.width + 1, plot.height + 5));
        double base = yPixel(plot, Math.max(yAxis.minimum(), Math.min(0, yAxis.maximum())));
        for (ChartModel model : models) {
            ChartStyle style = styles.get(model);
            List<Chartable> points = new ArrayList<Chartable>();
            for (Chartable point : model) points.add(point);
            if (points.isEmpty()) continue;
            int n = points.size();
            int[] xs = new int[n];
            int[] ys = new int[n];
            for (int i = 0; i < n; i++) {
                xs[i] = (int) Math.round(xPixel(plot, points.get(i).getX().position()));
                ys[i] = (int) Math.round(yPixel(plot, points.get(i).getY().position()));
            }
            if (style.getLineFill() != null) {
                Polygon area = new Polygon(xs, ys, n);
                area.addPoint(xs[n - 1], (int) Math.round(base));
                area.addPoint(xs[0], (int) Math.round(base));
                g2.setPaint(style.getLineFill());
                g2.fill(area);
            }
            g2.setColor(style.getLineColor());
            g2.setStroke(new BasicStroke(style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g2.drawPolyline(xs, ys, n);
            g2.setStroke(new BasicStroke(2));
            for (int i = 0; i < n; i++) {
                Chartable point = points.get(i);
                if (point instanceof Highlightable && ((Highlightable) point).getHighlight() != null) {
                    g2.setColor(Color.WHITE);
                    g2.fillOval(xs[i] - 4, ys[i] - 4, 8, 8);
                    g2.setColor(style.getLineColor());
                    g2.drawOval(xs[i] - 4, ys[i] - 4, 8, 8);
                }
            }
        }
        g2.dispose();
    }

    private void paintAxes(Graphics2D g2, Rectangle plot) {
        FontMetrics fm = g2.getFontMetrics(getFont());
        g2.setFont(getFont());
        g2.setStroke(new BasicStroke(1));
        int bottom = plot.y + plot.height;
        g2.setColor(axisColor);
        g2.drawLine(plot.x, plot.y, plot.x, bottom);
        g2.drawLine(plot.x, bottom, plot.x + plot.width, bottom);

        double xStep = xAxis.tickStep(xTickCount(plot.width), xAxis.minimum(), xAxis.maximum());
        for (double v : ticks(xAxis, xStep)) {
            int x = (int) Math.round(xPixel(plot, v));
            g2.setColor(tickColor);
            g2.drawLine(x, bottom, x, bottom + TICK);
            String text = xAxis.formatTick(v, xStep);
            g2.drawString(text, x - fm.stringWidth(text) / 2, bottom + TICK + fm.getAscent());
        }
        double yStep = yAxis.tickStep(yTickCount(plot.height), yAxis.minimum(), yAxis.maximum());
        for (double v : ticks(yAxis, yStep)) {
            int y = (int) Math.round(yPixel(plot, v));
            g2.setColor(tickColor);
            g2.drawLine(plot.x - TICK, y, plot.x, y);
            String text = yAxis.formatTick(v, yStep);
            g2.drawString(text, plot.x - TICK - GAP - fm.stringWidth(text), y + fm.getAscent() / 2 - 1);
        }

        g2.setColor(labelColor);
        if (xAxis.isLabelVisible() && xAxis.getLabel() != null) {
            String label = xAxis.getLabel();
            g2.drawString(label, plot.x + (plot.width - fm.stringWidth(label)) / 2,
                    bottom + TICK + fm.getHeight() + axisLabelPadding + fm.getAscent());
        }
        if (yAxis.isLabelVisible() && yAxis.getLabel() != null) {
            String label = yAxis.getLabel();
            Graphics2D rotated = (Graphics2D) g2.create();
            rotated.translate(fm.getAscent(), plot.y + (plot.height + fm.stringWidth(label)) / 2);
            rotated.rotate(-Math.PI / 2);
            rotated.drawString(label, 0, 0);
            rotated.dispose();
        }
    }

    private static int xTickCount(int pixels) {
        return Math.max(2, pixels / 70);
    }

    private static int yTickCount(int pixels) {
        return Math.max(2, pixels / 40);
    }

    /**
     * The tick values of the axis' range, step apart.
     */
    private static List<Double> ticks(Axis axis, double step) {
        List<Double> ticks = new ArrayList<Double>();
        double max = axis.maximum();
        if (!(step > 0) || !(max > axis.minimum())) return ticks;
        for (double v = axis.firstTick(step); v <= max + step * 1e-9; v += step) ticks.add(v);
        return ticks;
    }

    private static double span(Axis axis) {
        double span = axis.maximum() - axis.minimum();
        return span > 0 ? span : 1;
    }

    private double xPixel(Rectangle plot, double x) {
        return plot.x + (x - xAxis.minimum()) * plot.width / span(xAxis);
    }

    private double yPixel(Rectangle plot, double y) {
        return plot.y + plot.height - (y - yAxis.minimum()) * plot.height / span(yAxis);
    }
}
