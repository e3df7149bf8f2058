/*
 * Result of the memoryRegions request: a JSON list of regions that converts to and from linker
 * script model objects, keeping their order.
 */
package com.velrator.cdt.linkerscript.internal.lsp.jsonrpc;

import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.jsonrpc.validation.NonNull;

public class MemoryRegionsList {

	@NonNull
	public List<MemoryRegionItem> items = new ArrayList<>();
	@Override
	public String toString() {
		return items.toString();
	}
	
	/**
	 * Builds a new list on each call, one model object per item in the same order.
	 */
	public List<Memory> getMemories() {
		List<Memory> memories = new ArrayList<Memory>();
		for(MemoryRegionItem it : items) {
			Memory mem = it.getMemory();
			memories.add(mem);
		}
		return memories;
	}
	
	/**
	 * Replaces the current items rather than adding to them, and returns the same list instance
	 * that the items field holds.
	 */
	public List<MemoryRegionItem> setMemories(List<Memory> memories2) {
		items.clear();
		for (Memory it : memories2) {
			MemoryRegionItem mem = new MemoryRegionItem();
			mem.setName(it.getName());
			mem.setOrigin(it.getOrigin());
			mem.setLength(it.getLength());
			if(it.getAttr() != null)
				mem.setAttributes(it.getAttr());
			if(it.getOrigin_eval() != null)
				mem.setOriginEval(it.getOrigin_eval());
			if (it.getLength_eval() != null)
				mem.setLengthEval(it.getLength_eval());
			items.add(mem);
		}
		return items;
	}
}
