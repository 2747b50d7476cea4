/*
 * Holds the summary for one client identifier: its sampled time range and row count. It renders
 * them as an HTML tooltip and orders instances by identifier, ignoring case. The constructor sets
 * every field directly. The getters feed getTooltipText, which skips any value that is null or not
 * positive.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Date;
import java.sql.Timestamp;

public class AshClientIdDisplay implements Comparable {

    /**
     * The " " default never survives construction, because the only constructor assigns the
     * argument, even when that argument is null.
     */
    private String clientId = " ";
    private Timestamp ashMinTime;
    private Timestamp ashMaxTime;
    private int sampledRows;
    
    public AshClientIdDisplay(String clientId, Timestamp ashMinTime, Timestamp ashMaxTime, int sampledRows) {
        this.ashMinTime      = ashMinTime;
        this.ashMaxTime      = ashMaxTime;
        this.sampledRows     = sampledRows;
        this.clientId        = clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public Timestamp getAshMaxTime() {
        return ashMaxTime;
    }

    public Timestamp getAshMinTime() {
        return ashMinTime;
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

    public void setSampledRows(int sampledRows) {
        this.sampledRows = sampledRows;
    }
    
    public String getTooltipText() {
        StringBuilder tooltipText = new StringBuilder("<html>");
        tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
               
        // When the identifier is null, the Client Identifier line is left out and the tooltip
        // starts with the spacer row.
        if (this.getClientId() != null)
            tooltipText.append("<td width=150 align=left>").append("Client Identifier ").append("</td>")
                       .append("<td align=left><b>").append(this.getClientId()).append("</b></td><td></td></tr>");
        
        // A blank label and value separate the identifier from the sampling details.
        tooltipText.append("<td width=100 align=left>").append("").append("</td>").append("<td align=left><b>").append("").append("</b></td><td></td></tr>");
        
        if (this.getAshMinTime() != null)
            tooltipText.append("<td width=150 align=left>").append("Min Sampled Time ").append("</td>").append("<td align=left><b>").append(Utilities.formatDate(new Date(this.getAshMinTime().getTime()))).append("</b></td><td></td></tr>");
        
        if (this.getAshMaxTime() != null)
            tooltipText.append("<td width=150 align=left>").append("Max Sampled Time ").append("</td>").append("<td align=left><b>").append(Utilities.formatDate(new Date(this.getAshMaxTime().getTime()))).append("</b></td><td></td></tr>");
        
        // Rows are listed only for a positive count, so zero hides the line.
        if (this.getSampledRows() > 0)
            tooltipText.append("<td width=150 align=left>").append("Sampled Rows ").append("</td>").append("<td align=left><b>").append(String.valueOf(this.sampledRows)).append("</b></td><td></td></tr>");
               
        tooltipText.append("</tr></table>");
        tooltipText.append("</html>");
        
        return tooltipText.toString();
    }

    /**
     * Compares this identifier against the argument's, ignoring case. For example, "batch" against
     * "Alpha" compares 'b' with 'a' and gives a positive result, so "batch" sorts after.
     */
    public int compareTo(Object o) {
        String cli1     = ((AshClientIdDisplay)o).getClientId();
        String cli2     = getClientId();
        
        return (cli2.compareToIgnoreCase(cli1));
    }

}
