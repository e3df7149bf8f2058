/*
 * Declares the two custom requests of the linkerScript segment, sent as linkerScript/sections and
 * linkerScript/memoryRegions; the default bodies only throw UnsupportedOperationException when
 * called on an object that does not override them.
 */
package com.velrator.cdt.linkerscript.internal.lsp.jsonrpc;

import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;
import org.eclipse.lsp4j.jsonrpc.services.JsonSegment;

@JsonSegment("linkerScript")
public interface ILinkerScriptService {
	@JsonRequest
	default CompletableFuture<SectionList> sections(SectionsParams params) {
		throw new UnsupportedOperationException();
	}
	@JsonRequest
	default CompletableFuture<MemoryRegionsList> memoryRegions(MemoryRegionsParams params) {
		throw new UnsupportedOperationException();
	}
}
