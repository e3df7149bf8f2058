/*
 * Holds one memory region as exchanged in JSON: its name, origin, length and attributes as text,
 * plus the evaluated origin and length as numbers under origin_eval and length_eval. getMemory
 * builds the matching linker script model object from these fields.
 */
package com.velrator.cdt.linkerscript.internal.lsp.jsonrpc;

import com.google.gson.annotations.SerializedName;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl;

import java.math.BigInteger;

public class MemoryRegionItem {
	private String name;
	private String origin;
	private String length;
	private String attributes;
	/**
	 * BigInteger keeps evaluated values of any size, so an origin above the signed 64-bit range
	 * still fits.
	 */
	@SerializedName("origin_eval")
	private BigInteger originEval;
	@SerializedName("length_eval")
	private BigInteger lengthEval;

	public String getName() {
		return name;
	}

	public String getOrigin() {
		return origin;
	}

	public String getLength() {
		return length;
	}

	public String getAttributes() {
		return attributes;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public BigInteger getOriginEval() {
		return originEval;
	}

	public void setOriginEval(BigInteger originEval) {
		this.originEval = originEval;
	}

	public BigInteger getLengthEval() {
		return lengthEval;
	}

	public void setLengthEval(BigInteger lengthEval) {
		this.lengthEval = lengthEval;
	}
	
	public Memory getMemory() {
		Memory memory = new MemoryImpl();
		memory.setName(name);
		memory.setOrigin(origin);
		memory.setLength(length);
		// Name, origin and length are copied even when null, but the three optional values are set
		// only when present, so absent ones keep the model's defaults.
		if (attributes != null)
			memory.setAttr(attributes);

		if (originEval != null)
			memory.setOrigin_eval(originEval);

		if (lengthEval != null)
			memory.setLength_eval(lengthEval);
		return memory;
		
	}
}
