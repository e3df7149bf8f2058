/*
 * Parses pack description XML like its parent, but makes the root item a CpPack carrying the given
 * tag, so parse results can be cast to ICpPack.
 */
package com.velrator.cdt.ddsc.internal.packs.cmsis.parsing;

import com.arm.cmsis.pack.data.CpPack;
import com.arm.cmsis.pack.data.ICpItem;
import com.arm.cmsis.pack.parser.PdscParser;

public class PdscParserExtended extends PdscParser {
	public PdscParserExtended() {
		super();
	}

	public PdscParserExtended(String xsdFile) {
		super(xsdFile);
	}

	@Override
	public ICpItem createRootItem(String tag) {
		CpPack cpPack = new CpPack();
		cpPack.setTag(tag);
		return cpPack;
	}
}
