/*
 * Drives the primary inputs page of a project wizard with Eclipse data binding. A set of selection
 * observables (IDE project type, toolchain id and version, software platform version, device, core
 * and TrustZone type) feeds computed lists and values that work out the matching toolchains,
 * devices, boards, debuggers, RTOS options, toolchain versions, TrustZone types, build artifacts
 * and device cores. The constructor builds these and publishes them to the data model, mostly as
 * read-only views, and forces a first evaluation. init must then be called to query the provider
 * under a progress monitor and fill the writable lists. A nested status provider reports an error
 * while the data model's platform version list is empty.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IdeSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DeviceRestrictionUtils;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDeviceFilterPredicate;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.ddsc.internal.pagescore.filters.BspBoardFilterPredicate;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectwizard.model.data.DdscPgPrimaryInputsDataModel;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;
import com.velrator.cdt.ddsc.pagecommon.ui.DeviceNameFilterPredicate;
import com.velrator.cdt.ddsc.pagecommon.ui.ITextMenuDevicesFilter;
import com.velrator.cdt.ddsc.pagecommon.ui.TextMenuDeviceFilter;
import com.velrator.cdt.ddsc.pagecommon.ui.ToolchainDeviceFilterPredicate;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IUserSelectionsDataModel;
import com.velrator.cdt.ddsc.projectwizard.utils.WizardUtils;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;

public class DdscPgPrimaryInputsModel implements IDdscPgInputsModel {
	/**
	 * Boolean system property, defaults to true. When enabled, all open projects
	 * of the same device family are offered instead of only secure projects.
	 * Only the exact value "true" enables it.
	 */
	private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString()
			.equals(System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString()));

	/**
	 * Source of project types, toolchains, versions, devices, options, debuggers and capability
	 * data; every computed observable below queries it.
	 */
	private final IDdscPgInputsProvider inputsProvider;
	private final DdscPgPrimaryInputsDataModel inputsDm;
	/**
	 * Created before bind() runs and exposed through getStatusProvider().
	 */
	private final ValidationStatusProvider statusProvider;

	/**
	 * Selection observables, exposed by the getters below; any computed value that reads one
	 * during its calculation is recalculated when it changes.
	 */
	private IObservableValue<IDdscDataModel.ProjectTzType> tzType = new WritableValue<>();
	private IObservableValue<IIdeProjectType> ideProjType = new WritableValue<>();
	private IObservableValue<String> tcId = new WritableValue<>();
	private IObservableValue<String> tcVer = new WritableValue<>();
	private IObservableValue<SemVersion> fspVer = new WritableValue<>();
	private IObservableValue<String> device = new WritableValue<>();
	private IObservableValue<String> coreId = new WritableValue<>();

	/**
	 * The writable lists on these lines are filled only by init; the other lists are computed in
	 * createDerivedObservables.
	 */
	private IObservableList<IIdeProjectType> ideProjectTypes = new WritableList<>();
	private IObservableList<ToolchainInfo> toolchains;
	private IObservableList<SemVersion> fspVersions = new WritableList<>();
	private IObservableList<IProject> secureProjects = new WritableList<>();
	private IObservableValue<ProjectOptionsHelper.ProjectOptions> projectOptions;
	private IObservableList<CpuType> filteredDevices;
	private IObservableList<BspBoard> filteredBoards;
	private IObservableList<GDBServerContribution> debuggers;
	private IObservableList<ProjectOptionsHelper.RtosOption> rtoses;
	private IObservableList<String> tcVersions;
	private IObservableList<IDdscDataModel.ProjectTzType> projectTzTypes;
	private IObservableList<IUserSelectionsDataModel.BuildArtifact> buildArtifacts;
	private IObservableValue<Boolean> subCoreStartState;
	private IObservableList<ICmsisZoneDeviceCore> deviceCores;
	/**
	 * Stays null until init assigns it from the data model, so the toolchain and version
	 * calculations check for null when bind() evaluates them from the constructor.
	 */
	private IObservableValue<Boolean> needsToolchainUpdate;

	public DdscPgPrimaryInputsModel(DdscPgPrimaryInputsDataModel inputs, IDdscPgInputsProvider provider) {
		inputsDm = inputs;
		inputsProvider = provider;
		statusProvider = new StatusProvider(inputs, provider.getFamilyContext());
		// bind() must run before init, because init adds to the lists that bind() has already
		// published to the data model.
		bind();
	}

	/**
	 * Initialises the model: loads the available IDE project types, toolchains,
	 * software platform versions, devices, boards and secure projects, and fills
	 * the data model contents.
	 */
	@Override
	public void init(IProgressMonitor pm) {
		// Relative progress weights; they add up to 101 units, so board loading takes 40 of 101,
		// or about 40% of the bar.
		int toolchainWork = 10;		// How to divide up the work to do in the init functions
		int fspVerWork = 10;		//  --- can use to adjust as required
		int deviceWork = 20;
		int boardWork = 40;
		int fillWork = 1;
		int secProjsWork = 20;
		int totalWork = 	// do not change - increase the values listed above instead
				toolchainWork + fspVerWork + deviceWork + boardWork + fillWork + secProjsWork;

		SubMonitor subMon = SubMonitor.convert(pm, Messages.AbstractDdscPgModel_InitialisingModel, totalWork);
		SubMonitor loopMon;
		subMon.subTask(Messages.AbstractDdscPgModel_Toolchains);
		subMon.split(toolchainWork);
		// Copied so the list can be handed to the realm runnable below.
		List<IIdeProjectType> availableIdeProjectTypes = new ArrayList<>(inputsProvider.getIdeProjectTypes());
		needsToolchainUpdate = inputsDm.needsToolchainUpdate();
		// Results are discarded; only the provider calls are made here, under the toolchain share
		// of the progress.
		availableIdeProjectTypes.forEach(inputsProvider::getAvailableToolchains);

		subMon.subTask(MessageFormat.format(Messages.AbstractDdscPgModel_FspVersions,
				inputsProvider.getFamilyContext().getSoftwarePlatformDisplayName()));
		subMon.split(fspVerWork);
		List<SemVersion> availableFspVersions = new ArrayList<>(inputsProvider.getAvailableFspVersions());

		subMon.subTask(Messages.AbstractDdscPgModel_Devices);
		// The device share is spread evenly over the versions, e.g. with 4 versions each split(1)
		// advances 5 of the 20 units; with no versions the loop does nothing.
		loopMon = subMon.split(deviceWork).setWorkRemaining(availableFspVersions.size());
		for (SemVersion ver : availableFspVersions) {
			loopMon.split(1);
			inputsProvider.getAvailableDevices(ver);
		}
		subMon.subTask(Messages.AbstractDdscPgModel_Boards);
		// Same split as for devices, over the 40 board units, one getOptions call per version.
		loopMon = subMon.split(boardWork).setWorkRemaining(availableFspVersions.size());
		for (SemVersion ver : availableFspVersions) {
			loopMon.split(1);
			inputsProvider.getOptions(ver);
		}

		subMon.split(fillWork);
		// Observable lists must be changed in their own realm, so each addAll is run through the
		// list's realm instead of directly on the calling thread.
		ideProjectTypes.getRealm().exec(() -> ideProjectTypes.addAll(availableIdeProjectTypes));
		fspVersions.getRealm().exec(() -> fspVersions.addAll(availableFspVersions));
		// The workspace scan runs on the calling thread; only the resulting addAll goes through
		// the realm.
		List<IProject> projects = getSecureProjects(subMon.split(secProjsWork));
		secureProjects.getRealm().exec(() -> secureProjects.addAll(projects));
	}

	public IObservableValue<IDdscDataModel.ProjectTzType> getTzTypeObservable() {
		return tzType;
	}

	public IObservableValue<IIdeProjectType> getIdeProjectTypeObservable() {
		return ideProjType;
	}

	public IObservableValue<String> getToolchainIdObservable() {
		return tcId;
	}

	public IObservableValue<String> getToolchainVersionObservable() {
		return tcVer;
	}

	public IObservableValue<SemVersion> getFspVersionObservable() {
		return fspVer;
	}

	public IObservableValue<String> getTargetDeviceObservable() {
		return device;
	}

	public IObservableValue<String> getCoreIdObservable() {
		return coreId;
	}

	public ValidationStatusProvider getStatusProvider() {
		return statusProvider;
	}

	private void bind() {
		createDerivedObservables();
		bindModel();
	}

	private void createDerivedObservables() {
		// Suppliers give each consumer new predicate instances; the toolchain and version
		// selections are read only when a supplier is invoked, not when this list is created.
		IObservableValue<List<Supplier<IDeviceFilterPredicate>>> filterPredicates = ComputedValue.create(
				() -> Arrays.asList(() -> new ToolchainDeviceFilterPredicate(tcId.getValue(), tcVer.getValue(),
						fspVer.getValue()), () -> new DeviceNameFilterPredicate(inputsProvider.getDeviceNameTester())));
		IObservableValue<ITextMenuDevicesFilter> devicesFilter = ComputedValue
				.create(() -> new TextMenuDeviceFilter(filterPredicates.getValue()));
		// Depends on the data model's devices value, which bindModel sets to a snapshot of
		// filteredDevices.
		IObservableValue<BspBoardFilterPredicate> boardsFilter = ComputedValue.create(
				() -> new BspBoardFilterPredicate(inputsDm.getDevices().getValue(), filterPredicates.getValue()));

		// Recalculated whenever the platform version changes; projectOptions below follows the
		// same version.
		IObservableValue<List<CpuType>> unfilteredDevices = ComputedValue
				.create(() -> inputsProvider.getAvailableDevices(fspVer.getValue()));
		projectOptions = ComputedValue.create(() -> inputsProvider.getOptions(fspVer.getValue()));
		toolchains = new ComputedList<ToolchainInfo>() {
			// Kept across recalculations: when the selection is incomplete or no BSP device is
			// found, the ids from the previous run stay in use.
			private BspDevice bspDevice;
			private ArrayList<String> toolchainIds;

			@Override
			protected List<ToolchainInfo> calculate() {

				// Reading the flag makes it a dependency, so setting it to true elsewhere re-runs
				// this list; a true value is reset to false here.
				if (needsToolchainUpdate != null) {
					Boolean needsToolchainUpdateValue = needsToolchainUpdate.getValue();
					if (needsToolchainUpdateValue != null && needsToolchainUpdateValue.equals(Boolean.TRUE)) {
						needsToolchainUpdate.setValue(Boolean.FALSE);
					}
				}

				if (fspVer != null && device != null && coreId != null) {
					SemVersion fspVerValue = fspVer.getValue();
					String deviceValue = device.getValue();
					String coreIdValue = coreId.getValue();
					if (fspVerValue != null && deviceValue != null && coreIdValue != null) {
						// The lookup key joins the three values with no separator, e.g. version
						// "1.2.0", device "D" and core "C0" give "1.2.0DC0".
						bspDevice = ConfigurationUtils
								.getSelectedDevice(fspVerValue.toString() + deviceValue + coreIdValue);
						if (bspDevice != null) {
							toolchainIds = new ArrayList<>(bspDevice.getToolchainIds());
						}
					}
				}
				appendStandaloneToolchainIds(toolchainIds);
				// The key is false for clang_arm and LLVM ARM ids, and false sorts before true, so
				// those toolchains come first; the sort is stable, so the rest keep the provider's
				// order.
				return getFilteredToolchainIds().stream().sorted(Comparator
						.comparing(tc -> !tc.getId().equals("clang_arm") && !tc.getId().startsWith("com.velrator.cdt.managedbuild.llvm.arm.")))
						.toList();
			}

			// With no BSP toolchain ids, all toolchains for the project type that the selected
			// version's restriction helper allows are offered; otherwise a toolchain is kept if
			// its id contains any listed id as a substring.
			private List<ToolchainInfo> getFilteredToolchainIds() {
				if (toolchainIds == null || toolchainIds.isEmpty()) {
					return inputsProvider.getAvailableToolchains(ideProjType.getValue()).stream()
							.filter(tId -> new FSPPackUtils(inputsProvider.getFamilyContext())
									.getToolchainRestrictionHelper(fspVer.getValue()).isAllowed(tId.getId()))
							.toList();
				}
				return inputsProvider.getAvailableToolchains(ideProjType.getValue()).stream()
						.filter(t -> toolchainIds.stream().anyMatch(toolchainId -> t.getId().contains(toolchainId)))
						.toList();
			}

			// Adds managed-build id prefixes for the two short ids, so the substring match in
			// getFilteredToolchainIds also accepts those toolchains.
			private void appendStandaloneToolchainIds(List<String> toolchainIds) {
				if (toolchainIds != null) {
					if (toolchainIds.contains("gcc-arm-embedded")) {
						toolchainIds.add("com.velrator.cdt.managedbuild.gnuarm.toolchain.");
					}
					if (toolchainIds.contains("clang_arm")) {
						toolchainIds.add("com.velrator.cdt.managedbuild.llvm.arm.");
					}
				}

			}
		};

		filteredDevices = new ComputedList<CpuType>() {
			@Override
			protected List<CpuType> calculate() {
				// The filter is given EMF copies of the provider's devices instead of the
				// provider's own objects, and its result is cast back to a CpuType list.
				return (List<CpuType>) devicesFilter.getValue()
						.getFilteredDevices(EcoreUtil.copyAll(unfilteredDevices.getValue()));
			}
		};

		filteredBoards = new ComputedList<BspBoard>() {
			@Override
			protected List<BspBoard> calculate() {
				// Applies the board predicate built from the current devices and filter suppliers,
				// then orders by the wizard's board comparator.
				return projectOptions.getValue().boardsList.stream().filter(boardsFilter.getValue())
						.sorted(WizardUtils.BOARD_COMPARATOR).collect(Collectors.toList());
			}
		};

		debuggers = new ComputedList<GDBServerContribution>() {
			@Override
			protected List<GDBServerContribution> calculate() {
				// Looks up the selected device name among the filtered device copies; with no
				// match an empty list is returned at the end.
				Device dev = DeviceRestrictionUtils.getDevice(filteredDevices, device.getValue());
				if (dev != null) {

					// Reading deviceCores also makes the core list a dependency; with several
					// cores a core must be selected, otherwise no debugger is offered.
					if (deviceCores.size() > 1) { // multicore
						String coreIdValue = coreId.getValue();
						if (coreIdValue == null) {
							return Collections.emptyList();
						}

						// Filter out the debugger for unavailable core.
						ConfigurationSettings cfgSettings = null;
						EObject container;
						// The CPU short name comes from the grandparent Cpu of a PinCountRZTC
						// container; for any other containment cfgSettings stays null and is
						// passed on as null.
						if ((container = dev.eContainer()) instanceof PinCountRZTC) {
							PinCountRZTC pinCount = (PinCountRZTC) container;

							EObject cpuContainer;
							if ((cpuContainer = pinCount.eContainer()) instanceof Cpu) {
								Cpu cpu = (Cpu) cpuContainer;
								cfgSettings = new ConfigurationSettings();
								cfgSettings.setPropertyValue("CPU", cpu.getShortName());
							}
						}

						// The debug device name is derived from the device command and the
						// selected core, using the family's IDE settings and the device's
						// TrustZone support.
						List<GDBServerContribution> availableDebuggers = inputsProvider
								.getAvailableDebuggers(
										IdeSettingsContributorFactory.getInstance()
												.getIdeSettingsContributor(inputsProvider.getFamilyContext())
												.getDeviceFamilyIdeSettings(null, cfgSettings,
														inputsProvider.getCapabilityDescriptor(dev)
																.getTrustZoneSupport())
												.getMultiCoreDebugDeviceName(dev.getDeviceCommand(), coreIdValue));
						// The core-specific list is used only when it holds more than one
						// debugger; otherwise control falls through to the lookup by device
						// command, also sorted by server name.
						if (availableDebuggers.size() > 1) {
							return availableDebuggers.stream()
									.sorted((a, b) -> a.getServerName().compareTo(b.getServerName()))
									.collect(Collectors.toList());
						}
					}

					return inputsProvider.getAvailableDebuggers(dev.getDeviceCommand()).stream()
							.sorted((a, b) -> a.getServerName().compareTo(b.getServerName())).collect(Collectors.toList());

				}
				return new ArrayList<>();
			}
		};

		rtoses = new ComputedList<ProjectOptionsHelper.RtosOption>() {
			@Override
			protected List<ProjectOptionsHelper.RtosOption> calculate() {
				ProjectOptionsHelper.ProjectOptions options = projectOptions.getValue();
				if (options == null) {
					return Collections.emptyList();
				}

				// Secure projects are offered only the "_none" RTOS, or nothing if the options
				// lack it.
				if (tzType.getValue() == IDdscDataModel.ProjectTzType.SECURE) {
					return options.rtosOptionList.stream().filter(r -> "_none".equals(r.swpRtos.getId())).findFirst()
							.map(Collections::singletonList).orElse(Collections.emptyList());
				} else {
					// Otherwise "_none" is always kept, every RTOS is kept when no supported ids
					// are known, and else only the supported ones.
					List<String> supportedIds = getSupportedRtosIds(options);
					return options.rtosOptionList.stream()
							.filter(r -> "_none".equals(r.swpRtos.getId()) || supportedIds.isEmpty()
									|| supportedIds.contains(r.swpRtos.getId()))
							.sorted(WizardUtils.RTOS_COMPARATOR).collect(Collectors.toList());
				}

			}

			// Returns an empty list when the map is missing or empty, the version or device is
			// unset, the BSP device is not found or has no entry; the caller treats empty as no
			// restriction.
			private List<String> getSupportedRtosIds(ProjectOptionsHelper.ProjectOptions options) {
				SemVersion fspVerValue = fspVer.getValue();
				String deviceValue = device.getValue();

				if (options.mapDeviceIdToSupportedRtosIds == null || options.mapDeviceIdToSupportedRtosIds.isEmpty()
						|| fspVerValue == null || deviceValue == null) {
					return Collections.emptyList();
				}

				String coreValue = coreId.getValue();
				// Unlike the toolchain lookup, a null core is tolerated here and adds nothing,
				// e.g. "1.2.0" and "D" give "1.2.0D".
				String key = fspVerValue.toString() + deviceValue + (coreValue != null ? coreValue : "");
				BspDevice bspDevice = ConfigurationUtils.getSelectedDevice(key);
				if (bspDevice == null) {
					return Collections.emptyList();
				}
				Set<String> supported = options.mapDeviceIdToSupportedRtosIds.get(bspDevice.getId());
				return supported != null ? new ArrayList<>(supported) : Collections.emptyList();
			}
		};

		tcVersions = new ComputedList<String>() {
			@Override
			protected List<String> calculate() {
				// Same flag handling as in the toolchain list, so either list re-runs when the
				// flag is set to true.
				if (needsToolchainUpdate != null) {
					Boolean needsToolchainUpdateValue = needsToolchainUpdate.getValue();
					if (needsToolchainUpdateValue != null && needsToolchainUpdateValue.equals(Boolean.TRUE)) {
						needsToolchainUpdate.setValue(Boolean.FALSE);
					}
				}
				return new ArrayList<>(inputsProvider.getToolchainVersions(tcId.getValue()));
			}
		};

		projectTzTypes = new ComputedList<IDdscDataModel.ProjectTzType>() {
			@Override
			protected List<IDdscDataModel.ProjectTzType> calculate() {
				// FLAT is always first; a flat-only device gets just FLAT, and a device with
				// TrustZone support gets FLAT, SECURE and NONSECURE.
				List<IDdscDataModel.ProjectTzType> tzTypes = new ArrayList<>(
						Arrays.asList(IDdscDataModel.ProjectTzType.FLAT));
				IDDSCDeviceCapabilityDescriptor capabilityDescriptor = inputsProvider
						.getCapabilityDescriptor(inputsProvider.getDevice(fspVer.getValue(), device.getValue()));
				if (capabilityDescriptor.isTrustZoneFlatOnly()) {
					return tzTypes;
				}
				if (capabilityDescriptor.getTrustZoneSupport()) {
					tzTypes.addAll(Arrays.asList(IDdscDataModel.ProjectTzType.SECURE,
							IDdscDataModel.ProjectTzType.NONSECURE));
				}
				return tzTypes;
			}
		};

		deviceCores = new ComputedList<ICmsisZoneDeviceCore>() {

			@Override
			protected List<ICmsisZoneDeviceCore> calculate() {
				// The size of this list decides whether the debugger calculation takes the
				// multi-core path.
				return inputsProvider.getDeviceCores(fspVer.getValue(), device.getValue());
			}

		};

		buildArtifacts = new ComputedList<IUserSelectionsDataModel.BuildArtifact>() {

			@Override
			protected List<IUserSelectionsDataModel.BuildArtifact> calculate() {
				List<IUserSelectionsDataModel.BuildArtifact> artifacts = new ArrayList<>(
						Arrays.asList(IUserSelectionsDataModel.BuildArtifact.EXE));
				// EXE is always offered; only FLAT projects add the two library artifacts, giving
				// three entries.
				if (tzType.getValue() == IDdscDataModel.ProjectTzType.FLAT) {
					artifacts.addAll(Arrays.asList(IUserSelectionsDataModel.BuildArtifact.STATIC_LIB,
							IUserSelectionsDataModel.BuildArtifact.EXE_USING_RA_LIB));
				}
				return artifacts;
			}
		};

		subCoreStartState = new ComputedValue<Boolean>() {
			@Override
			protected Boolean calculate() {
				IDDSCDeviceCapabilityDescriptor capabilityDescriptor = inputsProvider
						.getCapabilityDescriptor(inputsProvider.getDevice(fspVer.getValue(), device.getValue()));
				// Read from the capability descriptor of the device for the selected version and
				// device name.
				return capabilityDescriptor.getSubCoreStartSupport();
			}
		};
	}

	private void bindModel() {
		inputsDm.setIdeProjectTypes(ideProjectTypes);
		// Most values are published as unmodifiable views, so data model users can read and
		// observe but not change them; the project types, TrustZone types, artifacts, sub-core
		// state and project type observable are passed directly.
		inputsDm.setToolchains(Observables.unmodifiableObservableList(toolchains));
		inputsDm.setFspVersions(Observables.unmodifiableObservableList(fspVersions));
		inputsDm.setSecureProjects(Observables.unmodifiableObservableList(secureProjects));
		// Publishes a new ArrayList snapshot of filteredDevices each time the list changes, rather
		// than the live list.
		inputsDm.setDevices(Observables.unmodifiableObservableValue(
				ComputedValue.create(() -> new ArrayList<CpuType>(filteredDevices))));
		inputsDm.setDeviceCores(Observables.unmodifiableObservableList(deviceCores));
		inputsDm.setBoards(Observables.unmodifiableObservableList(filteredBoards));

		// The board-to-component map is likewise copied into a new HashMap on each change of the
		// project options.
		inputsDm.setBoardIdToComponentKeyMap(Observables.unmodifiableObservableValue(ComputedValue
				.create(() -> new HashMap<>(projectOptions.getValue().mapBoardIdToComponentKey))));
		inputsDm.setRtoses(Observables.unmodifiableObservableList(rtoses));
		inputsDm.setToolchainVersions(Observables.unmodifiableObservableList(tcVersions));
		inputsDm.setDebuggers(Observables.unmodifiableObservableList(debuggers));
		inputsDm.setProjectTzTypes(projectTzTypes);
		inputsDm.setBuildArtifacts(buildArtifacts);
		inputsDm.setSubCoreStartState(subCoreStartState);
		inputsDm.setIdeProjectType(ideProjType);

		// Force active evaluation of everything to ensure defaults are set before we
		// exit
		boolean empty = ideProjectTypes.isEmpty();
		// Computed lists calculate lazily; each isEmpty call runs the calculation and records its
		// dependencies, and the boolean itself is discarded.
		empty = toolchains.isEmpty();
		empty = fspVersions.isEmpty();
		empty = secureProjects.isEmpty();
		empty = filteredBoards.isEmpty();
		empty = deviceCores.isEmpty();
		empty = rtoses.isEmpty();
		empty = tcVersions.isEmpty();
		empty = debuggers.isEmpty();
		empty = projectTzTypes.isEmpty();
		empty = buildArtifacts.isEmpty();
	}

	private List<IProject> getSecureProjects(IProgressMonitor pm) {
		// The monitor is converted but no work is reported against it.
		SubMonitor.convert(pm);
		// Only open projects that adapt to IDDSCProject count; with multicore enabled any such
		// project of the same family is kept, otherwise only secure projects.
		return Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects()).filter(IProject::isOpen)
				.filter(p -> {
					IDDSCProject rap = Adapters.adapt(p, IDDSCProject.class);
					if (MULTICORE_ENABLED && rap != null) {
						return isApplicableProject(rap);
					} else {
						if (rap != null && rap.isSecureProject()) {
							return true;
						}
					}
					return false;
				}).collect(Collectors.toList());
	}

	/**
	 * Checks if the given project uses the same family as the current input
	 * provider
	 * 
	 * @param project the project to check
	 * @return true if the project belongs to the same device family
	 */
	private boolean isApplicableProject(IDDSCProject project) {
		IDeviceFamilyContext context = project.getDeviceFamilyContext();
		// A project without a family context is never applicable; otherwise the family ids must be
		// equal.
		if (context != null && inputsProvider.getFamilyContext().getFamilyId().equals(context.getFamilyId())) {
			return true;
		}
		return false;
	}

	/**
	 * Performs primary validation on the input model.
	 * 
	 * This validator checks the following model elements for readiness:
	 * 
	 * - Available software platform versions
	 */
	private static class StatusProvider extends ValidationStatusProvider {
		private final IObservableValue<IStatus> status;
		private final IObservableList<IObservable> models;
		private final IDeviceFamilyContext familyContext;

		public StatusProvider(DdscPgPrimaryInputsDataModel dataModel, IDeviceFamilyContext deviceFamilyContext) {
			familyContext = deviceFamilyContext;
			// Recalculated when the data model's version list changes; it is an error naming the
			// software platform while the list is empty and OK otherwise.
			status = ComputedValue.create(() -> {
				return dataModel.getFspVersions().isEmpty()
						? ValidationStatus.error(MessageFormat
								.format(Messages.AbstractDdscPgModel_NoFspVersions,
								familyContext
								.getSoftwarePlatformDisplayName()))
						: ValidationStatus.ok();
			});
			// Only the version list is reported as a validated model; getTargets returns an empty
			// list.
			models = Observables.staticObservableList(Arrays.asList(dataModel.getFspVersions()));
		}

		@Override
		public IObservableList<IObservable> getModels() {
			return models;
		}

		@Override
		public IObservableList<IObservable> getTargets() {
			return Observables.emptyObservableList();
		}

		@Override
		public IObservableValue<IStatus> getValidationStatus() {
			return status;
		}
	}
}
