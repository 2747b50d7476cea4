/*
 * Shows one chart's metric series in a modal dialog: a chart panel on top of a split pane and,
 * below it, a read-only table listing the chart's points within the visible or zoomed time range,
 * newest first. Selecting table rows turns them into a time range, which goes to the chart panel
 * through tableChartListeners. Zoom events from the panel clear the selection and recompute which
 * points the table lists. The table model reads the live chart on every call, and getRowCount must
 * run before getValueAt or getDate because it sets the offset they use. The constructor builds the
 * table and title button before setStructChart or setConnectionName can be called, since both
 * methods use them.
 */
package com.syvafen.lighty.chart;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.range.Range;
import com.jidesoft.range.TimeRange;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.chart.events.ChartNewEvent;
import com.syvafen.lighty.chart.events.TableChartEvent;
import com.syvafen.lighty.chart.listeners.ChartMetricRefreshListener;
import com.syvafen.lighty.chart.listeners.ChartMetricRefreshListeners;
import com.syvafen.lighty.chart.listeners.TableChartListeners;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.structures.StructChart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Also listens to chart events from each panel it creates, and passes AshView events on to its own
 * listeners.
 */
public class MetricChartDetailDialog extends JDialog implements ChartMetricRefreshListener {
    private static final String ACTION_CONNECTION_VIEW = "View Connection Details...";
    private static final String ACTION_CLOSE = "Close";
    private ActionCommand actionDetails, actionClose;
    /**
     * Replaced on each setStructChart call and null until the first one; while it is null the
     * table model reports no rows.
     */
    private MetricChartPanel metricChartPanel;
    private JPanel centerPanel = new JPanel(new BorderLayout());
    private JideButton connectionButton;
    private StructChart structChart;
    private ChartDetailTableModel detailTableModel;
    /**
     * Bounds, in the chart's x positions, of the points the table lists; they come from the x axis
     * output range unless ZoomChanged has set them.
     */
    private long minDate, maxDate;
    /**
     * True once ZoomChanged has stored a range, so getRowCount keeps minDate and maxDate instead
     * of overwriting them; reset clears it for a new chart.
     */
    private boolean zoomed = false;
    private Timer timerToRefreshDatas;
    private DbStateListeners dbStateListeners = new DbStateListeners();
    private StructDb structDb;
    private ChartMetricRefreshListeners chartMetricRefreshListeners = new ChartMetricRefreshListeners();
    private String connectionName;
    /**
     * setStructChart keeps only the current metricChartPanel registered here, so row selections
     * reach only the chart on screen.
     */
    private TableChartListeners tableChartListeners = new TableChartListeners();
    private JoraTable table;

    public MetricChartDetailDialog(Frame parent, String title) {
        // Polls until the chart exists, then refreshes the table once
        timerToRefreshDatas = new Timer(1000, new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        if (metricChartPanel.getChart() != null) {
                            detailTableModel.fireTableDataChanged();
                            Timer timer = (Timer) e.getSource();
                            timer.stop();
                        }
                    }
                }
        );
        // Repeating gives a retry every second until the chart exists; only the action listener
        // stops it.
        timerToRefreshDatas.setRepeats(true);
        structChart = new StructChart();
        initActions();
        setLayout(new BorderLayout(0, 0));
        add(addTitleBar(), BorderLayout.NORTH);
        add(addCenter(), BorderLayout.CENTER);
        add(addBottomBar(), BorderLayout.SOUTH);
        // Modal, so setVisible(true) blocks the caller until the dialog is hidden again.
        setModal(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                close();
            }
        });
        // Closing only hides the dialog, so it can be shown again with a new chart through
        // setStructChart.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        JideSwingUtilities.globalCenterWindow(this);
    }

    public void addChartMetricRefreshListener(ChartMetricRefreshListener listener) {
        this.chartMetricRefreshListeners.addChartMetricRefreshListener(listener);
    }

    public StructDb getStructDb() {
        return structDb;
    }

    public void setStructDb(StructDb structDb) {
        this.structDb = structDb;
    }

    public StructChart getStructChart() {
        return structChart;
    }

    /**
     * The old panel is detached from the layout, from chart events and from row-selection events
     * before the new one is made, so it gets no more ranges or callbacks. This needs addCenter to
     * have run, because it uses detailTableModel and table.
     */
    public void setStructChart(StructChart structChart) {
        this.structChart = structChart;
        if (metricChartPanel != null) {
            centerPanel.remove(metricChartPanel);
            metricChartPanel.removeChartListener(this);
            this.tableChartListeners.removeTableChartListener(metricChartPanel);
            metricChartPanel = null;
        }
        metricChartPanel = new MetricChartPanel(structChart);
        metricChartPanel.addChartListener(this);
        metricChartPanel.setConnectionName(getConnectionName());
        this.tableChartListeners.addTableChartListener(metricChartPanel);
        // Rebuilds the columns from the new structChart and drops any zoom, then clears the old
        // row selection, which no longer matches the new chart's points.
        detailTableModel.reset();
        table.getSelectionModel().clearSelection();
        centerPanel.add(metricChartPanel, BorderLayout.CENTER);
    }

    /**
     * connectionButton must already exist, which the constructor ensures; setStructChart passes
     * the stored name on to each later panel.
     */
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
        this.connectionButton.setText(connectionName);
        if (metricChartPanel != null) {
            metricChartPanel.setConnectionName(connectionName);
        }
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void addDbStateListener(DbStateListener listener) {
        this.dbStateListeners.addDBListener(listener);
    }

    @Override
    public Dimension getPreferredSize() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        DisplayMode displayMode = ge.getDefaultScreenDevice().getDisplayMode();
        // Example: on a 1920 by 1080 display the dialog asks for 1152 by 864, whatever its
        // contents need.
        return new Dimension(displayMode.getWidth() * 60 / 100, displayMode.getHeight() * 80 / 100);
    }

    private void close() {
        setVisible(false);
    }

    private JPanel addCenter() {
        JideSplitPane splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        splitPane.add(centerPanel, JideBoxLayout.VARY);
        detailTableModel = new ChartDetailTableModel();
        table = new JoraTable(detailTableModel);
        table.setSortable(false);
        table.setColumnResizable(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // With no rows listed, getDate would read chart points that the table does not
                // show.
                if (detailTableModel.getRowCount() == 0) {
                    return;
                }
                ListSelectionModel listSelectionModel = (ListSelectionModel) e.getSource();
                // A cleared selection has no rows to map to dates, so it sends no range.
                if (listSelectionModel.isSelectionEmpty()) {
                    return;
                }
                // Rows run newest first, so the highest selected index is the oldest point and
                // becomes the range start. Example: with rows 1 to 3 selected, row 3 gives
                // firstDate and row 1 gives lastDate.
                long firstDate = detailTableModel.getDate(listSelectionModel.getMaxSelectionIndex());
                long lastDate = detailTableModel.getDate(listSelectionModel.getMinSelectionIndex());
                Range<?> dates = new TimeRange(firstDate, lastDate);
                tableChartListeners.fireTableChartListener(new TableChartEvent(e.getSource(), dates));
            }
        });
        JScrollPane jc = new JoraScrollTablePane(table);
        splitPane.add(jc, JideBoxLayout.FLEXIBLE);
        return splitPane;
    }

    private JPanel addTitleBar() {
        JPanel panel = new JTransparentPanel();
        connectionButton = new JideButton(actionDetails);
        connectionButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
        connectionButton.setOpaque(false);
        connectionButton.setBackground(ColorsFactory.WHITE);
        connectionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Without a database structure the click does nothing here; the button's
                // ActionCommand still runs on the same click.
                if (getStructDb() == null) {
                    return;
                }
                dbStateListeners.fireDbStateChanged(new DBEvent(this, getStructDb(), DBEvent.SHOW_INSTANCE_FROM_GLOBAL_CHART));
            }
        });
        panel.add(connectionButton);
        return panel;
    }

    private JPanel addBottomBar() {
        JPanel panel = new JTransparentPanel();
        JideButton closeButton = new JideButton(actionClose);
        panel.add(closeButton);
        return panel;
    }

    private void initActions() {
        actionDetails = new ActionCommand(ACTION_CONNECTION_VIEW);
        actionClose = new ActionCommand(ACTION_CLOSE);
    }

    public MetricChartPanel getMetricChartPanel() {
        return metricChartPanel;
    }

    public void MetricsRefreshed(ChartNewEvent event) {
    }

    public void ZoomChanged(ChartNewEvent event) {
        Range<?> range = event.getRangeDates();
        minDate = (long) range.minimum();
        maxDate = (long) range.maximum();
        zoomed = true;
        // Clearing first stops an old selection from pointing at rows that shift after the
        // refresh; the selection listener returns on the empty selection, so it sends no range
        // itself.
        this.table.getSelectionModel().clearSelection();
        detailTableModel.fireTableDataChanged();
        // Listeners then receive a zero-length range at time 0 in place of the old selection.
        tableChartListeners.fireTableChartListener(new TableChartEvent(this, new TimeRange(0L, 0L)));
    }

    public void ChartDetailsView(ChartNewEvent event) {
    }

    /**
     * Passes the event unchanged to listeners registered through addChartMetricRefreshListener.
     */
    public void AshView(ChartNewEvent event) {
        this.chartMetricRefreshListeners.fireAshView(event);
    }

    public void ConnectionView(ChartNewEvent event) {
    }


    /**
     * The command key equals the action's name, so actionPerformed can tell the details action
     * from Close by the event's command string.
     */
    class ActionCommand extends AbstractAction {
        public ActionCommand(String command) {
            super(command);
            putValue(ACTION_COMMAND_KEY, command);
        }

        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            // The details action only prints its name; any other command, here Close, hides the
            // dialog.
            if (command.equals(ACTION_CONNECTION_VIEW)) {
                System.out.println(ACTION_CONNECTION_VIEW);
            } else {
                close();
            }
        }
    }

    /**
     * Holds no copies of the data: every call reads metricChartPanel's chart. Column 0 is the
     * formatted time and each further column is one metric.
     */
    class ChartDetailTableModel extends AbstractMultiTableModel {
        private SimpleDateFormat dtFormat = new SimpleDateFormat("HH:mm:ss");
        /**
         * A single Date is reused to format every time cell.
         */
        private Date date = new Date(System.currentTimeMillis());
        private int startRow = 0;

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return String.class;
                default:
                    return Double.class;
            }
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Time";
                default:
                    // Column n shows series title n-1, so the titles array needs an entry for each
                    // metric id counted by getColumnCount.
                    return structChart.getSeriesTitles()[column - 1];
            }
        }

        @Override
        public int getRowCount() {
            // Before the first setStructChart call, or while the chart is still being built, there
            // are no rows; the second case starts the timer, which refreshes the table once the
            // chart appears.
            if (metricChartPanel == null) {
                return 0;
            }
            if (metricChartPanel.getChart() == null) {
                timerToRefreshDatas.start();
                return 0;
            }
            if (!zoomed) {
                minDate = (long) metricChartPanel.getChart().getXAxis().getOutputRange().minimum();
                maxDate = (long) metricChartPanel.getChart().getXAxis().getOutputRange().maximum();
            }
            int rowCount = 0;
            // startRow is recomputed here and read by getValueAt and getDate, so their results
            // match only the latest getRowCount.
            startRow = 0;
            ChartModel chartmodel = metricChartPanel.getChart().getModel(0);
            if (chartmodel == null) {
                return 0;
            }
            // Counts points inside the range and, separately, points past maxDate. Example: ten
            // points at x 1 to 10 with range 3 to 7 give rowCount 5 and startRow 3.
            for (int i = 0; i < chartmodel.getPointCount(); i++) {
                long xDt = (long) chartmodel.getPoint(i).getX().position();
                if (xDt >= minDate && xDt <= maxDate) {
                    rowCount++;
                }
                if (xDt > maxDate) {
                    startRow++;
                }
            }
            return rowCount;
        }

        @Override
        public int getColumnCount() {
            return structChart.getMetricIds().length + 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Rows are listed newest first, skipping points beyond the visible range
            int rowCount = metricChartPanel.getChart().getModel(0).getPointCount() - 1 - startRow;
            // In the example above the base index is 10 - 1 - 3 = 6, so row 0 reads point 6 (x 7)
            // and row 4 reads point 2 (x 3); this relies on model 0's points rising in x.
            switch (columnIndex) {
                case 0:
                    long dt = (long) metricChartPanel.getChart().getModel(0).getPoint(rowCount - rowIndex).getX().position();
                    date.setTime(dt);
                    return dtFormat.format(date);
                default:
                    HashMap<Double, ArrayList<MetricChartPanel.MetricValue>> mapModelValues = metricChartPanel.getMapModelValues();
                    Double dt1 = metricChartPanel.getChart().getModel(0).getPoint(rowCount - rowIndex).getX().position();
                    int idx = metricChartPanel.getChart().getModels().size();
                    // For chart types 2 and 3, values come from the panel's map keyed by x
                    // position, and the column picks the entry; a point with no entry shows 0.
                    switch (structChart.getType()) {
                        case 2:
                        case 3:
                            if (mapModelValues.containsKey(dt1)) {
                                MetricChartPanel.MetricValue metricValue = mapModelValues.get(dt1).get(columnIndex - 1);
                                return metricValue.getValue();
                            } else {
                                return 0;
                            }
                        default:
                            // Otherwise each column reads its own model in reverse order, at the
                            // same point index as the time: with three models, column 1 reads
                            // model 2 and column 3 reads model 0.
                            return metricChartPanel.getChart().getModel(idx - columnIndex).getPoint(rowCount - rowIndex).getY().position();
                    }

            }
        }

        /**
         * The time column reports type 1 and every metric column type 0.
         */
        public int getColumnType(int columnIndex) {
            if (columnIndex == 0) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Every column belongs to table 0.
         */
        public int getTableIndex(int columnIndex) {
            return 0;
        }

        /**
         * Maps a row to its x position with the same index arithmetic as getValueAt, so it also
         * relies on startRow from the latest getRowCount.
         */
        public long getDate(int rowIndex) {
            int rowCount = metricChartPanel.getChart().getModel(0).getPointCount() - 1 - startRow;
            return (long) metricChartPanel.getChart().getModel(0).getPoint(rowCount - rowIndex).getX().position();
        }

        /**
         * A structure change makes the table ask again for the column count and names, which come
         * from the current structChart.
         */
        private void reset() {
            startRow = 0;
            zoomed = false;
            fireTableStructureChanged();
        }
    }
}
