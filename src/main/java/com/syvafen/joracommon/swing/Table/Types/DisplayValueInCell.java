/*
 * Contract for cell values that supply both the text shown in the cell and its hover tooltip text,
 * as AwrIntervalRow does.
 */
package com.syvafen.joracommon.swing.Table.Types;

public interface DisplayValueInCell {
    String getToolTipText();

    String getValueToDisplay();
}
