/*
 * Swing dashboard gadget that embeds a JavaFX scene showing ASH data either as a pie chart or as a
 * stacked area chart over time with a hand-built legend. AshChanged receives a new data source,
 * interval and time window, derives a load factor from them and calls loadAshDatas, which queries
 * on a background thread and hands the results to the FX thread through Platform.runLater. The
 * options dialog and setSettings change the group-by choice and the chart type, and getSettings
 * returns both for saving. The chart nodes, legend pane and date axis are created on the FX thread
 * by createChartPanel, so every runnable that touches them relies on that first runLater having
 * run.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.rows.AshHistoricalKey;
import com.syvafen.lighty.db.rows.AshHistoricalRow;
import com.syvafen.lighty.db.rows.AshPieChartRow;
import com.syvafen.lighty.javafx.DtAxis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.StackedAreaChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Circle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;

public class AshChartGadget extends GadgetModel implements AshListener {

    /**
     * Thread in charge of loading the ASH datas
     */
    private Thread threadLoadAshDatas = new Thread();
    /**
     * Serializes loader threads: a new load waits here until the previous one has queried and
     * queued its FX updates.
     */
    private final Object loadLock = new Object();
    private PieChart pieChart;
    /**
     * Replaced by each AshChanged event; until the first event an empty default instance is used.
     */
    private AshList ashList = new AshList();
    private final JComboBox jComboBox;
    /**
     * Group-by value passed to the AshList queries and shown as the chart title and gadget title.
     */
    private String currentChoice;
    private static final  String  PIE_CHART        = "Pie Chart";
    private static final  String  HISTORICAL_CHART = "Historical Chart";
    /**
     * Decides which of the two charts is visible; it starts on the historical chart, matching the
     * pie chart being hidden in createChartPanel.
     */
    private       String  chartChoice      = HISTORICAL_CHART;
    /**
     * Set by AshChanged from the interval code and passed to the historical query.
     */
    private       int     loadFactor;
    /**
     * Time axis of stackChart; its range is fixed to the begin and end times on each load rather
     * than taken from the data.
     */
    DtAxis dateAxis;
    private       int     interval ;
    private       Timestamp begtTime       ;
    private       Timestamp endTime        ;
    /**
     * Latest query results, reassigned by the loader thread; only the list for the visible chart
     * is refreshed.
     */
    ArrayList<AshPieChartRow>    list      = new ArrayList<AshPieChartRow>();
    ArrayList<AshHistoricalKey>   listHisto = new ArrayList<AshHistoricalKey>();
    /**
     * Custom legend for the area chart, cleared and rebuilt on every load because the chart's own
     * legend is hidden.
     */
    private FlowPane legendPane;

    BorderPane histoPane;
    StackedAreaChart<Number, Number> stackChart;

    /**
     * Instantiates a new ash chart gadget.
     *
     * @param gadget the Dashboard panel
     */
    public AshChartGadget(Gadget gadget) {
        super(gadget);
        // The scene is built later on the FX thread, so pieChart, stackChart and the other FX
        // fields are still null when this returns.
        add(createChartPanel());
        currentChoice = "Machine" ;
        firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", "Chart : " + currentChoice);
        // Preselecting the current choice lets the options dialog open on the grouping in use.
        jComboBox = new JComboBox(Utilities.ASH_CHART_LIST);
        jComboBox.setSelectedItem(currentChoice);
    }

    public void setInterval (int interval){
        this.interval = interval ;
    }

    public int getInterval(){
        return interval ;
    }

    public void setBeginTime(Timestamp beginTime){
        this.begtTime = beginTime ;
    }

    public void setEndTime(Timestamp endTime){
        this.endTime = endTime ;
    }

    public Timestamp getBeginTime(){
        return begtTime ;

    }

    public Timestamp getEndTime(){
        return endTime ;
    }

    @Override
    public void optionsButton(GadgetButtonsEvent event) {
        Object[] message = new Object[2];
        JPanel jp = new JPanel();
        jp.setLayout(new JideBoxLayout(jp, JideBoxLayout.X_AXIS));
        jp.add(new JLabel("Group By"), JideBoxLayout.FIX);
        jp.add(jComboBox, JideBoxLayout.FLEXIBLE);

        final JRadioButton jrb1 = new JRadioButton(PIE_CHART);
        final JRadioButton jrb2 = new JRadioButton(HISTORICAL_CHART);
        jrb1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The buttons are not in a ButtonGroup, so each listener sets the other button to
                // the opposite state and records the choice in chartChoice directly.
                jrb2.setSelected(!jrb1.isSelected());
                if (jrb1.isSelected()) chartChoice = PIE_CHART ;
            }
        });

        jrb2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jrb1.setSelected(!jrb2.isSelected());
                if (jrb2.isSelected()) chartChoice = HISTORICAL_CHART ;
            }
        });
        jrb1.setSelected(chartChoice.equals(PIE_CHART));
        jrb2.setSelected(chartChoice.equals(HISTORICAL_CHART));

        JPanel jp1 = new JPanel();
        jp1.setLayout(new JideBoxLayout(jp1, JideBoxLayout.X_AXIS));
        jp1.add(jrb1, JideBoxLayout.FLEXIBLE);
        jp1.add(jrb2, JideBoxLayout.VARY);

        message[0] = jp;
        message[1] = jp1;
        // Old values are captured before the dialog because the radio listeners overwrite
        // chartChoice while it is open.
        String oldStatname = (String) jComboBox.getSelectedItem() ;
        if (oldStatname == null ) oldStatname = " ";
        String oldChartChoice = chartChoice ;
        if (oldChartChoice == null ) oldChartChoice = " ";

        String[] options = {"Ok"};
        JideOptionPane.showOptionDialog(AshChartGadget.this, message, "Options ", JideOptionPane.DEFAULT_OPTION,
                JideOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        String newStatname = (String) jComboBox.getSelectedItem() ;
        if (newStatname == null ) return;

        // Example: switching only from historical to pie with the same grouping still counts as a
        // change and triggers a reload.
        if (!oldStatname.equals(newStatname) || !oldChartChoice.equals(chartChoice) ) {
            currentChoice = newStatname ;
            firePropertyChange("saveNeeded", 0, 1);
            firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", "Chart : " + newStatname);

            // Visibility is set before loadAshDatas because the loader picks which dataset to
            // query from each chart's visibility.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    pieChart.setTitle(newStatname);
                    stackChart.setTitle(newStatname);
                    pieChart.setVisible(!chartChoice.equals(HISTORICAL_CHART));
                    histoPane.setVisible(chartChoice.equals(HISTORICAL_CHART));
                    loadAshDatas();
                }
            });
        }


    }

    /**
     * Load ash datas.
     */
    protected void loadAshDatas() {
        // Interrupting only signals the old loader; the new thread still blocks on loadLock until
        // the old one leaves its synchronized block.
        if (threadLoadAshDatas.isAlive()) {
            threadLoadAshDatas.interrupt();
        }
        threadLoadAshDatas = new Thread(new Runnable() {

            @Override
            public void run() {
              synchronized (loadLock) {
                // Without a database structure no query can run, so the load ends with nothing
                // shown or cleared.
                if (structDb == null) {
                    return;
                }
                // Only the visible chart is queried; the other list keeps its previous contents.
                if (pieChart != null && pieChart.isVisible()) {
                    list = null ;
                    list = ashList.getAshPieChartRows(currentChoice, structDb);
                }
                if (stackChart != null && stackChart.isVisible()) {
                    if (listHisto != null && listHisto.size() > 0){
                        listHisto = null ;
                    }
                    listHisto = ashList.getAshByTimeForHistoricalChart(currentChoice, loadFactor, structDb,
                                                                       getInterval(), getBeginTime(), 
                                                                       getEndTime());
                }
                // Copies the results into finals so the FX runnables see this load's lists even if
                // a later loader reassigns the fields.
                final ArrayList<AshPieChartRow> pieRows = list ;
                final ArrayList<AshHistoricalKey> histoKeys = listHisto ;
                // Clears the old slices, series and legend entries; runLater keeps submission
                // order, so this runs before the runnable below that adds the new data.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        ObservableList<Node> legendNodes;
                        if (pieChart.isVisible()) {
                            final ObservableList<PieChart.Data> data = pieChart.getData();
                            pieChart.getData().removeAll(data);
                        }
                        if (histoPane.isVisible()) {
                            
                            ObservableList<XYChart.Series<Number,Number>> data ;
                            data = stackChart.getData();
                            stackChart.getData().removeAll(data);
                            legendNodes = legendPane.getChildren();
                            legendPane.getChildren().removeAll(legendNodes);
                            data = null ;
                        }
                    }
                });
                // Chart data objects are built here on the loader thread; tot sums the pie values
                // for the percentage tooltips.
                double tot = 0;
                ObservableList<PieChart.Data> seriesData = FXCollections.observableArrayList();
                ObservableList<XYChart.Series<Number,Number>> series = FXCollections.observableArrayList() ; 
                if (pieChart != null && pieChart.isVisible()) {
                    for (AshPieChartRow row : pieRows) {
                        PieChart.Data dt = new PieChart.Data(row.getLabel(), row.getValue());
                        tot = tot + row.getValue();
                        seriesData.add(dt);
                    }
                }
                if (histoPane != null && histoPane.isVisible()) {
                    for (AshHistoricalKey key : histoKeys) {
                        final ObservableList<XYChart.Data<Number,Number>> seriesDatas = 
                                                                             FXCollections.observableArrayList() ; 
                        // Each key becomes one area series of sample time against count, in the
                        // iteration order of its date map.
                        for (AshHistoricalRow row : key.getMapDates().values()) {
                            seriesDatas.add(new XYChart.Data(row.getSample_time() , new Double(row.getCount())));
                        }
                        // The key's label is read again after this call, both for the series name
                        // and for the legend label on the FX thread.
                        key.destroy();
                        series.add(new XYChart.Series(key.getValue(), seriesDatas));
                    }
                }
                // Copied into a final local so the FX runnable can read it.
                final double total = tot;
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (pieChart != null && pieChart.isVisible()) {
                            pieChart.getData().addAll(seriesData);
                            int i = 0;
                            // Slices get style classes piechartLine1, piechartLine2 and so on,
                            // numbered from 1 in data order.
                            for (PieChart.Data dt : pieChart.getData()) {
                                i++;
                                dt.getNode().getStyleClass().add("piechartLine" + i);
                                // Each slice's tooltip shows its share of the total; for values 30
                                // and 10 the total is 40, so the first slice reads 75.00 %.
                                Tooltip.install(dt.getNode(), new Tooltip(String.format("%30s : %2.2f %%", dt.getName(), ((dt.getPieValue() / total) * 100))));
                            }
                        }
                        if (histoPane != null && histoPane.isVisible()) {
                            int nb = 0;
                            // Legend entries are added in the same order as the series and get
                            // style classes legendcolor-0, legendcolor-1 and onward.
                            for (final AshHistoricalKey key : histoKeys) {
                                final Label l = new Label(key.getValue());
                                final Circle circle = new Circle();
                                circle.setCenterX(10);
                                circle.setCenterY(10);
                                circle.setRadius(7);
                                circle.getStyleClass().add("legendcolor-" + nb);
                                HBox hb = new HBox();
                                Region space = new Region();
                                space.setMinWidth(5);
                                hb.setPadding(new Insets(3, 5, 0, 5));
                                HBox.setHgrow(l, Priority.ALWAYS);
                                hb.getChildren().addAll(circle,space , l);
                                l.getStyleClass().add("legendLabel");
                                l.setMinWidth(120);
                                legendPane.getChildren().add(hb);
                                nb++;
                            }
                            int i = 0;
                            // Auto-ranging is turned off so the axis spans exactly the requested
                            // window, including stretches with no samples.
                            dateAxis.invalidateRange(new ArrayList<>());
                            dateAxis.setAutoRanging(false);
                            dateAxis.setMinValue(getBeginTime().getTime());
                            dateAxis.setMaxValue(getEndTime().getTime());
                            stackChart.layout();
                            stackChart.getData().addAll(series);
                        }

                    }
                });
              }
            }
        });
        // The name identifies the loader in thread dumps.
        threadLoadAshDatas.setName("load Ash Chart");
        threadLoadAshDatas.start();
    }

    public void setLoadFactor(int loadFactor) {
        this.loadFactor = loadFactor ;
    }
    public int getLoadFactor() {
        return loadFactor ;
    }
    
    /**
     * Creates a JFxPanel
     * @return the JFxPanel
     */
    private JFXPanel createChartPanel() {

        final JFXPanel fxPanel = new JFXPanel();
        fxPanel.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE,1));
        // The JFXPanel is returned at once while its scene is built on the FX thread.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                StackPane pane = new StackPane();
                HBox hb = new HBox();
                Region          space = new Region();
                Region          space1 = new Region();
                space.setMinWidth(20);
                space1.setMinWidth(20);
                // The legend flows horizontally, wrapping at a preferred width of 400 and padded
                // from the bottom edge.
                legendPane = new FlowPane(Orientation.HORIZONTAL);
                legendPane.setHgap(20);
                legendPane.setVgap(5);
                legendPane.setPrefWrapLength(400);
                legendPane.getStyleClass().add("legendlabel");
                legendPane.setPadding(new Insets(0, 0, 5, 0));
                histoPane = new BorderPane();
                NumberAxis              numberAxis         = new NumberAxis();
                dateAxis        = new DtAxis();
                stackChart         = new StackedAreaChart<Number, Number>(dateAxis, numberAxis);
                // Animation is off and the built-in legend is hidden, since legendPane replaces
                // it.
                stackChart.setAnimated(false);
                stackChart.setHorizontalGridLinesVisible(false);
                stackChart.setLegendVisible(false);
                stackChart.setTitle(currentChoice);

                histoPane.setCenter(stackChart);
                hb.getChildren().addAll(space, legendPane, space1);
                HBox.setHgrow(legendPane, Priority.ALWAYS);

                histoPane.setBottom(hb); 
                
                pieChart = new PieChart();
                pieChart.setLegendVisible(false);
                pieChart.setClockwise(false);
                pieChart.setStartAngle(120);
                pieChart.setLabelLineLength(10);
                // Hidden at start to match the default historical chart choice.
                pieChart.setVisible(false);
                pieChart.setTitle(currentChoice);
                // The StackPane stacks both charts in the same space; visibility alone decides
                // which one is seen.
                pane.getChildren().addAll(pieChart , histoPane);
                Scene scene = new Scene(pane);
                // Both stylesheets are loaded as classpath resources into the scene.
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");
                fxPanel.setScene(scene);
            }
        });
        return fxPanel;
    }


    @Override
    public void AshChanged(AshEvent ashEvent) {
        ashList = ashEvent.getAshList();
        setInterval(ashEvent.getInterval());
        setBeginTime(ashEvent.getBeginTime());
        setEndTime(ashEvent.getEndTime()); 
        switch (ashEvent.getInterval()) {
            case 0:
                setLoadFactor(3);
                break;
            case 1:
                setLoadFactor(0);
                break;
            case 2:
            case 3:
            case 9:
                setLoadFactor(1);
                break;
            case 4:
            case 5:
                setLoadFactor(2);
                break;
            case 6:
                // custom range : load factor depends on the range length
                long diff = ashEvent.getEndTime().getTime() - ashEvent.getBeginTime().getTime() ;
                // Range thresholds in milliseconds: up to 300000 (5 minutes) gives 3, up to
                // 3600000 (1 hour) gives 0, up to 86400000 (24 hours) gives 1, longer gives 2; a
                // two-hour range of 7200000 gives 1.
                if (diff <= 300000 ){
                    setLoadFactor(3);
                    break;
                }
                if (diff <= 3600000 ){
                    setLoadFactor(0);
                    break;
                }
                if (diff <=  24 * 3600000 ){
                    setLoadFactor(1);
                    break;
                }
                setLoadFactor(2);
                break;
            default :
                setLoadFactor(1);
        }
        loadAshDatas();
    }

    @Override
    public Map<String, String> getSettings() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("choice", currentChoice);
        map.put("chart", chartChoice);
        return map;
    }

    @Override
    public void setSettings(Map<String, String> settings) {
        if (settings.containsKey("choice")) {
            currentChoice = settings.get("choice");
            firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", "Chart : " + currentChoice);
            Platform.runLater(new Runnable() {

                @Override
                public void run() {
                    pieChart.setTitle(currentChoice);
                    stackChart.setTitle(currentChoice);
                }
            });
        }
        if (settings.containsKey("chart")) {
            chartChoice = settings.get("chart");
            Platform.runLater(new Runnable() {

                @Override
                public void run() {
                    pieChart.setVisible(!chartChoice.equals(HISTORICAL_CHART));
                    histoPane.setVisible(chartChoice.equals(HISTORICAL_CHART));
                }
            });
        }
        // Syncs the combo so the next options dialog compares against the restored choice.
        jComboBox.setSelectedItem(currentChoice);

    }

}
