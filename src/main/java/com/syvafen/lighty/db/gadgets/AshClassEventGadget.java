/*
 * Shows sampled activity grouped either by wait class or by system event, in an expandable table
 * of up to three levels with an optional timeline column. The gadget keeps one five-column model
 * and switches grouping by removing and re-adding TableColumn objects in the view, so model column
 * indices never change. loadAshDatas fetches the top rows on a background thread and hands them to
 * the table through invokeLater, dropping results from any load that a newer one has replaced.
 * Expanding a row asks the model for a child model, which the component factory wraps in a nested
 * table: wait-class rows expand to their events, loaded in the background, and event rows expand
 * to raw samples with their parameters. The options dialog changes the grouping and the timeline
 * checkbox, and the checkbox state is saved in the settings map.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.DropShadowBorder;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshClassEventDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.Types.StringRight;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.models.FitScrollPane;
import com.syvafen.lighty.db.rows.AshClassEventRow;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Component;
import java.awt.Rectangle;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Top-level gadget that holds the grouping choice, the timeline toggle and the column objects that
 * both change, and supplies the hierarchical models used for expansion.
 */
public class AshClassEventGadget extends AshSimpleTableGadgetModel implements AshListener
{

    private Thread t;
    /**
     * Combo box item and currentChoice value for wait-class grouping; it is the same text as the
     * CLASS header title, which setSettings uses to find a stray class column.
     */
    public static final String GROUP_BY_CLASS = "Class";
    /**
     * Combo box item and currentChoice value for event grouping, which is the default set in the
     * constructor.
     */
    public static final String GROUP_BY_EVENT = "System Event";
    private static final String CLASS = "Class";
    private static final String EVENT = "Event";
    /**
     * Key under which the timeline checkbox state is stored in the settings map, as the string
     * "true" or "false".
     */
    private static final String TIMELINE = "Timeline";
    /**
     * Creation-time instant used only as the start and end of interval objects until real bounds
     * are set on them.
     */
    Timestamp now = new Timestamp(System.currentTimeMillis());
    /**
     * Shared header value of the top table's Timeline column; loadAshDatas sets its bounds in
     * place, so the column keeps the same object for its whole life.
     */
    private final AshIntervalRow intervalRow = new AshIntervalRow(now, now);
    /**
     * Its selected state decides whether Timeline columns are shown, both in the top table and in
     * the child tables built by the component factory.
     */
    private final JCheckBox jCheckBox = new JCheckBox("Show Time line");
    /**
     * Column objects kept so they can be removed from and re-added to the view; each keeps its
     * model index, so the model's getValueAt cases stay valid in any layout.
     */
    private final TableColumn colWaitClass;
    private final TableColumn colEvent;
    private final TableColumn colAshHistory;

    public AshClassEventGadget(Gadget gadget)
    {
        super(gadget);
        initTable();
        // Runs before any column is removed, so view index 4 is still the Timeline column of
        // oraTableModel.
        oraTable.getColumnModel().getColumn(4).setHeaderValue(intervalRow);
        this.currentChoice = GROUP_BY_EVENT;
        this.jComboBox = new JComboBox<String>(
                new String[]{GROUP_BY_CLASS, GROUP_BY_EVENT});
        jComboBox.setSelectedItem(currentChoice);
        overlayTable.setActualComponent(scrollTablePane);
        // All three columns are captured by index before the removal below, because removing
        // column 0 first would shift every later index down by one.
        colWaitClass = oraTable.getColumnModel().getColumn(0);
        colEvent = oraTable.getColumnModel().getColumn(1);
        colAshHistory = oraTable.getColumnModel().getColumn(4);
        colAshHistory.setMinWidth(200);
        // The starting view matches GROUP_BY_EVENT: Event, Activity (%), Max Time Waited,
        // Timeline.
        oraTable.getColumnModel().removeColumn(colWaitClass);
        jCheckBox.setSelected(true);
    }

    @Override
    public void setSettings(Map<String, String> settings)
    {
        super.setSettings(settings);
        // With no TIMELINE key the checkbox stays selected as set in the constructor and the
        // timeline column remains in the view.
        if (settings.containsKey(TIMELINE))
        {
            jCheckBox.setSelected(Boolean.valueOf(settings.get(TIMELINE)));
            if (!jCheckBox.isSelected())
            {

                oraTable.getColumnModel().removeColumn(colAshHistory);
            }
        }
        // Rebuilds the layout for whatever currentChoice holds once the inherited settings have
        // been applied.
        if (currentChoice.equals(AshClassEventGadget.GROUP_BY_CLASS))
        {
            oraTable.getColumnModel().removeColumn(colEvent);
            // Removes any column whose header is the text "Class" so the wait-class column is
            // never added twice; the Timeline header is an AshIntervalRow, not a String, so the
            // instanceof check skips it.
            for (int i = 0; i < oraTable.getColumnCount(); i++)
            {
                TableColumn tc = oraTable.getColumnModel().getColumn(i);
                if (tc.getHeaderValue() instanceof String && ((String) tc.getHeaderValue()).equals(CLASS))
                {
                    oraTable.getColumnModel().removeColumn(tc);
                }
            }
            // The added column lands last and is then moved to the front, giving Class, Activity
            // (%), Max Time Waited, Timeline.
            oraTable.getColumnModel().addColumn(colWaitClass);
            oraTable.getColumnModel().moveColumn(oraTable.getColumnModel().getColumnCount() - 1, 0);
        }
        else
        {
            // In event grouping the wait-class column must stay out of the view; the constructor
            // has already taken it out once.
            oraTable.getColumnModel().removeColumn(colWaitClass);
        }
    }

    @Override
    public Map<String, String> getSettings()
    {
        Map<String, String> map = super.getSettings();
        // Stores the timeline toggle next to the inherited settings, to be read back by
        // setSettings under the same key.
        map.put(TIMELINE, String.valueOf(jCheckBox.isSelected()));
        return map;
    }

    @Override
    public void optionsButton(GadgetButtonsEvent event)
    {
        // The dialog shows live components, a Group by row with the shared combo box and the
        // shared checkbox, so their state after the dialog closes is the user's choice.
        Object[] message = new Object[2];
        JPanel jp = new JPanel();
        jp.setLayout(new JideBoxLayout(jp, JideBoxLayout.X_AXIS));
        JLabel label = new JLabel("Group by");
        jp.add(label, JideBoxLayout.FIX);
        jp.add(jComboBox, JideBoxLayout.FLEXIBLE);
        message[0] = jp;
        message[1] = jCheckBox;
        // A null selection becomes a single space so the equals test below cannot fail on null and
        // any real new choice counts as a change.
        String oldStatname = (String) jComboBox.getSelectedItem();
        if (oldStatname == null)
        {
            oldStatname = " ";
        }
        // The old checkbox state is kept so the timeline column is only added or removed when the
        // toggle actually changed.
        boolean checkTimeLIne = jCheckBox.isSelected();
        String[] options = new String[]{"Ok"};
        // The return value is not used: there is only an Ok button, and the new values are read
        // straight from the combo box and checkbox.
        JideOptionPane.showOptionDialog(this, message,
                "Options ", JideOptionPane.DEFAULT_OPTION, JideOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        String newStatname = (String) jComboBox.getSelectedItem();
        // With no selection the method returns before either the grouping or the timeline is
        // applied.
        if (newStatname == null)
        {
            return;
        }
        if (!oldStatname.equals(newStatname))
        {
            // Swaps the grouping column: Class replaces Event, or Event replaces Class, while the
            // other columns stay in place.
            if (newStatname.equals(AshClassEventGadget.GROUP_BY_CLASS))
            {
                oraTable.getColumnModel().removeColumn(colEvent);
                oraTable.getColumnModel().addColumn(colWaitClass);
            }
            else
            {
                oraTable.getColumnModel().removeColumn(colWaitClass);
                oraTable.getColumnModel().addColumn(colEvent);
            }
            // The swapped-in column was appended last and is moved to the front; for example
            // Activity, Max, Timeline, Class becomes Class, Activity, Max, Timeline.
            oraTable.getColumnModel().moveColumn(oraTable.getColumnModel().getColumnCount() - 1, 0);
            currentChoice = newStatname;
            // Data must be reloaded because the query in loadAshDatas takes currentChoice, so rows
            // built for the old grouping do not match the new one.
            loadAshDatas();
            // Signals listeners that the settings changed and that the title should become the new
            // grouping name.
            firePropertyChange("saveNeeded", 0, 1);
            firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", newStatname);
        }
        // When re-enabled, the timeline column is appended at the end of the view, which is where
        // it sits in both layouts.
        if (checkTimeLIne != jCheckBox.isSelected())
        {
            if (jCheckBox.isSelected())
            {

                oraTable.getColumnModel().addColumn(colAshHistory);
            }
            else
            {
                oraTable.getColumnModel().removeColumn(colAshHistory);
            }

        }

    }

    @Override
    protected final void initTable()
    {
        // Replaces tableModel with this gadget's five-column hierarchical model before the
        // inherited table setup runs.
        tableModel = new oraTableModel();
        super.initTable();

        // Builds the nested table shown when a top row is expanded, from the child model that
        // oraTableModel.getChildValueAt returns.
        oraTable.setComponentFactory(new HierarchicalTableComponentFactory()
        {
            public Component createChildComponent(HierarchicalTable table, Object value, int row)
            {
                // A null child value gets an empty panel, so the table still has a component to
                // show.
                if (value == null)
                {
                    return new JPanel();
                }
                else
                {
                    // In wait-class grouping this is a SystemEventTableModel; in event grouping it
                    // is a SystemEventChildTableModel of raw samples.
                    TableModel model = (TableModel) value;
                    JoraTable childTable = new JoraTable(model)
                    {
                        @Override
                        public void scrollRectToVisible(Rectangle aRect)
                        {
                            // Scrolling requests from the nested table are handed to the shared
                            // utility rather than to the default JTable behaviour.
                            Utilities.scrollRectToVisible(this, aRect);
                        }
                    };
                    childTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                    childTable.getColumnModel().getColumn(0).setMinWidth(200);

                    // Third-level factory, reached when a row of a SystemEventTableModel child is
                    // expanded; its value is then a SystemEventChildTableModel of raw samples.
                    childTable.setComponentFactory(new HierarchicalTableComponentFactory()
                    {
                        public Component createChildComponent(HierarchicalTable table, Object value, int row)
                        {
                            if (value == null)
                            {
                                return new JPanel();
                            }
                            else
                            {
                                TableModel model = (TableModel) value;
                                JoraTable childTable = new JoraTable(model)
                                {
                                    @Override
                                    public void scrollRectToVisible(Rectangle aRect)
                                    {
                                        Utilities.scrollRectToVisible(this, aRect);
                                    }
                                };
                                childTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                                // The sample-time column is fixed at 150 pixels so the remaining
                                // parameter columns share the rest of the width.
                                childTable.getColumnModel().getColumn(0).setMinWidth(150);
                                childTable.getColumnModel().getColumn(0).setMaxWidth(150);
                                childTable.sortColumn(0, true, false);
                                new EditableJtable(childTable);
                                FitScrollPane pane = new FitScrollPane(childTable);
                                pane.setBorder(new DropShadowBorder());
                                // Each nested table sits in a fitted scroll pane with a drop
                                // shadow inside a tree-like panel, the same wrapping used for the
                                // second level.
                                TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(pane);
                                treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);
                                return treeLikeHierarchicalPanel;
                            }
                        }

                        @Override
                        public void destroyChildComponent(HierarchicalTable table, Component component, int row)
                        {
                        }
                    });

                    // Only wait-class grouping produces a SystemEventTableModel child, whose
                    // Timeline column needs the same handling as the top table.
                    if (currentChoice.equals(GROUP_BY_CLASS))
                    {
                        // Hide the child timeline column or give it the current interval header
                        for (int i = 0; i < childTable.getColumnModel().getColumnCount(); i++)
                        {
                            TableColumn col = childTable.getColumnModel().getColumn(i);
                            // Child headers are the strings from getColumnName, so the cast holds;
                            // every column other than Timeline is skipped.
                            if (!((String) col.getHeaderValue()).equals("Timeline"))
                            {
                                continue;
                            }
                            if (!jCheckBox.isSelected())
                            {

                                childTable.getColumnModel().removeColumn(col);
                            }
                            else
                            {
                                // Each child table gets its own interval header, set from the
                                // gadget's current begin and end times when the child is created.
                                AshIntervalRow ashIntervalRow = new AshIntervalRow(now, now);
                                ashIntervalRow.setBegintTime(getBeginTime());
                                ashIntervalRow.setEndTime(getEndTime());
                                col.setHeaderValue(ashIntervalRow);
                            }
                            // Stops after the Timeline column; after a removal the later indices
                            // would shift, so continuing the loop could skip a column.
                            break;
                        }

                        // Child event rows are sorted on column 1, Activity (%).
                        childTable.sortColumn(1, true, false);

                    }
                    else
                    {
                        // Raw sample rows are sorted on column 0, the sample time.
                        childTable.sortColumn(0, true, false);
                    }

                    FitScrollPane pane = new FitScrollPane(childTable);
                    pane.setBorder(new DropShadowBorder());
                    TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(pane);
                    treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);
                    return treeLikeHierarchicalPanel;
                }
            }

            public void destroyChildComponent(HierarchicalTable table, Component component, int row)
            {
            }
        });
    }

    @Override
    protected void loadAshDatas()
    {
        // A running earlier load is interrupted; its results are also discarded by the check in
        // the invokeLater block below.
        if (threadLoadAshDatas.isAlive())
        {
            threadLoadAshDatas.interrupt();
        }
        threadLoadAshDatas = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The worker keeps its own Thread reference so the event-thread callback can tell
                // whether it is still the latest load.
                final Thread self = Thread.currentThread();
                ArrayList<AshClassEventRow> list = new ArrayList<AshClassEventRow>();
                // The second argument is the interval length in milliseconds; for begin 10:00:00
                // and end 10:15:00 it is 900000.
                list = ashList.getAshByClassEvent(currentChoice, getEndTime().getTime() - getBeginTime().getTime());
                for (AshClassEventRow ah : list)
                {
                    // Every row's history gets the gadget's current bounds so its timeline covers
                    // the same interval as the header.
                    ah.getAshHistory().setBeginTime(getBeginTime());
                    ah.getAshHistory().setEndTime(getEndTime());
                }
                // Updates in place the interval shared as the top Timeline column header.
                intervalRow.setBegintTime(getBeginTime());
                intervalRow.setEndTime(getEndTime());
                final ArrayList<AshClassEventRow> list1 = list;
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Results from a load that has since been replaced by a newer call are
                        // dropped, so the table never shows an older query.
                        if (self != threadLoadAshDatas)
                        {
                            return;
                        }
                        // Rows are set and the loading overlay hidden on the event thread, after
                        // the background query has finished.
                        tableModel.setDatas(list1);
                        overlayTable.hideOverlay();
                    }
                });
            }
        });
        threadLoadAshDatas.setName("load Ash Class Events");
        // The loading overlay is shown before the thread starts and stays until the callback hides
        // it.
        overlayTable.setLabelLoading();
        threadLoadAshDatas.start();
    }

    /**
     * Second-level model in wait-class grouping: one row per system event within the expanded wait
     * class, each of which can expand again to its raw samples.
     */
    class SystemEventTableModel extends SimpleTableGadgetModel.oraTableModel implements HierarchicalTableModel
    {

        public SystemEventTableModel()
        {
            super();
            // The four titles fix the column count and names; getValueAt and getColumnClass use
            // the same indices.
            ColumnsTitle = new String[]{"System Event", "Activity (%)", "Max Time Waited", "Timeline"};
        }

        @Override
        public int getColumnCount()
        {
            return ColumnsTitle.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Assumes every row given to this model through setDatas is an AshClassEventRow.
            AshClassEventRow row = (AshClassEventRow) listDatas.get(rowIndex);
            switch (columnIndex)
            {
                case 0:
                    // An event id missing from the event map gives a null cell rather than a
                    // display object.
                    if (structDb.getEventHashmap().containsKey(row.getEventId()))
                    {
                        return new AshClassEventDisplay(structDb.getEventHashmap().get(row.getEventId()).getName(), row.getAshMinTime(), row.getAshMaxTime(), row.getMaxTimeWaited(), row.getSampledRows(), 1);
                    }
                    else
                    {
                        return null;
                    }
                case 1:
                    return row.getRespTime();
                case 2:
                    // The stored maximum wait is divided by 1000 and given the ms unit; for
                    // example 2500 becomes 2.5 ms.
                    return new DoubleWithUnit(row.getMaxTimeWaited() / 1000.0, " ms", 1, false, false);
                case 3:
                    return row.getAshHistory();
                default:
                    return "";

            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Only the Activity (%) column reports itself editable; every other cell is read only.
            return (columnIndex == 1);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return AshClassEventDisplay.class;
                case 1:
                    return SqlRespTime.class;
                case 2:
                    return DoubleWithUnit.class;
                case 3:
                    return AshHistory.class;
                default:
                    return String.class;
            }
        }

        @Override
        public String getColumnName(int column)
        {
            return ColumnsTitle[column];
        }

        @Override
        public int getRowCount()
        {
            return listDatas.size();
        }

        /**
         * Rows whose event is not in the event map, or whose event is named CPU, have no child
         * samples.
         */
        public boolean hasChild(int row)
        {
            AshClassEventRow ashRow = (AshClassEventRow) listDatas.get(row);
            if (structDb.getEventHashmap().containsKey(ashRow.getEventId()))
            {
                String event = structDb.getEventHashmap().get(ashRow.getEventId()).getName();
                return !event.equals("CPU");
            }
            else
            {
                return false;
            }
        }

        public boolean isHierarchical(int row)
        {
            return true;
        }

        /**
         * Fetches the raw samples for the row's event on the calling thread, unlike the wait-class
         * branch of oraTableModel, which loads in the background.
         */
        public Object getChildValueAt(int row)
        {
            AshClassEventRow ashRow = (AshClassEventRow) listDatas.get(row);
            return new SystemEventChildTableModel(ashList.getRawDataforSystemEvent(ashRow.getEventId()));
        }

        public boolean isExpandable(int row)
        {
            return true;
        }
    }

    /**
     * Lowest-level read-only model: one row per raw sample of a system event, with the three
     * parameter names and their values.
     */
    class SystemEventChildTableModel extends AbstractTableModel
    {

        ArrayList<AshRow> listChildDatas;

        /**
         * Replaces the whole sample list and notifies listeners that all data changed.
         */
        public void setdatas(ArrayList<AshRow> listChildDatas)
        {
            this.listChildDatas = listChildDatas;
            fireTableDataChanged();
        }

        public SystemEventChildTableModel(ArrayList<AshRow> listChildDatas)
        {
            super();
            this.listChildDatas = listChildDatas;
        }

        /**
         * Text columns use StringRight, parameter values use Double, and the wait time uses
         * DoubleWithUnit, matching the objects returned by getValueAt.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return String.class;
                case 1:
                    return DoubleWithUnit.class;
                case 2:
                    return StringRight.class;
                case 3:
                    return Double.class;
                case 4:
                    return StringRight.class;
                case 5:
                    return Double.class;
                case 6:
                    return StringRight.class;
                case 7:
                    return Double.class;
                default:
                    return String.class;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return (false);
        }

        @Override
        public String getColumnName(int column)
        {
            switch (column)
            {
                case 0:
                    return "Sample Time (Last 150 rows)";
                case 1:
                    return "Time Waited";
                case 2:
                    return "P1 Text";
                case 3:
                    return "P1";
                case 4:
                    return "P2 Text";
                case 5:
                    return "P2";
                case 6:
                    return "P3 Text";
                case 7:
                    return "P3";
                default:
                    return "null";

            }
        }

        @Override
        public int getRowCount()
        {
            return listChildDatas.size();
        }

        @Override
        public int getColumnCount()
        {
            // Fixed at eight; getColumnName, getColumnClass and getValueAt each cover indices 0 to
            // 7.
            return 8;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            AshRow row = listChildDatas.get(rowIndex);
            switch (columnIndex)
            {
                case 0:
                    return row.getSample_time();
                case 1:
                    // Same conversion as the event models: 1500 becomes 1.5 with the ms unit.
                    return new DoubleWithUnit(row.getTime_waited() / 1000.0, " ms", 1, false, false);
                case 2:
                    // The parameter name comes from the event map entry for the sample's event id;
                    // an unknown id gives a null cell. The P2 and P3 columns below follow the same
                    // rule.
                    if (structDb.getEventHashmap().containsKey(row.getEvent_id()))
                    {
                        return new StringRight(structDb.getEventHashmap().get(row.getEvent_id()).getParameter1());
                    }
                    else
                    {
                        return null;
                    }
                case 3:
                    return row.getP1();
                case 4:
                    if (structDb.getEventHashmap().containsKey(row.getEvent_id()))
                    {
                        return new StringRight(structDb.getEventHashmap().get(row.getEvent_id()).getParameter2());
                    }
                    else
                    {
                        return null;
                    }
                case 5:
                    return row.getP2();
                case 6:
                    if (structDb.getEventHashmap().containsKey(row.getEvent_id()))
                    {
                        return new StringRight(structDb.getEventHashmap().get(row.getEvent_id()).getParameter3());
                    }
                    else
                    {
                        return null;
                    }
                case 7:
                    return row.getP3();
                default:
                    return "null";
            }
        }
    }

    /**
     * Top-level model for both groupings: it always serves all five columns, and the view hides
     * whichever of Class or Event does not fit currentChoice.
     */
    class oraTableModel extends SimpleTableGadgetModel.oraTableModel implements HierarchicalTableModel
    {
        public oraTableModel()
        {
            super();
            // Column indices are fixed by this array: 0 Class, 1 Event, 2 Activity (%), 3 Max Time
            // Waited, 4 Timeline.
            ColumnsTitle = new String[]{"Class", "Event", "Activity (%)", "Max Time Waited", "Timeline"};
        }

        @Override
        public int getColumnCount()
        {
            return ColumnsTitle.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            AshClassEventRow row = (AshClassEventRow) listDatas.get(rowIndex);
            switch (columnIndex)
            {
                case 0:
                    // The wait-class name comes from the settings' wait-class map by id; the last
                    // argument is 0 here and 1 for event cells.
                    return new AshClassEventDisplay(JoraSettings.getInstance().getMapWaitClasses().get(row.getWaitClassId()),
                            row.getAshMinTime(), row.getAshMaxTime(), row.getMaxTimeWaited(), row.getSampledRows(), 0);
                case 1:
                    if (structDb.getEventHashmap().containsKey(row.getEventId()))
                    {
                        return new AshClassEventDisplay(structDb.getEventHashmap().get(row.getEventId()).getName(), row.getAshMinTime(),
                                row.getAshMaxTime(), row.getMaxTimeWaited(), row.getSampledRows(), 1);
                    }
                    else
                    {
                        return null;
                    }
                case 2:
                    return row.getRespTime();
                case 3:
                    return new DoubleWithUnit(row.getMaxTimeWaited() / 1000.0, " ms", 1, false, false);
                case 4:
                    return row.getAshHistory();
                default:
                    return "";

            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Only the Activity (%) column, model index 2, reports itself editable.
            return (columnIndex == 2);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return AshClassEventDisplay.class;
                case 1:
                    return AshClassEventDisplay.class;
                case 2:
                    return SqlRespTime.class;
                case 3:
                    return DoubleWithUnit.class;
                case 4:
                    return AshHistory.class;
                default:
                    return String.class;
            }
        }

        @Override
        public String getColumnName(int column)
        {
            return ColumnsTitle[column];
        }

        @Override
        public int getRowCount()
        {
            return listDatas.size();
        }

        public boolean hasChild(int row)
        {
            // An empty list reports no child, so a query for any row index is answered without
            // touching the list.
            if (listDatas.isEmpty())
            {
                return false;
            }
            AshClassEventRow ashRow = (AshClassEventRow) listDatas.get(row);
            // In wait-class grouping the CPU class cannot be expanded; in event grouping an event
            // named CPU, or one missing from the event map, cannot be expanded either.
            if (currentChoice.equals(GROUP_BY_CLASS))
            {
                return !(JoraSettings.getInstance().getMapWaitClasses().get(ashRow.getWaitClassId()).equals("CPU"));
            }
            else
            {
                if (structDb.getEventHashmap().containsKey(ashRow.getEventId()))
                {
                    String event = structDb.getEventHashmap().get(ashRow.getEventId()).getName();
                    return !event.equals("CPU");
                }
                else
                {
                    return false;
                }

            }
        }

        public boolean isHierarchical(int row)
        {
            return true;
        }

        public Object getChildValueAt(int row)
        {
            final AshClassEventRow ashRow = (AshClassEventRow) listDatas.get(row);
            // Wait-class rows expand to an event model that starts empty and is filled once the
            // background query returns.
            if (currentChoice.equals(GROUP_BY_CLASS))
            {
                // Events of the wait class are loaded in the background and filled in when ready
                SystemEventTableModel childTableModel = new SystemEventTableModel();
                Thread t = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Queries the events of this row's wait class over the current
                            // interval length in milliseconds, then gives each row's history the
                            // gadget's bounds.
                            final ArrayList<AshClassEventRow> rows = ashList.getSystemEventRows(1, ashRow.getWaitClassId(), getEndTime().getTime() - getBeginTime().getTime());
                            for (AshClassEventRow ah : rows)
                            {
                                ah.getAshHistory().setBeginTime(getBeginTime());
                                ah.getAshHistory().setEndTime(getEndTime());
                            }
                            // The rows are set on the event thread, so the already displayed child
                            // table refreshes in place.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    childTableModel.setDatas(rows);
                                }
                            });
                        }
                        catch (Exception ex)
                        {
                            // A failed query is only logged, and the child model stays empty.
                            Utilities.logError(ex);
                        }
                    }
                });
                t.start();
                return childTableModel;
            }
            else
            {
                // Event rows expand to the raw samples of that event, fetched before the model is
                // returned.
                return new SystemEventChildTableModel(ashList.getRawDataforSystemEvent(ashRow.getEventId()));
            }

        }

        public boolean isExpandable(int row)
        {
            return true;
        }
    }
}
