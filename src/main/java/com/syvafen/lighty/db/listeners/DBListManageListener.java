/*
 * Callback that receives a StructDb together with an integer action code.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.structures.StructDb;

public interface DBListManageListener {
    public void manageDB(StructDb structDb, int action);
}
