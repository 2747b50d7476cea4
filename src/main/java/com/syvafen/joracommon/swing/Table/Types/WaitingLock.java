/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.syvafen.joracommon.swing.Table.Types;

public class WaitingLock {
    
}
