/*
 * Wraps one SQL text string for display, with a truncated form for toString and a full form for an
 * HTML tooltip.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

public class SqlText {
    
    private String sqlText;
    
    
    public SqlText() {
        
    }
    
    public SqlText(String sqlText) {
        this.sqlText = sqlText;
    }
    
    
    @Override
    public String toString() {
        // Anything that shows this object through toString gets at most 403 characters.
        return this.getTruncSqlText();
    }
    
    public void setSqlText(String sqlText) {
        this.sqlText = sqlText;
    }
    
    /**
     * Returns a single space for null. Text over 400 characters keeps its first 400 and gains
     * "...", so 450 characters become 403, while exactly 400 stays as is.
     */
    public String getTruncSqlText() {
        
        String text = this.getSqlText();
        
        if ( text == null ) {
            return " ";
        }
     
        if ( text.length() > 400 ) {
            text = text.substring(0, 400);
            text+= "...";
        }
        
        return text;
    }
    
    public String getSqlText() {
        return sqlText;
    }
    
    
    /**
     * When the SQL text is null, only the opening html tag is returned.
     */
    public String getTooltipText() {
        
        StringBuilder tooltipText = new StringBuilder( "<html>" );


        if ( getSqlText() != null ) {
            
            tooltipText
                    .append("<table border=0 cellpadding=0 cellspacing=1>").append(" <tr>")
                    .append("<td width=150 align=left>").append("Sql Text :").append("</b></td><td></td></tr>")
                    .append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>")
                    .append("</tr></table>");

            // The full untruncated text is used here, unlike toString.
            tooltipText.append(Utilities.formatSqlForHtml(this.getSqlText()));
            tooltipText.append("</html>");

        }

        return tooltipText.toString();
    }
}
