/*
 * Holds one line of an execution plan as a mutable bean: operation, options, cost estimates,
 * partition range, predicates and projection. It is shown as a row of a JIDE expandable grid
 * through getValueAt. A loader fills the fields through setters, then the grid reads cells by
 * column index. Each read builds its display values from the current fields, so later setter calls
 * appear on the next read. The monitored subclass reuses these getters but lays out its own
 * columns.
 */
package com.syvafen.lighty.db.rows;

import com.jidesoft.grid.DefaultExpandableRow;
import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.PlanOperationRowDisplay;
import com.syvafen.joracommon.utils.Utilities;

import oracle.sql.CLOB;

public class SqlPlanDetailRow extends DefaultExpandableRow {
    private String operation;
    private String options;
    /**
     * Created with the row, so columns 1, 2 and 13 have a holder to read unless
     * setAshObjectRowDisplay is given null.
     */
    private AshObjectRowDisplay ashObjectRowDisplay = new AshObjectRowDisplay();
    private String optimizer;
    private int id;
    private int parentId;
    private int position;
    private long cost;
    private long cardinality;
    private long bytes;
    private String otherTag;
    private String partitionStart;
    private String partitionStop;
    private int partitionId;
    private String other;
    private String distribution;
    private long cpuCost;
    private long ioCost;
    private long tempSpace;
    private String accessPredicates;
    private String filterPredicates;
    private String projection;
    private long time;
    private String qBlockName;
    private String remarks;
    /**
     * Kept as an Oracle CLOB locator rather than as read text, so its content has to be read while
     * the source connection is still usable.
     */
    private CLOB otherXml;

    private int childNumber;

    public void setAccessPredicates(String accessPredicates) {
        this.accessPredicates = accessPredicates;
    }

    public void setAshObjectRowDisplay(AshObjectRowDisplay ashObjectRowDisplay) {
        this.ashObjectRowDisplay = ashObjectRowDisplay;
    }

    public void setChildNumber(int childNumber) {
        this.childNumber = childNumber;
    }

    public int getChildNumber() {
        return childNumber;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setCardinality(long cardinality) {
        this.cardinality = cardinality;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setCpuCost(long cpuCost) {
        this.cpuCost = cpuCost;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public void setFilterPredicates(String filterPredicates) {
        this.filterPredicates = filterPredicates;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIoCost(long ioCost) {
        this.ioCost = ioCost;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOptimizer(String optimizer) {
        this.optimizer = optimizer;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setOtherTag(String otherTag) {
        this.otherTag = otherTag;
    }

    public void setOtherXml(CLOB otherXml) {
        this.otherXml = otherXml;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPartitionId(int partitionId) {
        this.partitionId = partitionId;
    }

    public void setPartitionStart(String partitionStart) {
        this.partitionStart = partitionStart;
    }

    public void setPartitionStop(String partitionStop) {
        this.partitionStop = partitionStop;
    }

    /**
     * Marked deprecated; position is stored, but no column of getValueAt returns it.
     */
    @Deprecated
    public void setPosition(int position) {
        this.position = position;
    }

    public void setProjection(String projection) {
        this.projection = projection;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTempSpace(long tempSpace) {
        this.tempSpace = tempSpace;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setqBlockName(String qBlockName) {
        this.qBlockName = qBlockName;
    }

    public String getAccessPredicates() {
        return accessPredicates;
    }

    public AshObjectRowDisplay getAshObjectRowDisplay() {
        return ashObjectRowDisplay;
    }

    public long getBytes() {
        return bytes;
    }

    public long getCardinality() {
        return cardinality;
    }

    public long getCost() {
        return cost;
    }

    public long getCpuCost() {
        return cpuCost;
    }

    public String getDistribution() {
        return distribution;
    }

    public String getFilterPredicates() {
        return filterPredicates;
    }

    public int getId() {
        return id;
    }

    public long getIoCost() {
        return ioCost;
    }

    public String getOperation() {
        return operation;
    }

    public String getOptimizer() {
        return optimizer;
    }

    public String getOptions() {
        return options;
    }

    public String getOther() {
        return other;
    }

    public String getOtherTag() {
        return otherTag;
    }

    public CLOB getOtherXml() {
        return otherXml;
    }

    public int getParentId() {
        return parentId;
    }

    public int getPartitionId() {
        return partitionId;
    }

    public String getPartitionStart() {
        return partitionStart;
    }

    public String getPartitionStop() {
        return partitionStop;
    }

    @Deprecated
    public int getPosition() {
        return position;
    }

    public String getProjection() {
        return projection;
    }

    public String getRemarks() {
        return remarks;
    }

    public long getTempSpace() {
        return tempSpace;
    }

    public long getTime() {
        return time;
    }

    public String getqBlockName() {
        return qBlockName;
    }

    @Override
    public Object getValueAt(int columnIndex) {
        // Column order for plain plan rows. A null return leaves the cell blank, including for any
        // index past 16.
        switch (columnIndex) {

            case 0: {
                // Rebuilt on every call from the current operation, predicates, options and
                // projection, so one cell carries the whole operation description.
                PlanOperationRowDisplay operationRowDisplay=new PlanOperationRowDisplay();
                operationRowDisplay.setOperation(this.getOperation());
                operationRowDisplay.setAccess(this.getAccessPredicates());
                operationRowDisplay.setFilter(this.getFilterPredicates());
                operationRowDisplay.setOptions(this.getOptions());
                operationRowDisplay.setProjection(this.getProjection());
                return operationRowDisplay;
            }
            case 1:
                return getAshObjectRowDisplay();
            case 2:
                // Column 2 is the object node taken from the same ASH display holder that column 1
                // returns whole.
                return getAshObjectRowDisplay().getObjectNode();
            case 3:
                return this.getId();

            case 4:
                // Cardinality, bytes, cost and temp space return null when zero or negative, so
                // the cell is blank instead of showing 0.
                if (this.getCardinality() > 0)
                    return new DoubleWithUnit(this.getCardinality(), "", 0);
                else
                    return null;
            case 5: {
                // Bytes and temp space become strings through Utilities.formatBytes, while
                // cardinality and cost stay DoubleWithUnit objects, so these columns hold
                // different value types.
                if (this.getBytes() > 0)
                    return Utilities.formatBytes(this.getBytes());
                else
                    return null;
            }
            case 6: {
                if (this.getCost() > 0)
                    return new DoubleWithUnit(this.getCost(), "", 0);
                else
                    return null;
            }
            case 7:
                if (this.getTempSpace() > 0)
                    return Utilities.formatBytes(this.getTempSpace());
                else
                    return null;

            case 8:
                // Time has no positive check, so a zero time still yields a formatted value.
                return Utilities.formatHHMMSS(this.getTime());

            case 9:
                return getOtherTag();
            case 10:
                return getDistribution();
            case 11:
                return getPartitionStart();

            case 12:
                return getPartitionStop();

            case 13:
                // Joins the query block name and the object alias: block SEL$1 with alias T1 gives
                // "SEL$1 : T1", a null block name with alias T1 gives " : T1", and an alias one
                // character long or shorter is left out.
                StringBuilder sta=new StringBuilder();
                if(this.qBlockName!=null)
                    sta.append(this.getqBlockName());

                if(this.getAshObjectRowDisplay().getObjectAlias().length()>1) {
                    sta.append(" : ");
                    sta.append(this.getAshObjectRowDisplay().getObjectAlias());
                }
                return sta.toString();

            case 14:
                return getAccessPredicates();

            case 15:
                return getFilterPredicates();

            case 16:
                return getProjection();
        }

        return null;
    }
}
