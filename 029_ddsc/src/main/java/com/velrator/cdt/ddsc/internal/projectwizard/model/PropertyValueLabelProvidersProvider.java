/*
 * Turns raw values of three data model properties into display labels: toolchain id, board id and
 * device architecture. Toolchain and board labels come from searching the inputs provider's
 * project types or FSP versions. A toolchain with no match falls back to a fixed compiler-type
 * label table, and any unresolved id falls back to an "unknown" label that shows the raw id. The
 * function map is filled in the constructor and handed out as a read-only view.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Provides the label providers for the inputs model properties.
 */
public class PropertyValueLabelProvidersProvider {

	private static final String CORTEX_M = "Cortex-M"; //$NON-NLS-1$

	/**
	 * Quoting makes the hyphen literal, and CASE_INSENSITIVE lets "cortex-m33" match.
	 */
	private static final Pattern CPU_TYPE_PATTERN = Pattern
			.compile(Pattern.quote(CORTEX_M), Pattern.CASE_INSENSITIVE);
	/**
	 * Compiler types missing from this table give null from get, which getTcName treats as no
	 * label.
	 */
	private static final Map<CompilerType, String> COMPILER_TYPE_LABELS;
	static {
		final Map<CompilerType, String> map = new EnumMap<>(
				CompilerType.class);

		map.put(CompilerType.GCC, Messages.PropertyValueLabelProvidersProvider_GnuArmEmbedded);
		map.put(CompilerType.IAR, Messages.PropertyValueLabelProvidersProvider_IarToolchain);
		map.put(CompilerType.IAR_RX, Messages.PropertyValueLabelProvidersProvider_IarRxToolchain);
		map.put(CompilerType.IAR_RH850, Messages.PropertyValueLabelProvidersProvider_IarRh850Toolchain);
		map.put(CompilerType.ARMv6, Messages.PropertyValueLabelProvidersProvider_ArmCompiler6);
		map.put(CompilerType.GHS_RH850, Messages.PropertyValueLabelProvidersProvider_GhsRh850Toolchain);
		map.put(CompilerType.GHS_ARM, Messages.PropertyValueLabelProvidersProvider_GhsArmToolchain);

		COMPILER_TYPE_LABELS = Collections.unmodifiableMap(map);
	}

	private final IDdscPgInputsProvider inputsProvider;
	/**
	 * Each function receives the raw property value as an Object and returns its label.
	 */
	private final Map<DdscDataModelProperties.Property, Function<Object, String>> labelProviders = new EnumMap<>(
			DdscDataModelProperties.Property.class);

	/**
	 * @param inputsProvider-
	 *            PG inputs provider
	 */
	public PropertyValueLabelProvidersProvider(final IDdscPgInputsProvider inputsProvider) {
		this.inputsProvider = inputsProvider;

		labelProviders.put(DdscDataModelProperties.Property.TOOLCHAIN_ID, this::getTcName);
		labelProviders.put(DdscDataModelProperties.Property.BOARD_ID, this::getBoardName);
		labelProviders.put(DdscDataModelProperties.Property.DEVICE_ARCH, this::getCpuType);
	}

	/**
	 * @return the label providers map
	 */
	public Map<DdscDataModelProperties.Property, Function<Object, String>> getLabelProviders() {
		// A read-only view; callers cannot add or replace providers.
		return Collections.unmodifiableMap(labelProviders);
	}

	/**
	 * Null gives an empty label.
	 */
	private String getTcName(final Object tcId) {
		if (tcId == null) {
			return ""; //$NON-NLS-1$
		}
		// Returns the name of the first toolchain with a matching id across every project type.
		// Failing that, a String id is mapped through its compiler type. If that label is null,
		// Optional.map turns it empty and the unknown label is used. A non-String id goes straight
		// to the unknown label.
		return inputsProvider.getIdeProjectTypes().stream()
				.flatMap(type -> inputsProvider.getAvailableToolchains(type).stream())
				.filter(tc -> tc.getId().equals(tcId))
				.findFirst().map(ToolchainInfo::getName)
				.orElseGet(
						() -> Optional.of(tcId).filter(String.class::isInstance)
								.map(id -> COMPILER_TYPE_LABELS.get(
										inputsProvider.getCompilerType((String) id)))
								.orElseGet(() -> getUnknownLabelWithId(tcId)));
	}

	/**
	 * Null gives an empty label.
	 */
	private String getBoardName(final Object boardId) {
		if (boardId == null) {
			return ""; //$NON-NLS-1$
		}
		// Uses the first board with a matching id across all FSP versions' options. Its display is
		// split on '|' and the last piece kept: "A|B|C" gives "C", and a display with no '|' is
		// used whole. Because split drops trailing empty pieces, "A|B|" gives "B".
		return inputsProvider.getAvailableFspVersions().stream()
				.flatMap(ver -> inputsProvider.getOptions(ver).boardsList.stream())
				.filter(b -> b.getId().equals(boardId))
				.findFirst().map(b -> b.getDisplay()).map(display -> display.split("\\|")) //$NON-NLS-1$
				.map(segments -> segments[segments.length - 1])
				.orElseGet(() -> getUnknownLabelWithId(boardId));
	}

	private String getCpuType(final Object targetArch) {
		// Null and non-String values both give an empty label.
		if (!(targetArch instanceof String)) {
			return ""; //$NON-NLS-1$
		}
		// The property value is in the format "Cortex-M*", for example "Cortex-M33".
		// The first "Cortex-M" prefix, matched in any case, gets the canonical case.
		return CPU_TYPE_PATTERN.matcher((String) targetArch).replaceFirst(CORTEX_M);
	}

	/**
	 * Fills the LabelWithId message with the Unknown text and the raw id.
	 */
	private static String getUnknownLabelWithId(final Object id) {
		return MessageFormat.format(Messages.PropertyValueLabelProvidersProvider_LabelWithId,
				Messages.PropertyValueLabelProvidersProvider_Unknown, id);
	}
}
