/*
 * Holds an instance name and a service name together with their sampled time range and row count.
 * It renders them as an HTML tooltip and orders objects by one of the two names. colDisplayed
 * chooses that name in compareTo only; the tooltip always shows both names when they are non-null.
 * Setters for the names ignore null, although the constructor stores whatever it receives.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Date;
import java.sql.Timestamp;

public class AshInstanceServiceDisplay implements Comparable {

    /**
     * These " " defaults are always overwritten by the constructor, which may store null here.
     */
    private String instanceName = " ";
    private String serviceName = " ";
    private Timestamp ashMinTime;
    private Timestamp ashMaxTime;
    private int sampledRows;
    
    public final static int DISPLAY_INSTANCE = 0;
    public final static int DISPLAY_SERVICE = 1;
    /**
     * Selects the sort key in compareTo, with DISPLAY_INSTANCE sorting by instance name and any
     * other value by service name.
     */
    private int colDisplayed = AshInstanceServiceDisplay.DISPLAY_INSTANCE;

    public AshInstanceServiceDisplay(String instanceName, String serviceName, Timestamp ashMinTime, Timestamp ashMaxTime, int sampledRows, int colDisplayed) {
        this.ashMinTime      = ashMinTime;
        this.ashMaxTime      = ashMaxTime;
        this.sampledRows     = sampledRows;
        this.colDisplayed    = colDisplayed;
        this.instanceName    = instanceName;
        this.serviceName     = serviceName;
    }

    /**
     * A null argument returns early and keeps the current name, so this setter cannot clear the
     * field.
     */
    public void setInstanceName(String instanceName) {
        if (instanceName == null) return;
        this.instanceName = instanceName;
    }

    /**
     * As with the instance name, null leaves the current service name unchanged.
     */
    public void setServiceName(String serviceName) {
        if (serviceName == null) return;
        this.serviceName = serviceName;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Timestamp getAshMaxTime() {
        return ashMaxTime;
    }

    public Timestamp getAshMinTime() {
        return ashMinTime;
    }


    public int getColDisplayed() {
        return colDisplayed;
    }

    public int getSampledRows() {
        return sampledRows;
    }

    public void setAshMaxTime(Timestamp ashMaxTime) {
        this.ashMaxTime = ashMaxTime;
    }

    public void setAshMinTime(Timestamp ashMinTime) {
        this.ashMinTime = ashMinTime;
    }



    public void setColDisplayed(int colDisplayed) {
        this.colDisplayed = colDisplayed;
    }

    public void setSampledRows(int sampledRows) {
        this.sampledRows = sampledRows;
    }

    
    public String getTooltipText() {
        StringBuilder tooltipText = new StringBuilder("<html>");
        tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
               
        // Both name lines are emitted independently of colDisplayed; each one is dropped only when
        // its name is null.
        if (this.getInstanceName() != null)
            tooltipText.append("<td width=150 align=left>").append("Instance ").append("</td>")
                       .append("<td align=left><b>").append(this.getInstanceName()).append("</b></td><td></td></tr>");
        
        if (this.getServiceName() != null)                
            tooltipText.append("<td width=150 align=left>").append("Service ").append("</td>")
                       .append("<td align=left><b>").append(this.getServiceName()).append("</b></td><td></td></tr>");
        
        // A blank label and value separate the names from the sampling details.
        tooltipText.append("<td width=100 align=left>").append("").append("</td>").append("<td align=left><b>").append("").append("</b></td><td></td></tr>");
        
        // The timestamp's millisecond value is rewrapped as a java.sql.Date for
        // Utilities.formatDate.
        if (this.getAshMinTime() != null)
            tooltipText.append("<td width=150 align=left>").append("Min Sampled Time ").append("</td>").append("<td align=left><b>").append(Utilities.formatDate(new Date(this.getAshMinTime().getTime()))).append("</b></td><td></td></tr>");
        
        if (this.getAshMaxTime() != null)
            tooltipText.append("<td width=150 align=left>").append("Max Sampled Time ").append("</td>").append("<td align=left><b>").append(Utilities.formatDate(new Date(this.getAshMaxTime().getTime()))).append("</b></td><td></td></tr>");
        
        // A count of zero or less omits the Sampled Rows line.
        if (this.getSampledRows() > 0)
            tooltipText.append("<td width=150 align=left>").append("Sampled Rows ").append("</td>").append("<td align=left><b>").append(String.valueOf(this.sampledRows)).append("</b></td><td></td></tr>");
               
        tooltipText.append("</tr></table>");
        tooltipText.append("</html>");
        
        return tooltipText.toString();
    }

    /**
     * Uses this object's mode to choose the field, then compares receiver against argument
     * ignoring case. For example, in DISPLAY_SERVICE mode "sales" against "HR" compares 's' with
     * 'h' and returns a positive value.
     */
    public int compareTo(Object o) {
        
        switch (colDisplayed) {
        case DISPLAY_INSTANCE: 
            String inst1     = ((AshInstanceServiceDisplay)o).getInstanceName();
            String inst2     = getInstanceName();
            return (inst2.compareToIgnoreCase(inst1));
        default:
            String serv1     = ((AshInstanceServiceDisplay)o).getServiceName();
            String serv2     = getServiceName();
            return (serv2.compareToIgnoreCase(serv1));
        }

    
    }

}
