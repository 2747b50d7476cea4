/*
 * Shows the execution plan of one SQL statement in two stacked areas: a SqlPlanPanel on top, and
 * below it a tabbed area whose tab strip is hidden, switched by a JavaFX radio toolbar between the
 * plan tree table, the other-info panel and the outline hints. A "GETSQLPLAN" property change
 * stores a SqlPlanKey and calls runSql, which starts a refreshDatas thread. That thread reads the
 * plan from AWR, from Statspack or from getSqlPlan by instance and address, derives notes, binds
 * and outlines, and pushes them to Swing in one EDT task. Database-state and SQL-change events are
 * forwarded to the top panel through two listener lists. loadLock and reloadPending keep a single
 * load thread running and fold repeated requests into one extra pass.
 */
package com.syvafen.lighty.dockables.docksql;

import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.syvafen.joracommon.swing.CustomTextArea;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollMultiTablePane;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.PlanOperationRowDisplay;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.rows.BindVariableRow;
import com.syvafen.lighty.db.rows.ProfileBaselineRow;
import com.syvafen.lighty.db.rows.SqlPlanDetailRow;
import com.syvafen.lighty.db.rows.SqlPlanKey;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Region;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import org.apache.log4j.Logger;

/**
 * structDb, currentSqlId, overLayTabbedPane and the activation and refresh flags are not declared
 * here, so they are inherited from AbstractDockSql.
 */
public class SqlPlanDetailPanel extends AbstractDockSql {


    /**
     * Built once in initTree over the initial planList. Later loads swap its rows through
     * setOriginalRows instead of creating a new model.
     */
    private PlanDetailTreeTableModel treeModel;
    /**
     * Tab indices follow the order of the add calls in the constructor: 0 is the table overlay, 1
     * the other-info panel and 2 the hints area. The radio listeners select tabs by these indices.
     */
    private final JideTabbedPane tabbedPane = new JideTabbedPane();
    /**
     * Receives the outline strings joined one per line, or an empty text after reinit.
     */
    private final CustomTextArea hintsArea = new CustomTextArea(2);
    /**
     * The current load thread. It is guarded by loadLock and set back to null only when a load
     * finishes with no reload pending.
     */
    private Thread threadLoadDatas;
    private final Object loadLock = new Object();
    /**
     * Set by runSql while a load is alive. It is read and cleared by the load thread under
     * loadLock.
     */
    private boolean reloadPending;
    private JoraScrollMultiTablePane tableScrollPane;
    private TreeTable treeTable;
    private JoraTable mainTable;
    /**
     * Set by the column model listener when a column is moved or resized. A header mouse release
     * then saves table preferences only if it is true.
     */
    protected boolean columnChanged;
    /**
     * Keys under which column layout and sort preferences are stored in the shared JoraSettings
     * properties.
     */
    private static final String PROPERTY_TABLE = "sqlPlanDetail.tablePrefs";
    private static final String PROPERTY_SORTTABLE = "sqlPlanDetail.tableSortPrefs";
    private static final String PROPERTY_TREETABLE = "sqlPlanDetail.treeTablePrefs";
    private static final String PROPERTY_SORTTREETABLE = "sqlPlanDetail.treeTableSortPrefs";
    /**
     * Both lists exist to forward this panel's database and SQL events to sqlPLanPanel, which the
     * constructor registers in them.
     */
    private final DbStateListeners dbStateListeners = new DbStateListeners();
    private final DBSqlListeners dBSqlListeners = new DBSqlListeners();
    private SqlPlanPanel sqlPLanPanel = new SqlPlanPanel();
    /**
     * Replaced by each load on the background thread and read on the EDT by the model update and
     * by displayNecessaryColumns.
     */
    private ArrayList<SqlPlanDetailRow> planList = new ArrayList<>();
    /**
     * Set from the "GETSQLPLAN" event value. Its isFromAWR and isFromStatspack flags choose the
     * query in refreshDatas.
     */
    private SqlPlanKey sqlPlanKey = new SqlPlanKey();
    /**
     * These titles appear in the model's column list and are also matched by
     * displayNecessaryColumns to find the columns it shows or hides.
     */
    private static final String OBJECT_NODE = "Object Node";
    private static final String DISTRIBUTION = "PQ Distribution";
    private static final String OTHER_TAG = "In - Out";
    private static final String PSTART = "Pstart";
    private static final String PSTOP = "Pstop";

    private RadioButton radioTable;
    private RadioButton radioOutlines;
    private RadioButton radioOther;

    private JoraScrollTablePane scrollTablePane;
    /**
     * Thread converting bind values. A new load interrupts it so a stale conversion stops before
     * it updates the panel.
     */
    private Thread loadBinds;
    ProfileBaselineRow profileBaselineRow = new ProfileBaselineRow();
    private final JideSplitPane splitPane;
    private JoraScrollTablePane jcOthers;
    /**
     * Each entry is read as a name at index 0 and a value at index 1. For example, {"a","b"}
     * becomes the note "Sql Optim Env : a=b  (Non Default)".
     */
    private ArrayList<String[]> listOptimParams;
    private SqlOtherXmlPanel otherXmlPanel = new SqlOtherXmlPanel();

    /**
     * Builds the layout and wires events. initTree must run first, because it creates the
     * tableScrollPane that the overlay wraps further down.
     */
    public SqlPlanDetailPanel() {


        initTree();

        removeAll();

        setLayout(new BorderLayout(0, 0));
        setBorder(new EmptyBorder(0, 0, 0, 0));

        tabbedPane.setShowTabArea(false);
        tabbedPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        tabbedPane.setTabInsets(new Insets(0, 0, 0, 0));
        tabbedPane.setOpaque(false);

        splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        splitPane.setOpaque(false);
        splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        // Deferred to the EDT, so the stored height is applied after the split pane has been
        // assembled.
        setScrollTableHeight();
        // Each divider move stores the top panel height minus 30, which reverses the +30 that
        // setScrollTableHeight adds. For example, a height of 180 is stored as 150 and restored as
        // a preferred height of 180.
        splitPane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Save prefs
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Properties prop = JoraSettings.getInstance().getProperties();
                        prop.put("sql.detailheight", String.valueOf(sqlPLanPanel.getHeight()-30));
                    }
                });

            }
        });
        // The plan panel takes the flexible share and the table panel below it takes the varying
        // share of the vertical split.
        splitPane.add(sqlPLanPanel, JideBoxLayout.FLEXIBLE);

        JPanel panel = new JPanel();
        panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS, 0));
        panel.setOpaque(false);
        panel.setBorder(new EmptyBorder(0, 0, 0, 0));


        // The overlay sits over the tree table so loads can show a busy state, an error or "Plan
        // Not Found" on top of it.
        overLayTabbedPane = new CustomoverOverLayComponent(tableScrollPane);

        // Adding order fixes the tab indices 0, 1 and 2 used by the radio buttons. Reordering
        // these lines changes which tab each button shows.
        tabbedPane.add(overLayTabbedPane);
        tabbedPane.add(otherXmlPanel);
        tabbedPane.add(hintsArea);

        tabbedPane.setContentBorderInsets(new Insets(0, 0, 0, 0));

        // The JavaFX toolbar keeps a fixed height and the tabbed pane takes the rest of the
        // column.
        panel.add(createFXButtonsPanel(), JideBoxLayout.FIX);
        panel.add(tabbedPane, JideBoxLayout.FLEXIBLE);

        splitPane.add(panel, JideBoxLayout.VARY);

        add(splitPane, BorderLayout.CENTER);

        // Wires events in both directions. sqlPLanPanel receives this panel's state, SQL and
        // property events, and this panel hears sqlPLanPanel's property changes, including
        // "GETSQLPLAN".
        dbStateListeners.addDBListener(sqlPLanPanel);
        dBSqlListeners.addDBSqlListener(sqlPLanPanel);
        addPropertyChangeListener(sqlPLanPanel);
        sqlPLanPanel.addPropertyChangeListener(this);
    }

    /**
     * Reads "sql.detailheight", defaulting to 150 when absent or not an integer, and sets the top
     * panel's preferred height to that value plus 30. For example, a stored 150 gives 180.
     */
    private void setScrollTableHeight() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Properties propert = JoraSettings.getInstance().getProperties();
                int h = 150;
                try {
                    h = Integer.valueOf(propert.getProperty("sql.detailheight","150"));
                } catch (Exception e) {
                }
                sqlPLanPanel.setPreferredSize(new Dimension(500,h+30));
                splitPane.resetToPreferredSizes();
            }
        });
    }

    /**
     * Returns the JFXPanel at once, while the toolbar and its scene are built later on the JavaFX
     * thread. The three radio fields stay null until that task has run.
     */
    private JFXPanel createFXButtonsPanel() {
        final JFXPanel fxPanel = new JFXPanel();
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                ToolBar toolBar = new ToolBar();
                toolBar.setMaxHeight(30);
                toolBar.setMinHeight(30);
                toolBar.getStyleClass().add("normalgray");
                Scene scene = new Scene(toolBar);

                ToggleGroup group = new ToggleGroup();
                radioTable = new RadioButton("Table");
                radioTable.setToggleGroup(group);
                radioTable.setSelected(true);
                // Runs on the JavaFX thread, so the tab change is passed to the EDT with
                // invokeLater before it touches the Swing tabbed pane.
                radioTable.selectedProperty().addListener(new javafx.beans.value.ChangeListener<Boolean>() {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> ov,
                                        Boolean t, Boolean t1) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                tabbedPane.setSelectedIndex(0);
                            }
                        });
                    }
                });
                radioOutlines = new RadioButton("Outlines");
                radioOutlines.setToggleGroup(group);
                radioOutlines.selectedProperty().addListener(new javafx.beans.value.ChangeListener<Boolean>() {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> ov,
                                        Boolean t, Boolean t1) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                tabbedPane.setSelectedIndex(2);
                            }
                        });
                    }
                });

                radioOther = new RadioButton("Other Info");
                radioOther.setToggleGroup(group);
                radioOther.selectedProperty().addListener(new javafx.beans.value.ChangeListener<Boolean>() {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> ov,
                                        Boolean t, Boolean t1) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                tabbedPane.setSelectedIndex(1);
                            }
                        });
                    }
                });

                // A fixed 40-pixel spacer placed before the buttons.
                javafx.scene.layout.Region emptySpace = new Region();
                emptySpace.setMinWidth(40);
                toolBar.getItems().addAll(emptySpace,radioTable, radioOther, radioOutlines);

                // Stylesheets are loaded as classpath resources. The toolbar's "normalgray" style
                // class is expected to come from them.
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css", "/com/syvafen/lighty/LightyStyle.css");

                fxPanel.setScene(scene);

            }
        });
        return fxPanel;
    }

    /**
     * Starts a load on "GETSQLPLAN" and ignores "dockableFramePosition". Any other event heard
     * here, including those from sqlPLanPanel, is fired again to this panel's own property
     * listeners.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        switch (evt.getPropertyName()) {
            case "GETSQLPLAN":
                this.sqlPlanKey = (SqlPlanKey)evt.getNewValue();
                runSql();
                break;
            case "dockableFramePosition":
                break;
            default:
                firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
                break;
        }
    }

    /**
     * Forwards every state change to sqlPLanPanel. Only disconnecting and disconnected also clear
     * the plan display.
     */
    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        super.DbStateChanged(dbEvent);
        dbStateListeners.fireDbStateChanged(dbEvent);
        switch (dbEvent.getAction()) {
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
                reinit();
                break;
            default:
                break;
        }
    }

    /**
     * The display is always cleared. When the dockable is not active, the event is not forwarded
     * and the refresh flag is set instead, so activated can replay it later.
     */
    @Override
    public void DBSqlChanged(DBSqlEvent sqlEvent) {
        super.DBSqlChanged(sqlEvent);
        reinit();
        if (!isActivated()) {
            setRefreshNeeded(true);
            return;
        }

        dBSqlListeners.fireDBSqlChanged(sqlEvent);
    }

    @Override
    public void activated(boolean activated) {
        super.activated(activated);
        if (isActivated() && isRefreshNeeded()) {
            // Replays a deferred SQL change as a new event built from the inherited structDb and
            // currentSqlId, then clears the flag so the replay happens once.
            dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb,2,currentSqlId,0));
            setRefreshNeeded(false);
        }
        // The stored height is applied again on every activation, not only after a deferred
        // refresh.
        if (isActivated())
            setScrollTableHeight();
    }

    public void runSql() {
        // While a load is still running, this marks a reload as pending instead of starting
        // another one. The running thread loads again with the latest key once it has finished.
        synchronized (loadLock) {
            if ((threadLoadDatas != null) && (threadLoadDatas.isAlive())) {
                reloadPending = true;
                return;
            }
            // The thread reads sqlPlanKey when it runs, not when it is created, so a pending
            // reload picks up the latest key.
            threadLoadDatas = new Thread(new refreshDatas());
            threadLoadDatas.start();
        }
    }


    /**
     * Shows optional columns only when some plan row needs them and otherwise hides them at zero
     * width. Hiding by width keeps column indices stable. The Object Node column lives in the tree
     * table, while the partition, distribution and In - Out columns live in the main table.
     */
    private void displayNecessaryColumns() {
        // An index stays 0 when no column carries the matching title.
        int idxNodeRemote = 0;
        int idxPStart = 0;
        int idxPstop = 0;
        int idxOther = 0;
        int idxDistribution = 0;
        boolean displayNodeRemote = false;
        boolean displayPart = false;
        boolean displayDist = false;

        int defaultColWidth = 70;

        for (int i = 0; i < treeTable.getColumnCount(); i++) {
            if (treeTable.getColumnName(i).equals(OBJECT_NODE)) idxNodeRemote = i;
        }
        for (int i = 0; i < mainTable.getColumnCount(); i++) {
            if (mainTable.getColumnName(i).equals(PSTART)) idxPStart = i;
            if (mainTable.getColumnName(i).equals(PSTOP)) idxPstop = i;
            if (mainTable.getColumnName(i).equals(OTHER_TAG)) idxOther = i;
            if (mainTable.getColumnName(i).equals(DISTRIBUTION)) idxDistribution = i;
        }

        List<SqlPlanDetailRow> list = planList;
        boolean okSearch = false;
        boolean existsChildren = false;


        // Walks the plan breadth-first, one level per pass, until a level has no children. For
        // example, a root with two children, one of which has one child, takes three passes: 1
        // row, then 2 rows, then 1 row.
        while (!okSearch) {
            existsChildren = false;
            List<SqlPlanDetailRow> listChildren = new ArrayList<>();
            for (SqlPlanDetailRow planDetailRow : list) {
                // Needs a non-null object node on every row. An object node of length 2 or more
                // shows the column, while an empty or one-character node does not.
                if (planDetailRow.getAshObjectRowDisplay().getObjectNode().length() > 1)
                    displayNodeRemote = true;
                if ((planDetailRow.getPartitionStart() != null) || (planDetailRow.getPartitionStop() != null))
                    displayPart = true;
                // Distribution alone decides both the PQ Distribution and the In - Out columns.
                if (planDetailRow.getDistribution() != null)
                    displayDist = true;
                if (planDetailRow.hasChildren()) {
                    for (int i = 0; i < planDetailRow.getChildrenCount(); i++) {
                        listChildren.add((SqlPlanDetailRow) planDetailRow.getChildAt(i));
                    }
                    existsChildren = true;
                }
            }
            if (existsChildren) {
                list = listChildren;
            } else
                okSearch = true;
        }
        if (displayNodeRemote) {
            // Limits are set on both the table's column model and its header's column model:
            // minimum 70, maximum 350 (70 × 5), starting width 70.
            treeTable.getColumnModel().getColumn(idxNodeRemote).setMinWidth(defaultColWidth);
            treeTable.getColumnModel().getColumn(idxNodeRemote).setMaxWidth(defaultColWidth * 5);
            treeTable.getColumnModel().getColumn(idxNodeRemote).setWidth(defaultColWidth);
            treeTable.getTableHeader().getColumnModel().getColumn(idxNodeRemote).setMinWidth(defaultColWidth);
            treeTable.getTableHeader().getColumnModel().getColumn(idxNodeRemote).setMaxWidth(defaultColWidth * 5);
            treeTable.getTableHeader().getColumnModel().getColumn(idxNodeRemote).setWidth(defaultColWidth);
        } else {
            // Minimum, maximum and width are all set to 0, so the user cannot drag the hidden
            // column open again.
            treeTable.getColumnModel().getColumn(idxNodeRemote).setMinWidth(0);
            treeTable.getColumnModel().getColumn(idxNodeRemote).setMaxWidth(0);
            treeTable.getColumnModel().getColumn(idxNodeRemote).setWidth(0);
            treeTable.getTableHeader().getColumnModel().getColumn(idxNodeRemote).setMinWidth(0);
            treeTable.getTableHeader().getColumnModel().getColumn(idxNodeRemote).setMaxWidth(0);
            treeTable.getTableHeader().getColumnModel().getColumn(idxNodeRemote).setWidth(0);
        }
        if (displayPart) {
            mainTable.getColumnModel().getColumn(idxPStart).setMinWidth(defaultColWidth);
            mainTable.getColumnModel().getColumn(idxPStart).setMaxWidth(defaultColWidth * 5);
            mainTable.getColumnModel().getColumn(idxPStart).setWidth(defaultColWidth);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPStart).setMinWidth(defaultColWidth);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPStart).setMaxWidth(defaultColWidth * 5);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPStart).setWidth(defaultColWidth);

            mainTable.getColumnModel().getColumn(idxPstop).setMinWidth(defaultColWidth);
            mainTable.getColumnModel().getColumn(idxPstop).setMaxWidth(defaultColWidth * 5);
            mainTable.getColumnModel().getColumn(idxPstop).setWidth(defaultColWidth);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPstop).setMinWidth(defaultColWidth);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPstop).setMaxWidth(defaultColWidth * 5);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPstop).setWidth(defaultColWidth);
        } else {
            mainTable.getColumnModel().getColumn(idxPStart).setMinWidth(0);
            mainTable.getColumnModel().getColumn(idxPStart).setMaxWidth(0);
            mainTable.getColumnModel().getColumn(idxPStart).setWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPStart).setMinWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPStart).setMaxWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPStart).setWidth(0);

            mainTable.getColumnModel().getColumn(idxPstop).setMinWidth(0);
            mainTable.getColumnModel().getColumn(idxPstop).setMaxWidth(0);
            mainTable.getColumnModel().getColumn(idxPstop).setWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPstop).setMinWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPstop).setMaxWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxPstop).setWidth(0);
        }
        if (displayDist) {
            mainTable.getColumnModel().getColumn(idxDistribution).setMinWidth(defaultColWidth);
            mainTable.getColumnModel().getColumn(idxDistribution).setMaxWidth(defaultColWidth * 5);
            mainTable.getColumnModel().getColumn(idxDistribution).setWidth(defaultColWidth);
            mainTable.getTableHeader().getColumnModel().getColumn(idxDistribution).setMinWidth(defaultColWidth);
            mainTable.getTableHeader().getColumnModel().getColumn(idxDistribution).setMaxWidth(defaultColWidth * 5);
            mainTable.getTableHeader().getColumnModel().getColumn(idxDistribution).setWidth(defaultColWidth);

            mainTable.getColumnModel().getColumn(idxOther).setMinWidth(defaultColWidth);
            mainTable.getColumnModel().getColumn(idxOther).setMaxWidth(defaultColWidth * 5);
            mainTable.getColumnModel().getColumn(idxOther).setWidth(defaultColWidth);
            mainTable.getTableHeader().getColumnModel().getColumn(idxOther).setMinWidth(defaultColWidth);
            mainTable.getTableHeader().getColumnModel().getColumn(idxOther).setMaxWidth(defaultColWidth * 5);
            mainTable.getTableHeader().getColumnModel().getColumn(idxOther).setWidth(defaultColWidth);
        } else {
            mainTable.getColumnModel().getColumn(idxDistribution).setMinWidth(0);
            mainTable.getColumnModel().getColumn(idxDistribution).setMaxWidth(0);
            mainTable.getColumnModel().getColumn(idxDistribution).setWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxDistribution).setMinWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxDistribution).setMaxWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxDistribution).setWidth(0);

            mainTable.getColumnModel().getColumn(idxOther).setMinWidth(0);
            mainTable.getColumnModel().getColumn(idxOther).setMaxWidth(0);
            mainTable.getColumnModel().getColumn(idxOther).setWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxOther).setMinWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxOther).setMaxWidth(0);
            mainTable.getTableHeader().getColumnModel().getColumn(idxOther).setWidth(0);
        }

    }

    /**
     * Builds the model over planList and gets two tables from the multi-table pane: a TreeTable as
     * row header and a JoraTable as main table. It turns sorting off on both, so rows keep plan
     * order, and restores saved column layouts by name.
     */
    private void initTree() {
        treeModel = new PlanDetailTreeTableModel(planList);
        tableScrollPane = new JoraScrollMultiTablePane(treeModel);
        tableScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        treeTable = (TreeTable) tableScrollPane.getRowHeaderTable();


        // Only column moves and margin changes matter here. They mark the layout as changed for
        // the header mouse handler.
        TableColumnModelListener columnModelListener = new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {

            }

            public void columnMoved(TableColumnModelEvent e) {
                columnChanged = true;
            }

            public void columnMarginChanged(ChangeEvent e) {
                columnChanged = true;
            }

            public void columnSelectionChanged(ListSelectionEvent e) {

            }
        };
        // Saving is tied to mouse release on either header, so a drag or resize is written once at
        // its end rather than on every intermediate event.
        MouseListener mouseListener = new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {

            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (columnChanged) saveProps();
            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }
        };
        treeTable.getColumnModel().addColumnModelListener(columnModelListener);
        treeTable.getTableHeader().addMouseListener(mouseListener);
        treeTable.setSortable(false);
        treeTable.setSortingEnabled(false);

        mainTable = (JoraTable) tableScrollPane.getMainTable();
        mainTable.getColumnModel().addColumnModelListener(columnModelListener);
        mainTable.setSortable(false);
        mainTable.setSortingEnabled(false);


        new EditableJtable(mainTable);
        new EditableJtable(treeTable);

        mainTable.getTableHeader().addMouseListener(mouseListener);

        // Each restore has its own try, so a failure on one table is logged and does not stop the
        // other from being restored.
        Properties prop = JoraSettings.getInstance().getProperties();
        String tablePrefs;
        try {
            tablePrefs = prop.getProperty(PROPERTY_TABLE);
            TableUtils.setTablePreferenceByName(mainTable, tablePrefs);
        } catch (Exception e) {
            Utilities.logError(e);
        }

        try {
            tablePrefs = prop.getProperty(PROPERTY_TREETABLE);
            TableUtils.setTablePreferenceByName(treeTable, tablePrefs);
        } catch (Exception e) {
            Utilities.logError(e);
        }

    }


    /**
     * Writes layout and sort preferences for both tables into the shared JoraSettings properties
     * object.
     */
    private void saveProps() {
        Properties prop = JoraSettings.getInstance().getProperties();
        prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(mainTable));
        prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(mainTable));
        prop.put(PROPERTY_TREETABLE, TableUtils.getTablePreferenceByName(treeTable));
        prop.put(PROPERTY_SORTTREETABLE, TableUtils.getSortableTablePreference(treeTable));
    }

    /**
     * Gives the plan rows 17 columns, from "Operation" to "Projection". Cell values come from the
     * TreeTableModel superclass, and no cell can be edited.
     */
    class PlanDetailTreeTableModel extends TreeTableModel {


        String[] ColumnsTitle = {
                "Operation",
                "Object",
                OBJECT_NODE,
                "Id",
                "Rows",
                "Bytes",
                "Cost",
                "Temp Space",
                "Time",
                OTHER_TAG,
                DISTRIBUTION,
                PSTART,
                PSTOP,
                "Block Name",
                "Access Predicates",
                "Filter Predicates",
                "Projection"
        };

        public PlanDetailTreeTableModel(List treeList) {
            super(treeList);
        }

        @Override
        public int getColumnCount() {
            return ColumnsTitle.length;
        }

        /*
        1 = Left
        2 = Center
        0 = Right
         */
        public int getColumnType(int columnIndex) {
            if (columnIndex < 3) return 1;
            return 0;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return super.getValueAt(rowIndex, columnIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }


        /**
         * Id is typed Double. Rows, Bytes, Cost and Temp Space are DoubleWithUnit, and Time onward
         * is String. Any index past 16 also falls back to String.
         */
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return PlanOperationRowDisplay.class;
                case 1:
                    return AshObjectRowDisplay.class;
                case 2:
                    return String.class;
                case 3:
                    return Double.class;
                case 4:
                    return DoubleWithUnit.class;
                case 5:
                    return DoubleWithUnit.class;
                case 6:
                    return DoubleWithUnit.class;
                case 7:
                    return (DoubleWithUnit.class);
                case 8:
                    return (String.class);
                case 9:
                    return (String.class);
                case 10:
                    return (String.class);
                case 11:
                    return (String.class);
                case 12:
                    return (String.class);
                case 13:
                    return (String.class);
                case 14:
                    return (String.class);
                case 15:
                    return (String.class);
                case 16:
                    return (String.class);
            }
            return String.class;
        }

        public String getColumnName(int column) {
            return ColumnsTitle[column];
        }


    }

    /**
     * Clears the rows, hints and other-info panel in one task queued on the EDT, so it can be
     * called from the load thread or from event handlers.
     */
    private void reinit() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                treeModel.setOriginalRows(new ArrayList<SqlPlanDetailRow>());
                hintsArea.setText("");
                otherXmlPanel.reInit();

            }
        });
    }

    /**
     * Converts each raw bind value through RunSql using a connection taken from the pool. It
     * stores the result back into the same BindVariableRow objects and then passes the list to the
     * other-info panel on the EDT.
     */
    class convertBindValues implements Runnable {
        private String convertedValue;
        ArrayList<BindVariableRow> listBinds;

        public convertBindValues(ArrayList<BindVariableRow> listBinds) {
            this.listBinds = listBinds;
        }

        /**
         * When an object implementing interface <code>Runnable</code> is used
         * to create a thread, starting the thread causes the object's
         * <code>run</code> method to be called in that separately executing
         * thread.
         * <p>
         * The general contract of the method <code>run</code> is that it may
         * take any action whatsoever.
         *
         * @see Thread#run()
         */
        @Override
        public void run() {
            // The outer catch handles SQLException thrown while taking the connection or while
            // closing it in the finally block.
            try {
                if (structDb.isConnected()) {
                    Connection con = structDb.getOraConnectionPool().getConnDb();
                    try {
                        for (BindVariableRow variableRow : listBinds) {
                            // Checked before each conversion and again before the UI update, so an
                            // interrupt from a newer load stops the loop and skips the update.
                            if (Thread.currentThread().isInterrupted()) return;
                            convertedValue = RunSql.convertRawToString(con, variableRow.getBindValue(), variableRow.getDataType());
                            variableRow.setConvertedBindValue(convertedValue);
                        }
                        if (Thread.currentThread().isInterrupted()) return;

                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                otherXmlPanel.setBinds(listBinds);
                            }
                        });

                    } catch (SQLException ex) {
                        Utilities.logError(ex);
                    } finally {
                        con.close();
                    }
                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
            }
        }
    }

    /**
     * One full load: stop any bind conversion, clear the display, query the plan from the source
     * chosen by sqlPlanKey, build notes, binds and outlines, and push everything to the EDT. At
     * the end it checks under loadLock whether another pass is needed.
     */
    class refreshDatas implements Runnable {
        public void run() {
            // A bind conversion still running from an earlier load is interrupted first.
            if ((loadBinds != null) && (loadBinds.isAlive()))
                loadBinds.interrupt();
            // The clear is queued on the EDT ahead of this load's later update, so old data is
            // removed before new data arrives.
            reinit();

            try {
                if (structDb.isConnected()) {
                    overLayTabbedPane.setLabelAndBusyPanelLoading();

                    long waitMillis = System.currentTimeMillis();
                    Logger log = Logger.getLogger("com.syvafen.lighty.docksql");
                    if (log.isDebugEnabled()) log.debug("Running Thread RefreshDatas");
                    Connection con = structDb.getOraConnectionPool().getConnDb();
                    try {
                        // AWR and Statspack are looked up by database id and plan hash value. The
                        // remaining case uses the instance id and the key's address.
                        if (sqlPlanKey.isFromAWR()) {
                            planList = RunSql.getSqlPlanFromAWR(con, structDb.getDbId(), currentSqlId.getSqlId(), sqlPlanKey.getPlanHashValue());
                            if (log.isDebugEnabled()) log.debug("Time to get Sql Plan Details from AWR for sqlId " + currentSqlId.getSqlId() + " " + (System.currentTimeMillis() - waitMillis) + " ms");
                        } else if (sqlPlanKey.isFromStatspack()) {
                            planList = RunSql.getSqlPlanFromStatspack(con, structDb.getDbId(), currentSqlId.getSqlId(), sqlPlanKey.getPlanHashValue());
                            if (log.isDebugEnabled()) log.debug("Time to get Sql Plan Details from Statspack for sqlId " + currentSqlId.getSqlId() + " " + (System.currentTimeMillis() - waitMillis) + " ms");
                        } else {
                            // Reset before querying, so profile and optimizer values from an
                            // earlier key do not carry into this one.
                            profileBaselineRow = new ProfileBaselineRow();
                            listOptimParams = new ArrayList<>();
                            planList = RunSql.getSqlPlan(con, sqlPlanKey.getInstId(), currentSqlId.getSqlId(), sqlPlanKey.getAddress());
                            if (planList.size() > 0 ) {
                                // The optimizer environment first comes from the child number of
                                // the first plan row. With search type 1 it is fetched again using
                                // the key's child number, and the profile and baseline row is
                                // loaded as well.
                                listOptimParams = RunSql.getSqlOptimEnv(con,sqlPlanKey.getInstId(), currentSqlId.getSqlId(),planList.get(0).getChildNumber());
                            }
                            if (getSearchType() == 1) {
                                profileBaselineRow = RunSql.getSqlProfileBaseline(con, structDb.getDbVersion(), sqlPlanKey.getInstId(), currentSqlId.getSqlId(), sqlPlanKey.getChildNumber());
                                listOptimParams = RunSql.getSqlOptimEnv(con,sqlPlanKey.getInstId(), currentSqlId.getSqlId(),sqlPlanKey.getChildNumber());
                            }
                            if (log.isDebugEnabled())
                                log.debug("Time to get Session Sql Plan Details for sqlId " + currentSqlId.getSqlId() + " " + (System.currentTimeMillis() - waitMillis) + " ms");
                        }
                        final ArrayList<String> listOtherdatas = new ArrayList<>();
                        final ArrayList<String> listOutlines = new ArrayList<>();
                        final StringBuilder sbHints = new StringBuilder();
                        final ArrayList<BindVariableRow> listBinds = new ArrayList<>();
                        // The other-XML text is extracted once from the plan rows and then parsed
                        // separately for notes, binds and outlines.
                        final String XmlOtherString = OraUtilities.getOtherXmlValue(planList);
                        // Notes, optimizer parameters and binds are built only for the getSqlPlan
                        // source. For AWR and Statspack these lists stay empty.
                        if ((!sqlPlanKey.isFromAWR()) && (!sqlPlanKey.isFromStatspack())) {
                            // With search type 0 and a non-empty plan, the notes start with the
                            // child number of the first row, for example "Information From Child
                            // Number 0".
                            if ((getSearchType() == 0) && ( planList.size() > 0 )){
                                listOtherdatas.add("Information From Child Number "+planList.get(0).getChildNumber());
                            }
                            listOtherdatas.addAll(OraUtilities.getXMLOtherNote(XmlOtherString));
                            for (String[] o: listOptimParams){
                                listOtherdatas.add("Sql Optim Env : "+o[0]+"="+o[1]+"  (Non Default)");
                            }
                            listBinds.addAll(OraUtilities.getXMLOtherBinds(XmlOtherString));
                            // Bind values are converted on a separate thread with its own
                            // connection.
                            if (listBinds.size() > 0) {
                                // The new thread is kept in loadBinds, so the next load can
                                // interrupt it.
                                loadBinds = new Thread(new convertBindValues(listBinds));
                                loadBinds.start();
                            }
                        }
                        // Outlines are built for the getSqlPlan and AWR sources but not for
                        // Statspack.
                        if (!sqlPlanKey.isFromStatspack()) {
                            listOutlines.addAll(OraUtilities.getXMLOtherOutlines(XmlOtherString));
                            for (String s : listOutlines) {
                                sbHints.append(s).append("\n");
                            }
                        }
                        // The overlay is hidden before the EDT update runs. An empty plan then
                        // gets the "Plan Not Found" label inside that update.
                        overLayTabbedPane.hideOverlay();
                        // All Swing changes for this load run in a single EDT task.
                        // displayNecessaryColumns must follow setOriginalRows because it reads
                        // planList and the table columns.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                treeModel.setOriginalRows(planList);
                                displayNecessaryColumns();
                                treeTable.expandAll();
                                otherXmlPanel.setNote(listOtherdatas);
                                otherXmlPanel.setBinds(listBinds);
                                hintsArea.setText(sbHints.toString());
                                if (planList.isEmpty()) {
                                    overLayTabbedPane.setLabel("Plan Not Found");
                                }
                            }
                        });

                    } catch (Exception ex) {
                        // Errors from the queries or parsing are shown as the overlay label and
                        // logged. The connection is still closed in the finally block.
                        overLayTabbedPane.setLabelError(ex);
                        Utilities.logError(ex);
                    } finally {
                        con.close();
                    }
                }
            } catch (Exception ex) {
                overLayTabbedPane.setLabelError(ex);
                Utilities.logError(ex);
            }
            // Under the lock, either the thread reference is cleared so the next runSql starts a
            // fresh thread, or the pending flag is cleared and the load runs again. For example,
            // three runSql calls during one load produce one more pass with the latest key.
            synchronized (loadLock) {
                if (!reloadPending) {
                    threadLoadDatas = null;
                    return;
                }
                reloadPending = false;
            }
            // Runs again on the same thread, so threadLoadDatas stays alive and any runSql call
            // during the repeat only sets reloadPending.
            run();
        }
    }
}
