package com.velrator.cdt.synergy.packs.cmsis.parsing;

import com.arm.cmsis.pack.data.CpPack;
import com.arm.cmsis.pack.data.ICpItem;
import com.arm.cmsis.pack.parser.PdscParser;

/**
 *  Extended parser to be able to specify a custom created root tree element
 */
public class PdscParserExtended extends PdscParser
{
	public PdscParserExtended()
	{
		super();
	}

	public PdscParserExtended(String xsdFile)
	{
		super(xsdFile);
	}

	/**
	 * The parser's root node must be a CpPack because callers cast the parse result to ICpPack;
	 * whatever tag the document root has is kept on it.
	 */
	@Override
	public ICpItem createRootItem(String tag)
	{
		// The root item is always created as a pack node
		CpPack cpPack = new CpPack();
		cpPack.setTag(tag);
		return cpPack;
	}
}
