package com.syvafen.lighty.db.ash;

import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.rows.AshTimeRow;
import com.syvafen.lighty.javafx.DtAxis;
import com.syvafen.lighty.jcomponents.AshHomePage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Chart of the ASH page: active sessions by wait class over time. It relays the ASH events to its
 * listeners and turns the user's zoom into ASH events of the zoom types.
 */
public class AshChartPanel extends JPanel implements AshListener, DbStateListener, PropertyChangeListener {

    /**
     * Listeners in registration order. An event is not sent back to the listener that is its
     * source, and a zoom from the page is not sent back to the page.
     */
    private final ArrayList<AshListener> ashListeners = new ArrayList<>();
    private static final String[] classNames = JoraCommonSettings.getInstance().getClassNames();
    private static final Color[] classColors = JoraCommonSettings.getInstance().getClassNameColors();
    //Rows and range of the last load, restored by zoom out
    private AshList fullAshList = new AshList();
    private Timestamp fullBeginTime, fullEndTime;
    //Rows and range shown now
    private AshList displayedAshList = new AshList();
    private Timestamp beginTime, endTime;
    private int interval;
    //Zoom area selected by the user, null when there is none
    private Timestamp areaBeginTime, areaEndTime;
    private boolean zoomed;
    //Last event sent to the listeners, sent again to a gadget page that asks for datas
    private AshEvent lastEvent;

    private AreaChart<Number, Number> areaChart;
    private DtAxis dateAxis;
    private Rectangle areaRectangle;
    private Pane areaPane;
    private Button butZoomIn, butZoomOut, butCloseArea;
    private double dragStartX;

    /**
     * Constructor
     */
    public AshChartPanel() {
        setLayout(new BorderLayout());
        setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE, 1));
        add(createChartPanel(), BorderLayout.CENTER);
        add(new AshLegendPanel(), BorderLayout.EAST);
    }

    /**
     * Add an ASH listener, which gets the events drawn here and the zoom events
     *
     * @param listener the listener
     */
    public void AddAshListener(AshListener listener) {
        ashListeners.add(listener);
    }

    private void fireAshChanged(AshEvent ashEvent) {
        lastEvent = ashEvent;
        // The page fires its events from a Runnable and answers a zoom with a zoom event of its
        // rows: that answer is drawn and passed on, but not sent back to the page, which would
        // filter and answer again without end
        boolean pageZoom = ashEvent.getSource() != this && (ashEvent.getRefreshType() == AshEvent.REFRESH_ZOOMIN
                || ashEvent.getRefreshType() == AshEvent.REFRESH_ZOOMOUT);
        for (AshListener listener : new ArrayList<>(ashListeners)) {
            if (listener != ashEvent.getSource() && !(pageZoom && listener instanceof AshHomePage)) {
                listener.AshChanged(ashEvent);
            }
        }
    }

    @Override
    public void AshChanged(AshEvent ashEvent) {
        switch (ashEvent.getRefreshType()) {
            case AshEvent.REFRESH_INTERMEDIATE:
            case AshEvent.REFRESH_AUTOMATIC_START:
                // Loading: nothing to draw yet
                fireAshChanged(ashEvent);
                return;
            case AshEvent.REFRESH_ERROR:
                fullAshList = new AshList();
                closeArea();
                zoomed = false;
                show(new AshList(), ashEvent.getBeginTime(), ashEvent.getEndTime());
                fireAshChanged(ashEvent);
                return;
            case AshEvent.REFRESH_ZOOMIN:
            case AshEvent.REFRESH_ZOOM_AREA_CREATED:
                // The rows of a zoomed range; the full load is kept for zoom out
                zoomed = ashEvent.getRefreshType() == AshEvent.REFRESH_ZOOMIN || zoomed;
                break;
            case AshEvent.REFRESH_ZOOM_AREA_CLOSED:
                // The shown rows stay; only the area goes
                closeArea();
                fireAshChanged(ashEvent);
                return;
            default:
                // A new load (or the full range again after zoom out)
                zoomed = false;
                fullAshList = ashEvent.getAshList();
                fullBeginTime = ashEvent.getBeginTime();
                fullEndTime = ashEvent.getEndTime();
                break;
        }
        interval = ashEvent.getInterval();
        if (ashEvent.getRefreshType() != AshEvent.REFRESH_ZOOM_AREA_CREATED) {
            closeArea();
            show(ashEvent.getAshList(), ashEvent.getBeginTime(), ashEvent.getEndTime());
        }
        fireAshChanged(ashEvent);
    }

    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        if (dbEvent.getAction() == DBEvent.DISCONNECTED) {
            fullAshList = new AshList();
            zoomed = false;
            closeArea();
            show(new AshList(), beginTime, endTime);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A gadget page asks for datas for each gadget it creates: it gets the last event again
        if ("askFordatas".equals(evt.getPropertyName()) && lastEvent != null
                && evt.getNewValue() instanceof AshListener) {
            ((AshListener) evt.getNewValue()).AshChanged(lastEvent);
        }
    }

    /**
     * Sends an event of a zoom type for the range, carrying the rows of the last load within the
     * range. Zoom out and area closed carry the whole last load.
     *
     * @param refreshType AshEvent.REFRESH_ZOOMIN, REFRESH_ZOOMOUT, REFRESH_ZOOM_AREA_CREATED or
     *                    REFRESH_ZOOM_AREA_CLOSED
     * @param begin       begin of the range
     * @param end         end of the range
     */
    void zoom(int refreshType, Timestamp begin, Timestamp end) {
        AshList list = fullAshList;
        switch (refreshType) {
            case AshEvent.REFRESH_ZOOMIN:
            case AshEvent.REFRESH_ZOOM_AREA_CREATED:
                list = new AshList();
                for (AshRow row : fullAshList) {
                    long time = row.getSample_time().getTime();
                    if (time >= begin.getTime() && time <= end.getTime()) {
                        list.add(row);
                    }
                }
                break;
            case AshEvent.REFRESH_ZOOM_AREA_CLOSED:
                list = displayedAshList;
                break;
            default:
                break;
        }
        AshEvent ashEvent = new AshEvent(this, refreshType, interval, begin, end, list, 0, false);
        // The chart draws its own event like any other, then the listeners get it
        AshChanged(ashEvent);
    }

    /**
     * Draw the rows between begin and end
     */
    private void show(final AshList ashList, final Timestamp begin, final Timestamp end) {
        displayedAshList = ashList;
        beginTime = begin;
        endTime = end;
        final boolean zoomOutEnabled = zoomed;
        final int loadFactor = getLoadFactor(begin, end);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (areaChart == null) {
                    return;
                }
                areaChart.getData().clear();
                butZoomOut.setDisable(!zoomOutEnabled);
                if (begin == null || end == null) {
                    return;
                }
                ArrayList<AshTimeRow> timeRows = ashList.getAshByTime(loadFactor);
                // The wait class values are cumulative: the last class (Other) holds every class
                // and is drawn first, so the smaller areas stay in front of it.
                ArrayList<XYChart.Series<Number, Number>> seriesList = new ArrayList<>();
                for (int i = classNames.length - 1; i >= 0; i--) {
                    XYChart.Series<Number, Number> series = new XYChart.Series<>();
                    series.setName(classNames[i]);
                    for (AshTimeRow row : timeRows) {
                        series.getData().add(new XYChart.Data<Number, Number>(row.getSample_time(), getValue(row, i)));
                    }
                    seriesList.add(series);
                }
                dateAxis.invalidateRange(new ArrayList<>());
                dateAxis.setAutoRanging(false);
                dateAxis.setMinValue(begin.getTime());
                dateAxis.setMaxValue(end.getTime());
                areaChart.getData().addAll(seriesList);
                for (int i = 0; i < seriesList.size(); i++) {
                    Color c = classColors[classNames.length - 1 - i];
                    String rgb = "rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
                    Node node = seriesList.get(i).getNode();
                    Node fill = node.lookup(".chart-series-area-fill");
                    if (fill != null) {
                        fill.setStyle("-fx-fill: " + rgb + ";");
                    }
                    Node line = node.lookup(".chart-series-area-line");
                    if (line != null) {
                        line.setStyle("-fx-stroke: " + rgb + "; -fx-stroke-width: 1px;");
                    }
                }
            }
        });
    }

    /**
     * Cumulative value of the wait class at index i of the class names
     */
    private static float getValue(AshTimeRow row, int i) {
        switch (i) {
            case 0:
                return row.getCpu_occurrences();
            case 1:
                return row.getScheduler_occurrences();
            case 2:
                return row.getUserio_occurrences();
            case 3:
                return row.getSystemio_occurrences();
            case 4:
                return row.getConcurrency_occurrences();
            case 5:
                return row.getApplication_occurrences();
            case 6:
                return row.getCommit_occurrences();
            case 7:
                return row.getConfiguration_occurrences();
            case 8:
                return row.getAdministrative_occurrences();
            case 9:
                return row.getNetwork_occurrences();
            case 10:
                return row.getCluster_occurrences();
            default:
                return row.getOther_occurrences();
        }
    }

    /**
     * Bucket of the chart for the range: 1 s up to 5 minutes, 10 s up to one hour, 1 minute up to
     * one day, 5 minutes above
     */
    private static int getLoadFactor(Timestamp begin, Timestamp end) {
        if (begin == null || end == null) {
            return 0;
        }
        long diff = end.getTime() - begin.getTime();
        if (diff <= 300000) {
            return 3;
        }
        if (diff <= 3600000) {
            return 0;
        }
        if (diff <= 24 * 3600000L) {
            return 1;
        }
        return 2;
    }

    private void closeArea() {
        areaBeginTime = null;
        areaEndTime = null;
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (areaRectangle != null) {
                    areaRectangle.setVisible(false);
                    butZoomIn.setDisable(true);
                    butCloseArea.setDisable(true);
                }
            }
        });
    }

    /**
     * Time of the date axis at a scene x position
     */
    private long getTimeAt(double sceneX) {
        Point2D p = dateAxis.sceneToLocal(sceneX, 0);
        return dateAxis.getValueForDisplay(p.getX()).longValue();
    }

    /**
     * Creates the JavaFX chart with its zoom buttons
     *
     * @return the JFXPanel
     */
    private JFXPanel createChartPanel() {
        final JFXPanel fxPanel = new JFXPanel();
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                NumberAxis numberAxis = new NumberAxis();
                numberAxis.setLabel("Active Sessions");
                numberAxis.setForceZeroInRange(true);
                dateAxis = new DtAxis();
                areaChart = new AreaChart<Number, Number>(dateAxis, numberAxis);
                areaChart.setAnimated(false);
                areaChart.setCreateSymbols(false);
                areaChart.setLegendVisible(false);
                areaChart.setHorizontalGridLinesVisible(false);
                areaChart.setVerticalGridLinesVisible(false);

                areaRectangle = new Rectangle();
                areaRectangle.setManaged(false);
                areaRectangle.setVisible(false);
                areaRectangle.setStyle("-fx-fill: rgba(100,100,255,0.2); -fx-stroke: rgb(100,100,255);");
                areaPane = new Pane(areaRectangle);
                areaPane.setMouseTransparent(true);
                StackPane stackPane = new StackPane(areaChart, areaPane);

                // A drag over the chart selects the zoom area
                areaChart.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        dragStartX = t.getSceneX();
                        Point2D p = areaPane.sceneToLocal(t.getSceneX(), t.getSceneY());
                        Point2D top = areaPane.sceneToLocal(0, dateAxis.localToScene(0, 0).getY());
                        areaRectangle.setX(p.getX());
                        areaRectangle.setY(0);
                        areaRectangle.setWidth(0);
                        areaRectangle.setHeight(Math.max(0, top.getY()));
                        areaRectangle.setVisible(true);
                    }
                });
                areaChart.setOnMouseDragged(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        Point2D start = areaPane.sceneToLocal(dragStartX, t.getSceneY());
                        Point2D p = areaPane.sceneToLocal(t.getSceneX(), t.getSceneY());
                        areaRectangle.setX(Math.min(start.getX(), p.getX()));
                        areaRectangle.setWidth(Math.abs(p.getX() - start.getX()));
                    }
                });
                areaChart.setOnMouseReleased(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        if (Math.abs(t.getSceneX() - dragStartX) < 5 || beginTime == null) {
                            areaRectangle.setVisible(areaBeginTime != null);
                            return;
                        }
                        long t1 = getTimeAt(Math.min(dragStartX, t.getSceneX()));
                        long t2 = getTimeAt(Math.max(dragStartX, t.getSceneX()));
                        t1 = Math.max(t1, beginTime.getTime());
                        t2 = Math.min(t2, endTime.getTime());
                        if (t2 <= t1) {
                            areaRectangle.setVisible(false);
                            return;
                        }
                        areaBeginTime = new Timestamp(t1);
                        areaEndTime = new Timestamp(t2);
                        butZoomIn.setDisable(false);
                        butCloseArea.setDisable(false);
                        final Timestamp b = areaBeginTime;
                        final Timestamp e = areaEndTime;
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                zoom(AshEvent.REFRESH_ZOOM_AREA_CREATED, b, e);
                            }
                        });
                    }
                });

                butZoomIn = new Button("Zoom In");
                butZoomIn.setTooltip(new Tooltip("Zoom on the selected area"));
                butZoomIn.setDisable(true);
                butZoomIn.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        final Timestamp b = areaBeginTime;
                        final Timestamp e = areaEndTime;
                        if (b == null) {
                            return;
                        }
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                zoom(AshEvent.REFRESH_ZOOMIN, b, e);
                            }
                        });
                    }
                });
                butZoomOut = new Button("Zoom Out");
                butZoomOut.setTooltip(new Tooltip("Back to the whole loaded range"));
                butZoomOut.setDisable(true);
                butZoomOut.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                zoom(AshEvent.REFRESH_ZOOMOUT, fullBeginTime, fullEndTime);
                            }
                        });
                    }
                });
                butCloseArea = new Button("Close Area");
                butCloseArea.setTooltip(new Tooltip("Remove the selected area"));
                butCloseArea.setDisable(true);
                butCloseArea.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                zoom(AshEvent.REFRESH_ZOOM_AREA_CLOSED, beginTime, endTime);
                            }
                        });
                    }
                });
                ToolBar toolBar = new ToolBar();
                toolBar.getStyleClass().addAll("lightgray", "topline");
                Region space = new Region();
                HBox.setHgrow(space, Priority.ALWAYS);
                toolBar.getItems().addAll(space, butZoomIn, butCloseArea, butZoomOut);

                BorderPane pane = new BorderPane();
                pane.setTop(toolBar);
                pane.setCenter(stackPane);
                Scene scene = new Scene(pane);
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");
                fxPanel.setScene(scene);
            }
        });
        return fxPanel;
    }
}
