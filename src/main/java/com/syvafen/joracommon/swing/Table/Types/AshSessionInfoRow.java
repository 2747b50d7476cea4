/*
 * Holds one database session's sampled summary for a Swing table. Instance id, sid and serial
 * identify the row, while the two timestamps and a sample count describe what was sampled. The
 * text values program, module, action, client identifier and machine come from a shared map keyed
 * by keyMapId when that map holds the key, and from the row's own fields otherwise, so many rows
 * can share one copy of those strings. getTooltipText builds an HTML table from these getters.
 * equals and hashCode both use only the instance, sid and serial triple, so rows with the same
 * triple collapse to one key in a HashMap or HashSet.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Timestamp;
import java.util.HashMap;

public class AshSessionInfoRow {
	private int instId;
	private int sid;
	private int serial;
	private String program;
	private String module;
	private String action;
	private String clientIdentifier;
	private long serviceHash;
	private int userId;
	private String machine;
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;
	private int machineId;
	private int programId;
	private int actionId;
	private int moduleId;
	private int clientId;
	/**
	 * Shared lookup of text values, keyed by keyMapId. It may be null, and then every map-backed
	 * getter returns the row's own field. The setter and constructor keep the reference they are
	 * given, so changes made to the map show through in every row that holds it.
	 */
	private HashMap<Integer, StructAshHashmap> stringMap;

	/**
	 * Key into stringMap for this row. It stays 0 unless setKeyMapId is called, so set it before
	 * relying on the map-backed getters or they will look up entry 0.
	 */
	private int keyMapId;

	public AshSessionInfoRow() {

	}

	public HashMap<Integer, StructAshHashmap> getStringMap() {
		return stringMap;
	}

	public void setStringMap(HashMap<Integer, StructAshHashmap> stringMap) {
		this.stringMap = stringMap;
	}

	/**
	 * Rows built this way resolve their text values from the given map once setKeyMapId has chosen
	 * which entry to use.
	 */
	public AshSessionInfoRow(HashMap<Integer, StructAshHashmap> stringMap) {
		this.stringMap = stringMap;
	}

	@Deprecated
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	@Deprecated
	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	@Deprecated
	public void setMachineId(int machineId) {
		this.machineId = machineId;
	}

	@Deprecated
	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	@Deprecated
	public void setProgramId(int programId) {
		this.programId = programId;
	}

	@Deprecated
	public int getActionId() {
		return actionId;
	}

	@Deprecated
	public int getClientId() {
		return clientId;
	}

	@Deprecated
	public int getMachineId() {
		return machineId;
	}

	@Deprecated
	public int getModuleId() {
		return moduleId;
	}

	@Deprecated
	public int getProgramId() {
		return programId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setKeyMapId(int keyMapId) {
		this.keyMapId = keyMapId;
	}

	public int getKeyMapId() {
		return keyMapId;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * The value stored here is returned by getAction only when stringMap is null or has no entry
	 * for keyMapId. The other deprecated text setters follow the same rule.
	 */
	@Deprecated
	public void setAction(String action) {
		this.action = action;
	}

	@Deprecated
	public void setClientIdentifier(String clientIdentifier) {
		this.clientIdentifier = clientIdentifier;
	}

	public void setInstId(int instId) {
		this.instId = instId;
	}

	@Deprecated
	public void setModule(String module) {
		this.module = module;
	}

	@Deprecated
	public void setProgram(String program) {
		this.program = program;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public void setServiceHash(long serviceHash) {
		this.serviceHash = serviceHash;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	/**
	 * The map entry wins over the field. With stringMap holding key 7 and keyMapId set to 7, the
	 * entry's action is returned even if setAction stored a different value. getClientIdentifier,
	 * getModule, getProgram and getMachine resolve their values in the same way.
	 */
	public String getAction() {
		if (stringMap != null && stringMap.containsKey(getKeyMapId())) {
			return stringMap.get(getKeyMapId()).getAction();
		}
		return action;
	}

	public String getClientIdentifier() {
		if (stringMap != null && stringMap.containsKey(getKeyMapId())) {
			return stringMap.get(getKeyMapId()).getClientIdentifier();
		}
		return clientIdentifier;
	}

	public int getInstId() {
		return instId;
	}

	public String getModule() {
		if (stringMap != null && stringMap.containsKey(getKeyMapId())) {
			return stringMap.get(getKeyMapId()).getModule();
		}
		return module;
	}

	public String getProgram() {
		if (stringMap != null && stringMap.containsKey(getKeyMapId())) {
			return stringMap.get(getKeyMapId()).getProgram();
		}

		return program;
	}

	public int getSerial() {
		return serial;
	}

	public long getServiceHash() {
		return serviceHash;
	}

	public int getSid() {
		return sid;
	}

	@Deprecated
	public void setMachine(String machine) {
		this.machine = machine;
	}

	public String getMachine() {
		if (stringMap != null && stringMap.containsKey(getKeyMapId())) {
			return stringMap.get(getKeyMapId()).getMachine();
		}
		return machine;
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

	public Timestamp getAshMaxTime() {
		return ashMaxTime;
	}

	public Timestamp getAshMinTime() {
		return ashMinTime;
	}

	public int getSampledRows() {
		return sampledRows;
	}

	/**
	 * Builds a Swing HTML tooltip as a borderless table with one label and bold value per row,
	 * using rows with empty cells as spacers. Text rows read through the map-backed getters, so
	 * they show the shared values when an entry exists.
	 */
	public String getTooltipText() {
		StringBuilder tooltipText = new StringBuilder("<html>");

		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
		tooltipText.append("<td width=100 align=left>").append("Sid").append("</td><td align=left><b>")
				.append(getSid()).append("</b></td><td></td></tr>");

		tooltipText.append("<td width=100 align=left>").append("").append("</td><td align=left><b>")
				.append("").append("</b></td><td></td></tr>");

		if (getProgram() != null) {
			tooltipText.append("<td width=100 align=left>").append("Program").append("</td><td align=left><b>")
					.append(getProgram()).append("</b></td><td></td></tr>");
		}

		tooltipText.append("<td width=100 align=left>").append("").append("</td><td align=left><b>")
				.append("").append("</b></td><td></td></tr>");

		// Module and Action appear only when sampledRows is 0. A positive count hides them and
		// instead adds the Sampled Rows line at the end.
		if (getSampledRows() == 0) {
			if (getModule() != null) {
				tooltipText.append("<td width=100 align=left>").append("Module").append("</td><td align=left><b>")
						.append(getModule()).append("</b></td><td></td></tr>");
			}
		}

		if (getSampledRows() == 0) {
			if (getAction() != null) {
				tooltipText.append("<td width=100 align=left>").append("Action").append("</td><td align=left><b>")
						.append(getAction()).append("</b></td><td></td></tr>");
			}
		}

		tooltipText.append("<td width=100 align=left>").append("").append("</td><td align=left><b>")
				.append("").append("</b></td><td></td></tr>");

		// Each timestamp is turned into a java.sql.Date from its epoch milliseconds before
		// Utilities.formatDate formats it. A null bound drops its row.
		if (getAshMinTime() != null) {
			tooltipText
					.append("<td width=150 align=left>").append("Min Sampled Time ").append("</td><td align=left><b>")
					.append(Utilities.formatDate(new java.sql.Date(getAshMinTime().getTime()))).append("</b></td><td></td></tr>");
		}

		if (getAshMaxTime() != null) {
			tooltipText
					.append("<td width=150 align=left>").append("Max Sampled Time ").append("</td><td align=left><b>")
					.append(Utilities.formatDate(new java.sql.Date(getAshMaxTime().getTime()))).append("</b></td><td></td></tr>");
		}

		if (getSampledRows() > 0) {
			tooltipText.append("<td width=150 align=left>").append("Sampled Rows ").append("</td><td align=left><b>")
					.append(String.valueOf(sampledRows)).append("</b></td><td></td></tr>");
		}

		tooltipText.append("</tr></table>");

		tooltipText.append("</html>");

		return tooltipText.toString();
	}

	/**
	 * Hashes the string instId#sid#serial. For example, instance 1, sid 25 and serial 3 hash as
	 * the String "1#25#3", so rows that equals finds equal always share a hash.
	 */
	@Override
	public int hashCode() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(String.valueOf(getInstId()));
		stringBuilder.append("#");
		stringBuilder.append(String.valueOf(getSid()));
		stringBuilder.append("#");
		stringBuilder.append(String.valueOf(getSerial()));
		return stringBuilder.toString().hashCode();
	}

	/**
	 * Two rows are equal when instance id, sid and serial all match. Program, times, sample count
	 * and map are ignored, and any object that is not an AshSessionInfoRow, null included, is
	 * unequal.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof AshSessionInfoRow && (this.getInstId() == ((AshSessionInfoRow) o).getInstId())
				&& (this.getSid() == ((AshSessionInfoRow) o).getSid())
				&& (this.getSerial() == ((AshSessionInfoRow) o).getSerial())
		);
	}
}
