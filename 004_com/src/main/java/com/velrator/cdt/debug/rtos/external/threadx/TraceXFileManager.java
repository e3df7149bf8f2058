/*
 * Keeps, for each memory context, the file last saved for it together with the start-address and
 * size expressions that were used. registerFile replaces any earlier entry for the same context.
 * Both lookups return false or null for a null or unknown context.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;

/**
 * Keeps a map between various debug contexts and TraceX files.
 * Never retires contexts (so memory does leak). 
 * 
 */
public class TraceXFileManager {
	/**
	 * Holds the expressions as the user entered them, not their resolved values.
	 */
	public static class TraceXFileInfo {
		public final File file;
		public final String startAddress;
		public final String size;
		
		protected TraceXFileInfo (File file, String baseAddressExp, String size) {
			this.file = file;
			this.startAddress = baseAddressExp;
			this.size = size;
		}
	}
	
	private Map<IMemoryDMContext, TraceXFileInfo> fileMap;
	
	public TraceXFileManager () {
		fileMap = new HashMap<>();
	}
	
	public synchronized void registerFile (IMemoryDMContext context, File file, String baseAddressExp, String size) {
		fileMap.put(context, new TraceXFileInfo(file, baseAddressExp, size));
	}
	
	public boolean isKnownContext (IMemoryDMContext context) {
		if ((context != null)) {
			if (fileMap.containsKey(context)) {
				return true;
			}
		}
		return false;
	}
	
	public TraceXFileInfo getFileInfo (IMemoryDMContext context) {
		if ((context != null)) {
			if (fileMap.containsKey(context)) {
				return fileMap.get(context);
			}
		}
		return null;
	}
}
