/*
 * Holds reason strings normalised to lower case with underscores turned into spaces. It presents
 * them as an HTML tooltip table or as one comma-joined string, and orders lists by comparing those
 * joined strings.
 */
package com.syvafen.joracommon.swing.Table.Types;

import java.util.ArrayList;

public class SqlNotSharedReasonList extends ArrayList<String> implements Comparable {
  public SqlNotSharedReasonList() {
  }

  @Override
  public boolean add(String e) {
    // "BIND_MISMATCH" is stored as "bind mismatch", and a null element throws NullPointerException
    // here. Only this add is overridden, so add(int, String) and addAll store values unchanged.
    String str = e.replaceAll("_", " ").toLowerCase();
    return super.add(str);
  }

  public String getTooltipText() {
    StringBuilder tooltipText = new StringBuilder("<html>");
    tooltipText.append("<table border=0 cellpadding=0 cellspacing=1>" + " <tr>");
    for (String str : this) {
      tooltipText.append("<td width=150 align=left>").append(str).append("</b></td><td></td></tr>");
    }
    tooltipText.append("</tr></table>");
    tooltipText.append("</html>");
    return tooltipText.toString();
  }

  @Override
  public String toString() {
    if (this == null) return " ";
    // A comma follows every element, including the last: ["a","b"] gives "a,b," and an empty list
    // gives "".
    StringBuilder sb = new StringBuilder();
    for (String str : this)
      sb.append(str).append(",");
    return sb.toString();
  }

  @Override
  public int compareTo(Object o) {
    // Any argument that is not a SqlNotSharedReasonList throws ClassCastException. The result
    // compares this list's joined string against the other's, e.g. "a," before "b,".
    String str1 = ((SqlNotSharedReasonList) o).toString();
    String str2 = this.toString();
    return str2.compareTo(str1);
  }
}
