/*
 * List of service rows that resolves a service hash to its service name.
 */
package com.syvafen.lighty.db.rows;

import java.util.ArrayList;

public class ServiceList extends ArrayList<ServiceRow> {


    public boolean add(ServiceRow e) {
        return super.add(e);
    }

    /**
     * Scans linearly and returns the first matching name. With no match it returns the hash as
     * decimal text, so 42 gives "42".
     */
    public String getServiceName (long serviceHash) {
        for (ServiceRow row: this) {
            if (row.getServiceHash() == serviceHash) {
                return row.getServiceName();
            }
        }

        return String.valueOf(serviceHash);


    }
}
