/*
 * A list of database connection entries that notifies registered listeners when an entry is
 * appended. It can also build distinct host, type and application lists, check and generate
 * connection names, and look entries up by name. The sort methods reorder this same list in place,
 * so every holder of the reference sees the new order.
 */
package com.syvafen.lighty.db.structures;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DBList extends ArrayList<StructDb> {

    /**
     * Uses this list as the event source; listeners are added per property name through
     * addPropertyListener.
     */
    private PropertyChangeSupport propertyListeners = new PropertyChangeSupport(this);

    public static final String DBLIST_CHANGED = "DbListChanged";


    /**
     * Only the single-argument add fires the change event; other ways of changing the list fire
     * nothing.
     */
    @Override
    public boolean add(StructDb e) {
        boolean result = super.add(e);
        // Old and new values differ (0 and 1), so PropertyChangeSupport always delivers the event
        // instead of suppressing it as "no change".
        propertyListeners.firePropertyChange(DBLIST_CHANGED, 0, 1);
        return result;
    }

    public void addPropertyListener(PropertyChangeListener listener) {
        propertyListeners.addPropertyChangeListener(DBLIST_CHANGED, listener);
    }

    /**
     * Returns "Not Defined" first, then each distinct host in first-seen order, e.g. hosts a, b, a
     * give [Not Defined, a, b]; each entry is checked by a linear scan of the result so far.
     */
    public ArrayList<String> getHostList() {
        final ArrayList<String> hostList = new ArrayList<String>();
        boolean okSearch = false;
        hostList.add("Not Defined");

        for (final StructDb db : this) {
            for (final String str : hostList) {
                if (str.equals(db.getHost())) {
                    okSearch = true;
                    break;
                }
            }
            if (!okSearch) {
                hostList.add(db.getHost());
            }
            // Reset so the next entry's search starts fresh.
            okSearch = false;
        }
        return hostList;
    }

    public ArrayList<String> getTypeList() {
        final ArrayList<String> typeList = new ArrayList<String>();
        boolean okSearch = false;
        typeList.add("Not Defined");

        for (final StructDb db : this) {
            for (final String str : typeList) {
                if (str.equals(db.getType())) {
                    okSearch = true;
                    break;
                }
            }
            if (!okSearch) {
                typeList.add(db.getType());
            }
            okSearch = false;
        }
        return typeList;

    }

    /**
     * Same dedup as getHostList but keyed on application; the inner loop runs to the end without
     * stopping at a match, which gives the same result.
     */
    public ArrayList<String> getAppliList() {
        final ArrayList<String> appliList = new ArrayList<String>();
        boolean okSearch = false;
        appliList.add("Not Defined");

        for (final StructDb db : this) {
            for (final String str : appliList) {
                if (str.equals(db.getApplication())) {
                    okSearch = true;
                }
            }
            if (!okSearch) {
                appliList.add(db.getApplication());
            }
            okSearch = false;
        }
        return appliList;

    }


    /**
     * An entry is skipped only when it is currentDb by identity, so an entry may keep its own
     * name; with null, every entry counts.
     */
    public boolean isUnique(String newConnectStr, StructDb currentDb) {
        for (StructDb db : this) {
            if (newConnectStr.equals(db.getConnectionName()) && (currentDb == null || currentDb != db)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sorting does not fire the change event.
     */
    public DBList getDbsOrderedByAppli() {
        Collections.sort(this, SORT_APPLI);
        return this;
    }

    public DBList getDbsOrderedByHost() {
        Collections.sort(this, SORT_HOST);
        return this;
    }

    public DBList getDbsOrderedByType() {
        Collections.sort(this, SORT_DB_TYPE);
        return this;
    }

    /**
     * Relies on StructDb's natural ordering.
     */
    public DBList getDbsOrderedByName() {
        Collections.sort(this);
        return this;
    }

    /**
     * Case-sensitive String order; a null application throws NullPointerException, and a
     * non-StructDb first argument throws ClassCastException.
     */
    static final Comparator SORT_APPLI = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof StructDb)) throw new ClassCastException();
            final String application1 = ((StructDb) o1).getApplication();
            final String application2 = ((StructDb) o2).getApplication();
            return application1.compareTo(application2);
        }
    };


    static final Comparator SORT_DB_TYPE = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof StructDb)) throw new ClassCastException();
            final String dbType1 = ((StructDb) o1).getType();
            final String dbType2 = ((StructDb) o2).getType();
            return dbType1.compareTo(dbType2);
        }
    };

    static final Comparator SORT_HOST = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof StructDb)) throw new ClassCastException();
            final String host1 = ((StructDb) o1).getHost();
            final String host2 = ((StructDb) o2).getHost();
            return host1.compareTo(host2);
        }
    };

    /**
     * Starts at size()+1 and counts up until no entry has the name, e.g. three entries with
     * Connection4 taken return Connection5.
     */
    public String getUniqueName() {
        int seq;
        final String pref = "Connection";

        seq = size() + 1;
        while (true) {
            if (isUnique(pref+String.valueOf(seq), null)) break;
            seq++;
        }

      
        return pref+String.valueOf(seq);
    }

    /**
     * Returns the first entry whose name equals the argument, or null if none; a null argument
     * throws NullPointerException.
     */
    public StructDb getDb(String connection) {
        for (final StructDb db : this) {
            if (connection.equals(db.getConnectionName())) {
                return db;
            }
        }
        return null;

    }
}
