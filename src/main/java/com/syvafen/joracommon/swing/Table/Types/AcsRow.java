package com.syvafen.joracommon.swing.Table.Types;

/**
 * Adaptive cursor sharing flags of a child cursor: bind sensitive, bind aware and bind sharable,
 * drawn as three dots.
 */
public class AcsRow {
	private boolean bindSensitive;
	private boolean bindAware;
	private boolean bindSharable;

	public AcsRow(boolean bindSensitive, boolean bindAware, boolean bindSharable) {
		this.bindSensitive = bindSensitive;
		this.bindAware = bindAware;
		this.bindSharable = bindSharable;
	}

	public boolean isBindSensitive() {
		return bindSensitive;
	}

	public boolean isBindAware() {
		return bindAware;
	}

	public boolean isBindSharable() {
		return bindSharable;
	}

	/**
	 * Always the three flags, in the order of the dots.
	 */
	public String getTooltipText() {
		StringBuilder tooltipText = new StringBuilder("<html>");
		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
		tooltipText.append("<td width=150 align=left>").append("Bind Sensitive ").append("</td><td align=left><b>").append(isBindSensitive() ? "YES" : "NO").append("</b></td><td></td></tr>");
		tooltipText.append("<td width=150 align=left>").append("Bind Aware ").append("</td><td align=left><b>").append(isBindAware() ? "YES" : "NO").append("</b></td><td></td></tr>");
		tooltipText.append("<td width=150 align=left>").append("Bind Sharable ").append("</td><td align=left><b>").append(isBindSharable() ? "YES" : "NO").append("</b></td><td></td></tr>");
		tooltipText.append("</tr></table>");
		tooltipText.append("</html>");
		return tooltipText.toString();
	}
}
