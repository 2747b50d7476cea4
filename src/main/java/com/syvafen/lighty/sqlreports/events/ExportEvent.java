/*
 * Carries, as an EventObject, which of eleven report export formats was chosen, as one of the int
 * codes 0 to 10 declared below. The code can be replaced after construction through the setter.
 */
package com.syvafen.lighty.sqlreports.events;

import java.util.EventObject;

public class ExportEvent extends EventObject {
    /**
     * Codes are plain ints, so the constructor and setter accept any value, not only these.
     * Listeners must compare against the constants.
     */
    public static final int EXPORT_AWR_TEXT = 0;
    public static final int EXPORT_AWR_HTML = 1;
    public static final int EXPORT_SQL_MONITOR_TEXT = 2;
    public static final int EXPORT_SQL_MONITOR_FLASH = 3;
    public static final int EXPORT_ASH_TEXT = 4;
    public static final int EXPORT_ASH_HTML = 5;
    public static final int EXPORT_ADDM_TEXT = 6;
    public static final int EXPORT_GLOBAL_AWR_TEXT = 7;
    public static final int EXPORT_GLOBAL_AWR_HTML = 8;
    public static final int EXPORT_GLOBAL_ASH_TEXT = 9;
    public static final int EXPORT_GLOBAL_ASH_HTML = 10;

    /**
     * Starts as the constructor argument and changes only through setExportType.
     */
    private int exportType;

    public ExportEvent(Object source, int exportType) {
        super(source);
        this.exportType = exportType;
    }

    public void setExportType(int exportType) {
        this.exportType = exportType;
    }

    public int getExportType() {
        return exportType;
    }
}
