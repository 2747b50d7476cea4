/*
 * Adds a Swing menu item for one stored database connection, labelled with that connection's name.
 * Clicking it sends a TO_CONNECT DBEvent that carries the connection to the single DbStateListener
 * given at construction.
 */
package com.syvafen.lighty;

import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class CustomDbMenuItem extends JMenuItem {

    /**
     * Each menu item has its own listener list, which only ever holds the listener passed to the
     * constructor.
     */
    DbStateListeners dbStateListeners = new DbStateListeners();
    private StructDb db;

    public CustomDbMenuItem(StructDb db, DbStateListener dbStateListener) {
        super(db.getConnectionName());
        this.db = db;
        dbStateListeners.addDBListener(dbStateListener);

        // The handler reads the constructor parameter db, not the field, so a later change to the
        // field would not change what is sent.
        addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Inside the anonymous class `this` is the ActionListener, so the event's source
                // is the listener and not the menu item.
                dbStateListeners.fireDbStateChanged(new DBEvent(this, db, DBEvent.TO_CONNECT));
            }
        });
    }
}
