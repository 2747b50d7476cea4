/*
 * Plots database metrics over a one-hour time window with JIDE charts, adding a title bar of icon
 * buttons, a legend, a hover tooltip, rubber-band zoom and a stack of earlier zoom frames. The
 * constructor defers building the title bar, chart and legend to the event thread, and until that
 * runnable clears initializing, painting shows a placeholder and refresh events are retried on 500
 * ms timers. MetricsRefreshed trims each series, matches incoming sys metric rows to models
 * through the chart's metric ids, stores the raw values by begin time for the tooltip, then resets
 * the x axis and auto-ranging. DbStateChanged clears the series and shows status text, while
 * ZoomChanged and SelectedDate let other listeners share zoom steps and a highlighted time
 * interval.
 */
package com.syvafen.lighty.chart;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.DefaultAutoRanger;
import com.jidesoft.chart.Drawable;
import com.jidesoft.chart.IntervalMarker;
import com.jidesoft.chart.LabelPlacement;
import com.jidesoft.chart.Legend;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.TimeAxis;
import com.jidesoft.chart.event.ChartCrossHair;
import com.jidesoft.chart.event.ChartSelectionEvent;
import com.jidesoft.chart.event.PointSelection;
import com.jidesoft.chart.event.RectangleSelectionEvent;
import com.jidesoft.chart.event.RubberBandZoomer;
import com.jidesoft.chart.event.ZoomFrame;
import com.jidesoft.chart.event.ZoomListener;
import com.jidesoft.chart.event.ZoomOrientation;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.model.Highlightable;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.util.ChartUtils;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;
import com.jidesoft.range.TimeRange;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.chart.events.ChartNewEvent;
import com.syvafen.lighty.chart.events.TableChartEvent;
import com.syvafen.lighty.chart.listeners.ChartMetricRefreshListener;
import com.syvafen.lighty.chart.listeners.ChartMetricRefreshListeners;
import com.syvafen.lighty.chart.listeners.TableChartListener;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.structures.StructKeyMetric;
import com.syvafen.lighty.db.structures.StructMetricType;
import com.syvafen.lighty.db.structures.StructSysMetric;
import com.syvafen.lighty.structures.StructChart;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class MetricChartPanel extends JPanel implements DbStateListener, ChartMetricRefreshListener, TableChartListener {

	/**
	 * Paints the title centred in a strip whose preferred height is fixed at 22 pixels. It only
	 * paints after construction, so the textFont and title fields declared further down are set by
	 * then. The baseline is (height - textHeight) / 2 + textHeight - 3, for example 16 for a
	 * 22-pixel strip and 16-pixel text.
	 */
	JPanel titlePanel = new JPanel() {
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			int width = getWidth();
			int height = getHeight();
			// Skips painting while the strip has no size yet.
			if (g2 == null || width == 0 || height == 0)
				return;
			g2.setColor(ColorsFactory.DARK_GRAY);

			FontMetrics fm = g2.getFontMetrics(textFont);
			int textWidth = fm.stringWidth(title);
			int textHeight = fm.getHeight();
			
			g2.setFont(textFont);
			g2.drawString(title, (width - textWidth) / 2, (height - textHeight) / 2 + textHeight - 3);
		}
		
		// Keeps the width the layout computes but pins the height, so the title bar does not grow
		// with its buttons.
		public Dimension getPreferredSize() {
		    Dimension dim = super.getPreferredSize();
		    return new Dimension(dim.width, 22);
		}

	};
	private StructChart structChart;
	/**
	 * Maps each metric id from the chart descriptor to its series model; filled by addModels and
	 * searched by identity when the tooltip needs the metric of a hovered model.
	 */
	private HashMap<Integer,DefaultChartModel> mapModels;
	/**
	 * Keyed by a point's begin time in milliseconds as a Double, holding one MetricValue per
	 * metric at that time. Entries are removed when their point is purged and cleared on
	 * disconnect; the tooltip reads the unstacked value from here.
	 */
	private HashMap<Double, ArrayList<MetricValue>> mapModelValues = new HashMap<Double, ArrayList<MetricValue>>(70);
	private Axis xAxis;
	private Axis yAxis;
	private JPanel legendPanel = new JPanel();
	private JPanel buttonsPanel = new JPanel();
	private Chart chart;
	/**
	 * Axis ranges saved before each zoom-in so Zoom Out can restore them in reverse order; the
	 * zoom-out action and button are enabled only while it is non-empty.
	 */
	private Stack<ZoomFrame> zoomStack = new Stack<ZoomFrame>();
	/**
	 * All four actions are instances of ActionCommand, which dispatches on the command string.
	 */
	private ActionCommand actionSave, actionZoomOut, actionCopy, actionASH;
	private final static String ACTION_ASH="View Activity Details...";
	private final static String ACTION_SAVE="Save as ...";
	private final static String ACTION_COPY="Copy";
	private final static String ACTION_ZOOMOUT="Zoom Out";
	private NoDataMessage dataMessage = new NoDataMessage();
	private Font labelFont = UIManager.getFont("Label.font");
	private Font textFont = labelFont.deriveFont(Font.BOLD, 13f);
	private String textType = ".png";
	private String title = "Chart Title";
	private ChartMetricRefreshListeners chartListeners = new ChartMetricRefreshListeners();
	private JPopupMenu popupMenu;
	private boolean empty = true;
	/**
	 * First half of each StructKeyMetric used to look up metric definitions in MetricsRefreshed.
	 */
	private int groupId = 2;
	private int dbVersion;
	
	/**
	 * Largest plotted y value, rebuilt on each refresh from the kept points and raised by new
	 * ones; it sets the y ceiling for stacked charts and is compared with the CPU limits.
	 */
	long maxPointValue = 0L;
	private LineMarker cpuLineMarker;
	private IntervalMarker intervalMarker;
	/**
	 * Fixed tooltip box size and its pixel offset from the hovered point, used by both
	 * getToolTipLocation and CustomToolTip.draw.
	 */
	public static final int TOOL_TIP_WIDTH = 120;
	public static final int TOOL_TIP_HEIGHT = 70;
	public static final int toolTipXOffset = 20;
	public static final int toolTipYOffset = -25;
	private final Highlight selectionHighlight = new Highlight("selection");

	private static ImageIcon imgEmpty = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/lineChart_24.png");

	private Timer toolTipTimer;
	private Chartable selectedPoint;
	private CustomToolTip toolTip;
	private Timer timerToRefreshDatas;
	private ChartStyle styleSingleLine;
	private String connectionName;
	private int cpuLimit = 0;
	private int osCpuLimit;
	private boolean titleAndBorderVisible;
	private MetricChartPanel metricChartPanel;
	/**
	 * Volatile because timers and painting read it while the deferred builder on the event thread
	 * clears it.
	 */
	private volatile boolean initializing = true;
	private Timer timerToRefreshDatasInitializing;
	private JTable table;
	private int currentRow;
	private int currentColumn;
	private JideButton butZoomOut;
	private ChartCrossHair valueReader;
	
	public void setInitializing(boolean isRunning) {
		this.initializing = isRunning;
	}

	public boolean isInitializing() {
		return initializing;
	}

	public void setCurrentColumn(int selectedColumn) {
		this.currentColumn = selectedColumn;		
	}

	public void setCurrentRow(int selectedRow) {
		this.currentRow = selectedRow;
		
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public int getCurrentColumn() {
		return currentColumn;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Restarts the timer that waits for initialization before hiding the buttons and repainting
	 * the table column; setTable and setCurrentColumn must be called first because the timer
	 * dereferences both.
	 */
	public void setTimerToRefreshDatas() {
		timerToRefreshDatasInitializing.restart();		
	}


	public StructChart getStructChart() {
		return structChart;
	}

	public Chart getChart() {
		return chart;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getConnectionName() {
		return connectionName;
	}

	/**
	 * While initializing, paints a white background with the placeholder icon centred and a
	 * message 40 pixels above the bottom edge, and returns without painting any children.
	 */
	protected void paintChildren(Graphics g) {
		if (isInitializing()) {
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setColor(ColorsFactory.WHITE);
			g2d.fillRect(0, 0, getWidth(), getHeight());
			
			int imgW = imgEmpty.getIconWidth();
			int imgH = imgEmpty.getIconHeight();
			g2d.drawImage(imgEmpty.getImage(), (getWidth()-imgW)/2, (getHeight()-imgH)/2, null);
			
			g2d.setFont(Utilities.getNormalFont().deriveFont(Font.ITALIC));
			g2d.setColor(ColorsFactory.DARK_GRAY);
			FontMetrics fontMetrics = g.getFontMetrics();
			String message = "Creating Chart...";
			int strSize = fontMetrics.stringWidth(message);
			g2d.drawString(message, (getWidth()-strSize)/2, getHeight()-40);
			g2d.dispose();
			return;
		}
		
		// The single-line fill is rebuilt at each paint so the gradient spans the current chart
		// height, fading from alpha 230 at the top to 30 at the bottom.
		if (structChart.isSingleLine()) {
			Color col = structChart.getSeriesColors()[0];
			int r = col.getRed();
			int green =col.getGreen();
			int b =col.getBlue();
			styleSingleLine.setLineFill(new GradientPaint(
					0.0f, 0.0f, new Color(r, green, b, 230), 
					0.0f, chart.getHeight(), new Color(r, green, b, 30)
					));
		}
		
		super.paintChildren(g);
	}


	/**
	 * The constructor calls this before the chart is built on the event thread, so chart can still
	 * be null here.
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
		if (chart == null) return;
		chart.setChartBackground(bg);
		chart.setPanelBackground(bg);
	}

	/**
	 * Only stores the descriptor and sets up borders and actions; the visible children are added
	 * later by the queued runnable.
	 */
	public MetricChartPanel(final StructChart structChart) {
		super();
		this.structChart = structChart;
		this.title = structChart.getTitle();
		metricChartPanel = this;
		setLayout(new BorderLayout(0, 0));
		setBackground(ColorsFactory.WHITE);
		setBorder(new EmptyBorder(0, 3, 2, 13));
		setBorder(new EmptyBorder(0, 3, 2, 13));
		// Must run before the title bar and popup are built, since both wrap these actions.
		initActions();

		// The title bar, chart and legend are built later on the event thread, and initializing
		// is cleared only at the end. Until then paintChildren draws a placeholder and
		// MetricsRefreshed defers its events.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		    	// addChart has to run before addLegend, because the Legend is created from the
		    	// chart and its models.
		    	metricChartPanel.add(addTitleBar(), BorderLayout.NORTH);
				metricChartPanel.add(addChart(), BorderLayout.CENTER);
		    	metricChartPanel.add(addLegend(), BorderLayout.SOUTH);
		    	// Rebuilds the single-line gradient on resize, mirroring paintChildren, so the
		    	// fill matches the new chart height.
		    	metricChartPanel.addComponentListener(new ComponentAdapter() {
					
					@Override
					public void componentResized(ComponentEvent e) {
						if (!structChart.isSingleLine()) return;
						Color col = structChart.getSeriesColors()[0];
						int r = col.getRed();
						int g = col.getGreen();
						int b = col.getBlue();
						styleSingleLine.setLineFill(new GradientPaint(
								0.0f, 0.0f, new Color(r, g, b, 230), 
								0.0f, chart.getHeight(), new Color(r, g, b, 30)));				
					}
				});
		    	
		    	// Cleared last, so paintChildren and the refresh timers see the panel as ready
		    	// only once every child is in place.
		    	setInitializing(false);
		    }
		});
		
		// Polls every 500 ms once started; when the panel is ready it hides the buttons, repaints
		// the table column and stops itself. It is not started here, only by
		// setTimerToRefreshDatas.
		timerToRefreshDatasInitializing = new Timer(500, new ActionListener(){
				
			public void actionPerformed(ActionEvent e) {
				if (!metricChartPanel.isInitializing()) {
					// Extends the header cell rectangle of the current column down the full table
					// height so the whole column is repainted.
					Rectangle rectangle = table.getTableHeader().getHeaderRect(currentColumn);
					final Rectangle rect1 = new Rectangle( rectangle.x, rectangle.y, rectangle.width, table.getHeight());
					SwingUtilities.invokeLater(new Runnable() {
				         
				        public void run() {
				        	metricChartPanel.setButtonsVisible(false);
				        	table.repaint(rect1);
				        }
				    });
					Timer timer = (Timer)e.getSource();
					timer.stop();
				}
			}  
		});
		timerToRefreshDatasInitializing.setRepeats(true);		
		
	}

	/**
	 * Builds icon-only buttons whose tooltips carry the action names; the zoom-out button is kept
	 * in a field so its enabled state can follow the zoom stack.
	 */
	private JPanel addTitleBar() {
		titlePanel.setOpaque(false);
		JideBoxLayout boxLayout = new JideBoxLayout(titlePanel, JideBoxLayout.X_AXIS);
		titlePanel.setLayout(boxLayout);
		JideBoxLayout boxLayout1 = new JideBoxLayout(buttonsPanel, JideBoxLayout.X_AXIS);
		buttonsPanel.setLayout(boxLayout1);
		buttonsPanel.setOpaque(false);
	    
		
		JideButton but2 = new JideButton(actionSave);
		but2.setBackground(ColorsFactory.WHITE);
		but2.setText("");
		but2.setToolTipText(ACTION_SAVE);
		
		buttonsPanel.add(but2);
		
		JideButton but3 = new JideButton(actionCopy);
		but3.setText("");
		but3.setToolTipText(ACTION_COPY);
		buttonsPanel.add(but3);

		
		JideButton but1 = new JideButton(actionASH);
		but1.setText("");
		but1.setToolTipText(ACTION_ASH);
		buttonsPanel.add(but1);

		butZoomOut = new JideButton(actionZoomOut);
		butZoomOut.setText("");
		butZoomOut.setToolTipText(ACTION_ZOOMOUT);
		buttonsPanel.add(butZoomOut);
		
		// The fixed-size constraint keeps the button group at its preferred width inside the box
		// layout.
		titlePanel.add(buttonsPanel,"fix");

		return titlePanel;
	}

	private void initActions() {

		ImageIcon iconASH = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/ash.png");
		actionASH= new ActionCommand(ACTION_ASH, iconASH);
		
		ImageIcon iconSave = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/save.png");
		actionSave= new ActionCommand(ACTION_SAVE, iconSave);
		
		ImageIcon iconCopy = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/clipboardCopy.png");
		actionCopy= new ActionCommand(ACTION_COPY, iconCopy);
		
		ImageIcon iconZoomOut = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/zoom_out_16.png");
		actionZoomOut= new ActionCommand(ACTION_ZOOMOUT, iconZoomOut);
		// Disabled at start because the zoom stack is empty.
		actionZoomOut.setEnabled(false);
	}

	public void addChartListener (ChartMetricRefreshListener listener) {
		chartListeners.addChartMetricRefreshListener(listener);
	}
	
	public void removeChartListener (ChartMetricRefreshListener listener) {
		chartListeners.removeChartMetricRefreshListener(listener);
	}	
	/**
	 * Builds the chart with dotted grids, crosshair, axes, series models, the hidden no-data
	 * message, popup, mouse handlers, tooltip timer and interval marker. The rubber-band zoomer
	 * and CPU marker are added only by a refresh event with action 2.
	 */
	private Chart addChart() {
		chart = new Chart();
		// draw thin dotted grid
		Stroke dashes = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[]{1, 2}, 0);
		chart.setHorizontalGridStroke(dashes);
		chart.setVerticalGridStroke(dashes);
		// draw thin dotted grid for minor divisions
		chart.setHorizontalMinorGridStroke(dashes);
		chart.setVerticalMinorGridStroke(dashes);

		// enable minor divisions
		chart.setVerticalMinorGridLinesVisible(true);
		chart.setHorizontalMinorGridLinesVisible(true);

		// set background color
		chart.setPanelBackground(ColorsFactory.WHITE);
		chart.setAxisColor(ColorsFactory.DARK_GRAY);
		chart.setLabelColor(Color.lightGray);
		chart.setChartBackground(ColorsFactory.WHITE);
		chart.setTickColor(ColorsFactory.DARK_GRAY);
		chart.setGridColor(ColorsFactory.DARK_GRAY);		

		chart.setAnimateOnShow(false);
		
		// The crosshair needs both mouse listeners to follow the pointer and must also be a
		// drawable to be painted.
		valueReader = new ChartCrossHair(chart);
		valueReader.setColor(ColorsFactory.DARK_GRAY);
		chart.addMouseListener(valueReader);
		chart.addMouseMotionListener(valueReader);
		chart.addDrawable(valueReader);
		
		
		// Chart types 0 and 2 start on a 0 to 100 scale; every other type starts at 0 to 50.
		Range<Double> yRange = new NumericRange(0, 50);
		switch (structChart.getType()) {
			case 0 :
			case 2 :
				yRange = new NumericRange(0, 100);
				break;
			default :
			}
		
		long now=System.currentTimeMillis();
		// Shows the hour ending now: 3600 * 1000 = 3,600,000 ms back from the current time.
		TimeRange xRange = new TimeRange(now-3600*1000, now);
		xAxis = new TimeAxis(xRange, "Time");
		chart.setXAxis(xAxis);
		yAxis = new Axis(yRange, structChart.getUnit());
		chart.setYAxis(yAxis);
		
		// Needs the chart and its axes to exist, since each model is added to the chart with its
		// style.
		addModels();
		dataMessage.setVisible(false);
		chart.addDrawable(dataMessage);
		

		addPopup();
		
		chart.addMouseListener(new MouseListener() {
			
			public void mouseReleased(MouseEvent e) {
				// Shows the popup on the release of a platform popup trigger.
				if (e.isPopupTrigger()) {
					popupMenu.show(chart, e.getX(), e.getY());
				}
			}
			
			public void mousePressed(MouseEvent e) {
			}
			
			public void mouseExited(MouseEvent e) {
			}
			
			public void mouseEntered(MouseEvent e) {
			}
			
			// A double click pops one zoom frame. The event source is this listener, not the
			// panel, so the zoom-out is also broadcast to other charts.
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() < 2) return; 
				if (zoomStack.size() > 0) actionZoomOut.actionPerformed(new ActionEvent(this, 0, ACTION_ZOOMOUT));
			}
		});
		
		
		MouseMotionListener listener = new MouseMotionListener() {
			// Finds the nearest series and point to the mouse; when the distance is under 35 and
			// the point changed, it moves the highlight, fills the tooltip and restarts the hide
			// timer.
			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();
				DefaultChartModel nearestModel = (DefaultChartModel) chart.nearestModel(p);
				if (nearestModel == null) return;
				PointSelection ps = chart.nearestPoint(p, nearestModel);
                int idx=0;
				double distance = ps.getDistance();
				if (distance < 35) {
					if (selectedPoint != ps.getSelected()) {
					    // The previously selected point is cast without a check; only
					    // Highlightable points are ever stored as selected below.
					    if (selectedPoint != null) {
	                        Highlightable h = (Highlightable) selectedPoint;
	                        h.setHighlight(null);
	                    }
					    selectedPoint = ps.getSelected();
                        if (selectedPoint instanceof Highlightable) {
                            Highlightable h = (Highlightable) selectedPoint;
                            h.setHighlight(selectionHighlight);
                            
                            // The tooltip is created and added to the chart lazily on the first
                            // hover.
                            if (toolTip == null) {
                                toolTip = new CustomToolTip();
                                chart.addDrawable(toolTip);
                            }
                            Set<Map.Entry<Integer, DefaultChartModel>> setEntries = mapModels.entrySet();
                            int metricId = 0;
                            // Recovers the metric id by matching the model instance, then its
                            // index in the descriptor arrays to pick the title and colour.
                            for (Iterator iterator = setEntries.iterator(); iterator.hasNext();) {
								Map.Entry<Integer, DefaultChartModel> entry = (Map.Entry<Integer, DefaultChartModel>) iterator.next();
								if (entry.getValue() == nearestModel) {
	                                metricId = entry.getKey();
	                                break;
	                            }
							}
                            // A metric id of 0 means no model matched, and the tooltip is left
                            // unchanged.
                            if (metricId == 0) return;
                            for (int i = 0; i < structChart.getMetricIds().length; i++) {
								if (metricId == structChart.getMetricIds()[i]) {
                                    idx = i;
                                    break;
                                }
                            }
                            toolTip.setSeriesTitle(structChart.getSeriesTitles()[idx]);
                            toolTip.setPointTime(new Date(new Double(selectedPoint.getX().position()).longValue()));
                            toolTip.setSeriesColor(structChart.getSeriesColors()[idx]);
                            toolTip.setVisible(true);
                            // Shows 0 unless a stored value is found for this metric at this time.
                            toolTip.setValue(0L);

                            // The point's x position is its begin time, so it equals the Double
                            // key stored in mapModelValues. The value is cut to a long, so 2.7
                            // displays as 2.
                            if (mapModelValues.containsKey(selectedPoint.getX().position()))
                            		for (Iterator it = mapModelValues.get(selectedPoint.getX().position()).iterator(); it.hasNext();) {
										MetricValue metricValue = (MetricValue) it.next();
										if (metricValue.getMetricid()==metricId) {
	                                        toolTip.setValue(metricValue.getValue().longValue());
	                                        break;
	                                    }
									}

                            
                            Point location = getToolTipLocation(ps);
                            toolTip.setLocation(location);
                            
							chart.repaint();
                            // Restarting means the tooltip hides 1500 ms after the last newly
                            // hovered point.
                            if (toolTipTimer.isRunning()) toolTipTimer.stop();
                            toolTipTimer.start();
                        }
                    }
                }
				ps.getSelected();
			}
			
			// Hides the tooltip during drags, such as a rubber-band selection.
			public void mouseDragged(MouseEvent e) {
				if (toolTip != null) toolTip.setVisible(false);
			}

		};
		
		chart.addMouseMotionListener(listener);
		
		// Fires only after mouseMoved has created the tooltip, since the timer is started there.
		ActionListener disappearListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				toolTip.setVisible(false);
				chart.repaint();
			}
		};
		
		toolTipTimer = new Timer(1500, disappearListener);
		toolTipTimer.setRepeats(false);
		// Translucent red-to-blue shading; the marker starts at 0 to 0 so nothing shows until
		// SelectedDate sets its bounds.
		Paint p = new GradientPaint(0,0, new Color(255,0,0,50), 0, 500, new Color(50,50,255,50));
		intervalMarker = new IntervalMarker(chart, 0, 0, p);
		chart.addDrawable(intervalMarker);
		
		return chart;
	}

	public HashMap<Double, ArrayList<MetricValue>> getMapModelValues() {
		return mapModelValues;
	}

	/**
	 * Converts the selected point to pixels and places the box 20 pixels right and 25 up, clamped
	 * to the chart's top and bottom. If the box would pass the right end it flips to the left:
	 * pixel x 500 with xEnd 600 gives 500 + 120 > 600, so x = 500 - 120 - 20 = 360.
	 */
	public Point getToolTipLocation(PointSelection ps) {
		Chartable chartable = ps.getSelected();
		Point2D userPoint = new Point2D.Double(chartable.getX().position(), chartable.getY().position());
		Point pixelPoint = chart.calculatePixelPoint(userPoint);
		Point location = new Point(pixelPoint.x+toolTipXOffset, pixelPoint.y + toolTipYOffset);
	
		if (location.y < 0) location.y = 0;
		if (location.y + TOOL_TIP_HEIGHT > chart.getChartHeight()) location.y = chart.getChartHeight() - TOOL_TIP_HEIGHT;

		if (location.x+TOOL_TIP_WIDTH > chart.getXEnd()) location.x = pixelPoint.x - TOOL_TIP_WIDTH - toolTipXOffset;
		return location;
	}
	
	/**
	 * More than 6 metrics switch the legend to a 6-column grid; up to 6 stay in one centred flow.
	 */
	private JPanel addLegend () {
		legendPanel.setOpaque(false);
		
		legendPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		int nbMetrics = structChart.getMetricIds().length;
		Legend legend = new Legend(chart, nbMetrics);
		if (nbMetrics > 6) legend.setLayout(new GridLayout(0, 6));
		else legend.setLayout(new FlowLayout(FlowLayout.CENTER));
		legend.setOpaque(false);
		legendPanel.add(legend);
		return legendPanel;
	}

	/**
	 * Also drives paintComponent, which fills the panel white when this is false and draws the
	 * edge lines when true.
	 */
	public void setTitleAndBorderVisible(boolean visible) {
		this.titleAndBorderVisible = visible;
		titlePanel.setVisible(visible);
	}
	public boolean isTitleAndBorderVisible() {
		return titleAndBorderVisible;
	}
	
	/**
	 * Ignored until the chart exists. Disconnect, disconnecting and instance change clear every
	 * series and the value map and turn auto-ranging off; an instance change does so without the
	 * "Not Connected" message.
	 */
	public void DbStateChanged(DBEvent dbEvent) {
		if (chart == null) return;
		boolean needRepaint = false;
		switch (dbEvent.getAction()) {
			case DBEvent.CONNECTED :
				dataMessage.setVisible(false);
				needRepaint = true;
				break;
			case DBEvent.DISCONNECTED :
			case DBEvent.DISCONNECTING :
			case DBEvent.INSTANCE_CHANGED :
				
				List<ChartModel> listModels = chart.getModels();
				for (ChartModel chartModel : listModels) {
					final DefaultChartModel model1 = (DefaultChartModel) chartModel;
					chart.setAutoRanging(false);
					model1.clearPoints();
				}
				mapModelValues.clear();
				if (dbEvent.getAction() != DBEvent.INSTANCE_CHANGED) {
					dataMessage.setMessage("Not Connected");
					dataMessage.setVisible(true);
				}
				needRepaint = true;
				break;
				
			case DBEvent.CONNECTING :
				dataMessage.setMessage("Connecting...");
				dataMessage.setVisible(true);
				needRepaint = true;
				break;
			default :
		}
		// The repaint is queued on the event thread and skipped when the chart is hidden.
		if (needRepaint && chart.isVisible()) {
			SwingUtilities.invokeLater(new Runnable() {
		         public void run() {
		        	 chart.repaint();
		         }
		     });
		}
	}
	
	/**
	 * Adds the series in reverse order, so the last metric is added first and the loop ends on
	 * index 0; for single-line charts styleSingleLine is therefore the style of the first series,
	 * matching the colour used for its gradient.
	 */
	private void addModels() {
		mapModels = new HashMap<Integer,DefaultChartModel>(structChart.getMetricIds().length);
		
		for (int i = structChart.getMetricIds().length -1; i >= 0; i--) {
			int metricId = structChart.getMetricIds()[i];
			
			ChartStyle style;
			switch (structChart.getType()) {
				// Types 2 and 3 draw filled areas in the series colour; others draw a 3-pixel line
				// in a darker shade.
				case 2 :
				case 3 :
					style = new ChartStyle(structChart.getSeriesColors()[i]);
					style.setLineFill(structChart.getSeriesColors()[i]);
					break;
				default:
					style = new ChartStyle(structChart.getSeriesColors()[i].darker());
					style.setLineWidth(3);
					break;
			}
			DefaultChartModel chartModel = new DefaultChartModel(structChart.getSeriesTitles()[i]);
			mapModels.put(new Integer(metricId), chartModel);
			if (structChart.isSingleLine()) styleSingleLine = style;
			chart.addModel(chartModel, style);			
		}
		
	}

	/**
	 * The padding is 0 when labels show and 5 when hidden; the x-axis label stays hidden in both
	 * cases.
	 */
	public void setLegendsAndLabelsVisible(boolean visible) {
		if (visible) {
			chart.setAxisLabelPadding(0);
		} else {
			chart.setAxisLabelPadding(5);
		}
		xAxis.setLabelVisible(false);
		yAxis.setLabelVisible(visible);
		legendPanel.setVisible(visible);
			
	}
	public boolean isLegendsAndLabelsVisible() {
		return legendPanel.isVisible();
	}

	public void setLegendPanelVisible(boolean visible) {
		legendPanel.setVisible(visible);
	}

	/**
	 * Hiding the buttons also hides the tooltip so neither shows in captured images.
	 */
	public void setButtonsVisible(boolean visible) {
		buttonsPanel.setVisible(visible);		
		if (toolTip != null) toolTip.setVisible(false);
	}
	public boolean isButtonsVisible() {
		return buttonsPanel.isVisible();
	}
	
	/**
	 * Uses the shared file chooser with a .png filter and a default name of title_connection.png,
	 * for example CPU_main.png. An existing file is written only after the user confirms the
	 * overwrite.
	 */
	private void saveFile() {
		boolean write = true;
		JFileChooser jf = JoraCommonSettings.getInstance().getFileChooser();
		jf.setDialogTitle("Save as png File");
		jf.setFileFilter(new FileFilter() {
			
			public String getDescription() {
				return "*"+textType+" Files";
			}
			
			public boolean accept(File file) {
				if (file == null) return false;
				return (file.isDirectory() || file.getName()
						.toLowerCase().endsWith(textType));
			}
		});
		jf.setSelectedFile(new File (getTitle()+"_"+connectionName+textType));
		
		if (jf.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			File tempFile = jf.getSelectedFile();

			if (tempFile.exists()) {
				write = false;
				if (JOptionPane.showConfirmDialog(null,
						"The file already exists, do you want to overwrite it ?",
						"The file already exists", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					write = true;
				}
			}
			if (write) {
				boolean buttonsVisible = false;
				try {
					// Buttons are hidden during the capture and restored in the finally block,
					// even when writing fails.
					if (isButtonsVisible()) {buttonsVisible = true; setButtonsVisible(false);}
					ChartUtils.writePngToFile(this, tempFile);
				} catch (IOException ex) {
					JideOptionPane.showMessageDialog(JoraSettings.getInstance().getjRootPane(), "Error while writing file", ex
							.getMessage(), JOptionPane.ERROR_MESSAGE);
					
				} finally {
					setButtonsVisible(buttonsVisible);
				}
			}
		}
	}

	/**
	 * Hides the buttons while the panel is copied as an image, then restores their previous
	 * visibility.
	 */
	private void copyToClipboard() {
		boolean buttonsVisible = false;
		if (isButtonsVisible()) {buttonsVisible = true; setButtonsVisible(false);}
		ChartUtils.copyImageToClipboard(this);
		setButtonsVisible(buttonsVisible);

	}

	private String getTitle() {
		return title;
	}

	/**
	 * While the panel is still initializing, the event is parked on a repeating 500 ms timer that
	 * replays it once ready and then stops. Each deferred call creates its own timer; the field
	 * only keeps the newest.
	 */
	public void MetricsRefreshed(final ChartNewEvent event) {
		
		if (isInitializing()) {
			timerToRefreshDatas = new Timer(500, new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						if (!isInitializing()) {
							MetricsRefreshed(event);
							Timer timer = (Timer)e.getSource();
							timer.stop();
						}
					}  
			});
			timerToRefreshDatas.setRepeats(true);
			timerToRefreshDatas.start();
			return;
		}
		
		dataMessage.setVisible(false);
		Logger log = Logger.getLogger("com.syvafen.lighty.chart");

		long maxPoint = 0;
		for (ChartModel chartModel : chart.getModels()) {

			final DefaultChartModel model = (DefaultChartModel) chartModel;
			if (log.isDebugEnabled()) log.debug("Chart "+structChart.getTitle()+ " model "+model.getName()+" pointcount = "+model.getPointCount());
			
			// keep at most 61 points per model, dropping the oldest ones
			while (model.getPointCount() > 61) {
				if (log.isDebugEnabled()) log.debug("Chart "+structChart.getTitle()+" Purge point for model "+model.getName());
				Chartable point = model.getPoint(0);
				if (mapModelValues.containsKey(point.getX().position())) {
						 mapModelValues.remove(point.getX().position());
				}
				model.removePoint(0);
			}

			for (int i = 0; i < model.getPointCount(); i++) {
				// The cast truncates, so maxPoint is a whole number even for fractional series
				// values.
				long yValue = (long) model.getPoint(i).getY().position();
				if (yValue > maxPoint) maxPoint = yValue;
			}
		}

		maxPointValue = maxPoint;
		if (log.isDebugEnabled()) log.debug("Chart "+structChart.getTitle()+" Max Point Value = "+maxPointValue);

		// add new points
		ArrayList<StructSysMetric> sysMetrics = event.getSysMetrics();
		long maxDate = 0L;
		
		HashMap<Long, Float> mapPointsByDate = new HashMap<Long, Float>();
		
		// Metric definitions are keyed by (groupId, chart metric id), and the definition's first
		// value is the sys metric id that rows must match.
		HashMap<StructKeyMetric, StructMetricType> mapMetrics = OraUtilities.getMetrics();
		float total = 0;
		cpuLimit = event.getCpuLimit();
		osCpuLimit = event.getOsCpuCount();
		dbVersion = event.getDbVersion();
		
		if (log.isDebugEnabled()) {
			log.debug(structChart.getTitle()+ " Receive Chart Refresh Event");
			if (structChart.isCpuLimitVisible()) log.debug(structChart.getTitle()+ " Cpu Limit Visible . Cpu count = "+cpuLimit);
			if (structChart.isCpuOsVisible()) log.debug(structChart.getTitle()+ " Cpu Limit Visible . Cpu count = "+osCpuLimit);
		}
		
		// Each row is tested against each chart metric, and each match adds one point to that
		// metric's model at the row's begin time.
		for (StructSysMetric sysMetric : sysMetrics) {
			for (int a = 0; a < structChart.getMetricIds().length; a++) {
				int metricGroupId = structChart.getMetricIds()[a];
				StructKeyMetric keyMetric = new StructKeyMetric(groupId, metricGroupId);
				if (mapMetrics.containsKey(keyMetric)) {
					int metricId = mapMetrics.get(keyMetric).getValue(0);
					if (metricId == sysMetric.getMetricId()) {
						long beginTime = sysMetric.getBeginTime();
						if (maxDate < beginTime) maxDate = beginTime;
						DefaultChartModel model = mapModels.get(structChart.getMetricIds()[a]);
						if (structChart.isAverageValue()) {
							total = sysMetric.getAverageValue();
						}
						else {
							total = sysMetric.getComputedValue();
						}
						// Both sides of the non-short-circuit | are evaluated. Metric 23 is
						// divided by 100; others by the row interval, so 500 over an interval of
						// 60 gives about 8.33.
						if (structChart.getName().equals("respTime")|structChart.getName().equals("hostCpuRatio")) {
							if (metricGroupId == 23) total /= 100;
							else total /= sysMetric.getInterval();
						}
						// netTraffic, redoSize => MB
						else if (structChart.getName().equals("netTraffic")|structChart.getName().equals("redoSize")) {
							// For example 5,242,880 becomes 5.0.
							total = (total/1024)/1024;
						}
						else if (structChart.getName().equals("racGetTime")) {
							total *= 10;
						}
						
						// Stored before stacking, so the tooltip shows the metric's own value
						// rather than the running sum.
						Double timeKey = new Double(beginTime);
						if (!mapModelValues.containsKey(timeKey)) mapModelValues.put(timeKey, new ArrayList<MetricValue>(15));
						ArrayList<MetricValue> metricValues = mapModelValues.get(timeKey);
						metricValues.add(new MetricValue(metricGroupId, new Double(total)));
						
						
							
						switch (structChart.getType()) {
							case 2 :
							case 3 :
								// stacked charts: accumulate values by begin time
								
								if(mapPointsByDate.containsKey(beginTime)) {
									// Stacked types add each value to what earlier matches at the
									// same begin time already reached: values 3 then 4 plot the
									// second point at 7. The order follows the rows and the
									// descriptor's metric ids.
									float f = mapPointsByDate.get(beginTime);
									total += f;
									mapPointsByDate.put(beginTime, total);
								}
								else mapPointsByDate.put(beginTime, total);
								break;
							default :
							}					
							if (log.isDebugEnabled()) log.debug(structChart.getTitle()+" Add point to model ("+metricId+") "+new Date(beginTime)+" : "+total);
							// Raised with the plotted, possibly stacked value so the stacked
							// ceiling covers the top of the stack.
							if (maxPointValue < total) maxPointValue = (long)total;
							model.addPoint(beginTime, total, false);
						
					}
				}
			}
		}		
		
		// The chart counts as empty if any single series has no points.
		setEmpty(false);
		
		for (ChartModel chartmodel : chart.getModels()) {
			if (chartmodel.getPointCount() == 0) setEmpty(true);
		}
		// The x axis shows the hour ending at the newest begin time; with no matching rows maxDate
		// stays 0 and the range is -3,600,000 to 0.
		TimeRange xRange = new TimeRange(maxDate-3600*1000, maxDate);
		xAxis.setRange(xRange);
		if (event.getAction() == 2) {
			// removeDrawables clears every drawable added so far. The crosshair, the no-data
			// message, the interval marker and the tooltip are added back with the zoomer and,
			// when enabled, the CPU marker.
			chart.removeDrawables();
			chart.addDrawable(valueReader);
			chart.addDrawable(dataMessage);
			chart.addDrawable(intervalMarker);
			if (toolTip != null) chart.addDrawable(toolTip);
			addRubberBandZoomer();
			// The marker is created at cpuLimit even when only the OS limit is shown; its position
			// is corrected below.
			if (structChart.isCpuLimitVisible() | structChart.isCpuOsVisible()) {
				chart.addDrawable(addCpuLineMarker(cpuLimit));
				cpuLineMarker.setVisible(true);
			}
			
		}
		
		// Types 0 and 2 keep their fixed y range; all others auto-range.
		switch (structChart.getType()) {
			case 0 :
			case 2 :
				chart.setAutoRanging(false);
				break;
			default : 
				chart.setAutoRanging(true);
				break;
				
		}
		
		// Relies on an earlier action-2 event having created cpuLineMarker. When both flags are
		// set the OS count is applied last and wins.
		if (structChart.isCpuLimitVisible()) cpuLineMarker.setPosition(cpuLimit);
		if (structChart.isCpuOsVisible()) cpuLineMarker.setPosition(osCpuLimit);

		// Charts whose database version falls outside their min and max show "Not Available" over
		// any data.
		if (dbVersion < structChart.getMinDbVersion() || dbVersion > structChart.getMaxDbVersion()) {
			dataMessage.setMessage("Not Available");
			dataMessage.setVisible(true);
		}
		// When a shown CPU limit exceeds the data, the y ceiling is 1.1 times the limit, so a
		// limit of 8 gives 8.8. Non-empty stacked charts use 1.1 times the top value, 40 giving
		// 44, and other types pass null to leave the ceiling to the ranger.
		if (chart.isAutoRanging()) {
			if (structChart.isCpuLimitVisible() && maxPointValue < cpuLimit) {
				DefaultAutoRanger autoRanger = new DefaultAutoRanger(new Double(maxDate-3600*1000), new Double(0), new Double(maxDate), cpuLimit * 1.1);
				chart.setAutoRanger(autoRanger);
			}
			else if (structChart.isCpuOsVisible() && maxPointValue < osCpuLimit) {
				DefaultAutoRanger autoRanger = new DefaultAutoRanger(new Double(maxDate-3600*1000), new Double(0), new Double(maxDate), osCpuLimit * 1.1);
				chart.setAutoRanger(autoRanger);
			}
			else if (!isEmpty())
			{
				switch (structChart.getType()) {
					case 2 :
					case 3 :
						DefaultAutoRanger autoRanger = new DefaultAutoRanger(new Double(maxDate-3600*1000), new Double(0), new Double(maxDate), (double)maxPointValue * 1.1);
						chart.setAutoRanger(autoRanger);
						break;
					default : 
						autoRanger = new DefaultAutoRanger(new Double(maxDate-3600*1000), new Double(0), new Double(maxDate), null);
						chart.setAutoRanger(autoRanger);
						break;
				}
			}
			chart.autoRange();
		}
		mapPointsByDate = null;
	
		
	}

	public void ChartDetailsView(ChartNewEvent event) {}

	/**
	 * Events whose source is this chart are ignored. Action 3 saves the current ranges and applies
	 * the broadcast x range with y from 0 to the current maximum; action 4 pops one frame. The
	 * interval marker is cleared either way.
	 */
	public void ZoomChanged(final ChartNewEvent event) {
		if (event.getSource() == chart) return;
		
		intervalMarker.setMin(0);
		intervalMarker.setMax(0);
		switch (event.getAction()) {
			case 3 :
				System.out.println("zoom in received on chart "+getChart().getName()+" begin "+new Date((long)event.getRangeDates().minimum()));
				Range<?> currentXRange = chart.getXAxis().getOutputRange();
				Range<?> currentYRange = chart.getYAxis().getOutputRange();
				ZoomFrame frame = new ZoomFrame((Range<Number>)currentXRange, (Range<Number>)currentYRange);
				zoomStack.push(frame);
				xAxis.setRange(event.getRangeDates());
				DefaultAutoRanger autoRanger = new DefaultAutoRanger(event.getRangeDates().minimum(), new Double(0), event.getRangeDates().maximum(), yAxis.maximum());
				chart.setAutoRanger(autoRanger);
				SwingUtilities.invokeLater(new Runnable() {
					
					public void run() {
						// The action is enabled later on the event thread; the button state is
						// synced only when the zoom-out action runs.
						actionZoomOut.setEnabled(true);
					}
				});
				
				break;
			case 4 :
				// The synthetic event carries ACTION_ZOOMOUT because ActionCommand dispatches on
				// the command string. Its source is this panel, so the pop is not fired again.
				actionZoomOut.actionPerformed(new ActionEvent(this, 1, ACTION_ZOOMOUT));
				break;
			default :
		}
		
		
		chart.autoRange();
	}

	/**
	 * Creates a horizontal marker labelled by whichever CPU flag is set; it starts hidden and
	 * drawn in front of the series until the caller shows it.
	 */
	private LineMarker addCpuLineMarker(int cpuLimit) {
		cpuLineMarker = new LineMarker(chart, Orientation.horizontal, new Double(cpuLimit), Color.GREEN.brighter());
		if (structChart.isCpuLimitVisible()) cpuLineMarker.setLabel("CPU Limit");
		else cpuLineMarker.setLabel("OS CPU Limit");
		cpuLineMarker.setPosition(cpuLimit);
		cpuLineMarker.setLabelColor(Color.GREEN.brighter());
		cpuLineMarker.setLabelFont(labelFont);
		cpuLineMarker.setLabelPlacement(LabelPlacement.NORTH_WEST);
		cpuLineMarker.setStroke(new BasicStroke(1));
		cpuLineMarker.setVisible(false);
		cpuLineMarker.setAtFront(true);
		return cpuLineMarker;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public boolean isEmpty() {
		return empty;
	}
	
	/**
	 * Zooms on the x axis only. A selected rectangle saves the current ranges, converts its
	 * corners to data coordinates, sets x to that span and y from 0 to the current maximum, then
	 * broadcasts action 3 with the chart as source so this panel's ZoomChanged ignores it.
	 */
	private void addRubberBandZoomer() {
		RubberBandZoomer rubberBand = new RubberBandZoomer(chart);
		rubberBand.setOutlineColor(Color.green);
		rubberBand.setOutlineStroke(new BasicStroke(2f));
		rubberBand.setFill(new Color(100, 128, 100, 50));
		rubberBand.setKeepWidthHeightRatio(true);
		rubberBand.setZoomOrientation(ZoomOrientation.HORIZONTAL);
		chart.addDrawable(rubberBand);
		chart.addMouseListener(rubberBand);
		chart.addMouseMotionListener(rubberBand);
		rubberBand.addZoomListener(new ZoomListener() {
			@Override
			public void zoomChanged(ChartSelectionEvent event) {
				if (event instanceof RectangleSelectionEvent) {
					Range<?> currentXRange = chart.getXAxis().getOutputRange();
					Range<?> currentYRange = chart.getYAxis().getOutputRange();
					ZoomFrame frame = new ZoomFrame((Range<Number>)currentXRange, (Range<Number>)currentYRange);
					zoomStack.push(frame);
					actionZoomOut.setEnabled(true);
					
					Rectangle selection = (Rectangle) event.getLocation();

					// zoom to selection
					Point topLeft = selection.getLocation();					

					Point bottomRight = new Point(topLeft.x + selection.width, topLeft.y + selection.height);
					assert (bottomRight.x >= topLeft.x);
					Point2D rp1 = chart.calculateUserPoint(topLeft);
					Point2D rp2 = chart.calculateUserPoint(bottomRight);
					
					if (rp1 != null && rp2 != null) {
						assert (rp2.getX() >= rp1.getX());
						Range<?> xRange = new NumericRange(rp1.getX(), rp2.getX());
						xAxis.setRange(xRange);
						DefaultAutoRanger autoRanger = new DefaultAutoRanger(xAxis.minimum(), new Double(0), xAxis.maximum(), yAxis.maximum());
						chart.setAutoRanger(autoRanger);
						chart.autoRange();
						chartListeners.fireZoomChanged(new ChartNewEvent(chart, connectionName, xRange, 3));
					}
				}
			}
		});
	}
		/**
		 * Menu items share the actions but drop their icons, so the popup shows text only.
		 */
		private void addPopup() {

		popupMenu = new JPopupMenu();
		
		JMenuItem item1 = new JMenuItem(actionSave);
		item1.setIcon(null);
		popupMenu.add(item1);		
		
		JMenuItem item3 = new JMenuItem(actionCopy);
		item3.setIcon(null);
		popupMenu.add(item3);

		popupMenu.addSeparator();
		
		popupMenu.addSeparator();
		
		JMenuItem item4 = new JMenuItem(actionASH);
		item4.setIcon(null);
		popupMenu.add(item4);
		
		
		JMenuItem item51 = new JMenuItem(actionZoomOut);
		item51.setIcon(null);
		popupMenu.add(item51);

	}

	/**
	 * Shades from one minute before the selected start to its end: a 10:00 to 10:05 selection
	 * shades 9:59 to 10:05.
	 */
	public void SelectedDate(TableChartEvent event) {
		intervalMarker.setMin(event.getDates().minimum()-60000);
		intervalMarker.setMax(event.getDates().maximum());
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				chart.repaint();
			}
		});

	}

	public void AshView(ChartNewEvent event) {}

	public void ConnectionView(ChartNewEvent event) {}

	/**
	 * The command string is both the display name and the action command, so buttons and menu
	 * items deliver it and synthetic events can name it directly.
	 */
	class ActionCommand extends AbstractAction {

		public ActionCommand(String command, ImageIcon icon) {
			super(command, icon);
			this.putValue(ACTION_COMMAND_KEY, command);
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			switch  (command) {
				case ACTION_ASH:
					// Broadcasts the currently visible x range with action 6.
					chartListeners.fireAshView(new ChartNewEvent(this, connectionName, chart.getXAxis().getOutputRange(), 6));
					break;
				case ACTION_SAVE :
					saveFile();
					break;
				case ACTION_COPY :
					copyToClipboard();
					break;
				case ACTION_ZOOMOUT :
					// Restores only the saved x range; y is reset to 0 up to the current maximum.
					// The pop is rebroadcast as action 4 unless the event came from this panel,
					// which is how ZoomChanged relays it without echoing.
					if (zoomStack.size() > 0) {
						ZoomFrame frame = zoomStack.pop();
						Range<?> xRange = frame.getXRange();						
						intervalMarker.setMin(0);
						intervalMarker.setMax(0);
						xAxis.setRange(xRange);
						DefaultAutoRanger autoRanger = new DefaultAutoRanger(xAxis.minimum(), new Double(0), xAxis.maximum(), yAxis.maximum());
						chart.setAutoRanger(autoRanger);
						chart.autoRange();						
						if (e.getSource() != MetricChartPanel.this) chartListeners.fireZoomChanged(new ChartNewEvent(chart, connectionName, xRange, 4));
					}
					// Keeps the action and button in step with whether any frame is left.
					actionZoomOut.setEnabled(zoomStack.size() > 0);
					butZoomOut.setEnabled(actionZoomOut.isEnabled());
					break;
			}
		}
	};

	/**
	 * Re-ranges the chart on each paint. With the title and border hidden it fills the whole panel
	 * white; otherwise it draws a gray and a white line along the right and bottom edges.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		if (chart != null) chart.autoRange();
		super.paintComponent(g);
		
		if (!isTitleAndBorderVisible()) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			return;
		}
		
		// draw shadow
		g.setColor(ColorsFactory.COLOR_CHART_PANEL_LINE_GRAY);
		g.drawLine(getWidth()-2, 0, getWidth()-2, getHeight());
		g.drawLine(10, getHeight()-2, getWidth()-20, getHeight()-2);
		
		g.setColor(ColorsFactory.COLOR_CHART_PANEL_LINE_WHITE);
		g.drawLine(getWidth()-1, 0, getWidth()-1, getHeight());
		g.drawLine(10, getHeight()-1, getWidth()-20, getHeight()-1);
	}	
	/**
	 * Drawn by the chart at the location mouseMoved computes; its title, colour, time and value
	 * are all set there before it is made visible.
	 */
	class CustomToolTip implements Drawable {

		private Font labelFont;
		private Font textFont;
		private Font timeFont;
		private Point2D location;
		private boolean visible;
		private String seriesTitle;
		private Color seriesColor;
		private Date pointTime;
		private long value;
		SimpleDateFormat dtFormat = new SimpleDateFormat("HH:mm");
		StringBuilder valueString;
		
		
		public CustomToolTip() {
			labelFont = UIManager.getFont("Label.font");
			textFont = labelFont.deriveFont(Font.BOLD, 10f);
			timeFont= labelFont.deriveFont(Font.BOLD, 10f);		
		}

		public void setValue(long value) {
			this.value = value;
		}
		public long getValue() {
			return value;
		}
		public Point2D getLocation() {
			return location;
		}

		public void setLocation(Point2D location) {
			this.location = location;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public void setSeriesTitle(String seriesTitle) {
			this.seriesTitle = seriesTitle;
		}

		public void setSeriesColor(Color seriesColor) {
			this.seriesColor = seriesColor;
		}

		public Color getSeriesColor() {
			return seriesColor;
		}

		public String getSeriesTitle() {
			return seriesTitle;
		}

		public void setPointTime(Date pointTime) {
			this.pointTime = pointTime;
		}

		public Date getPointTime() {
			return pointTime;
		}

		/**
		 * Draws into a graphics clipped to the 120 by 70 box so all coordinates are local: a 90
		 * percent opaque gradient rounded box, a colour swatch, title at y 20, value and unit at y
		 * 40, a rule at y 45 and the HH:mm time at y 60.
		 */
		public void draw(Graphics g) {
			int width = TOOL_TIP_WIDTH;
			int height = TOOL_TIP_HEIGHT;
			if (g == null || !visible || width == 0 || height == 0)
				return;
			Point2D loc = getLocation();
			
			if (loc == null) return;
			final Graphics2D g2 = (Graphics2D) g.create((int) loc.getX(), (int) loc.getY(), width, height);
			g2.setPaint(new GradientPaint(width / 2, 0, Color.WHITE, width/ 2, height, 
					ColorsFactory.COLOR_WIN7_GRADIENT_MOVE_LINE));
					
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));
			g2.fillRoundRect(0, 0, width, height, 20, 20);
			g2.setComposite(AlphaComposite.SrcOver);
			g2.setColor(ColorsFactory.COLOR_WIN7_BORDER_MOVE_LINE);
			g2.setStroke(new BasicStroke(1));
			g2.drawRoundRect(0, 0, width-1, height-1, 20, 20);

			
			FontMetrics fm = g2.getFontMetrics(textFont);
			
			String time = dtFormat.format(pointTime);
			FontMetrics fm2 = g2.getFontMetrics(timeFont);
			int textWidth = fm.stringWidth(seriesTitle);			
			int timeWith = fm2.stringWidth(time);
			int textHeigth=fm2.getHeight();

			g2.setColor(seriesColor);			
			// The swatch is a square one text-height wide, placed that height plus 5 pixels left
			// of the title; the title is measured with textFont but drawn with timeFont, both bold
			// 10-point.
			g2.fillRoundRect((TOOL_TIP_WIDTH - textWidth) / 2 - (textHeigth+5), 23-textHeigth, textHeigth, textHeigth, 5, 5);

			g2.setFont(timeFont);
			g2.setColor(ColorsFactory.DARK_GRAY);
			g2.drawString(seriesTitle, (TOOL_TIP_WIDTH - textWidth) / 2, 20);
			
			valueString = new StringBuilder(String.valueOf(value)).append(" (").append(structChart.getUnit()).append(")");
			
			textWidth = fm.stringWidth(valueString.toString());
			g2.drawString(valueString.toString(), (TOOL_TIP_WIDTH - textWidth) / 2, 40);
			
			g2.setFont(timeFont);
			g2.drawLine(8, 45, TOOL_TIP_WIDTH-16, 45);
			g2.drawString(time, (TOOL_TIP_WIDTH - timeWith) / 2, 60);
			g2.dispose();

		}
		
	}
	/**
	 * Draws its message centred over the plot area, using the gap between the component and plot
	 * sizes as offsets; setMessage must be called before it is made visible.
	 */
	class NoDataMessage implements Drawable {
		private String message;
		private boolean visible;
		private Font labelFont = UIManager.getFont("Label.font");
		private Font textFont = labelFont.deriveFont(Font.ITALIC, 12f);
		
		public NoDataMessage() {
		}
		
		public void draw(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			int width = chart.getChartWidth();
			int height = chart.getChartHeight();
			int xOffset = chart.getWidth() - width;
			int yOffset = chart.getHeight() - height;
			if (g2 == null || !isVisible() || width == 0 || height == 0)
				return;
			g2 = (Graphics2D) g2.create();
			g2.setColor(ColorsFactory.DARK_GRAY);
			FontMetrics fm = g2.getFontMetrics(textFont);
			int textWidth = fm.stringWidth(message);
			int textHeight = fm.getHeight();
			g2.setFont(textFont);
	        g2.drawString(message, xOffset + (width - textWidth) / 2, (height-yOffset) / 2+textHeight);
	        g2.dispose();
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public boolean isVisible() {
			return visible;
		}
	};
	
	/**
	 * One metric's raw value at a begin time, as stored in mapModelValues and matched by metric id
	 * for the tooltip.
	 */
	class MetricValue {
		private int metricid;
		private Double value;
		public MetricValue(int metricId, Double value) {
			this.metricid = metricId;
			this.value = value;
		}
		
		public MetricValue() {
			this(0, new Double(0));
		}
		
		public void setMetricid(int metricid) {
			this.metricid = metricid;
		}
		public void setValue(Double value) {
			this.value = value;
		}
		public int getMetricid() {
			return metricid;
		}
		public Double getValue() {
			return value;
		}
		
	}
	
}
