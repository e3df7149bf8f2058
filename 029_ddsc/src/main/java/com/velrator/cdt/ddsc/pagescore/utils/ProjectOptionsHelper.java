package com.velrator.cdt.ddsc.pagescore.utils;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpRtos;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectRtosAndBoardOptionProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The boards and RTOS options the packs offer for one software platform version, together with the
 * RTOS ids each device's selected BSP supports. Boards and RTOS options are read by
 * {@link ProjectRtosAndBoardOptionProvider}.
 */
public class ProjectOptionsHelper {

	/**
	 * An RTOS option as {@link ProjectRtosAndBoardOptionProvider} reads it.
	 */
	public static class RtosOption extends ProjectRtosAndBoardOptionProvider.RtosOption {

		public RtosOption(final SwpRtos swpRtos, final String componentKey, final boolean isFspRtos) {
			super(swpRtos, componentKey, isFspRtos);
		}
	}

	public static class ProjectOptions {
		public final List<BspBoard> boardsList;
		public final List<RtosOption> rtosOptionList;
		public final Map<String, String> mapBoardIdToComponentKey;
		/** Device id to the RTOS ids its selected BSP supports; devices without such a list are absent. */
		public final Map<String, Set<String>> mapDeviceIdToSupportedRtosIds;

		public ProjectOptions(final List<BspBoard> boardsList, final List<RtosOption> rtosOptionList,
				final Map<String, String> mapBoardIdToComponentKey,
				final Map<String, Set<String>> mapDeviceIdToSupportedRtosIds) {
			this.boardsList = boardsList;
			this.rtosOptionList = rtosOptionList;
			this.mapBoardIdToComponentKey = mapBoardIdToComponentKey;
			this.mapDeviceIdToSupportedRtosIds = mapDeviceIdToSupportedRtosIds;
		}
	}

	public static final ProjectOptions EMPTY_OPTIONS = new ProjectOptions(
			ProjectRtosAndBoardOptionProvider.EMPTY_OPTIONS.boardsList, Collections.emptyList(), Collections.emptyMap(),
			Collections.emptyMap());

	private final ProjectRtosAndBoardOptionProvider provider;

	public ProjectOptionsHelper(final IDeviceFamilyContext context) {
		provider = new ProjectRtosAndBoardOptionProvider(context);
	}

	public ProjectOptions getOptions(final SemVersion selectedVersion) {
		ProjectRtosAndBoardOptionProvider.BoardAndRtostOptions options = provider.getOptions(selectedVersion);
		if (options == ProjectRtosAndBoardOptionProvider.EMPTY_OPTIONS) {
			return EMPTY_OPTIONS;
		}
		List<RtosOption> rtosOptions = options.rtosOptionList.stream()
				.map(r -> new RtosOption(r.swpRtos, r.componentKey, r.isFspCompanionRtos)).collect(Collectors.toList());
		// The module files read for these options record each device's selected BSPs and each
		// BSP's RTOS support.
		return new ProjectOptions(options.boardsList, rtosOptions, options.mapBoardIdToComponentKey,
				ConfigurationUtils.getDeviceToSupportedRtosIds());
	}
}
