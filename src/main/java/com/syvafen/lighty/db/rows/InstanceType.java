/*
 * Instance id and name pair; toString returns the name, so anything that renders this object as
 * text shows the name.
 */
package com.syvafen.lighty.db.rows;

public class InstanceType
{
	private int instId;
	private String instName;
	
	public InstanceType(int instId, String instName)
	{
		this.instId = instId;
		this.instName = instName;
	}
	
	public int getinstId()
	{
		return instId;
	}
	
	public String getinstName()
	{
		return instName;
	}
	
	public String toString()
	{
		return instName;
	}
}
