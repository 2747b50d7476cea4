/*
 * Holds the summary for one sampled name: a time range, a row count and a largest wait, used for a
 * table row's tooltip and for sorting. The constructor's mode flag decides whether the single name
 * argument is stored as the wait class or as the event. The same flag, kept in colDisplayed, later
 * picks which name row getTooltipText prints and which name compareTo sorts by. The flag and the
 * filled name field therefore have to agree if setColDisplayed or the name setters are used
 * afterwards.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Date;
import java.sql.Timestamp;

public class AshClassEventDisplay implements Comparable {

    /**
     * Only one of waitClass and event is filled by the constructor, so the other stays null until
     * its setter is called.
     */
    private String waitClass;
    private String event;
    private Timestamp ashMinTime;
    private Timestamp ashMaxTime;
    private int sampledRows;
    /**
     * getTooltipText divides this by 1000 and labels the result ms. For example, 2500 is passed to
     * Utilities.formatTime as 2.5.
     */
    private double maxTimeWaited;
    
    /**
     * DISPLAY_CLASS and DISPLAY_EVENT are the two modes that the constructor, getTooltipText and
     * compareTo test colDisplayed against.
     */
    public final static int DISPLAY_CLASS = 0;
    public final static int DISPLAY_EVENT = 1;
    private int colDisplayed = AshClassEventDisplay.DISPLAY_CLASS;

    public AshClassEventDisplay(String value, Timestamp ashMinTime, Timestamp ashMaxTime, double maxTimeWaited, int sampledRows, int colDisplayed) {
        this.ashMinTime      = ashMinTime;
        this.ashMaxTime      = ashMaxTime;
        this.sampledRows     = sampledRows;
        this.colDisplayed    = colDisplayed;
        this.maxTimeWaited   = maxTimeWaited;
        
        // With a colDisplayed value other than the two constants, no case matches and both name
        // fields stay null.
        switch (colDisplayed) {
        case AshClassEventDisplay.DISPLAY_CLASS:
            this.waitClass       = value;
            break;
        case AshClassEventDisplay.DISPLAY_EVENT:
            this.event           = value;
            break;
        }
    }

    public double getMaxTimeWaited() {
        return maxTimeWaited;
    }

    public void setMaxTimeWaited(double maxTimeWaited) {
        this.maxTimeWaited = maxTimeWaited;
    }

    public Timestamp getAshMaxTime() {
        return ashMaxTime;
    }

    public Timestamp getAshMinTime() {
        return ashMinTime;
    }

    public String getEvent() {
        return event;
    }

    public String getWaitClass() {
        return waitClass;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setWaitClass(String WaitClass) {
        this.waitClass = WaitClass;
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
    
    /**
     * Builds an HTML table that a Swing tooltip can render: a name row, an empty spacer row, then
     * only those optional rows whose values are present or positive.
     */
    public String getTooltipText() {
        StringBuilder tooltipText = new StringBuilder("<html>");
        tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
        
        // Only one of this row and the next is emitted, chosen by the current mode rather than by
        // which name field is non-null.
        if (this.getColDisplayed() == AshClassEventDisplay.DISPLAY_CLASS)
            tooltipText.append("<td width=150 align=left>").append("Class ").append("</td>").append("<td align=left><b>").append(this.getWaitClass()).append("</b></td><td></td></tr>");
        
        if (this.getColDisplayed() == AshClassEventDisplay.DISPLAY_EVENT)
            tooltipText.append("<td width=150 align=left>").append("Event ").append("</td>").append("<td align=left><b>").append(this.getEvent()).append("</b></td><td></td></tr>");
                
        // An empty label and an empty value give a blank line between the name and the sample
        // details.
        tooltipText.append("<td width=100 align=left>").append("").append("</td>").append("<td align=left><b>").append("").append("</b></td><td></td></tr>");
        
        // The Timestamp is wrapped in a java.sql.Date with the same millisecond value before it is
        // handed to Utilities.formatDate.
        if (this.getAshMinTime() != null)
            tooltipText.append("<td width=150 align=left>").append("Min Sampled Time ").append("</td>").append("<td align=left><b>").append(Utilities.formatDate(new Date(this.getAshMinTime().getTime()))).append("</b></td><td></td></tr>");
        
        if (this.getAshMaxTime() != null)
            tooltipText.append("<td width=150 align=left>").append("Max Sampled Time ").append("</td>").append("<td align=left><b>").append(Utilities.formatDate(new Date(this.getAshMaxTime().getTime()))).append("</b></td><td></td></tr>");
        
        // A count of zero or less leaves the Sampled Rows line out entirely.
        if (this.getSampledRows() > 0)
            tooltipText.append("<td width=150 align=left>").append("Sampled Rows ").append("</td>").append("<td align=left><b>").append(String.valueOf(this.sampledRows)).append("</b></td><td></td></tr>");
        
        // The Max Time line appears only in event mode, for an event other than "CPU", and only
        // when the wait is positive.
        if (this.getColDisplayed() == AshClassEventDisplay.DISPLAY_EVENT && !this.getEvent().equals("CPU") && getMaxTimeWaited() > 0)
            tooltipText.append("<td width=150 align=left>").append("Max Time ").append("</td>")
                       .append("<td align=left><b>").append(Utilities.formatTime(this.getMaxTimeWaited() / 1000D)).append(" ms").append("</b></td><td></td></tr>");
        
        tooltipText.append("</tr></table>");
        tooltipText.append("</html>");
        
        return tooltipText.toString();
    }

    /**
     * Picks the compared names from this object's mode, not from the argument's, and compares them
     * ignoring case. For example, a receiver named "User I/O" against "commit" compares 'u' with
     * 'c' and returns a positive value, so the receiver sorts after. Any mode other than
     * DISPLAY_CLASS compares events.
     */
    public int compareTo(Object o) {
        String str1 = null;
        String str2 = null;
        
        switch (colDisplayed) {
        case AshClassEventDisplay.DISPLAY_CLASS: 
            str1     = ((AshClassEventDisplay)o).getWaitClass();
            str2     = getWaitClass();
            break;
        default:
            str1     = ((AshClassEventDisplay)o).getEvent();
            str2     = getEvent();
        }
        
        return (str2.compareToIgnoreCase(str1));
    }

}
