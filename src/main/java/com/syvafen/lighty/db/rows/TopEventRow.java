/*
 * Declares an empty class with no fields or methods.
 */
package com.syvafen.lighty.db.rows;

public class TopEventRow {
}
