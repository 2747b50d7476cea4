/*
 * Shows the blocking sessions found in an ASH list as a hierarchical table, where each
 * blocking-session row can expand into a child table of the sessions it blocked. loadAshDatas
 * fetches the top-level rows on a background thread and hands them to the table model on the event
 * dispatch thread. getChildValueAt returns an empty child model at once and fills it from a second
 * background thread. A "Show Timeline" check box, saved through getSettings/setSettings and
 * changed in optionsButton, controls whether the history column appears in both tables. The
 * Instance column is hidden at construction and is put back as the first column on each load when
 * the database is RAC.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.syvafen.joracommon.swing.DropShadowBorder;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.models.FitScrollPane;
import com.syvafen.lighty.db.rows.AshBlockedSessionRow;
import com.syvafen.lighty.db.rows.AshBlockingSessionRow;

import java.awt.Component;
import java.awt.Rectangle;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Gadget for ASH Blocking session.
 */
public class AshBlockingSessionGadget extends AshSimpleTableGadgetModel implements AshListener {

    /**
     * Captured once when the gadget is built; it is the placeholder begin and end time for every
     * AshIntervalRow created here until real times are set.
     */
    Timestamp now = new Timestamp(System.currentTimeMillis());
    /**
     * Header value of the top-level history column; loadAshDatas moves its begin and end to the
     * current window on each load.
     */
    private final AshIntervalRow intervalRow = new AshIntervalRow(now, now);
    /**
     * Holds the timeline preference; optionsButton shows this same instance in its dialog, so
     * toggling it there changes the field directly.
     */
    private final JCheckBox jCheckBox = new JCheckBox("Show Timeline");
    private static final String TIMELINE = "Timeline";

    // Instance Column
    private TableColumn colInstance;
    /**
     * Kept even while the column is hidden, so optionsButton and setSettings can add or remove the
     * same TableColumn object.
     */
    private final TableColumn colAshHistory;

    /**
     * Order matters: initTable must run before any column model access, and both columns are
     * captured by index before column 0 is removed, because removing it shifts the history column
     * from view index 7 to 6.
     */
    public AshBlockingSessionGadget(Gadget gadget) {
        super(gadget);

        initTable();

        // The history header carries the interval object instead of a string, so the column can be
        // drawn against the current time window.
        oraTable.getColumnModel().getColumn(7).setHeaderValue(intervalRow);
        overlayTable.setActualComponent(scrollTablePane);

        colInstance = oraTable.getColumnModel().getColumn(0);
        colAshHistory = oraTable.getColumnModel().getColumn(7);

        // Instance is hidden by default; loadAshDatas shows it again only for RAC databases.
        oraTable.getColumnModel().removeColumn(colInstance);


        // Timeline is on by default; setSettings may turn it off.
        jCheckBox.setSelected(true);
    }


    /**
     * Set the settings to the gadget (pass as param)
     * If there isn't the key, we keep the original mode
     */
    public void setSettings(Map<String, String> settings) {
        // The parent settings are applied first. The loop below then runs against the column model
        // as it stands after them.
        super.setSettings(settings);

        // When the key is absent, the check box and the columns stay as they are. Boolean.valueOf
        // gives true only for "true" in any letter case, so any other value, such as "yes", hides
        // the timeline.
        if (settings.containsKey(TIMELINE)) {
            jCheckBox.setSelected(Boolean.valueOf((settings.get(TIMELINE))));
            if (!jCheckBox.isSelected()) {
                oraTable.getColumnModel().removeColumn(colAshHistory);
            }
        }

        // Points colInstance at whichever visible column has the String header "Instance". If none
        // matches, the previous reference is kept. The history column is not matched this way
        // because its header is an AshIntervalRow, not a String.
        for (int i = 0; i < oraTable.getColumnModel().getColumnCount(); i++) {
            TableColumn col = oraTable.getColumnModel().getColumn(i);
            if ((col.getHeaderValue() instanceof String) && (((String) col.getHeaderValue()).equals("Instance"))) {
                colInstance = col;
            }
        }
    }


    /**
     * Get the settings of the gadget to save
     *
     * @return the settings map
     */
    public Map<String, String> getSettings() {
        Map<String, String> map = super.getSettings();
        // Stored as "true" or "false", the same form setSettings reads back.
        map.put(TIMELINE, String.valueOf(jCheckBox.isSelected()));
        return map;
    }


    /**
     * Configure button
     *
     * @param event
     */
    public void optionsButton(GadgetButtonsEvent event) {
        Object[] message = new Object[1];
        message[0] = jCheckBox;
        // The state is read before the dialog opens so that a change can be detected after it
        // closes.
        boolean checkTimeLIne = jCheckBox.isSelected();


        String[] options = new String[]{"Ok"}; //Custom option arrays
        // The dialog blocks until closed. Its only button is "Ok", so closing it either way keeps
        // whatever the user set on the check box.
        JideOptionPane.showOptionDialog(this, message,
                "Options ",
                JideOptionPane.DEFAULT_OPTION,
                JideOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

        // Columns change only on a real toggle. addColumn appends at the end of the column model,
        // so a re-shown history column comes back as the last column.
        if (checkTimeLIne != jCheckBox.isSelected()) { // we changed value of the checkbox
            if (jCheckBox.isSelected()) {
                oraTable.getColumnModel().addColumn(colAshHistory);
            } else {
                oraTable.getColumnModel().removeColumn(colAshHistory);
            }
            // Tells listeners that the settings changed; the old and new values 0 and 1 differ
            // only so that the event actually fires.
            firePropertyChange("saveNeeded", 0, 1);
        }
    }


    /**
     * Init the table model
     */
    @Override
    protected final void initTable() {
        // The hierarchical model is assigned first so it is already in place when
        // super.initTable() runs.
        tableModel = new oraTableModel();
        super.initTable();

        // Builds the component shown under an expanded row. The value it receives is what
        // getChildValueAt returned, a BlockedSessionsChildTableModel that may still be empty while
        // its loader thread runs.
        oraTable.setComponentFactory(new HierarchicalTableComponentFactory() {
            public Component createChildComponent(HierarchicalTable table, Object value, int row) {
                // A null value gets a blank panel instead of a table.
                if (value == null) {
                    return new JPanel();
                } //don't create the child table if value is null


                TableModel model = (TableModel) value;


                // Scrolling requests from the child table go through
                // Utilities.scrollRectToVisible.
                JoraTable childTable = new JoraTable(model) {
                    public void scrollRectToVisible(Rectangle aRect) {
                        Utilities.scrollRectToVisible(this, aRect);
                    }
                };

                StringRenderer stringRenderer = new StringRenderer();

                // SqlId and AshSessionInfoDisplay cells use a StringRenderer as their editor. The
                // gadget listens to that editor's property changes.
                childTable.setDefaultEditor(SqlId.class, stringRenderer);
                childTable.setDefaultEditor(AshSessionInfoDisplay.class, stringRenderer);
                stringRenderer.addPropertyChangeListener(AshBlockingSessionGadget.this);


                childTable.setAutoResizeMode(JoraTable.AUTO_RESIZE_ALL_COLUMNS);

                // The indexes refer to the child model's columns: 0 Instance, 5 Activity (%), 6
                // History.
                childTable.getColumnModel().getColumn(0).setMinWidth(100);
                childTable.getColumnModel().getColumn(5).setMinWidth(100);
                childTable.getColumnModel().getColumn(6).setMinWidth(200);

                // The check box is read only when the child component is created, so child tables
                // already open keep their history column until they are rebuilt.
                if (!jCheckBox.isSelected()) {
                    TableColumn col = childTable.getColumnModel().getColumn(6);
                    childTable.getColumnModel().removeColumn(col);

                } else {
                    // A fresh interval per child table, set to the gadget's current window,
                    // becomes the history column header.
                    AshIntervalRow ashIntervalRow = new AshIntervalRow(now, now);
                    ashIntervalRow.setBegintTime(getBeginTime());
                    ashIntervalRow.setEndTime(getEndTime());

                    childTable.getColumnModel().getColumn(6).setHeaderValue(ashIntervalRow);
                }


                // The child table is sorted on column 5, Activity (%).
                childTable.sortColumn(5, true, false);
                new EditableJtable(childTable);


                // FitScrollPane wraps the child table, with a drop-shadow border, and the
                // TreeLikeHierarchicalPanel goes around it.
                FitScrollPane pane = new FitScrollPane(childTable);
                pane.setBorder(new DropShadowBorder());

                TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(pane);
                treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);

                return treeLikeHierarchicalPanel;
            }

            // Child components are not cleaned up when a row collapses.
            public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
                // do nothing
            }
        });
    }


    /**
     * Only delegates to the superclass.
     */
    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        super.DbStateChanged(dbEvent);
    }


    /**
     * Load the blocking sessions from the ASH list in a background thread
     * and then render the table.
     */
    protected void loadAshDatas() {

        // Stop the running load thread before launching a new one.
        if (threadLoadAshDatas.isAlive()) {
            // The inherited thread field must already be non-null here. Interrupting only signals
            // the earlier thread; a new thread is created below either way.
            threadLoadAshDatas.interrupt();
        }

        // Column model changes are posted to the event dispatch thread ahead of the loader
        // thread's own UI update.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Removing before adding keeps exactly one copy of the Instance column, because
                // DefaultTableColumnModel ignores removal of a column it does not hold. Without
                // the removal, repeated loads would add it again each time.
                if (structDb != null && structDb.isRac()) {
                    oraTable.getColumnModel().removeColumn(colInstance);
                    oraTable.getColumnModel().addColumn(colInstance);

                    // addColumn put Instance last, so moving the last index to 0 makes it the
                    // first column.
                    oraTable.getColumnModel().moveColumn(oraTable.getColumnModel().getColumnCount() - 1, 0);
                }
            }
        });


        threadLoadAshDatas = new Thread(new Runnable() {

            @Override
            public void run() {

                ArrayList<AshBlockingSessionRow> list = new ArrayList<AshBlockingSessionRow>();
                // The ASH query takes the window length in milliseconds; for example, a begin of
                // 10:00 and an end of 10:15 give 900000.
                list = ashList.getAshByBlockingSession(getEndTime().getTime() - getBeginTime().getTime());

                // Each row's history is set to the same window, so all timelines share one time
                // scale.
                for (AshBlockingSessionRow ah : list) {
                    ah.getAshHistory().setBeginTime(getBeginTime());
                    ah.getAshHistory().setEndTime(getEndTime());
                }

                // The header interval is updated on the loader thread, before the table gets the
                // new rows.
                intervalRow.setBegintTime(getBeginTime());
                intervalRow.setEndTime(getEndTime());

                // A final copy is needed so the event-thread Runnable below can capture the list.
                final ArrayList<AshBlockingSessionRow> list1 = list;

                // Refresh the display on the event dispatch thread
                SwingUtilities.invokeLater(new Runnable() {
                    // All three overlay and model calls run in one event-thread task, in this
                    // order: loading label, new rows, overlay hidden.
                    public void run() {
                        overlayTable.setLabelLoading();
                        tableModel.setDatas(list1);

                        overlayTable.hideOverlay();
                    }
                });

            }
        });

        // The name identifies this loader in thread dumps.
        threadLoadAshDatas.setName("load Ash Blocking Sessions");
        threadLoadAshDatas.start();


    }


    /**
     * Table Model
     */
    class oraTableModel
            extends SimpleTableGadgetModel.oraTableModel implements HierarchicalTableModel {


        public oraTableModel() {
            // The order of these eight titles matches the column indexes used in getValueAt and
            // getColumnClass.
            ColumnsTitle = new String[]{"Instance", "Blocking Session", "User", "Program", "Event", "Session(s) Blocked", "Activity (%)", "Time Line"};

        }


        // Calculate the count on the columns of the table
        public int getColumnCount() {
            return ColumnsTitle.length;
        }


        /**
         * value of the cell
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Each row in listDatas is cast to AshBlockingSessionRow; the list must hold only that
            // type.
            AshBlockingSessionRow row = (AshBlockingSessionRow) listDatas.get(rowIndex);
            AshSessionInfoRow sessionInfoRow = row.getAshSessionInfoRow();

            switch (columnIndex) {
                case (0):
                    return structDb.getInstanceName(sessionInfoRow.getInstId());
                case (1):           // ash session information
                    // A new display object is built on every call from the row's session info.
                    // User and service names are filled in only when the row has extra
                    // information.
                    AshSessionInfoDisplay infoDisplay = new AshSessionInfoDisplay();
                    infoDisplay.setSid(sessionInfoRow.getSid());
                    infoDisplay.setSerial(sessionInfoRow.getSerial());
                    infoDisplay.setInstId(sessionInfoRow.getInstId());
                    infoDisplay.setKeyMapId(sessionInfoRow.getKeyMapId());
                    infoDisplay.setStringMap(sessionInfoRow.getStringMap());
                    infoDisplay.setAshMinTime(sessionInfoRow.getAshMinTime());
                    infoDisplay.setAshMaxTime(sessionInfoRow.getAshMaxTime());
                    infoDisplay.setSampledRows(sessionInfoRow.getSampledRows());
                    infoDisplay.setColDisplayed(0);

                    if (row.isExtraInformationAvailable()) {
                        if (structDb.getUserHashMap().containsKey(sessionInfoRow.getUserId())) {
                            String username = structDb.getUserHashMap().get(sessionInfoRow.getUserId());
                            infoDisplay.setUserName(username);
                        }
                        infoDisplay.setServiceName(structDb.getServiceList().getServiceName(sessionInfoRow.getServiceHash()));
                    }
                    return infoDisplay;

                case (2):    // username
                    // A single space is the placeholder when the user is unknown or there is no
                    // extra information.
                    if (!row.isExtraInformationAvailable())
                        return " ";
                    if (structDb.getUserHashMap().containsKey(sessionInfoRow.getUserId())) {
                        return structDb.getUserHashMap().get(sessionInfoRow.getUserId());
                    }
                    return " ";
                case (3):    // program
                    if (!row.isExtraInformationAvailable()) return " ";
                    return sessionInfoRow.getProgram();
                case (4):  // event name
                    // An event id missing from the event map yields null instead of a name.
                    if (structDb.getEventHashmap().containsKey(row.getEventId())) {
                        return structDb.getEventHashmap().get(row.getEventId()).getName();
                    }
                    return null;
                // Its class is reported as DoubleWithUnit below. hasChild uses the same value to
                // decide whether a row can expand.
                case (5): // blocked sessions
                    return row.getBlockedSessions();
                case (6): // activity progress bar


                    return row.getRespTime();
                case (7): // ash history
                    return row.getAshHistory();
                default:
                    return "";
            }
        }


        // editable cell
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the session info cell (1) and the history cell (7) accept editing.
            return (columnIndex == 1 || (columnIndex == 7));
        }


        /**
         * Class of the object
         */
        public Class<?> getColumnClass(int columnIndex) {
            // The classes select the renderer for each column, in the same order as ColumnsTitle.
            switch (columnIndex) {
                case 0: {
                    return String.class;
                }
                case 1: {
                    return AshSessionInfoDisplay.class;
                }
                case 2: {
                    return String.class;
                }
                case 3: {
                    return String.class;
                }
                case 4: {
                    return String.class;
                }
                case 5: {
                    return DoubleWithUnit.class;
                }
                case 6: {
                    return SqlRespTime.class;
                }
                case 7: {
                    return AshHistory.class;
                }

            }
            return String.class;
        }


        /**
         * Title of the column
         */
        public String getColumnName(int column) {
            return ColumnsTitle[column];
        }

        public int getRowCount() {
            return listDatas.size();
        }

        /*
         * Implementation of the Hierarchical
         */

        public boolean hasChild(int row) {


            // An empty list yields false, so no row index is looked up when there is no data.
            if (listDatas.isEmpty()) return false;

            AshBlockingSessionRow ashrow = (AshBlockingSessionRow) listDatas.get(row);

            // Only rows that blocked at least one session can expand; zero gives no child.
            return (ashrow.getBlockedSessions() > 0);
        }

        /**
         * Every row is reported as hierarchical, but hasChild decides which rows can actually
         * expand.
         */
        public boolean isHierarchical(int row) {
            return true;
        }

        public Object getChildValueAt(final int row) {
            // The row is captured as final so the loader thread uses this row even if listDatas is
            // later replaced.
            final AshBlockingSessionRow ashRow = (AshBlockingSessionRow) listDatas.get(row);


            // The child model starts empty and is returned at once, so the table can show the
            // child before its data arrives.
            final BlockedSessionsChildTableModel childTableModel = new BlockedSessionsChildTableModel();


            // load the blocked sessions in the background
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocked sessions are fetched for this blocking row over the same window
                    // length in milliseconds that loadAshDatas uses.
                    ArrayList<AshBlockedSessionRow> rows = ashList.getRawDataforBlockingSession(ashRow, getEndTime().getTime() - getBeginTime().getTime());

                    for (AshBlockedSessionRow ah : rows) {
                        ah.getAshHistory().setBeginTime(getBeginTime());
                        ah.getAshHistory().setEndTime(getEndTime());
                    }

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The list is handed over on the event dispatch thread; setdatas then
                            // fires a data change so the open child table repaints.
                            childTableModel.setdatas(rows);
                        }
                    });

                }
            });

            t.start();

            return childTableModel;
        }

        public boolean isExpandable(int row) {
            return true;
        }


    }

    /**
     * Child model for one blocking row, with seven columns: Instance, Blocked Session, User,
     * Program, Max Time Waited, Activity (%), History.
     */
    class BlockedSessionsChildTableModel extends AbstractTableModel {

        /**
         * Starts empty so getRowCount returns 0 before setdatas is called.
         */
        ArrayList<AshBlockedSessionRow> listChildDatas = new ArrayList<AshBlockedSessionRow>();

        /**
         * The list is replaced by reference, not copied, and a full data change is fired.
         */
        public void setdatas(ArrayList<AshBlockedSessionRow> listChildDatas) {
            this.listChildDatas = listChildDatas;
            fireTableDataChanged();
        }

        /**
         * Puts in a new empty list, so the table shows zero rows.
         */
        public void destroyDatas() {
            this.listChildDatas = new ArrayList<AshBlockedSessionRow>();
            fireTableDataChanged();
        }

        public BlockedSessionsChildTableModel(ArrayList<AshBlockedSessionRow> listChildDatas) {
            this.listChildDatas = listChildDatas;
        }

        public BlockedSessionsChildTableModel() {

        }

        @Override
        public Class<?> getColumnClass(final int columnIndex) {
            switch (columnIndex) {
                case 0: {
                    return String.class;
                }
                case 1: {
                    return AshSessionInfoDisplay.class;
                }
                case 2: {
                    return String.class;
                }
                case 3: {
                    return String.class;
                }
                case 4: {
                    return DoubleWithUnit.class;
                }
                case 5: {
                    return SqlRespTime.class;
                }
                case 6: {
                    return AshHistory.class;
                }
            }
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Here the editable cells are session info (1) and Activity (5), not the history
            // column.
            return (columnIndex == 1 || (columnIndex == 5));
        }

        @Override
        public String getColumnName(final int column) {
            switch (column) {
                case 0:
                    return "Instance";
                case 1:
                    return "Blocked Session";
                case 2:
                    return "User";
                case 3:
                    return "Program";
                case 4:
                    return "Max Time Waited";
                case 5:
                    return "Activity (%)";
                case 6:
                    return "History";
                default:
                    // Any index outside 0 to 6 gets the literal text "null".
                    return "null";
            }
        }

        @Override
        public int getRowCount() {
            return listChildDatas.size();
        }

        @Override
        public int getColumnCount() {
            // Fixed at seven, matching the names and classes above.
            return 7;
        }

        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            AshBlockedSessionRow row = listChildDatas.get(rowIndex);
            AshSessionInfoRow sessionInfoRow = row.getAshSessionInfoRow();
            switch (columnIndex) {
                case (0):
                    return structDb.getInstanceName(sessionInfoRow.getInstId());
                case (1):           // ash session information
                    AshSessionInfoDisplay infoDisplay = new AshSessionInfoDisplay();
                    infoDisplay.setSid(sessionInfoRow.getSid());
                    infoDisplay.setSerial(sessionInfoRow.getSerial());
                    infoDisplay.setInstId(sessionInfoRow.getInstId());
                    infoDisplay.setKeyMapId(sessionInfoRow.getKeyMapId());
                    infoDisplay.setStringMap(sessionInfoRow.getStringMap());
                    infoDisplay.setAshMinTime(sessionInfoRow.getAshMinTime());
                    infoDisplay.setAshMaxTime(sessionInfoRow.getAshMaxTime());
                    infoDisplay.setSampledRows(sessionInfoRow.getSampledRows());
                    infoDisplay.setColDisplayed(0);

                    // Unlike the parent model, user and service names are always looked up here;
                    // no extra-information check is made.
                    if (structDb.getUserHashMap().containsKey(sessionInfoRow.getUserId())) {
                        String username = structDb.getUserHashMap().get(sessionInfoRow.getUserId());
                        infoDisplay.setUserName(username);
                    }

                    infoDisplay.setServiceName(structDb.getServiceList().getServiceName(sessionInfoRow.getServiceHash()));
                    return infoDisplay;

                case (2):    // username
                    if (structDb.getUserHashMap().containsKey(sessionInfoRow.getUserId())) {
                        return structDb.getUserHashMap().get(sessionInfoRow.getUserId());
                    }
                    return " ";
                case (3):    // program
                    return sessionInfoRow.getProgram();
                case (4): // max time waited
                    // The raw value is divided by 1000.0 and shown with a " ms" suffix; for
                    // example, 2500 becomes 2.5 ms.
                    return new DoubleWithUnit(row.getMaxTimeWaited() / 1000.0, " ms", 1, false, false);
                case (5): // activity progress bar
                    return row.getRespTime();
                case (6): // ash history
                    return row.getAshHistory();
            }
            // Out-of-range columns return the text "null", not a null reference.
            return "null";
        }
    }




}
