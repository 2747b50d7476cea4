/*
 * Keeps the time window and load factor from each ASH event and calls the loadAshDatas hook, which
 * does nothing here and which subclasses override to fill the table from ashList. The options
 * dialog lets the user pick a grouping in jComboBox. A changed grouping reloads the data and fires
 * the saveNeeded and title property changes. On disconnect, the ASH list and the table rows are
 * reset on the Swing event thread.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;

import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class AshSimpleTableGadgetModel extends SimpleTableGadgetModel implements AshListener {

    /**
     * Copied from every AshEvent whose refresh type is not 5; in the code shown it is only read
     * through getLoadFactor.
     */
    private int loadFactor;
    private Timestamp beginTime;
    private Timestamp endTime;

    public AshSimpleTableGadgetModel(Gadget gadget) {
        super(gadget);
    }

    public Timestamp getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Timestamp beginTime) {
        this.beginTime = beginTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    @Override
    public void optionsButton(GadgetButtonsEvent event) {

        Object[] message = {"Group By", jComboBox};
        String oldStatname = (String) jComboBox.getSelectedItem();
        // A null selection becomes a space so the equals call below cannot throw; if nothing was
        // chosen before the dialog, any selection made in it counts as a change.
        if (oldStatname == null) oldStatname = " ";
        final String[] options = {"Ok"};
        JideOptionPane.showOptionDialog(this, message, "Options ", -1, 1, null, options, options[0]);
        final String newStatname = (String) jComboBox.getSelectedItem();
        // Closing the dialog with nothing selected leaves currentChoice and the table untouched.
        if (newStatname == null) return;
        if (!oldStatname.equals(newStatname)) {
            this.currentChoice = newStatname;
            loadAshDatas();
            firePropertyChange("saveNeeded", 0, 1);
            firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", newStatname);
        }
    }

    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        // The parent handles the event first; the reset below is queued with invokeLater so that
        // ashList and the rows are replaced on the event thread, which renders the table.
        super.DbStateChanged(dbEvent);
        if (dbEvent.getAction() == DBEvent.DISCONNECTED) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ashList = new AshList();
                    tableModel.setDatas(new ArrayList());
                }
            });
        }
    }

    @Override
    public void AshChanged(AshEvent ashEvent) {
        // The window is stored before the refresh type is tested, so even an event that only
        // clears the table updates the begin and end times.
        setBeginTime(ashEvent.getBeginTime());
        setEndTime(ashEvent.getEndTime());
        overlayTable.setLabelLoading();
        // Refresh type 5 only empties the rows; ashList and the load factor keep their previous
        // values.
        if (ashEvent.getRefreshType() == 5) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    tableModel.setDatas(new ArrayList());
                }
            });
        } else {
            ashList = ashEvent.getAshList();
            setLoadFactor(ashEvent.getLoadFactor());
            loadAshDatas();
        }
    }

    /**
     * Hook with no body here; a subclass overrides it to build rows from ashList and the current
     * window.
     */
    protected void loadAshDatas(){

    }

    public void setLoadFactor(int loadFactor) {
        this.loadFactor = loadFactor;
    }

    public int getLoadFactor() {
        return loadFactor;
    }
}
