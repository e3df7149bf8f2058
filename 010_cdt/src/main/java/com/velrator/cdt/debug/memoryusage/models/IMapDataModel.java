/*
 * Read-only access to parsed map-file results: section, object, symbol, vector, cross-reference
 * and module lists, plus a short toolchain id.
 */
package com.velrator.cdt.debug.memoryusage.models;

import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ModuleEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ObjectFileEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.VectorEntry;

import java.util.List;

public interface IMapDataModel {
	List<ISectionEntry> getSectionEntries();

	List<ObjectFileEntry> getObjectEntries();

	List<SymbolEntry> getSymbolEntries();

	List<VectorEntry> getVectorEntries();

	List<CrossReferenceEntry> getCrossReferenceEntries();

	/**
	 * In MapFileReadInfo, only the library-project path fills this list; it is otherwise null.
	 */
	List<ModuleEntry> getModuleEntries();

	/**
	 * MapFileReadInfo returns the trimmed toolchain id, set once in its constructor.
	 */
	String getShortToolchainId();
}
