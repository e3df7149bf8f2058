/*
 * Parses the text of a variable listing, one declaration per line, into ICSVariableInfo records
 * and exposes them as a list whose get returns copies.
 */
package com.velrator.cdt.dsf.gdb.ics;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;

public class ICSVariableInfoList extends AbstractList<ICSVariableInfo> {

	private static final String[] MODIFIERS = { "static", "const", "volatile" }; //$NON-NLS-1$ 
	
	/**
	 * Created before parse runs, because parse stores its records through add.
	 */
	private final ArrayList<ICSVariableInfo> viList;

	public ICSVariableInfoList(final String data) {
		viList = new ArrayList<>();
		parse(data);
	}
	
	private void parse(final String data) {
		String words[];
		ArrayList<String> tokens;
		String lastToken;
		
		if (data == null)
			return;
		
		String vars[] = data.split("\n"); //$NON-NLS-1$

		if (vars.length < 1)
			return;
		
		for (String line : vars) {
			ICSVariableInfo vi = new ICSVariableInfo();
			  
			// Blank lines are skipped, so they add no record and no count to ICSLookupService's
			// counting monitor.
			if (line.trim().isEmpty())
				continue;
			words = line.split("\\s+"); //$NON-NLS-1$
			tokens = new ArrayList<>(words.length);
			Collections.addAll(tokens, words);
			
			// The last one is name
			lastToken = tokens.remove(tokens.size()-1);
			
			// A pointer star attached to the name moves into the type tokens; for example, "char
			// *msg" gives name "msg" and type "char *".
			if (lastToken.charAt(0) == '*') {
				vi.name = lastToken.substring(1);
				tokens.add("*"); //$NON-NLS-1$
			} else {
				vi.name = lastToken;
			}
			
			int iPos = vi.name.indexOf('[');
			// Array dimensions are cut off, so "buf[16]" becomes "buf"; a '[' at position 0 is
			// left in place.
			if (iPos > 0) {
				vi.name = vi.name.substring(0,iPos);
			}
			
			vi.name = "::" + vi.name; //$NON-NLS-1$
			
			// Move modifiers out of the tokens; the rest form the type
			for (int i=0; i < tokens.size();i++) {
				String token = tokens.get(i);
				for (String m : MODIFIERS) {
					if (token.equals(m)) {
						tokens.remove(i);
						// After a remove, the next token moves down to index i, so the loop
						// counter is stepped back.
						i = i - 1;
						
						if (!vi.modifiers.isEmpty() )
							vi.modifiers += " "; //$NON-NLS-1$
						vi.modifiers += m;
					}
				}
			}

			// Tokens left after removing modifiers are joined with single spaces. Example: "static
			// const int limit" yields name "::limit", modifiers "static const" and type "int".
			for (String token : tokens) {
				if (!vi.type.isEmpty())
					vi.type += " "; //$NON-NLS-1$
				vi.type += token;
			}
			
			// AbstractList.add(E) forwards to add(size(), e), which stores the record in viList.
			super.add(vi);
		}
	}

	@Override
	public ICSVariableInfo get(int i) {
		// Returns a copy, so changing the returned record leaves the stored one untouched.
		return new ICSVariableInfo(viList.get(i));
	}

	@Override
	public int size() {
		return viList.size();
	}

	@Override
	public ICSVariableInfo set(int index, ICSVariableInfo element) {
		// AbstractList.set throws UnsupportedOperationException, so elements cannot be replaced.
		return super.set(index, element);
	}

	@Override
	public void add(int index, ICSVariableInfo element) {
		viList.add(index, element);
	}
	
	@Override
	public ICSVariableInfo remove(int index) {
		return viList.remove(index);
	}

}
