package com.velrator.cdt.build.boards;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A board ties a display name and an optional device to an ID; debugger and launch data are
 * optional extras.
 */
public interface IBoard {
	/**
	 * @return board ID
	 */
	public @NonNull String getId();
	/**
	 * @return board display name
	 */
	public @NonNull String getDisplayName();
	/**
	 * @return the device name used on the board
	 */
	@Nullable
	public String getDevice();
	/**
	 * @return type of onboard debugger
	 */
	public default @NonNull Optional<String> getOnboardDebuggerType() {
		// Boards without an onboard debugger need not override this; an empty result means no
		// debugger type is known.
		return Optional.empty();
	}
	/**
	 * @return launch attributes
	 */
	public default @NonNull Map<@NonNull String, @NonNull String> getLaunchAttributes() {
		return Collections.emptyMap();
	}
}
