/*
 * Adds a Swing menu item that runs a stored SQL report. When clicked, it fires a run-SQL event
 * carrying the report object to the single SqlReportListener given at construction.
 */
package com.syvafen.lighty;

import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.listeners.SqlReportListener;
import com.syvafen.lighty.db.listeners.SqlReportListeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class CustomMenuItem extends JMenuItem {

    /**
     * Private per-item list that holds only the listener added in the constructor.
     */
    private SqlReportListeners sqlReportListeners = new SqlReportListeners();

    public CustomMenuItem(final SqlReportObject sqlObject, SqlReportListener listener, String title) {
        super(title);

        // Adding the listener before the action handler means the first click already reaches it.
        sqlReportListeners.addSqlReportListener(listener);

        addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Here `this` is the anonymous ActionListener, so it becomes the event source; the
                // trailing 0 is passed to SqlReportEvent unchanged.
                sqlReportListeners.fireRunSql(new SqlReportEvent(this, sqlObject, 0));
            }
        });


    }
}
