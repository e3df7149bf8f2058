package com.velrator.cdt.launch.dsf.gdbremote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.jdt.annotation.NonNullByDefault;

/**
 * Helper class used to load symbols in a GDB DSF debug session.
 */
@NonNullByDefault
public class GdbLoadSymbolsHelper {

	/**
	 * Both lists are unmodifiable views set once in the constructor.
	 */
	protected final List<String> symbolFiles;
	protected final List<String> commands;

	/*
	 * Creates an instance of helper for symbols, which its public functions do nothing.
	 */
	public GdbLoadSymbolsHelper() {
		// Empty lists, so this instance has no symbol files and loads nothing.
		this(new ArrayList<>(), new ArrayList<>());
	}

	/*
	 * Creates an instance of helper for symbols and populates its members with passed data.
	 */
	protected GdbLoadSymbolsHelper(List<String> symbolFiles, List<String> commands) {
		// Wrapped views, not copies: later changes made by the caller to the passed lists still
		// show through.
		this.symbolFiles = Collections.unmodifiableList(symbolFiles);
		this.commands = Collections.unmodifiableList(commands);
	}

	/**
	 * Gets all symbol files.
	 * 
	 * @return unmodifiable list of symbol files
	 */
	public List<String> getSymbolFiles() {
		return symbolFiles;
	}

	/**
	 * Executes symbol load for this helper. This base implementation does nothing;
	 * override to load symbols.
	 * 
	 * @param rm - the {@link RequestMonitor} to handle async request
	 */
	public void executeLoadSymbols(RequestMonitor rm) {
		/*
		 * Nothing specific to do.
		 */
		rm.done();
	}

}
