/*
 * Adds nothing to AbstractSqlReport beyond a no-argument constructor that calls super.
 */
package com.syvafen.lighty.sqlreports;

public class SqlMonitored extends AbstractSqlReport {

	public SqlMonitored(){
		super();
	}
	
}
