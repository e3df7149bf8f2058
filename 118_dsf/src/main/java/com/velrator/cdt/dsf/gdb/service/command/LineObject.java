/*
 * Pairs a source line number with its address, both kept as the strings read from GDB output.
 */
package com.velrator.cdt.dsf.gdb.service.command;

public class LineObject
{
	private String lineNo = null;
	private String address = null;

	public LineObject(String lineNo, String address)
	{
		this.lineNo = lineNo;
		this.address = address;
	}

	public String getAddress()
	{
		return address;
	}

	public String getLineNo()
	{
		return lineNo;
	}
}
