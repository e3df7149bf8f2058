/*
 * Persists a selected board's id, display name and device as id/value "option" children of a
 * per-configuration storage element, and rebuilds a placeholder board from those values on read.
 * Every access goes through getStore, which requires the MBS Configuration implementation with a
 * configuration description. setValue finds the option with the matching id attribute or creates
 * one, so repeated writes update in place rather than add duplicates. getBoard reports a board
 * only when a board id is stored.
 */
package com.velrator.cdt.managedbuild.core.internal.board;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICStorageElement;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Stores board info into an MBS configuration.
 */
public class BoardInfoStore {

	private static final String BOARD_ID = "board.id";
	private static final String BOARD_NAME = "board.name";
	private static final String BOARD_DEVICE = "board.device";
	private static final String STORAGE_ID = "com.velrator.cdt.managedbuild.core.boardInfo";
	/**
	 * Each stored key is its own child element with this name, told apart by its ATTR_ID
	 * attribute.
	 */
	private static final String ELEM_OPTION = "option";
	private static final String ATTR_ID = "id";
	private static final String ATTR_VALUE = "value";

	/**
	 * Placeholder board built only from the three stored strings; it carries nothing beyond id,
	 * name and device.
	 */
	private static class MissingBoard implements IBoard {
		private @NonNull String fId;
		private @NonNull String fName;
		private @Nullable String fDevice;

		public MissingBoard(@NonNull String id, @NonNull String name, String device) {
			fId = id;
			fName = name;
			fDevice = device;
		}

		@Override
		public @NonNull String getId() {
			return fId;
		}

		@Override
		public @NonNull String getDisplayName() {
			return fName;
		}

		@Override
		public @Nullable String getDevice() {
			return fDevice;
		}

	}

	private BoardInfoStore() {
	}

	/**
	 * Returns null in three cases: the configuration is not the MBS Configuration implementation,
	 * it has no description, or getStorage throws.
	 */
	private static ICStorageElement getStore(@NonNull IConfiguration config) {
		if (config instanceof Configuration) {
			Configuration cfgImpl = (Configuration) config;
			ICConfigurationDescription configDesc = (cfgImpl).getConfigurationDescription();
			if (configDesc != null) {
				try {
					return configDesc.getStorage(STORAGE_ID, true);
				} catch (CoreException e) {
					RMBuildPluginUtils.logException("Error getting storage for BoardInfoStore", e);
				}
			}
		} else {
			Platform.getLog(RMBuildPluginUtils.getBundle())
					.log(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "BoardInfoStore requires MBS Configuration"));
		}
		return null;
	}

	/**
	 * Linear scan that returns the first option whose id attribute equals id. Returns null when
	 * none matches or no storage is available.
	 */
	private static ICStorageElement getOption(@NonNull IConfiguration config, String id) {

		ICStorageElement result;
		ICStorageElement store = getStore(config);
		if (store != null) {
			for (ICStorageElement option : store.getChildrenByName(ELEM_OPTION)) {
				if (option.hasAttribute(ATTR_ID) && id.equals(option.getAttribute(ATTR_ID))) {
					return option;
				}
			}
			result = null;
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Falls back to defaultValue when there is no option or it has no value attribute; every
	 * caller here passes null.
	 */
	private static String getValue(@NonNull IConfiguration config, String id, String defaultValue) {
		ICStorageElement option = getOption(config, id);
		if (option != null && option.hasAttribute(ATTR_VALUE)) {
			return option.getAttribute(ATTR_VALUE);
		}
		return defaultValue;
	}

	/**
	 * Sets both attributes even on a reused option, so a newly created child gets its id before
	 * its value.
	 */
	private static void setValue(@NonNull IConfiguration config, String id, String value) {
		ICStorageElement store = getStore(config);
		if (store != null) {
			ICStorageElement option = getOption(config, id);
			if (option == null) {
				option = store.createChild(ELEM_OPTION);
			}
			option.setAttribute(ATTR_ID, id);
			option.setAttribute(ATTR_VALUE, value);
		}
	}

	/**
	 * The name falls back to the id: a stored id "b1" with no name gives a board named "b1". The
	 * device may stay null.
	 */
	private static IBoard createDummyBoard(@NonNull IConfiguration config) {
		String boardId = getValue(config, BOARD_ID, null);
		String boardName = getValue(config, BOARD_NAME, null);
		if (boardName == null) {
			boardName = boardId;
		}
		String boardDevice = getValue(config, BOARD_DEVICE, null);
		// After the fallback, boardName is non-null whenever boardId is, so this check depends
		// only on boardId.
		if (boardId != null && boardName != null) {
			return new MissingBoard(boardId, boardName, boardDevice);
		}
		return null;
	}

	@Nullable
	public static IBoard getBoard(@NonNull IConfiguration config) {
		String boardId = getValue(config, BOARD_ID, null);
		if (boardId != null) {
			return createDummyBoard(config);
		}
		return null;
	}

	/**
	 * A null board writes null as the value of all three options instead of removing the option
	 * elements.
	 */
	public static void setBoard(@NonNull IConfiguration config, IBoard board) {
		if (board != null) {
			setValue(config, BOARD_ID, board.getId());
			setValue(config, BOARD_NAME, board.getDisplayName());
			setValue(config, BOARD_DEVICE, board.getDevice());
		} else {
			setValue(config, BOARD_ID, null);
			setValue(config, BOARD_NAME, null);
			setValue(config, BOARD_DEVICE, null);
		}
	}
}
