/*
 * Holds one database object's sampled activity: owner, object, subobject, alias, node and type
 * names, min and max sample times, a row count and a numeric id. Every name field starts as a
 * single space and its setter ignores null, and the constructor routes names through those
 * setters, so the name fields never hold null. getTooltipText lists only names longer than one
 * character, toString falls back to objId when no object name is set, and compareTo sorts by the
 * name colDisplayed selects.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Timestamp;

public class AshObjectRowDisplay implements Comparable{
	/**
	 * A single space marks an unset name; the length()>1 checks in toString and getTooltipText
	 * treat it as blank.
	 */
	private String owner=" ";
	private String objectName=" ";
	private String subObjectName=" ";
	private String objectAlias=" ";
	private String objectNode=" ";
	private String type=" ";
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;
	/**
	 * Numeric object id; toString uses it as the label when objectName is blank.
	 */
	private long objId;

	/**
	 * Selectors for colDisplayed, read only by compareTo; any value outside these falls through to
	 * the type comparison.
	 */
	public static final int DISPLAY_OWNER=0;
	public static final int DISPLAY_OBJECT=1;
	public static final int DISPLAY_SUBOBJECT=2;
	public static final int DISPLAY_TYPE=3;
	public static final int DISPLAY_OWNER_OBJET=4;

	private int colDisplayed=DISPLAY_OBJECT;

	/**
	 * Leaves every name at its single-space default, both times null, the count and id at zero,
	 * and colDisplayed at DISPLAY_OBJECT.
	 */
	public AshObjectRowDisplay() {
	}


	public AshObjectRowDisplay(long objId, String owner, String segment, String subObjectName,
		String type, Timestamp ashMinTime,
		Timestamp ashMaxTime, int sampledRows, int colDisplayed) {
		// Non-string fields are assigned directly. Names go through the setters so that a null
		// argument keeps the single-space default instead of storing null.
		this.ashMinTime = ashMinTime;
		this.ashMaxTime = ashMaxTime;
		this.sampledRows = sampledRows;
		this.objId = objId;
		this.colDisplayed = colDisplayed;
		setSubObjectName(subObjectName);
		setObjectName(segment);
		setOwner(owner);
		setType(type);
	}

	/**
	 * A null argument is ignored and the previous value kept; every name setter here follows this
	 * rule.
	 */
	public void setObjectNode(String objectNode) {
		if (objectNode==null) return;
		this.objectNode = objectNode;
	}


	public String getObjectNode() {
		return objectNode;
	}

	public long getObjId() {
		return objId;
	}

	public void setObjId(long objId) {
		this.objId = objId;
	}

	public void setObjectAlias(String objectAlias) {
		if (objectAlias==null) return;
		this.objectAlias = objectAlias;
	}

	public String getObjectAlias() {
		return objectAlias;
	}

	public Timestamp getAshMaxTime() {
		return ashMaxTime;
	}

	public Timestamp getAshMinTime() {
		return ashMinTime;
	}

	public void setSubObjectName(String subObjectName) {
		if (subObjectName==null) return;
		this.subObjectName = subObjectName;
	}

	public String getSubObjectName() {
		return subObjectName;
	}

	public void setType(String type) {
		if (type==null) return;
		this.type = type;
	}


	public int getColDisplayed() {
		return colDisplayed;
	}


	public void setColDisplayed(int colDisplayed) {
		this.colDisplayed = colDisplayed;
	}


	public void setOwner(String owner) {
		if (owner==null) return;
		this.owner = owner;
	}

	public void setObjectName(String segment) {
		if (segment==null) return;
		this.objectName = segment;
	}

	public String getType() {
		return type;
	}

	public String getOwner() {
		return owner;
	}

	public String getObjectName() {
		return objectName;
	}



	public int getSampledRows() {
		return sampledRows;
	}

	/**
	 * Joins owner and object with a dot even when either is blank, so an unset owner with object
	 * "EMP" yields " .EMP".
	 */
	public String getOwnerAndObject() {
		return getOwner()+"."+getObjectName();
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

	/**
	 * Returns owner.object when the object name is longer than one character and otherwise the id
	 * as decimal text. For example, owner "APP" with object "ORDERS" gives "APP.ORDERS", while
	 * objId 74512 with no object name gives "74512".
	 */
	public String toString(){
		if (objectName.length()>1) {
			return owner + "." + objectName;
		} else {
			return String.valueOf(objId);
		}

	}

	/**
	 * Builds an HTML table with one row per name longer than one character, then a spacer row,
	 * then the sample times and count. The constructor never sets alias or node, so they stay
	 * blank and are left out unless their setters are called afterwards.
	 */
	public String getTooltipText() {
		StringBuilder tooltipText = new StringBuilder("<html>");

		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");

		if (getOwner().length() > 1) {
			tooltipText.append("<td width=150 align=left>").append("Owner ").append("</td>").append(
			"<td align=left><b>").append(getOwner()).append("</b></td>").append(
			"<td></td></tr>");}

		if (getObjectName().length() > 1) {
			tooltipText.append("<td width=150 align=left>").append("Object ").append("</td>").append(
			"<td align=left><b>").append(getObjectName()).append("</b></td>").append(
			"<td></td></tr>");}

		if (getSubObjectName().length() > 1) {
			tooltipText.append("<td width=150 align=left>").append("SubObject ").append("</td>").append(
					"<td align=left><b>").append(getSubObjectName()).append("</b></td>").append(
					"<td></td></tr>"); }

		if (getObjectAlias().length() > 1) {
			tooltipText.append("<td width=150 align=left>").append("Alias ").append("</td>").append(
			"<td align=left><b>").append(getObjectAlias()).append("</b></td>").append(
			"<td></td></tr>");}

		if (getType().length() > 1) {
			tooltipText.append("<td width=150 align=left>").append("Type ").append("</td>").append(
			"<td align=left><b>").append(getType()).append("</b></td>").append(
			"<td></td></tr>");}

		if (getObjectNode().length() > 1) {
			tooltipText.append("<td width=150 align=left>").append("Object Node ").append("</td>").append(
			"<td align=left><b>").append(getObjectNode()).append("</b></td>").append(
			"<td></td></tr>"); }


		tooltipText.append("<td width=100 align=left></td>").append(
		"<td align=left><b></b></td>").append(
		"<td></td></tr>");

		// Each timestamp goes through a java.sql.Date built from its epoch milliseconds before
		// formatting; a null time leaves its row out.
		if (getAshMinTime() != null) {
			tooltipText.append("<td width=150 align=left>").append("Min Sampled Time ").append("</td>").append(
			"<td align=left><b>").append(Utilities.formatDate(new java.sql.Date(getAshMinTime().getTime()))).append(
			"</b></td>").append("<td></td></tr>");}

		if (getAshMaxTime() != null) {
			tooltipText.append("<td width=150 align=left>").append("Max Sampled Time ").append("</td>").append(
			"<td align=left><b>").append(Utilities.formatDate(new java.sql.Date(getAshMaxTime().getTime()))).append(
			"</b></td>").append("<td></td></tr>");}

		// Zero or negative counts are left out.
		if (getSampledRows() > 0) {
			tooltipText.append("<td width=150 align=left>").append("Sampled Rows ").append("</td>").append(
					"<td align=left><b>").append(String.valueOf(sampledRows)).append("</b></td>").append(
							"<td></td></tr>");}



		tooltipText.append("</tr></table>");

		tooltipText.append("</html>");
		return tooltipText.toString();
	}

	@Override
	public int compareTo(Object o) {
		String str1;
		String str2;
		// Sorts by the field chosen by this row's colDisplayed. DISPLAY_TYPE
		// and any other value fall through to the type comparison. The string fields are never
		// null, so no field value can make this throw.
		switch (colDisplayed) {
			case DISPLAY_OWNER: {
				str1 = ((AshObjectRowDisplay) o).getOwner();
				str2 = getOwner();
				break;
			}
			case DISPLAY_OBJECT: {
				str1 = ((AshObjectRowDisplay) o).getObjectName();
				str2 = getObjectName();
				break;
			}
			case DISPLAY_SUBOBJECT: {
				str1 = ((AshObjectRowDisplay) o).getSubObjectName();
				str2 = getSubObjectName();
				break;
			}
			// Sorts by the dotted owner-and-object text, so the owner decides first. For example,
			// "A.X" sorts before "AB.Y" because '.' is below 'b' after case folding.
			case DISPLAY_OWNER_OBJET: {
				str1 = ((AshObjectRowDisplay) o).getOwnerAndObject();
				str2 = getOwnerAndObject();
				break;
			}
			default: {
				str1 = ((AshObjectRowDisplay) o).getType();
				str2 = getType();
				break;
			}
		}

		// Ascending and case-insensitive, using only this row's colDisplayed; o must be an
		// AshObjectRowDisplay or the cast throws ClassCastException.
		return str2.compareToIgnoreCase(str1);

	}
}
