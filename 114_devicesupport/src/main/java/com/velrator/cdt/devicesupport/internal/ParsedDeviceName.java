package com.velrator.cdt.devicesupport.internal;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Record for a PDN and its main components
 * @param device
 * @param packageName
 * @param suffix
 */
public record ParsedDeviceName(
		@NonNull String device,
		@Nullable String packageName,
		@Nullable String suffix) {

}
