/*
 * Plain holder for one bind variable: position, numeric data type and its text form, length, max
 * length, name, raw value, converted value and ppo. No field is derived from another, so the
 * converted value and the type text must each be set separately.
 */
package com.syvafen.lighty.db.rows;

public class BindVariableRow
{
    private int position;
	private int dataType;
	private int length;
	private String name;
	private int maxLength;
	private String bindValue;

	/**
	 * This field name starts with a capital letter, so setConvertedBindValue and
	 * getConvertedBindValue are the names callers use.
	 */
	private String ConvertedBindValue;

	private String dataTypeStr;
	private int ppo;

	public void setBindValue(String bindValue)
	{
		this.bindValue = bindValue;
	}

	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void setName(String name)
	{
		this.name = name;
	}

    public int getPpo()
    {
        return ppo;
    }

    public void setPpo(int ppo)
    {
        this.ppo = ppo;
    }

	public void setPosition(int position)
	{
		this.position = position;
	}

	public String getBindValue()
	{
		return bindValue;
	}

	public int getDataType()
	{
		return dataType;
	}

	public int getLength()
	{
		return length;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public String getName()
	{
		return name;
	}

	public int getPosition()
	{
		return position;
	}

	public void setDataTypeStr(String dataTypeStr)
	{
		this.dataTypeStr = dataTypeStr;
	}

	public String getDataTypeStr()
	{
		return dataTypeStr;
	}

	public void setConvertedBindValue(String ConvertedBindValue)
	{
		this.ConvertedBindValue = ConvertedBindValue;
	}

	public String getConvertedBindValue()
	{
		return this.ConvertedBindValue;
	}
}
