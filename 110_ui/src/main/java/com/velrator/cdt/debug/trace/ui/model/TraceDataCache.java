package com.velrator.cdt.debug.trace.ui.model;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds two caches: disassembly results keyed by address range, and source nodes keyed by address.
 */
public class TraceDataCache {

	/**
	 * Constant for the cache size.
	 */
	private static final int CACHE_SIZE = 1000;

	/**
	 * Access-ordered map that drops the least recently used entry once the
	 * maximum size is exceeded.
	 */
	private class DisassemblyCacheMap extends LinkedHashMap<String, DisassemblyObject> {

		/** serialVersionUID */
		private static final long serialVersionUID = -2806676855561842885L;

		/**
		 * Constructor for the cache map.
		 * 
		 * @param memorySize
		 *            is the maximum number of entries.
		 */
		public DisassemblyCacheMap(final int memorySize) {
			// The true flag makes iteration follow access order, so get() also counts as use and
			// the eldest entry is the least recently used one.
			super(memorySize, 1.0f, true);
			this.maxSize = memorySize;
		}

		/**
		 * Variable for the max size.
		 */
		private int maxSize;

		@Override
		/**
		 * Returns true if the eldest entry should be removed.
		 * 
		 * @param eldest
		 *            name of the removing entry.
		 */
		protected boolean removeEldestEntry(Map.Entry<String, DisassemblyObject> eldest) {
			boolean removeEldest = false;

			// Checked after each insertion, so the map grows at most to maxSize plus one before
			// the eldest entry is dropped; with 1000 the 1001st put evicts one entry.
			if (size() > this.maxSize) {
				removeEldest = true;
			}

			return removeEldest;
		}

		@Override
		public boolean equals(Object obj) {

			return super.equals(obj);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			return super.hashCode();
		}

	}

	/**
	 * Bounded to CACHE_SIZE entries with least-recently-used eviction.
	 */
	private Map<String, DisassemblyObject> cachedDisassembly = new DisassemblyCacheMap(CACHE_SIZE);

	/**
	 * Not bounded: CACHE_SIZE is only the initial capacity, and entries stay until clear().
	 */
	private Map<BigInteger, SourceTraceNode> cachedSource = new HashMap<>(CACHE_SIZE);

	/**
	 * Adds nodes to cachedDisassembly.
	 * 
	 * @param startAddr
	 * @param endAddr
	 * @param disAssemblyObject
	 */
	public void addDisassemblyObject(String startAddr, String endAddr, DisassemblyObject disAssemblyObject) {
		this.cachedDisassembly.put(getDisassemblyMapKey(startAddr, endAddr), disAssemblyObject);
	}

	/**
	 * Gets {@link DisassemblyObject} for the specified start and end address.
	 * 
	 * @param startAddr
	 * @param endAddr
	 */
	public DisassemblyObject getDisassemblyObject(String startAddr, String endAddr) {
		return this.cachedDisassembly.get(getDisassemblyMapKey(startAddr, endAddr));
	}

	/**
	 * Computes disassembly key based on address range (Start - End)
	 * 
	 * @param startAddr
	 * @param endAddr
	 */
	private String getDisassemblyMapKey(String startAddr, String endAddr) {
		// Example: start "0x100" and end "0x1FF" give the key "0x100#0x1FF"; the lookup must use
		// the same string form of both addresses to hit.
		return startAddr + "#" + endAddr; //$NON-NLS-1$
	}

	
	/**
	 * Adds {@link SourceTraceNode} to cache
	 * 
	 * @param addr
	 * @param sourceNode
	 */
	public void addSourceNode(BigInteger addr, SourceTraceNode sourceNode) {
		this.cachedSource.put(addr, sourceNode);
	}

	
	/**
	 * Gets source node for the specified activated address
	 * 
	 * @param addr
	 * @return {@link SourceTraceNode}
	 */
	public SourceTraceNode getSourceNode(BigInteger addr) {
		return this.cachedSource.get(addr);
	}
	
	/**
	 * Clear cache
	 */
	public void clear(){
		this.cachedDisassembly.clear();
		this.cachedSource.clear();
	}
}
