package com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferenceNodeListHandler {

	private static final Logger logger = LoggerFactory.getLogger(PreferenceNodeListHandler.class);

	/**
	 * Keeps the loop index below Integer.MAX_VALUE, so i++ cannot overflow.
	 */
	private static final int MAX_SIZE = 2147483646;

	private final Preferences fBaseNode;
	private final List<String> fList;

	// Keep a copy of original list to decide wether to flush list to preferences
	private List<String> fOrigList;

	/**
	 * @param node
	 *        The node the list should be created for
	 */
	public PreferenceNodeListHandler(Preferences node) {
		fBaseNode = node;
		fList = extract();
		// Snapshot used by flush to skip writing when nothing has changed.
		fOrigList = new ArrayList<>(fList);
	}

	/**
	 * Extract the list from the preferences node
	 */
	private List<String> extract() {
		List<String> list = new ArrayList<>();
		String value;
		boolean exists = true;

		// Entries are read from consecutive keys starting at 0, and the first missing key ends the
		// list. If a key is missing in the middle, later entries are lost.
		for (int i = 0; exists && i < MAX_SIZE; i++) {
			value = fBaseNode.get(getKey(i), null);

			exists = value != null;
			if (exists) {
				list.add(value);
			}
		}

		return list;
	}

	public void add(String value) {
		fList.add(value);
	}

	public boolean contains(String value) {
		return fList.contains(value);
	}

	public void remove(String value) {
		// Removes every occurrence of value, not just the first.
		fList.removeAll(Collections.singleton(value));
	}

	/**
	 * Returns a copy of the list.
	 *
	 * @return list
	 */
	public List<String> toList() {
		return new ArrayList<>(fList);
	}

	/**
	 * Write all changes from the list back to the preference store.
	 */
	public void flush() {
		if (!fOrigList.equals(fList)) {
			fOrigList = new ArrayList<>(fList);

			boolean exists = true;

			// Delete existing entries
			for (int i = 0; exists && i < MAX_SIZE; i++) {
				String key = getKey(i);
				String value = fBaseNode.get(key, null);

				exists = value != null;
				if (exists) {
					fBaseNode.remove(key);
				}
			}

			// Write the new list
			for (int i = 0; i < fList.size() && i < MAX_SIZE; i++) {
				fBaseNode.put(getKey(i), fList.get(i));
			}

			try {
				fBaseNode.flush();
			} catch (BackingStoreException e) {
				logger.error("Error writing preferences list", e);
			}
		}
	}

	private String getKey(int index) {
		// Zero-padded eight-digit hex, so index 26 becomes "0000001a" and the keys sort in index
		// order.
		return String.format("%08x", index); //$NON-NLS-1$
	}

}
