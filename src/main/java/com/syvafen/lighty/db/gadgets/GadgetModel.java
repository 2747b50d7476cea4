/*
 * Base panel for dashboard gadgets. It builds an overlay component that holds each gadget's
 * content and shows status text over it, and it keeps the current StructDb and an optional Oracle
 * connection. The gadget button callbacks, settings methods and runSql default to doing nothing.
 * DbStateChanged replaces structDb from each event and sets the overlay label by connection state,
 * so subclasses call super first and then act on the same event. displayInstance shows or hides a
 * table's Instance column, remembering its last visible width, and propertyChange re-fires only
 * MouseEntered to this panel's own listeners.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dashboard.GadgetComponent;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.gadgets.listeners.GadgetButtonsListener;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.jdbc.OracleConnection;

public class GadgetModel  extends JPanel implements GadgetButtonsListener, GadgetComponent, DbStateListener, PropertyChangeListener {
    private final Gadget gadget;
    /**
     * Subclasses put their content here with setActualComponent and status text with setLabel.
     */
    public CustomoverOverLayComponent overlayTable=new CustomoverOverLayComponent(new JPanel());
    protected Font labelFont=UIManager.getFont("Label.font");
    protected Font textFont=labelFont.deriveFont(Font.ITALIC,12f);
    protected JLabel label=new JLabel();
    protected JPanel overlayPanel=new JPanel(new BorderLayout(0, 0));

    // common keys
    public static final String TABLE_PREFS = "tablePrefs";
    public static final String TABLE_SORT_PREFS = "tableSortPrefs";

    public static final String TREETABLE_PREFS = "treeTablePrefs";
    public static final String TREETABLE_SORT_PREFS = "treeTableSortPrefs";
    /**
     * Last non-zero width of the Instance column before it was hidden. A value of 0 means none was
     * saved, and reshowing then uses 50.
     */
    private int oldInstColSize;
    public static final String INSTANCE_TITLE ="Instance";

    /**
     * Starts as an empty StructDb so subclasses see a non-null value before the first DB event;
     * each DbStateChanged replaces it.
     */
    protected StructDb structDb=new StructDb();
    protected OracleConnection con;

    public GadgetModel(Gadget g){
        gadget=g;

        setOpaque(false);
        setPreferredSize(new Dimension(400, 300));
        setLayout(new BorderLayout());
        label.setOpaque(false);
        label.setFont(textFont);
        label.setForeground(ColorsFactory.DARK_GRAY);

        overlayPanel.setOpaque(false);
        overlayTable.addOverlayComponent(overlayPanel);

        add(overlayTable,BorderLayout.CENTER);
    }

    @Override
    public void closeButton(GadgetButtonsEvent event) {

    }

    @Override
    public void refreshButton(GadgetButtonsEvent event) {

    }

    @Override
    public void optionsButton(GadgetButtonsEvent event) {

    }

    @Override
    public void DetailsButton(GadgetButtonsEvent event) {

    }

    public Gadget getGadget() {
        return gadget;
    }

    public Map<String,String> getSettings(){
        return new HashMap<String,String>();
    }

    public void setSettings(Map<String,String> settings){}

    /**
     * Aborts and then closes con, but only while it is open; a null or closed connection is
     * skipped. SQL errors are logged rather than thrown.
     */
    protected void cancelCurrentConnection() {
        if (con != null) {
            try {
                if (con.isClosed() == false) {
                    con.abort();
                    con.close();
                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
            }
        }
    }

    @Override
    public void DbStateChanged(DBEvent dbEvent){

        // Replaced for every action, including those that set no label.
        structDb=dbEvent.getStructDb();
        switch (dbEvent.getAction()){
            case DBEvent.CONNECTED:
            case DBEvent.REFRESHED_NORMAL:
               overlayTable.setLabel("");break;
            case DBEvent.CONNECTING:
               overlayTable.setLabel("Connecting...");break;
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
                overlayTable.setLabel("Not Connected ");break;
        }

    }

    /**
     * Runs later on the event thread and looks for the column titled Instance, using column 0 if
     * none matches. For a non-RAC table, or for RAC with any instId other than 999, the column is
     * hidden by pinning its min and max width to 0 after saving its width. For RAC with 999, a
     * hidden column is reshown at 50 if no width was saved, or else at the saved width, and a
     * visible column is left alone. For example, hiding at width 80 saves 80, and a later 999 call
     * restores width 80.
     */
    public void displayInstance(JTable table, int instId, boolean isRac) {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int idxInstCol=0;
                for ( int i=0;i< table.getColumnCount();i++) {
                    if (table.getColumnName(i).equals(INSTANCE_TITLE)) {
                        idxInstCol = i;
                        break;
                    }
                }

                if(isRac) {
                    int sizeCol = table.getColumnModel().getColumn(idxInstCol).getWidth();
                    if (instId == 999 ) {
                        if (sizeCol==0) {
                            if (oldInstColSize == 0) {
                                table.getColumnModel().getColumn(idxInstCol).setMinWidth(50);
                                table.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                table.getColumnModel().getColumn(idxInstCol).setWidth(50);

                                table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(50);
                                table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                table.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(50);
                            }else if (sizeCol!=oldInstColSize){
                                table.getColumnModel().getColumn(idxInstCol).setMinWidth(oldInstColSize);
                                table.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                table.getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);

                                table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(50);
                                table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                table.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);
                            }
                        }
                    }else{
                        // The width is saved only when non-zero, so hiding an already hidden
                        // column keeps the earlier saved width.
                        if (table.getColumnModel().getColumn(idxInstCol).getWidth() != 0) oldInstColSize = table.getColumnModel().getColumn(idxInstCol).getWidth();
                        table.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                        table.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);

                        table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                        table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
                    }
                }else {
                    if (table.getColumnModel().getColumn(idxInstCol).getWidth() != 0) oldInstColSize = table.getColumnModel().getColumn(idxInstCol).getWidth();
                    table.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                    table.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);

                    table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                    table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
                }
            }
        });
    }


    public void runSql() {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Re-fired from this panel with the same values, so listeners on the gadget receive it;
        // every other property is ignored here.
        if(evt.getPropertyName().equals("MouseEntered")){
            firePropertyChange(evt.getPropertyName(),evt.getOldValue(),evt.getNewValue());
        }
    }
}
