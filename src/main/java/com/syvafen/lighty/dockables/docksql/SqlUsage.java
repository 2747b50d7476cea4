/*
 * Shows the ASH samples of the currently selected SQL id in a Swing table, grouped either by
 * session or by plan hash value, with a JavaFX toolbar for choosing the time window. Toolbar
 * handlers and incoming SQL or database events set an interval code and a refresh type, then call
 * runSql. runSql starts a refreshDatas thread which, holding refreshLock, reads the database
 * sysdate and works out the begin and end timestamps. It then loads samples from AWR, the ASH
 * buffer or a custom ASH table into ashList, and refreshTableModel groups them into rows for
 * OraAshTableModel. Column layout, sort order and the grouping choice are kept in JoraSettings
 * properties, and export events run exportASHDatas on a separate thread.
 */
package com.syvafen.lighty.dockables.docksql;

import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.PlanHashValue;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.rows.AshSessionSqlRow;
import com.syvafen.lighty.sqlreports.events.ExportEvent;
import com.syvafen.lighty.sqlreports.listeners.ExportListener;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import jfxtras.labs.scene.control.CalendarTextField;

import org.apache.log4j.Logger;

/**
 * Relies on structDb, currentSqlId, overLayTabbedPane and the export state that are not declared
 * here, so they come from AbstractDockSql; the class is registered as a property listener on the
 * Sid,Serial cell editor and as an export listener.
 */
@SuppressWarnings("serial")
public class SqlUsage extends AbstractDockSql implements ExportListener {
  /**
   * Column titles are used as lookup keys: displayInstance and displayNecessaryColumns find
   * columns by comparing view column names with these strings, so they must match the ColumnsTitle
   * entries exactly.
   */
  private static final String INSTANCE_TITLE = "Instance";
  // Listeners for choosing another session
  private final DBSessionListeners dBSessionListeners = new DBSessionListeners();
  /**
   * Set by the column model listener on every move or margin change and cleared by the header
   * mouse-release handler, so the table preferences are saved once per drag instead of once per
   * resize event.
   */
  private boolean columnChanged;
  /**
   * Keys under which the layout, the sort state and the grouping choice are read in createTable
   * and written in saveProps.
   */
  private static final String PROPERTY_TABLE = "SqlAshHistory.TablePrefs";
  private static final String PROPERTY_SORTTABLE = "SqlAshHistory.SortableTablePrefs";
  private static final String PROPERTY_CHOICE = "SqlAshHistory.Choice";
  /**
   * The grouping values serve as combo box items, as case labels in refreshTableModel and as the
   * stored PROPERTY_CHOICE value, so renaming one makes previously saved choices fall through
   * every case.
   */
  public static final String GROUP_BY_SESSION = "Session";
  public static final String GROUP_BY_PLANS = "Plan Hash Value";
  private static final String PLAN_TITLE = "Plan";
  private static final String SID_TITLE = "Sid,Serial";
  private static final String USER_TITLE = "User";
  private static final String PROGRAM_TITLE = "Program";
  /**
   * Not referenced by any method shown here; the visible toggle buttons use the JavaFX ToggleGroup
   * created in createFXButtonsPanel.
   */
  private final ButtonGroup buttonGroup = new ButtonGroup();
  /**
   * Raw ASH samples for the current SQL id; a manual refresh replaces the list, an automatic
   * refresh (refresh type 4) appends to it, and refreshTableModel regroups it.
   */
  private AshList ashList = new AshList();
  Timestamp now = new Timestamp(System.currentTimeMillis());
  /**
   * Used as the header value of column 9 (History), so the header can show the current window;
   * refreshLocked updates its bounds on every run.
   */
  private final AshIntervalRow intervalRow = new AshIntervalRow(now, now);
  /**
   * Each old*ColSize field keeps the last non-zero width of a column before it was collapsed to 0;
   * a value of 0 means no width has been recorded yet, so the default width is used when the
   * column reappears.
   */
  private int oldInstColSize = 0;
  private int oldSidColSize = 0;
  private int oldPlanColSize = 0;
  private int oldUserColSize = 0;
  private int oldProgramColSize = 0;
  private JoraTable oraTable;
  private final OraAshTableModel tableModel = new OraAshTableModel();
  private String currentChoice;
  private final JComboBox jComboBox = new JComboBox();
  /**
   * 4 marks an automatic refresh, which keeps ashList and loads only newer samples; every other
   * path shown here sets 0.
   */
  private int refreshType;
  /**
   * Interval codes follow the setInterval javadoc; refreshLocked turns them into begin and end
   * timestamps.
   */
  private int interval;
  private Font normalFont = Utilities.getNormalFont();
  /**
   * Starts 990000000 ms (about 11.5 days) before construction, and refreshLocked resets it to the
   * same offset before an AWR load; an automatic refresh starts its query one second after this
   * value.
   */
  private Timestamp ashMaxTime = new Timestamp(System.currentTimeMillis() - 990000000L);
  /**
   * Lower bound passed to the ASH queries. setAshBeginTime makes it equal to ashBeginTime, but an
   * automatic refresh moves it past ashMaxTime while ashBeginTime keeps the start of the displayed
   * window.
   */
  private Timestamp ashBeginTimeUsedForSql;
  private Timestamp ashBeginTime = now;
  private Timestamp ashEndTime = now;
  /**
   * Latest refresh thread, kept so runSql can interrupt it before starting another one.
   */
  private Thread t;
  /**
   * Serialises refreshDatas runs and the regrouping started by the combo box, since both read and
   * change ashList and call refreshTableModel.
   */
  private final Object refreshLock = new Object();
  /**
   * The toolbar controls are created on the JavaFX thread inside createFXButtonsPanel and stay
   * null until that Platform.runLater task has run.
   */
  private ToggleButton butToday;
  private ToggleButton butYesterday;
  private ToggleButton but5;
  private ToggleButton but60;
  private ToggleButton butThisWeek;
  private ToggleButton butLastWeek;
  private ToggleButton butLast24H;
  private ToggleButton butCustom;
  private Button butSearch;
  private CalendarTextField beginDate;
  private CalendarTextField endDate;

  /**
   * createTable runs before the toolbar is built because it loads the saved grouping choice into
   * currentChoice, and the toolbar's combo box selects that value when the FX task runs.
   */
  public SqlUsage() {
    setLayout(new BorderLayout());
    currentChoice = GROUP_BY_SESSION;
    overLayTabbedPane = new CustomoverOverLayComponent(createTable());
    JPanel jp = new JPanel();
    jp.setLayout(new JideBoxLayout(jp, JideBoxLayout.Y_AXIS));
    jp.add(createFXButtonsPanel(), JideBoxLayout.FIX);
    add(jp, BorderLayout.NORTH);
    add(overLayTabbedPane, BorderLayout.CENTER);
    // Interval 1 (60 minutes) matches the 60 mn toggle, which createFXButtonsPanel selects by
    // default.
    setInterval(1);
    oraTable.requestFocus();
  }

  public void setCurrentChoice(String currentChoice) {
    this.currentChoice = currentChoice;
  }

  public String getCurrentChoice() {
    return currentChoice;
  }

  /**
   * Posts the work to the EDT. The Instance column is shown only for a RAC database whose current
   * instance id is 999; otherwise it is collapsed to width 0 rather than removed, so model column
   * indices stay unchanged. If no column has the Instance title, index 0 is used.
   */
  private void displayInstance() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        int idxInstCol = 0;
        // Detect Instance Col number
        for (int i = 0; i < oraTable.getColumnCount(); i++) {
          if (oraTable.getColumnName(i).equals(INSTANCE_TITLE)) {
            idxInstCol = i;
            break;
          }
        }
        // Is it a RAC database ?
        if (structDb.isRac()) {
          // The current width tells whether the column is collapsed: restoring happens only when
          // the width is 0, so a visible column keeps any width the user gave it.
          int sizeCol = oraTable.getColumnModel().getColumn(idxInstCol).getWidth();
          if (structDb.getCurrentInstId() == 999) {
            // First appearance with no remembered width: open at 50 pixels, with a maximum of 500.
            if (sizeCol == 0) {
              if (oldInstColSize == 0) {
                oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(50);
                oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                oraTable.getColumnModel().getColumn(idxInstCol).setWidth(50);
                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(50);
                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(50);
              }
              else if (sizeCol != oldInstColSize) {
                // Inside the zero-width branch this test holds whenever a width was remembered;
                // for example, a saved width of 120 reopens the column at 120 while the header
                // minimum stays 50.
                oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(oldInstColSize);
                oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                oraTable.getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);
                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(50);
                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);
              }
            }
          }
          else {
            // Current instance is not 999:
            // Column instance must be hidden
            if (oraTable.getColumnModel().getColumn(idxInstCol).getWidth() != 0) {
              // Remember the visible width before collapsing, so a later switch back to instance
              // 999 can restore it; an already collapsed column keeps the earlier saved value.
              oldInstColSize = oraTable.getColumnModel().getColumn(idxInstCol).getWidth();
            }
            // Setting both minimum and maximum to 0 on the table and on the header column models
            // hides the column while leaving it in the model.
            oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
            oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
            oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
            oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
          }
          // It is not RAC, so we must hide Instance identifier
        }
        else {
          // Same collapse as the non-999 RAC case: save the current non-zero width, then pin the
          // column to width 0.
          if (oraTable.getColumnModel().getColumn(idxInstCol).getWidth() != 0) {
            oldInstColSize = oraTable.getColumnModel().getColumn(idxInstCol).getWidth();
          }
          oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
          oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
          oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
          oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
        }
      }
    });
  }

  /**
   * Called on the EDT from refreshTableModel. Plan grouping shows the Plan column and collapses
   * Sid,Serial, User and Program; session grouping does the reverse. Each column follows the same
   * pattern as displayInstance, so a user who widens User to 180 and switches to plans gets
   * oldUserColSize = 180, and switching back reopens User at 180.
   */
  private void displayNecessaryColumns() {
    // A title that is not found leaves its index at 0, which is the Instance column.
    int idxSid = 0; // Forced to 0 to avoid warnings
    int idxUser = 0;
    int idxProgram = 0;
    int idxPLan = 0;
    boolean displayPlan = getCurrentChoice().equals(GROUP_BY_PLANS);
    int defaultColWidth = 100;
    // Names come from view order, so the indices match getColumnModel().getColumn even after the
    // user has reordered columns by dragging.
    for (int i = 0; i < oraTable.getColumnCount(); i++) {
      if (oraTable.getColumnName(i).equals(PLAN_TITLE)) {
        idxPLan = i;
      }
      if (oraTable.getColumnName(i).equals(SID_TITLE)) {
        idxSid = i;
      }
      if (oraTable.getColumnName(i).equals(USER_TITLE)) {
        idxUser = i;
      }
      if (oraTable.getColumnName(i).equals(PROGRAM_TITLE)) {
        idxProgram = i;
      }
    }

    // Display Plan
    if (displayPlan) {
      // A visible Plan column (non-zero width) is left at its current size; only a collapsed one
      // is reopened.
      int sizeCol = oraTable.getColumnModel().getColumn(idxPLan).getWidth();
      if (sizeCol == 0) {
        if (oldPlanColSize == 0) {
          // Nothing remembered yet: open at defaultColWidth (100) with a maximum of 500.
          oraTable.getColumnModel().getColumn(idxPLan).setMinWidth(defaultColWidth);
          oraTable.getColumnModel().getColumn(idxPLan).setMaxWidth(500);
          oraTable.getColumnModel().getColumn(idxPLan).setWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxPLan).setMinWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxPLan).setMaxWidth(500);
          oraTable.getTableHeader().getColumnModel().getColumn(idxPLan).setWidth(defaultColWidth);
        }
        else if (sizeCol != oldPlanColSize) {
          // Reopen at the remembered width, which also becomes the column's minimum.
          oraTable.getColumnModel().getColumn(idxPLan).setMinWidth(oldPlanColSize);
          oraTable.getColumnModel().getColumn(idxPLan).setMaxWidth(500);
          oraTable.getColumnModel().getColumn(idxPLan).setWidth(oldPlanColSize);
          oraTable.getTableHeader().getColumnModel().getColumn(idxPLan).setMinWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxPLan).setMaxWidth(500);
          oraTable.getTableHeader().getColumnModel().getColumn(idxPLan).setWidth(oldPlanColSize);
        }
      }
    }
    else {
      // Leaving plan grouping: record the Plan width before collapsing it.
      if (oraTable.getColumnModel().getColumn(idxPLan).getWidth() != 0) {
        oldPlanColSize = oraTable.getColumnModel().getColumn(idxPLan).getWidth();
      }
      oraTable.getColumnModel().getColumn(idxPLan).setMinWidth(0);
      oraTable.getColumnModel().getColumn(idxPLan).setMaxWidth(0);
      oraTable.getTableHeader().getColumnModel().getColumn(idxPLan).setMinWidth(0);
      oraTable.getTableHeader().getColumnModel().getColumn(idxPLan).setMaxWidth(0);
    }

    // The Sid,Serial, User and Program blocks mirror the Plan block with the condition reversed,
    // each with its own remembered width.
    if (!displayPlan) {
      int sizeCol = oraTable.getColumnModel().getColumn(idxSid).getWidth();
      if (sizeCol == 0) {
        if (oldSidColSize == 0) {
          oraTable.getColumnModel().getColumn(idxSid).setMinWidth(defaultColWidth);
          oraTable.getColumnModel().getColumn(idxSid).setMaxWidth(500);
          oraTable.getColumnModel().getColumn(idxSid).setWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxSid).setMinWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxSid).setMaxWidth(500);
          oraTable.getTableHeader().getColumnModel().getColumn(idxSid).setWidth(defaultColWidth);
        }
        else if (sizeCol != oldSidColSize) {
          oraTable.getColumnModel().getColumn(idxSid).setMinWidth(oldSidColSize);
          oraTable.getColumnModel().getColumn(idxSid).setMaxWidth(500);
          oraTable.getColumnModel().getColumn(idxSid).setWidth(oldSidColSize);
          oraTable.getTableHeader().getColumnModel().getColumn(idxSid).setMinWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxSid).setMaxWidth(500);
          oraTable.getTableHeader().getColumnModel().getColumn(idxSid).setWidth(oldSidColSize);
        }
      }
    }
    else {
      // In plan grouping the session-identifying columns carry no meaning, so they are collapsed
      // after their widths are saved.
      if (oraTable.getColumnModel().getColumn(idxSid).getWidth() != 0) {
        oldSidColSize = oraTable.getColumnModel().getColumn(idxSid).getWidth();
      }
      oraTable.getColumnModel().getColumn(idxSid).setMinWidth(0);
      oraTable.getColumnModel().getColumn(idxSid).setMaxWidth(0);
      oraTable.getTableHeader().getColumnModel().getColumn(idxSid).setMinWidth(0);
      oraTable.getTableHeader().getColumnModel().getColumn(idxSid).setMaxWidth(0);
    }

    if (!displayPlan) {
      int sizeCol = oraTable.getColumnModel().getColumn(idxUser).getWidth();
      if (sizeCol == 0) {
        if (oldUserColSize == 0) {
          oraTable.getColumnModel().getColumn(idxUser).setMinWidth(defaultColWidth);
          oraTable.getColumnModel().getColumn(idxUser).setMaxWidth(500);
          oraTable.getColumnModel().getColumn(idxUser).setWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxUser).setMinWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxUser).setMaxWidth(500);
          oraTable.getTableHeader().getColumnModel().getColumn(idxUser).setWidth(defaultColWidth);
        }
        else if (sizeCol != oldUserColSize) {
          oraTable.getColumnModel().getColumn(idxUser).setMinWidth(oldUserColSize);
          oraTable.getColumnModel().getColumn(idxUser).setMaxWidth(500);
          oraTable.getColumnModel().getColumn(idxUser).setWidth(oldUserColSize);
          oraTable.getTableHeader().getColumnModel().getColumn(idxUser).setMinWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxUser).setMaxWidth(500);
          oraTable.getTableHeader().getColumnModel().getColumn(idxUser).setWidth(oldUserColSize);
        }
      }
    }
    else {
      if (oraTable.getColumnModel().getColumn(idxUser).getWidth() != 0) {
        oldUserColSize = oraTable.getColumnModel().getColumn(idxUser).getWidth();
      }
      oraTable.getColumnModel().getColumn(idxUser).setMinWidth(0);
      oraTable.getColumnModel().getColumn(idxUser).setMaxWidth(0);
      oraTable.getTableHeader().getColumnModel().getColumn(idxUser).setMinWidth(0);
      oraTable.getTableHeader().getColumnModel().getColumn(idxUser).setMaxWidth(0);
    }
    // The Program block opens the column model at width 50 but the header at defaultColWidth when
    // nothing is remembered; the other columns use defaultColWidth for both.
    if (!displayPlan) {
      int sizeCol = oraTable.getColumnModel().getColumn(idxProgram).getWidth();
      if (sizeCol == 0) {
        if (oldProgramColSize == 0) {
          oraTable.getColumnModel().getColumn(idxProgram).setMinWidth(defaultColWidth);
          oraTable.getColumnModel().getColumn(idxProgram).setMaxWidth(500);
          oraTable.getColumnModel().getColumn(idxProgram).setWidth(50);
          oraTable.getTableHeader().getColumnModel().getColumn(idxProgram).setMinWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxProgram).setMaxWidth(500);
          oraTable.getTableHeader().getColumnModel().getColumn(idxProgram).setWidth(defaultColWidth);
        }
        else if (sizeCol != oldProgramColSize) {
          oraTable.getColumnModel().getColumn(idxProgram).setMinWidth(oldProgramColSize);
          oraTable.getColumnModel().getColumn(idxProgram).setMaxWidth(500);
          oraTable.getColumnModel().getColumn(idxProgram).setWidth(oldProgramColSize);
          oraTable.getTableHeader().getColumnModel().getColumn(idxProgram).setMinWidth(defaultColWidth);
          oraTable.getTableHeader().getColumnModel().getColumn(idxProgram).setMaxWidth(500);
          oraTable.getTableHeader().getColumnModel().getColumn(idxProgram).setWidth(oldProgramColSize);
        }
      }
    }
    else {
      if (oraTable.getColumnModel().getColumn(idxProgram).getWidth() != 0) {
        oldProgramColSize = oraTable.getColumnModel().getColumn(idxProgram).getWidth();
      }
      oraTable.getColumnModel().getColumn(idxProgram).setMinWidth(0);
      oraTable.getColumnModel().getColumn(idxProgram).setMaxWidth(0);
      oraTable.getTableHeader().getColumnModel().getColumn(idxProgram).setMinWidth(0);
      oraTable.getTableHeader().getColumnModel().getColumn(idxProgram).setMaxWidth(0);
    }
  }

  /**
   * Listeners added here are notified from propertyChange when a Sid,Serial cell is clicked.
   */
  public void addDBSessionListener(DBSessionListener listener) {
    dBSessionListeners.addDBSessionListener(listener);
  }

  /**
   * Handles the "editorClicked" property raised by the StringRenderer that createTable registers
   * as the editor for AshSessionInfoDisplay cells (column 1); other property names go only to the
   * superclass.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    super.propertyChange(evt);
    if (evt.getPropertyName().equals("editorClicked")) {
      // The new value is the AshSessionInfoDisplay built by getValueAt for the clicked row; its
      // sid, serial and instance id identify the session.
      AshSessionInfoDisplay infoDisplay = (AshSessionInfoDisplay) evt.getNewValue();
      SessionInfoRow sessionInfoRow = new SessionInfoRow();
      sessionInfoRow.setSid(infoDisplay.getSid());
      sessionInfoRow.setSerial(infoDisplay.getSerial());
      sessionInfoRow.setInstId(infoDisplay.getInstId());
      DBSessionEvent dBSessionEvent = new DBSessionEvent(this, structDb, 0, sessionInfoRow);
      // The current ASH window travels with the event, so listeners can show the session over the
      // same time range as this table.
      dBSessionEvent.setAshBeginTime(getAshBeginTime());
      dBSessionEvent.setAshEndTime(getAshEndTime());
      dBSessionListeners.fireDBSession(dBSessionEvent);
    }
  }

  /**
   * Builds the table over tableModel, wires the session-click editor, puts intervalRow in the
   * History header, and hooks column and header listeners so layout changes are saved. It then
   * applies the saved choice, layout and sort; each read is wrapped in try/catch, so missing or
   * malformed preferences just leave the defaults.
   */
  private JComponent createTable() {
    oraTable = new JoraTable(tableModel);
    // Editable Renderer for Action Sid, SerialNb
    StringRenderer stringRenderer = new StringRenderer();
    // Column 1 reports class AshSessionInfoDisplay and is editable, so clicking it activates this
    // editor, which in turn fires propertyChange on this panel.
    oraTable.setDefaultEditor(AshSessionInfoDisplay.class, stringRenderer);
    stringRenderer.addPropertyChangeListener(this);

    new EditableJtable(oraTable);
    // Index 9 is "History" in ColumnsTitle; the header value becomes the intervalRow object rather
    // than the title string.
    oraTable.getColumnModel().getColumn(9).setHeaderValue(intervalRow);
    TableColumnModelListener columnModelListener = new TableColumnModelListener() {

      @Override
      public void columnAdded(TableColumnModelEvent e) {
      }

      @Override
      public void columnRemoved(TableColumnModelEvent e) {
      }

      @Override
      public void columnMoved(TableColumnModelEvent e) {
        // Only moves and resizes matter for the saved layout; adding, removing or selecting
        // columns leaves the flag alone.
        columnChanged = true;
      }

      @Override
      public void columnMarginChanged(ChangeEvent e) {
        columnChanged = true;
      }

      @Override
      public void columnSelectionChanged(ListSelectionEvent e) {
      }
    };

    /**
     * mouse Listener
     */
    MouseListener mouseListener = new MouseListener() {

      @Override
      public void mouseClicked(MouseEvent e) {
      }

      @Override
      public void mousePressed(MouseEvent e) {
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        // Saving on mouse release means a drag that fires many margin events writes the
        // preferences once, after the user lets go.
        if (columnChanged) {
          columnChanged = false;
          saveProps();
        }
      }

      @Override
      public void mouseEntered(MouseEvent e) {
      }

      @Override
      public void mouseExited(MouseEvent e) {
      }

    };

    oraTable.getColumnModel().addColumnModelListener(columnModelListener);
    oraTable.getTableHeader().addMouseListener(mouseListener);
    // Table Preferences
    Properties prop = JoraSettings.getInstance().getProperties();
    try {
      // currentChoice may come back null when nothing was saved; the check below falls back to
      // session grouping.
      currentChoice = prop.getProperty(PROPERTY_CHOICE);
    }
    catch (Exception e) {
    }

    if (currentChoice == null) {
      currentChoice = GROUP_BY_SESSION;
    }

    try {
      String tablePrefs = prop.getProperty(PROPERTY_TABLE);
      // Applied after the column listeners are attached, so these programmatic changes may set
      // columnChanged, but preferences are saved only on a later header mouse release.
      TableUtils.setTablePreferenceByName(oraTable, tablePrefs);
    }
    catch (Exception e) {
    }

    try {
      String tablesortableTablePrefs = prop.getProperty(PROPERTY_SORTTABLE);
      TableUtils.setSortableTablePreference(oraTable, tablesortableTablePrefs);
    }
    catch (Exception e) {
    }
    // The table is returned inside its scroll pane; the constructor wraps this in the overlay
    // component.
    return new JoraScrollTablePane(oraTable);
  }

  /**
   * @return the ashBeginTime
   */
  public Timestamp getAshBeginTime() {
    return ashBeginTime;
  }

  /**
   * @param AshEndTime
   *            the AshEndTime to set
   */
  public void setAshEndTime(Timestamp AshEndTime) {
    // A null end time is ignored, which keeps the previous window end.
    if (AshEndTime == null) {
      return;
    }
    ashEndTime = AshEndTime;
    // The Calendar is built on the calling thread (often the refresh thread) and handed to the FX
    // thread, because endDate may only be touched there.
    final Calendar cal = Calendar.getInstance();
    cal.setTime(new java.sql.Date(ashEndTime.getTime()));
    Platform.runLater(new Runnable() {
      public void run() {
        endDate.setValue(cal);
      }
    });
  }

  /**
   * @param refreshType
   *            the refreshType to set
   */
  public void setRefreshType(int refreshType) {
    this.refreshType = refreshType;
  }

  /**
   * @return the refreshType
   */
  public int getRefreshType() {
    return refreshType;
  }

  /**
   * @param interval
   *            the interval to set 0 : 5 minutes 1 : 60 minutes 2 : Today 3 :
   *            Yesterday 4 : this week 5 : this week - 1 6 : custom
   *            9 : last 24 hours
   */
  public void setInterval(int interval) {
    // Stored only; the window is derived from this code in refreshLocked on the next runSql.
    this.interval = interval;
  }

  /**
   * @param ashBeginTimeUsedForSql
   *            the ashBeginTimeUsedForSql to set
   */
  public void setAshBeginTimeUsedForSql(Timestamp ashBeginTimeUsedForSql) {
    this.ashBeginTimeUsedForSql = ashBeginTimeUsedForSql;
  }

  /**
   * @return the ashBeginTimeUsedForSql
   */
  public Timestamp getAshBeginTimeUsedForSql() {
    return ashBeginTimeUsedForSql;
  }

  /**
   * @return the interval
   */
  public int getInterval() {
    return interval;
  }

  /**
   * @return the ashEndTime
   */
  public Timestamp getAshEndTime() {
    return ashEndTime;
  }

  /**
   * @param AshBeginTime
   *            the AshBeginTime to set
   */
  public void setAshBeginTime(Timestamp AshBeginTime) {
    // A null begin time is ignored and leaves the SQL lower bound unchanged as well.
    if (AshBeginTime == null) {
      return;
    }
    ashBeginTime = AshBeginTime;
    // Resets the SQL lower bound to the window start, so an automatic refresh must override
    // ashBeginTimeUsedForSql after calling this, as refreshLocked does.
    setAshBeginTimeUsedForSql(ashBeginTime);
    // The beginDate field is updated asynchronously on the FX thread; callers see the new
    // ashBeginTime at once, the field a little later.
    final Calendar cal1 = Calendar.getInstance();
    cal1.setTime(AshBeginTime);
    Platform.runLater(new Runnable() {
      public void run() {
        beginDate.setValue(cal1);
      }
    });
  }

  @Override
  public void DBSqlChanged(DBSqlEvent sqlEvent) {
    // Starts as a manual refresh; it becomes automatic (4) only when the incoming SQL id equals
    // the one already displayed and either the search type is 0 or the child numbers match.
    setRefreshType(0);
    // Same cursor displayed again : automatic refresh
    if (currentSqlId.getSqlId().equals(sqlEvent.getSqlId().getSqlId())) {
      // The comparison runs before super.DBSqlChanged, so currentSqlId still holds the previously
      // displayed cursor at this point.
      if (sqlEvent.getSearchType() == 0) {
        setRefreshType(4);
      }
      else if (currentSqlId.getChildNumber() == sqlEvent.getSqlId().getChildNumber()) {
        setRefreshType(4);
      }
    }
    super.DBSqlChanged(sqlEvent);
    switch (sqlEvent.getOrigin()) {
      // Origin 0 brings its own window: the event's begin and end times are applied, the date
      // fields are enabled, Custom is selected and the interval becomes 6.
      case 0:
        setAshBeginTime(sqlEvent.getAshBeginTime());
        setAshEndTime(sqlEvent.getAshEndTime());
        enableDateComponents(true);
        Platform.runLater(new Runnable() {
          public void run() {
            butCustom.setSelected(true);
          }
        });
        setInterval(6);
        break;
      // Origin 2 picks the interval from the selected toggle among 5 mn, 60 mn and Today; with any
      // other toggle selected the current interval stays.
      case 2:
        if (but5.isSelected()) {
          setInterval(0);
        }
        else if (but60.isSelected()) {
          setInterval(1);
        }
        else if (butToday.isSelected()) {
          setInterval(2);
        }
        break;
      // Origin 3 only empties the table and returns, so no query runs; origins not listed keep the
      // current interval and refresh.
      case 3:
        reinit();
        return;
    }
    // When the dock is not active the refresh is deferred; activated() runs it once the tab gains
    // focus.
    if (!isActivated()) {
      setRefreshNeeded(true);
      return;
    }
    runSql();
  }

  @Override
  public void DbStateChanged(DBEvent dbEvent) {
    // Disconnects empty the table without querying; an instance change empties it and then queries
    // again for the new instance.
    super.DbStateChanged(dbEvent);
    switch (dbEvent.getAction()) {
      case DBEvent.DISCONNECTED:
      case DBEvent.DISCONNECTING:
        reinit();
        break;
      case DBEvent.INSTANCE_CHANGED:
        reinit();
        runSql();
        break;
    }
  }

  /**
   * Only the displayed rows are cleared; ashList keeps its samples until the next manual refresh
   * replaces it.
   */
  private void reinit() {
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        // A fresh empty list is passed because setDatas keeps the list it receives rather than
        // copying it.
        tableModel.setDatas(new ArrayList<AshSessionSqlRow>());
      }
    });
  }

  /**
   * Fires when the focus is on the tab, runs a pending refresh
   */
  @Override
  public void activated(boolean activated) {
    // A refresh skipped by DBSqlChanged while the tab was inactive runs here, and the flag is
    // cleared first so it runs only once.
    super.activated(activated);
    if (isActivated()) {
      if (isRefreshNeeded()) {
        setRefreshNeeded(false);
        runSql();
      }
    }
  }

  /** Uses Thread to run the sql */
  public void runSql() {

    // With no SQL id, or one of length 1 or less, there is nothing to query, so the call returns
    // without touching the table.
    if (currentSqlId.getSqlId() == null || currentSqlId.getSqlId().length() <= 1) {
      return;
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // displayInstance itself posts to the EDT, so the instance column update is queued twice
        // before it runs.
        displayInstance();
      }
    });

    // interrupt only asks the old thread to stop; the new thread still waits on refreshLock until
    // the old run has left its synchronized block.
    if (t != null && t.isAlive()) {
      t.interrupt();
    }

    t = new Thread(new refreshDatas());
    t.start();
  }

  /**
   * Returns the JFXPanel at once; the toolbar scene is built later on the FX thread. Each time
   * toggle disables the date fields and, if it ended up selected, hops to the EDT to set refresh
   * type 0, its interval code and call runSql; clicking an already selected toggle deselects it
   * and starts no query.
   */
  private JFXPanel createFXButtonsPanel() {
    JFXPanel fxPanel = new JFXPanel();
    Platform.runLater(new Runnable() {
      public void run() {
        ToolBar toolBar = new ToolBar();
        toolBar.setMaxHeight(30);
        toolBar.setMinHeight(30);
        toolBar.getStyleClass().add("normalgray");
        Scene scene = new Scene(toolBar);
        ToggleGroup group = new ToggleGroup();
        Image img = new Image("/com/syvafen/joracommon/img/clock_16.png");

        // Interval codes set by the toggles: 5 mn → 0, 60 mn → 1, 24 H → 9, Today → 2, -1 → 3,
        // Week → 4, -7 → 5.
        but5 = new ToggleButton("5 mn");
        but5.setPrefWidth(55);
        but5.setToggleGroup(group);
        but5.getStyleClass().add("firstbutton");
        Tooltip tp = new Tooltip("View Last 5mn Activity");
        but5.setTooltip(tp);
        but5.setOnAction(new EventHandler<ActionEvent>() {

          @Override
          public void handle(ActionEvent event) {
            enableDateComponents(false);
            if (but5.isSelected()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  setRefreshType(0);
                  setInterval(0);
                  runSql();
                }
              });
            }
          }
        });
        but60 = new ToggleButton("60 mn");
        but60.setPrefWidth(55);
        but60.setToggleGroup(group);
        // Selected by default to match setInterval(1) in the constructor.
        but60.setSelected(true);
        but60.getStyleClass().add("middlebutton");
        tp = new Tooltip("View Last 60mn Activity");
        but60.setTooltip(tp);
        but60.setOnAction(new EventHandler<ActionEvent>() {

          @Override
          public void handle(ActionEvent event) {
            enableDateComponents(false);
            if (but60.isSelected()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  setRefreshType(0);
                  setInterval(1);
                  runSql();
                }
              });
            }
          }
        });
        butLast24H = new ToggleButton("24 H");
        butLast24H.setPrefWidth(55);
        butLast24H.setToggleGroup(group);
        butLast24H.getStyleClass().add("middlebutton");
        tp = new Tooltip("View Last 24 Hour Activity");
        butLast24H.setTooltip(tp);
        butLast24H.setOnAction(new EventHandler<ActionEvent>() {

          @Override
          public void handle(ActionEvent event) {
            enableDateComponents(false);
            if (butLast24H.isSelected()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  setRefreshType(0);
                  setInterval(9);
                  runSql();
                }
              });
            }
          }
        });
        butToday = new ToggleButton("Today");
        img = new Image("/com/syvafen/joracommon/img/calendar_1_16.png");
        butToday.setPrefWidth(55);
        butToday.setToggleGroup(group);
        butToday.getStyleClass().add("middlebutton");
        tp = new Tooltip("View Today Activity");
        butToday.setTooltip(tp);
        butToday.setOnAction(new EventHandler<ActionEvent>() {

          @Override
          public void handle(ActionEvent event) {
            enableDateComponents(false);
            if (butToday.isSelected()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  setRefreshType(0);
                  setInterval(2);
                  runSql();
                }
              });
            }
          }

        });
        butYesterday = new ToggleButton("-1");
        butYesterday.setPrefWidth(55);
        butYesterday.setToggleGroup(group);
        butYesterday.getStyleClass().add("middlebutton");
        tp = new Tooltip("View Yesterday Activity");
        butYesterday.setTooltip(tp);
        butYesterday.setOnAction(new EventHandler<ActionEvent>() {

          @Override
          public void handle(ActionEvent event) {
            enableDateComponents(false);
            if (butYesterday.isSelected()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  setRefreshType(0);
                  setInterval(3);
                  runSql();
                }
              });
            }
          }
        });
        butThisWeek = new ToggleButton("Week");
        butThisWeek.setPrefWidth(55);
        butThisWeek.setToggleGroup(group);
        butThisWeek.getStyleClass().add("middlebutton");
        tp = new Tooltip("View This Week Activity");
        butThisWeek.setTooltip(tp);
        butThisWeek.setOnAction(new EventHandler<ActionEvent>() {

          @Override
          public void handle(ActionEvent event) {
            enableDateComponents(false);
            if (butThisWeek.isSelected()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  setRefreshType(0);
                  setInterval(4);
                  runSql();
                }
              });
            }
          }
        });
        butLastWeek = new ToggleButton("-7");
        butLastWeek.setPrefWidth(55);
        butLastWeek.setToggleGroup(group);
        butLastWeek.getStyleClass().add("middlebutton");
        tp = new Tooltip("View Last Week Activity");
        butLastWeek.setTooltip(tp);
        butLastWeek.setOnAction(new EventHandler<ActionEvent>() {

          @Override
          public void handle(ActionEvent event) {
            enableDateComponents(false);
            if (butLastWeek.isSelected()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  setRefreshType(0);
                  setInterval(5);
                  runSql();
                }
              });
            }
          }
        });
        // Custom only enables or disables the date fields; no query runs until Search is pressed.
        butCustom = new ToggleButton("Custom");
        butCustom.setPrefWidth(65);
        butCustom.setToggleGroup(group);
        butCustom.getStyleClass().add("lastbutton");
        tp = new Tooltip("Choose custom dates");
        butCustom.setTooltip(tp);
        butCustom.setOnAction(new EventHandler<ActionEvent>() {

          @Override
          public void handle(ActionEvent event) {
            enableDateComponents(butCustom.isSelected());
          }
        });
        butSearch = new Button();
        img = new Image("/com/syvafen/joracommon/img/metricChartView.png");
        butSearch.setGraphic(new ImageView(img));
        butSearch.setPrefWidth(20);
        tp = new Tooltip("Search");
        butSearch.setTooltip(tp);
        butSearch.setDisable(true);
        // Search starts disabled and is enabled together with the date fields by
        // enableDateComponents.
        butSearch.setOnAction(new EventHandler<ActionEvent>() {

          @Override
          public void handle(ActionEvent event) {
            // Both calendars are read on the FX thread, and only the primitive millisecond values
            // cross to the EDT.
            final long beginTime = beginDate.getValue().getTime().getTime();
            final long endTime = endDate.getValue().getTime().getTime();
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                // An end time equal to or before the begin time is rejected; for example begin
                // 10:00:00 and end 10:00:00 shows the error dialog and runs no query.
                if (endTime <= beginTime) {
                  SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                      JOptionPane.showMessageDialog(SqlUsage.this.getRootPane(), "Begin Date cannot be greater than End Date", "Range Date Error", JOptionPane.ERROR_MESSAGE);
                    }
                  });
                  return;
                }
                // These setters also write the values back into the date fields and make the SQL
                // lower bound equal to the begin time.
                setAshBeginTime(new Timestamp(beginTime));
                setAshEndTime(new Timestamp(endTime));
                // Interval 6 makes refreshLocked keep these bounds instead of deriving them from
                // sysdate.
                setInterval(6);
                runSql();
              }
            });
          }
        });

        beginDate = new CalendarTextField();
        beginDate.setPrefWidth(150);
        beginDate.setShowTime(true);
        // Both fields start at the current local time and stay disabled until Custom is selected.
        beginDate.setValue(java.util.Calendar.getInstance());
        beginDate.setDateFormat(new SimpleDateFormat("MMM d, HH:mm:ss"));
        beginDate.valueProperty().addListener(new ChangeListener<Calendar>() {

          @Override
          public void changed(ObservableValue<? extends Calendar> observable, Calendar old_val, Calendar new_val) {
            if(new_val != null) {
                // A new value in the year 1970 is replaced by the previous value, so it never
                // becomes the field's value; the same rule applies to endDate below.
                if(new_val.get(Calendar.YEAR) == 1970) {
                    beginDate.setValue(old_val);
                }
            }
          }
        });

        beginDate.setDisable(true);
        endDate = new CalendarTextField();
        endDate.setPrefWidth(150);
        endDate.setShowTime(true);
        endDate.setValue(java.util.Calendar.getInstance());
        endDate.setDateFormat(new SimpleDateFormat("MMM d, HH:mm:ss"));
        endDate.valueProperty().addListener(new ChangeListener<Calendar>() {

          @Override
          public void changed(ObservableValue<? extends Calendar> observable, Calendar old_val, Calendar new_val) {
            if(new_val != null) {
                if(new_val.get(Calendar.YEAR) == 1970) {
                    endDate.setValue(old_val);
                }
            }
          }
        });

        endDate.setDisable(true);
        // The combo box starts on the grouping choice read from preferences in createTable.
        ComboBox<String> comboBox = new ComboBox<String>();
        comboBox.getItems().addAll(GROUP_BY_SESSION, GROUP_BY_PLANS);
        comboBox.getSelectionModel().select(currentChoice);
        comboBox.valueProperty().addListener(new ChangeListener<String>() {
          @Override
          public void changed(ObservableValue<? extends String> ov, String t, String t1) {
            // A null selection is ignored so currentChoice never becomes null from here.
            if (t1 == null){
              return;
            }
            // currentChoice is written on the FX thread and read later by saveProps on the EDT and
            // by refreshTableModel on a worker thread.
            currentChoice = t1;
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                saveProps();
                // Regrouping runs on a new thread under refreshLock with refresh type 0, so it
                // reuses the samples already in ashList, queries no database and purges nothing.
                new Thread(new Runnable() {
                  public void run() {
                    synchronized (refreshLock) {
                      setRefreshType(0);
                      refreshTableModel();
                    }
                  }
                }).start();
              }
            });
          }
        });
        HBox hBox = new HBox();
        hBox.setSpacing(0);
        // Toolbar order: the time toggles, then the two date fields with " To " between them,
        // Search, a growing spacer and the grouping combo at the far right.
        hBox.getChildren().addAll(but5, but60, butLast24H, butToday, butYesterday, butThisWeek, butLastWeek, butCustom);
        Region emptySpace = new Region();
        emptySpace.setMinWidth(40);
        Region emptySpace1 = new Region();
        emptySpace1.setMinWidth(30);

        // Priority.ALWAYS lets this region take all spare width, which pushes the combo box to the
        // right edge.
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        Label label1 = new Label(" To ");
        toolBar.getItems().addAll(hBox, beginDate, label1, endDate, butSearch, spacer, comboBox);
        scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css", "/com/syvafen/lighty/LightyStyle.css");
        fxPanel.setScene(scene);
      }
    });
    return fxPanel;
  }

  /**
   * Posted to the FX thread because callers include Swing and database event handlers; Search is
   * enabled exactly when the date fields are.
   */
  private void enableDateComponents(final boolean value) {
    Platform.runLater(new Runnable() {
      public void run() {
        beginDate.setDisable(!value);
        endDate.setDisable(!value);
        butSearch.setDisable(!value);
      }
    });
  }

  /**
   * save Props
   */
  private void saveProps() {
    // Writes into the shared Properties object returned by JoraSettings, under the same keys that
    // createTable reads at startup.
    Properties prop = JoraSettings.getInstance().getProperties();
    prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
    prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(oraTable));
    prop.put(PROPERTY_CHOICE, currentChoice);
  }

  /**
   * Refresh Table Datas
   */
  private void refreshTableModel() {
    // Runs under refreshLock, called either from refreshLocked or from the combo box thread.
    if (ashList == null){
      return;
    }
    // On an automatic refresh, samples older than the window start are dropped so a sliding window
    // does not keep old rows; for example with the window starting at 09:15:30, a sample taken at
    // 09:15:20 is removed.
    AshList ashRowsToPurge = new AshList();
    // If Refresh Automatic
    if (getRefreshType() == 4) {
      // Rows are collected first and removed in a second loop, because removing while iterating
      // over ashList with for-each would throw ConcurrentModificationException.
      for (AshRow row : ashList) {
        if (row.getSample_time().getTime() < getAshBeginTime().getTime()) {
          ashRowsToPurge.add(row);
        }
      }
      for (AshRow row : ashRowsToPurge) {
        ashList.remove(row);
      }
    }
    ArrayList<AshSessionSqlRow> listRows = new ArrayList<AshSessionSqlRow>();
    // Groups the samples by plan or by session for the current interval code; a choice matching
    // neither case leaves the list empty and the table shows no rows.
    switch (currentChoice) {
      case GROUP_BY_PLANS:
        listRows = ashList.getAshByPlanForAshSql(getInterval());
        break;
      case GROUP_BY_SESSION:
        listRows = ashList.getAshBySessionForAshSql(getInterval());
        break;
    }
    // Each row's history bar gets the same window as the table so every bar covers the same time
    // range.
    for (AshSessionSqlRow ashSqlRow : listRows) {
      AshHistory ah = ashSqlRow.getAshHistory();
      ah.setBeginTime(getAshBeginTime());
      ah.setEndTime(getAshEndTime());
    }
    // A final copy is needed for the anonymous Runnable; the list is handed to the model and not
    // touched again here.
    final ArrayList<AshSessionSqlRow> rows = listRows;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Column visibility is adjusted before the new rows are set, so the table never shows plan
        // rows under session columns.
        displayNecessaryColumns();
        tableModel.setDatas(rows);
        overLayTabbedPane.hideOverlay();
      }
    });
  }

  /**
   * @return the ashMaxTime
   */
  public Timestamp getAshMaxTime() {
    return ashMaxTime;
  }

  /**
   * @param ashMaxTime
   *            the ashMaxTime to set
   */
  public void setAshMaxTime(Timestamp ashMaxTime) {
    // Lower bound for the ASH loads; refreshLocked resets it before an AWR load, and automatic
    // refreshes start one second after it.
    this.ashMaxTime = ashMaxTime;
  }

  @Override
  public void exported(ExportEvent event) {
    // A running export makes new export requests return without action.
    if (exportThread != null && exportThread.isAlive()) {
      return;
    }
    // Datas from query not loaded
    if (tableModel.getDatas().isEmpty()) {
      // Exporting needs a displayed row, so an empty table also blocks the export.
      return;
    }
    // The export type is stored even when the switch below starts nothing; only the four ASH
    // export types launch a thread.
    setExportType(event.getExportType());
    switch (event.getExportType()) {
      case ExportEvent.EXPORT_ASH_TEXT:
      case ExportEvent.EXPORT_ASH_HTML:
      case ExportEvent.EXPORT_GLOBAL_ASH_TEXT:
      case ExportEvent.EXPORT_GLOBAL_ASH_HTML:
        exportThread = new Thread(new exportASHDatas());
        exportThread.start();
        break;
    }
  }

  /**
   * Runs on exportThread: skips if an export is already marked in progress, then builds the ASH
   * report for the current SQL id and window on a pooled connection and opens it with
   * OraUtilities.editFile.
   */
  private class exportASHDatas implements Runnable {
    String exportedText;

    @Override
    public void run() {
      // Datas already exporting : return
      if (isExportingDatas()) {
        return;
      }

      try {
        // With no connection nothing is exported, and the outer finally still clears the exporting
        // flag.
        if (structDb.isConnected()) {
          overLayTabbedPane.setLabelAndBusyPanelExporting();
          setExportingDatas(true);
          long waitMillis = System.currentTimeMillis();
          Logger log = Logger.getLogger("com.syvafen.lighty.session");
          if (log.isDebugEnabled()) {
            log.debug("Running Thread to Export ASH");
          }
          Connection con = structDb.getOraConnectionPool().getConnDb();
          try {
            Utilities.setConnInfos(con, "Lighty", "Export ASH");
            int instId = structDb.getCurrentInstId();
            // When the current instance id is 999, the instance of the first displayed row is used
            // instead; with no rows the value stays 999, though exported() already refuses an
            // empty table.
            if (instId == 999) {
              Iterator iterator = tableModel.getDatas().iterator();
              if (iterator.hasNext()) {
                AshSessionSqlRow sqlRow = (AshSessionSqlRow) iterator.next();
                instId = sqlRow.getAshSessionInfoRow().getInstId();
              }
            }
            // Uses the same window as the table, so the export covers exactly the range on screen.
            exportedText = RunSql.getExportedSQLASH(con, instId, currentSqlId.getSqlId(), getAshBeginTime(), getAshEndTime(), getExportType());
            if (log.isDebugEnabled()) {
              log.debug("Time to run Export for ASH = " + (System.currentTimeMillis() - waitMillis) + "ms");
            }
            // The report is named from the connection name and the SQL id, joined by an
            // underscore.
            OraUtilities.editFile(exportedText, getExportType(), structDb.getConnectionName() + "_" + currentSqlId.getSqlId());
            overLayTabbedPane.hideOverlay();
          }
          catch (SQLException ex) {
            overLayTabbedPane.setLabelError(ex);
            Utilities.logError(ex);
          }
          finally {
            setExportingDatas(false);
            // A SQLException thrown by close is caught by the outer handler, which shows it in the
            // overlay.
            con.close();
          }
        }
      }
      catch (SQLException ex) {
        overLayTabbedPane.setLabelError(ex);
        Utilities.logError(ex);
      }
      finally {
        // Clearing the flag here as well covers failures to obtain the connection, which happen
        // before the inner try.
        setExportingDatas(false);
      }
    }
  }

  /**
   * Ten columns over a list of grouped rows; setDatas swaps the whole list and fires a full data
   * change, and getValueAt builds display values from each row on demand.
   */
  class OraAshTableModel extends AbstractTableModel {
    String[] ColumnsTitle;

    ArrayList<AshSessionSqlRow> listDatas = new ArrayList<AshSessionSqlRow>();

    public OraAshTableModel() {
      ColumnsTitle = new String[]{INSTANCE_TITLE, SID_TITLE, USER_TITLE, PROGRAM_TITLE, PLAN_TITLE, "Min Time", "Max Time", "Sampled Rows", " ", "History"};
    }

    /**
     * @param listDatas
     *            the listDatas to set
     */
    public void setDatas(ArrayList<AshSessionSqlRow> listDatas) {
      // Keeps the caller's list itself, not a copy, so callers pass a new list rather than
      // changing one that is already displayed.
      this.listDatas = listDatas;
      fireTableDataChanged();
    }

    /**
     * @return the listDatas
     */
    public ArrayList<AshSessionSqlRow> getDatas() {
      return listDatas;
    }

    @Override
    public int getColumnCount() {
      return ColumnsTitle.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Row indices come from the JTable and stay within listDatas.size(), which getRowCount
      // reports.
      AshSessionSqlRow sessionSqlRow = listDatas.get(rowIndex);
      switch (columnIndex) {
        case 0:
          // Instance ids are turned into names through structDb on every call, so a name change
          // shows without reloading rows.
          return structDb.getInstanceName(sessionSqlRow.getAshSessionInfoRow().getInstId());
        case 1:
          AshSessionInfoRow sessionInfoRow = sessionSqlRow.getAshSessionInfoRow();
          // A new display object is built on every call, carrying session, time and sample data
          // plus the user and service names; this object reaches propertyChange when the cell is
          // clicked.
          AshSessionInfoDisplay infoDisplay = new AshSessionInfoDisplay();
          infoDisplay.setSid(sessionInfoRow.getSid());
          infoDisplay.setSerial(sessionInfoRow.getSerial());
          infoDisplay.setInstId(sessionInfoRow.getInstId());
          infoDisplay.setKeyMapId(sessionInfoRow.getKeyMapId());
          infoDisplay.setStringMap(sessionInfoRow.getStringMap());
          infoDisplay.setAshMinTime(sessionInfoRow.getAshMinTime());
          infoDisplay.setAshMaxTime(sessionInfoRow.getAshMaxTime());
          infoDisplay.setSampledRows(sessionInfoRow.getSampledRows());
          // The user name is set only when the user id is in the map; otherwise the display object
          // keeps whatever default it has.
          if (structDb.getUserHashMap().containsKey(sessionInfoRow.getUserId())) {
            infoDisplay.setUserName(structDb.getUserHashMap().get(sessionInfoRow.getUserId()));
          }
          infoDisplay.setColDisplayed(0);
          infoDisplay.setServiceName(structDb.getServiceList().getServiceName(sessionInfoRow.getServiceHash()));
          return infoDisplay;
        case 2:
          return structDb.getUserNameFromList(sessionSqlRow.getAshSessionInfoRow().getUserId());
        case 3:
          return sessionSqlRow.getAshSessionInfoRow().getProgram();
        case 4:
          // Wrapped so the PlanHashValue class from getColumnClass selects its renderer.
          return new PlanHashValue(sessionSqlRow.getSqlId().getSqlPlanHashValue());
        case 5:
          return sessionSqlRow.getAshMinTime();
        case 6:
          return sessionSqlRow.getAshMaxTime();
        case 7:
          return new DoubleWithUnit(sessionSqlRow.getSampledRows(), "", 0);
        case 8:
          return sessionSqlRow.getRespTime();
        case 9:
          return sessionSqlRow.getAshHistory();
      }
      // Column indices outside 0 to 9 show an empty string.
      return "";
    }

    /**
     * Sid,Serial and response time columns are editable
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Column 1 is editable so its click can open the session through the StringRenderer editor;
      // the other columns cannot be edited.
      return columnIndex == 1 || columnIndex == 8;
    }

    /**
     * The returned classes pick the JTable renderers and editors, and column 1's
     * AshSessionInfoDisplay class matches the default editor registered in createTable.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return String.class;
        case 1:
          return AshSessionInfoDisplay.class;
        case 2:
        case 3:
          return String.class;
        case 4:
          return PlanHashValue.class;
        case 5:
        case 6:
          return String.class;
        case 7:
          return DoubleWithUnit.class;
        case 8:
          return SqlRespTime.class;
        case 9:
          return AshHistory.class;
      }
      return String.class;
    }

    @Override
    public String getColumnName(int column) {
      // Titles come from ColumnsTitle by index, and displayInstance and displayNecessaryColumns
      // rely on them to locate columns.
      return ColumnsTitle[column];
    }

    @Override
    public int getRowCount() {
      return listDatas.size();
    }
  }

  class refreshDatas implements Runnable {
    /**
     * cursList is not read by the code shown; oracleSysdate holds the rounded database time for
     * the current run.
     */
    ArrayList<Object[]> cursList;
    Date oracleSysdate;
    /**
     * True when the diagnostics pack is not licensed and samples come from the custom ASH table
     * instead of AWR and the ASH buffer.
     */
    Boolean readFromCustomAshTable = false;

    @Override
    public void run() {
      // Refreshes run one at a time, so ashList is never changed by two threads together.
      synchronized (refreshLock) {
        // Taking the lock makes this run wait for a refresh or regroup already in progress.
        refreshLocked();
      }
    }

    private void refreshLocked() {
      // Order of work: check the connection and license, read sysdate, derive the window from the
      // interval code, choose between a full and an incremental load, fill ashList, then regroup
      // and display.
      try {
        // Database Connected ?
        if (structDb.isConnected()) {
          // Check License
          if (!structDb.isDiagPackLicensed() && !structDb.isCustomAshUsed()) {
            // No Diag And No Custom Table for ASH Usage
            // can't run request
            overLayTabbedPane.setDiagPackNeededOrCustomTable();
            // The overlay explains why nothing loads, and the method returns before taking a
            // connection from the pool.
            return;
          }
          // Get Connection
          Connection con = structDb.getOraConnectionPool().getConnDb();
          // Using Diag or customASHTable
          readFromCustomAshTable = false;
          // Diag Pack Not Licensed
          if (!structDb.isDiagPackLicensed()) {
            // Without the diagnostics pack the custom table is the only source; if its test query
            // fails, the connection is closed and the overlay names the expected owner and table.
            readFromCustomAshTable = true;
            // Test if Custom Ash Table exists
            try {
              RunSql.getCustomAshTableTest(con, structDb);
            }
            catch (Exception ex) {
              con.close();
              overLayTabbedPane.setCustomAshTableNotFound(structDb.getCustomAshTableOwner(), structDb.getCustomAshTableName());
              return;
            }
          }
          // The busy overlay stays until refreshTableModel hides it or an error replaces it.
          overLayTabbedPane.setLabelAndBusyPanelLoading();
          Logger log = Logger.getLogger("com.syvafen.lighty.docksql");
          if (log.isDebugEnabled()) {
            log.debug("Running Thread RefreshDatas");
            log.debug("Total Memory Used Before ASH SQL Run = " + String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
          }
          ArrayList<Object[]> list;
          try {
            // Tags the session so this refresh can be recognised on the database side.
            Utilities.setConnInfos(con, "Lighty", "ASH Sql Refresh");
            // Get Sysdate from oracle
            list = RunSql.getResultSql(con, structDb.getCurrentInstId(), "select sysdate from dual", null);
          }
          catch (SQLException ex) {
            // The connection is closed before rethrowing, because this failure happens outside the
            // try/finally that closes it later; the outer catch shows the error.
            con.close();
            throw ex;
          }
          // The first column of the first row holds the sysdate value used as "now" for every
          // window.
          oracleSysdate = (Date) list.get(0)[0];
          // We round the date down to 10 seconds
          long modulo = oracleSysdate.getTime() % 10000L;
          // Example: 10:15:37.400 gives a modulo of 7400, so "now" becomes 10:15:30.000.
          oracleSysdate = new Date(oracleSysdate.getTime() - modulo);

          // Every interval case except 0 (and codes not listed) sets loadFromAwr, so only those
          // windows may read AWR before the ASH buffer.
          boolean loadFromAwr = false;
          Date beginDt;
          switch (getInterval()) {
            // Last 5 minutes
            case 0:
              // With "now" at 10:15:30 the window is 10:10:30 to 10:15:30; case 1 below gives
              // 09:15:30 to 10:15:30.
              setAshBeginTime(new Timestamp(oracleSysdate.getTime() - 5 * 60 * 1000));
              setAshEndTime(new Timestamp(oracleSysdate.getTime()));
              break;
            // Last 60 Minutes
            case 1:
              loadFromAwr = true;
              setAshBeginTime(new Timestamp(oracleSysdate.getTime() - 60 * 60 * 1000));
              setAshEndTime(new Timestamp(oracleSysdate.getTime()));
              break;
            // Today
            case 2:
              loadFromAwr = true;
              // The start of the day comes from OraUtilities for this interval code; the end is
              // the rounded sysdate.
              beginDt = OraUtilities.getIntervalBegindate(oracleSysdate, getInterval());
              setAshBeginTime(new Timestamp(beginDt.getTime()));
              setAshEndTime(new Timestamp(oracleSysdate.getTime()));
              break;
            // Yesterday
            case 3:
              loadFromAwr = true;
              beginDt = OraUtilities.getIntervalBegindate(oracleSysdate, getInterval());
              setAshBeginTime(new Timestamp(beginDt.getTime()));
              // Yesterday's window ends exactly 24 hours after its start.
              setAshEndTime(new Timestamp(beginDt.getTime() + 24 * 3600000L));
              break;
            // This week
            case 4:
              loadFromAwr = true;
              beginDt = OraUtilities.getIntervalBegindate(oracleSysdate, interval);
              setAshBeginTime(new Timestamp(beginDt.getTime()));
              setAshEndTime(new Timestamp(oracleSysdate.getTime()));
              break;
            // Last Week
            case 5:
              loadFromAwr = true;
              beginDt = OraUtilities.getIntervalBegindate(oracleSysdate, interval);
              setAshBeginTime(new Timestamp(beginDt.getTime()));
              // The end is derived from the begin time just set, giving a seven-day window.
              setAshEndTime(new Timestamp(getAshBeginTime().getTime() + 7 * 24 * 3600000L));
              break;
            // Custom Dates
            case 6:
              loadFromAwr = true;
              // Custom bounds come from the last Search or from setAshBeginTime and
              // setAshEndTime.
              beginDt = new java.sql.Date(getAshBeginTime().getTime());
              // Re-sets the existing custom bounds; setAshBeginTime also resets the SQL lower
              // bound to the window start.
              setAshBeginTime(new Timestamp(beginDt.getTime()));
              Date endDt = new java.sql.Date(getAshEndTime().getTime());
              setAshEndTime(new Timestamp(endDt.getTime()));
              break;
            // Interval 8 keeps the current bounds and only requests an AWR load.
            case 8:
              loadFromAwr = true;
              break;
            // Last 24 hours
            case 9:
              loadFromAwr = true;
              // With "now" at 10:15:30 the window is yesterday 10:15:30 to today 10:15:30.
              setAshBeginTime(new Timestamp(oracleSysdate.getTime() - 24 * 3600000L));
              setAshEndTime(new Timestamp(oracleSysdate.getTime()));
              break;
          }
          // Refresh automatic : we load datas from
          // ASH Buffer only, starting after the last loaded sample
          if (getRefreshType() == 4) {
            // An automatic refresh never reads AWR; it asks the buffer for samples starting one
            // second after the last loaded one, for example ashMaxTime 10:15:20 gives 10:15:21,
            // while ashBeginTime still marks the displayed window start used for purging.
            loadFromAwr = false;
            beginDt = new Date(getAshMaxTime().getTime() + 1000L);
            setAshBeginTimeUsedForSql(new Timestamp(beginDt.getTime()));
          }
          // refresh Ash Interval object (used as History column header)
          intervalRow.setBegintTime(getAshBeginTime());
          // The History header then shows the window derived above.
          intervalRow.setEndTime(getAshEndTime());
          // Manual Refresh : erase datas
          // and automatic Refresh : keep them

          if (getRefreshType() != 4) {
            // A manual refresh starts from an empty sample list and clears the table before
            // loading.
            ashList = null;
            ashList = new AshList();
            tableModel.setDatas(new ArrayList<AshSessionSqlRow>());
          }
          else if (log.isDebugEnabled()) {
            log.debug("Refresh Automatic");
          }
          long millis = System.currentTimeMillis();
          // Starts at the window start and is used to ask whether every needed sample is still in
          // the ASH buffer.
          Timestamp timeStampForAshSql = getAshBeginTime();
          try {
            // The custom table is read in one query that covers the whole window, with no AWR
            // step.
            if (readFromCustomAshTable) {
              ashList.addAll(RunSql.getAshDatasForSql(con, structDb.getCurrentInstId(), structDb.getDbVersion(), getAshBeginTimeUsedForSql(), getAshEndTime(), getAshMaxTime(), currentSqlId.getSqlId(), currentSqlId.getChildNumber(), getSearchType(), readFromCustomAshTable, structDb));
            }
            else {
              boolean allDatasOnAshCache = false;
              // The cache check runs only for manual refreshes of windows other than 5 minutes;
              // otherwise allDatasOnAshCache stays false.
              if (getRefreshType() != 4 && getInterval() != 0) {
                allDatasOnAshCache = RunSql.isAllDatasOnAshCache(con, structDb.getCurrentInstId(), timeStampForAshSql);
                if (log.isDebugEnabled()) {
                  log.debug("All Datas from ASH CACHE = " + allDatasOnAshCache);
                }
              }
              if (!allDatasOnAshCache) {
                // When the buffer alone cannot cover the window and the interval allows AWR, AWR
                // samples are loaded first.
                if (loadFromAwr) {
                  if (log.isDebugEnabled()) {
                    log.debug("Total Memory Used Before ASH Run from AWR = " + String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
                  }
                  // ashMaxTime is reset to 990000000 ms before now before the AWR query, which
                  // receives that value.
                  setAshMaxTime(new Timestamp(System.currentTimeMillis() - 990000000L));
                  // The AWR result replaces ashList rather than being appended to it.
                  ashList = RunSql.getAshDatasFromAwrForSql(con, structDb.getCurrentInstId(), structDb, getAshBeginTimeUsedForSql(), getAshEndTime(), getAshMaxTime(), currentSqlId.getSqlId(), currentSqlId.getChildNumber(), getSearchType());
                  timeStampForAshSql = getAshMaxTime();
                }
                if (log.isDebugEnabled()) {
                  log.debug("Time to load ASH Datas from AWR = " + (System.currentTimeMillis() - millis) + " ms");
                  log.debug("Total Memory Used After ASH Run from AWR = " + String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
                  millis = System.currentTimeMillis();
                }
              }
              // If Datas are loaded from AWR :
              // Go from +10s to next 10s
              if (ashList.isRowsFromAwr() && getRefreshType() != 4 && getInterval() == 1) {
                // Example: 10:15:27 leaves a remainder of 7000, giving 10:15:20 + 10 s = 10:15:30.
                long result = timeStampForAshSql.getTime() % 10000;
                timeStampForAshSql = new Timestamp(timeStampForAshSql.getTime() - result + 10000);
              }
              // Buffer samples are appended after any AWR rows, using the same bounds and
              // ashMaxTime; false here selects the standard ASH source, not the custom table.
              ashList.addAll(RunSql.getAshDatasForSql(con, structDb.getCurrentInstId(), structDb.getDbVersion(), getAshBeginTimeUsedForSql(), getAshEndTime(), getAshMaxTime(), currentSqlId.getSqlId(), currentSqlId.getChildNumber(), getSearchType(), false, structDb));
              if (log.isDebugEnabled()) {
                log.debug("Time to load ASH Datas from ASH Buffer = " + (System.currentTimeMillis() - millis) + " ms");
                log.debug("ASH Refreshed - ASHList Size = " + ashList.size());
                log.debug("Total Memory Used After ASH Run = " + String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
              }
            }
            // Regrouping runs while refreshLock is still held, so no other refresh can change
            // ashList during it.
            refreshTableModel();
          }
          catch (Exception ex) {
            // Any failure while loading or grouping is shown in the overlay and logged, and the
            // finally block below still returns the connection.
            overLayTabbedPane.setLabelError(ex);
            Utilities.logError(ex);
          }
          finally {
            con.close();
          }
        }
      }
      catch (SQLException ex) {
        // Reached by SQLExceptions from the connection check, getConnDb, close or the rethrown
        // sysdate failure.
        overLayTabbedPane.setLabelError(ex);
        Utilities.logError(ex);
      }
    }
  }
}
