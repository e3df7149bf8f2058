package com.velrator.cdt.ddsc.internal.trustzone.api;

import com.velrator.cdt.ddsc.internal.trustzone.elf.ElfSymbolsExtractor;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;

/**
 * FreeMarker template API for loading symbols from ELF files.
 */
public class FreeMarkerElfSymbols implements IFreeMarkerElfSymbols {
	
	/** Data format for integer values. */
	private static final String HEX_FORMAT = "0x%s"; //$NON-NLS-1$
	
	
	/**
	 * Encapsulated data structure for symbol entry in ELF file.
	 */
	public static class SymbolData {
		/** Name of the symbol */
		private final String fSymbol;
		
		/** Value of the symbol in string format */
		private final String fValue;
		
		
		/**
		 * Constructor
		 * @param symbol Symbol name
		 * @param value Symbol value 
		 */
		public SymbolData(String symbol, String value) {
			fSymbol = symbol;
			fValue = value;
		}
		
		/** @return Symbol name */
		public String getName() {
			return fSymbol;
		}
		
		/** @return Symbol value as string */
		public String getValue() {
			return fValue;
		}
	}
	
	
	/** Constructor */
	private FreeMarkerElfSymbols() {}
	

	/**
	 * Gets the global data from an ELF file.
	 * @param elfPath path to ELF file
	 * @return global symbols map
	 * @throws IOException If the ELF file cannot be read
	 */
	public static Map<String, Object> getGlobalData(IPath elfPath) throws IOException {
		ElfSymbolsExtractor extractor = new ElfSymbolsExtractor(elfPath);
		
		// The arguments 1 and the set {0, 1} are passed to the extractor as they stand. Each value
		// is a BigInteger, written as lowercase hex with no padding, so 255 becomes "0xff".
		List<SymbolData> symbols = extractor.getSymbols(1, Set.of(Byte.valueOf((byte) 0), Byte.valueOf((byte) 1))).entrySet().stream()
				.map(s-> new SymbolData(s.getKey(),  String.format(HEX_FORMAT, s.getValue().toString(16))))
				.collect(Collectors.toList());
		
		// Templates read the list under the DATA_SYMBOLS key ("symbols"). The map is new on each
		// call, so callers may add entries to it.
		Map<String, Object> map = new HashMap<>();
		map.put(DATA_SYMBOLS, symbols);
		return map;
	}

}
