package com.velrator.cdt.ddsc.internal.contentgen.export;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.configurator.model.utils.DDSCConfigurationUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.bootloader.processor.DdscBootloaderProcessor;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerFile;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerOutputSection;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerSectionMapping;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.linkmap.LinkMapConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ExportEvaluator;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLink;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLinkAllocation;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterrupt;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpLink;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.FreeMarkerBootloaderSymbols;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.FreeMarkerLinkerAccumulators;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpGuard;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpImageCommand;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpMemory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObjectFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThreadFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.EventLinkAllocator;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.IDirectedGraphNode;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.InterlockBundleHelper;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ReversedListIterator;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.TopologicalSorter;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.trustzone.api.DDSCApiProcessor;
import com.velrator.cdt.ddsc.internal.trustzone.api.FreeMarkerLinkerRegions;
import com.velrator.cdt.ddsc.internal.trustzone.api.FreeMarkerMemoryPartitions;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwpConfigurationContentExporter {
	static private record SignalInfo(SwpEvent event, int slot) { }
	
	private static final Logger logger = LoggerFactory.getLogger(SwpConfigurationContentExporter.class);

	private class SwpModuleNode implements IDirectedGraphNode {

		private Collection<IDirectedGraphNode> fPredecessors = new LinkedHashSet<>();
		private SwpModule fModule;

		public SwpModuleNode(SwpModule module) {
			fModule = module;
		}

		public void addPredecessor(SwpModuleNode predecessor){
			fPredecessors.add(predecessor);
		}

		public SwpModule getModule() {
			return fModule;
		}

		@Override
		public Collection<IDirectedGraphNode> getPredecessors() {
			return new LinkedHashSet<>(fPredecessors);
		}

	}

	private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals(System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); 
	private static final String EXTERN_C_BEGIN = "FSP_HEADER" + System.lineSeparator();
	private static final String EXTERN_C_END = "FSP_FOOTER" + System.lineSeparator();
	private static final String PERIPHERAL_CGC = "CGC";
	private static final String C_HEADER_SUFFIX = ".h";
	private static final String C_SOURCE_SUFFIX = ".c";
	private static final String CPP_SOURCE_SUFFIX = ".cpp";
	private static final String ASM_SUFFIX = ".asm";
	private static final String SIGNAL_ID = "_signal";
	private static final String SIGNAL_OPTION_PREFIX = SIGNAL_ID + ".";
	private static final Pattern SIGNAL_TOKEN_PATTERN = Pattern.compile("\\$\\{_signal\\.([^{}]*)\\}");
	private static final Pattern SLOTS_TOKEN_PATTERN = Pattern.compile("\\$\\{_slots:(\\d+):(\\d+):([^:]*):([^{}]*)\\}");
	private static final Pattern PROJECT_NAME_PATTERN = Pattern.compile("\\$\\{_project\\.name\\}");
	private static final String COMMON_DATA_FILEROOT = "common_data";
	private static final String ELC_DATA_FILEROOT = "elc_data";
	private static final String GUARD_FILEROOT = "guard";
	private static final String HAL_DATA_FILEROOT = "hal_data";
	private static final String VECTOR_DATA_FILEROOT = "vector_data";
	private static final String BOOTLOADER_INTERFACE_ID = "_bootloader";
	private static final String BOOTLOADER_LEGACY_SYMBOL = "FSP_BOOTABLE_IMAGE";
	private static final String BOOTLOADER_FREEMARKER_KEY = "bootloader";
	private static final String PROJECT_FREEMARKER_KEY = "project";
	private static final String SECURE_FREEMARKER_VALUE = "secure";
	private static final String NON_SECURE_FREEMARKER_VALUE = "nonsecure";
	private static final String DO_ALIGN_FREEMARKER_KEY = "doalign";
	private static final String CORE_FREEMARKER_KEY = "core"; 
	private static final String SECTIONS_FREEMARKER_KEY = "sections";
	private static final String BSP_PROPERTIES_FREEMARKER_KEY = "bspProperties";
	private static final String MODULE_PROPERTIES_FREEMARKER_KEY = "moduleProperties";
	private static final String MODULECONFIG_PROPERTIES_FREEMARKER_KEY = "moduleConfigProperties";
	private static final String ELC_INTERFACE_ID = "_elc";
	private static final String ELC_MODULE_DEFAULT_ID = "module.driver.elc_on_elc";
	private static final String ELC_SOURCE_TEMPLATE_ID = ELC_INTERFACE_ID + "_data_c";
	private static final String VECTOR_HEADER_TEMPLATE_ID = "_vector_data_h";
	private static final String VECTOR_SOURCE_TEMPLATE_ID = "_vector_data_c";
	private static final String VECTOR_ASM_TEMPLATE_ID = "_vector_data_asm";

	private SwpConfiguration fSwpConfiguration;
	private IDDSCProject fProject;
	private ICmsisZoneAssignments.Security fSecurity;

	public SwpConfigurationContentExporter(SwpConfiguration swpConfiguration, IDDSCProject project) {
		fSwpConfiguration = swpConfiguration;
		fProject = project;
		if (fProject.isSecureProject()) 
			fSecurity = ICmsisZoneAssignments.Security.SECURE;
		else if (fProject.isNonSecureProject()) 
			fSecurity = ICmsisZoneAssignments.Security.NON_SECURE;
		else
			fSecurity = ICmsisZoneAssignments.Security.UNDEFINED;
	}

	public List<File> exportSourceFiles(IPath exportPath, IPath buildPath, String core, ICmsisZoneAssignments azone) throws IOException, CoreException {
		Collection<SwpEventLink> eventLinks = fSwpConfiguration.getAllEventLinks();
		EventLinkAllocator eventLinkAllocator = fSwpConfiguration.getEventLinkConfiguration().createEventLinkAllocator(eventLinks, true);
		File srcFolder = fProject.getLocation().append(exportPath).toFile();
		List<File> exportedFiles = new ArrayList<>();
		Set<SwpModule> topLevelCommonModules = findTopLevelCommonModules(fSwpConfiguration.getHal());
		StringBuilder threadIncludes = new StringBuilder();
		StringBuilder threadInitCode = new StringBuilder();
		Map<SwpModuleConfig, String> moduleUsage = new HashMap<>();
		Collection<SwpInterrupt> interrupts = fSwpConfiguration.getAllInterrupts();
		Collection<SwpInterrupt>[] icuAllocations = fSwpConfiguration.getIcuConfiguration().getEventAllocations(interrupts, false);

		for (SwpThread thread : fSwpConfiguration.getThreads()) {
			topLevelCommonModules.addAll(findTopLevelCommonModules(thread));
			threadInitCode.append(thread.withPropertyValues(thread.getFactory().getInitFragment()));	
			threadIncludes.append(thread.withPropertyValues(thread.getFactory().getHeaderFragment()));
			List<File> threadFiles = exportThreadFiles(thread, moduleUsage, srcFolder, eventLinkAllocator, icuAllocations);
			exportedFiles.addAll(threadFiles);
		}
		List<File> commonDataFiles = exportCommonDataFiles(topLevelCommonModules,moduleUsage, srcFolder, eventLinkAllocator);
		exportedFiles.addAll(commonDataFiles);
		List<File> halFiles = exportHalFiles(moduleUsage, srcFolder, eventLinkAllocator, icuAllocations);
		exportedFiles.addAll(halFiles);
		List<File> guardFiles = exportGuardFiles(srcFolder);
		exportedFiles.addAll(guardFiles);	
		fProject.addIncludePath(exportPath);

		List<File> moduleConfigFiles = exportModuleConfigFiles(moduleUsage);
		exportedFiles.addAll(moduleConfigFiles);

		String threadInitFragment = fSwpConfiguration.getThreadFactories().size() == 1 &&
				(!fSwpConfiguration.getThreads().isEmpty() ||
						!fSwpConfiguration.getObjects().isEmpty()) ?
				fSwpConfiguration.getThreadFactories().get(0).getStartFragment() : 
					fSwpConfiguration.getHalFactory().getStartFragment();
				threadInitFragment = threadInitFragment.replace("${_init}", threadInitCode.toString().trim());
				threadInitFragment = threadInitFragment.replace("${_include}", threadIncludes.toString().trim());

				StringBuilder mainBuffer = new StringBuilder();
				mainBuffer.append("/* generated main source file - do not edit */" + System.lineSeparator());
				mainBuffer.append(threadInitFragment);

				File filePath = new File(srcFolder.getPath(), "main.c");
				filePath.getParentFile().mkdirs(); 

				exportedFiles.add(filePath);
				DDSCConfigurationUtils.writeContentToFile(filePath, fProject.formatText(mainBuffer.toString()));

				IPath userEntrySourcePath = fProject.getUserEntrySourcePath(); 
				File userEntrySourceFolder = fProject.getLocation().append(userEntrySourcePath).toFile();
				if (fSwpConfiguration.getThreads().isEmpty() && 
						fSwpConfiguration.getObjects().isEmpty() && 
						fProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
					generateHALUserEntrySource(userEntrySourceFolder);
				}

				if (azone != null) {
					ICmsisZoneAssignments.Security peripheralSecurity = findPeripheralSecurity(azone, core);
					setPeripheralsSecurity(azone, core, peripheralSecurity);

					// the clock peripheral is assigned secure whenever secure clocks are configured
					if ((fSwpConfiguration.getBspConfiguration() != null) && 
							fSwpConfiguration.getBspConfiguration().hasSecureClocks()) {							
						try {
							azone.setPeripheralSecurity(PERIPHERAL_CGC, null, ICmsisZoneAssignments.Security.SECURE);
						} catch (CmsisZoneException e) {
							throw new CoreException(Status.error("Error making CMSIS-Zone assignment for peripheral '" + PERIPHERAL_CGC + "'", e));
						}
					}
					// generate the NSC API description
					exportNscApi();
				}
				exportImageCommands();

				exportLinkerFiles(buildPath, core, azone, exportedFiles);
				exportVectorSourceFiles(exportPath, exportedFiles, azone, icuAllocations);
				exportEventLinkSourceFiles(exportPath, eventLinkAllocator.getEventLinkAllocations(), exportedFiles, azone);

				if (!"re".equals((fProject.getDeviceFamilyContext().getFamilyId())) && 
						!Boolean.TRUE.toString().equals(System.getProperty("com.velrator.cdt.ddsc.enableRE"))) {
					exportedFiles.add(new File(srcFolder.getPath(), "pin_data.c"));
					exportedFiles.add(new File(srcFolder.getPath(), "bsp_pin_cfg.h"));
				} else {
					exportedFiles.add(new File(srcFolder.getPath(), "pin.c"));
					exportedFiles.add(new File(srcFolder.getPath(), "pin.h"));
				}

				exportedFiles.add(new File(srcFolder.getPath(), "bsp_clock_cfg.h"));

				return exportedFiles;
	}

	public void exportUserEntrySourceFilesOnly() throws IOException {
		IPath userEntrySourcePath = fProject.getUserEntrySourcePath();
		File userEntrySourceFolder = fProject.getLocation().append(userEntrySourcePath).toFile();
		for (SwpThread thread : fSwpConfiguration.getThreads()) {
			if (fProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) 
				generateUserEntrySource(thread, userEntrySourceFolder);
		}
		if (fSwpConfiguration.getThreads().isEmpty() && 
				fSwpConfiguration.getObjects().isEmpty() && 
				fProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
			generateHALUserEntrySource(userEntrySourceFolder);
		}
	}

	private ICmsisZoneAssignments.Security findPeripheralSecurity(ICmsisZoneAssignments azone, String core) {
		List<ICmsisZoneDeviceCore> cores = azone.getDevice().getCores();
		// use the TrustZone support of the named core, or of the only core if none matches
		boolean tzCore = (azone.getDevice().getCores().stream()
				.filter(c -> c.getName().equals(core)).findFirst()
				.map(ICmsisZoneDeviceCore::getHasTrustZone)
				.orElse(1 == cores.size() && cores.iterator().next().getHasTrustZone()));

		// on a TrustZone core the default is secure unless the project is non-secure
		return (tzCore && !ICmsisZoneAssignments.Security.NON_SECURE.equals(fSecurity))
				? ICmsisZoneAssignments.Security.SECURE
						: fSecurity;
	}

	private void addTopLevelCommonModulesToSet(SwpModule container, Set<SwpModule> set) {
		if (container.getFactory().getCommonMax() == 0) {
			for (SwpModuleReference moduleReference: container.getModuleReferences()) {
				addTopLevelCommonModulesToSet(moduleReference.getModule(), set);
			}   
		}
		else {
			set.add(container);
		}
	}

	private Set<SwpModule> findTopLevelCommonModules(SwpThread thread) {
		Set<SwpModule> set = new LinkedHashSet<>();
		for (SwpModuleReference moduleReference: thread.getModuleReferences()) {
			addTopLevelCommonModulesToSet(moduleReference.getModule(), set);
		}
		return set;
	}

	private List<File> exportThreadFiles(SwpThread thread, Map<SwpModuleConfig, String> moduleUsage, File srcFolder, EventLinkAllocator eventLinkAllocator, Collection<SwpInterrupt>[] icuAllocations) throws IOException { 
		List<File> exportedFiles = new ArrayList<>();
		IDeviceFamilyContext context = fProject.getDeviceFamilyContext();
		StringBuilder moduleInitCode = new StringBuilder();
		StringBuilder objectInitCode = new StringBuilder();
		List<SwpModuleReference> sortedModuleReferences = createSortedModuleReferenceList(thread, false);
		Set<SwpModule> requiredModules = new HashSet<>();
		for (SwpModuleReference moduleReference: sortedModuleReferences) {
			for (SwpModuleReference child: moduleReference.getModule().getModuleReferences()) {
				requiredModules.add(child.getModule());
			}
		}
		ReversedListIterator<SwpModuleReference> moduleReferenceIterator = new ReversedListIterator<>(sortedModuleReferences);
		Map<String,Object> data = new LinkedHashMap<String,Object>();
		for (SwpModuleReference moduleReference: moduleReferenceIterator) {
			processModuleProperties(moduleReference.getModule(),data);
		}
		List<SwpModuleFactory> moduleFactories = new ArrayList<>();
		for (SwpModuleReference moduleReference: moduleReferenceIterator) {
			if (!moduleFactories.contains(moduleReference.getModule().getFactory())) {
				moduleFactories.add(moduleReference.getModule().getFactory());										
			}
			SwpModule module = moduleReference.getModule();
			if (!requiredModules.contains(module)) {
				moduleInitCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
			}
			String usage = Optional.ofNullable(moduleUsage.get(module.getFactory().getModuleConfig())).orElse("");			
			String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();
			if (!moduleMacro.isEmpty()) {
				usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro()) + " (1) /* " + thread.getDisplay() + " - " + module.getDisplay() + " */" + System.lineSeparator();
			}
			moduleUsage.put(module.getFactory().getModuleConfig(), usage);
		}

		ConfigurationUtils.debugLog(() -> "module init frag for thread " + thread.getId() + ":\n " + moduleInitCode);

		SwpThreadFactory threadFactory = thread.getFactory();
		SwpProperty threadSymbol = thread.getProperty("_symbol");
		String symbol = threadSymbol.getValue();

		File headerFile = new File(srcFolder.getPath(), symbol + C_HEADER_SUFFIX);
		String guardMacro = headerFile.getName().replaceAll("\\W", "_").toUpperCase() + "_";

		StringBuilder headerBuffer = new StringBuilder();
		headerBuffer.append("/* generated thread header file - do not edit */" + System.lineSeparator());
		headerBuffer.append("#ifndef " + guardMacro + System.lineSeparator());
		headerBuffer.append("#define " + guardMacro + System.lineSeparator());
		headerBuffer.append(thread.withPropertyValues(threadFactory.getIncludesFragment()));
		for (SwpModuleFactory factory : moduleFactories) {
			headerBuffer.append(factory.getIncludesFragment());
		}

		headerBuffer.append(EXTERN_C_BEGIN);

		for (SwpModuleReference moduleReference: moduleReferenceIterator) { 
			String headerFragment = getHeaderFragment(moduleReference.getModule());
			headerFragment = moduleReference.withPropertyValues(headerFragment);
			headerFragment = withNotDefinedMacro(headerFragment, context);
			headerBuffer.append(headerFragment);
		}

		headerBuffer.append(EXTERN_C_END);

		headerBuffer.append("#endif /* " + guardMacro + " */" + System.lineSeparator());

		headerFile.getParentFile().mkdirs();
		freeMarkerFormatAndWrite(headerFile, headerBuffer.toString(),data);
		exportedFiles.add(headerFile);

		StringBuilder sourceBuffer = new StringBuilder();
		sourceBuffer.append("/* generated thread source file - do not edit */" + System.lineSeparator());
		sourceBuffer.append(generateThreadHeaderInclude(symbol));
		sourceBuffer.append(thread.withPropertyValues(threadFactory.getMacrosFragment()));

		for (SwpModuleFactory factory : moduleFactories) {
			sourceBuffer.append(factory.getMacrosFragment());
		}
		sourceBuffer.append(thread.withPropertyValues(threadFactory.getDeclarationsFragment()));

		for (SwpModuleReference moduleReference: moduleReferenceIterator) {
			SwpModule module = moduleReference.getModule();
			String declarationsFragment = getDeclarationsFragment(module);
			declarationsFragment = withGlobalValues(declarationsFragment);
			declarationsFragment = withEventLinkAllocations(module, eventLinkAllocator, declarationsFragment);
			declarationsFragment = withInterruptAllocations(module, declarationsFragment);
			declarationsFragment = moduleReference.withPropertyValues(declarationsFragment);
			declarationsFragment = withSignals(declarationsFragment);
			declarationsFragment = withSlots(declarationsFragment, icuAllocations);
			declarationsFragment = withNotDefinedMacro(declarationsFragment, context);
			sourceBuffer.append(declarationsFragment);
		}
		for (SwpModuleFactory factory : moduleFactories) {
			sourceBuffer.append(factory.getFunctionsFragment());
		}

		String functionsFragment = threadFactory.getFunctionsFragment();
		functionsFragment = functionsFragment.replace("${_object_init}", objectInitCode.toString().trim());
		functionsFragment = functionsFragment.replace("${_module_init}", moduleInitCode.toString().trim());
		sourceBuffer.append(thread.withPropertyValues(functionsFragment));

		File filePath = new File(srcFolder.getPath(), symbol + C_SOURCE_SUFFIX);
		filePath.getParentFile().mkdirs();
		freeMarkerFormatAndWrite(filePath, sourceBuffer.toString(), data);
		exportedFiles.add(filePath);		
		if (fProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
			IPath userEntrySourcePath = fProject.getUserEntrySourcePath(); 
			File userEntrySourceFolder = fProject.getLocation().append(userEntrySourcePath).toFile();
			generateUserEntrySource(thread, userEntrySourceFolder);              			
		}

		return exportedFiles;
	}

	private List<SwpModuleReference> createSortedModuleReferenceList(SwpThread thread, boolean includeCommonModules) {
		List<SwpModuleReference> list = new ArrayList<>();
		for (SwpModuleReference moduleReference: thread.getModuleReferences()) {
			addModuleReferencesToSortedList(moduleReference, list, includeCommonModules);
		}							
		return list;
	}


	private void addModuleReferencesToSortedList(SwpModuleReference containerReference, List<SwpModuleReference> list, boolean includeCommonModules) {
		SwpModule container = containerReference.getModule();        
		if (includeCommonModules || container.getFactory().getCommonMax() == 0) {
			list.add(containerReference);
			for (SwpModuleReference moduleReference: container.getModuleReferences()) {
				addModuleReferencesToSortedList(moduleReference, list, includeCommonModules);
			}   
		}
	}

	private String getHeaderFragment(SwpModule module) {
		if (module.isNSC() && fSwpConfiguration.isNonSecure()) {
			return module.getFactory().getNscHeaderFragment().orElse("");				
		} 
		return module.getFactory().getHeaderFragment();
	}

	private String withNotDefinedMacro(String input, IDeviceFamilyContext deviceFamilyContext) {	
		String notDefinedPrefix = "ra".equals(deviceFamilyContext.getFamilyTag()) ? "RA" : "FSP";
		return input.replaceAll("\\$\\{[^{]+?}", notDefinedPrefix + "_NOT_DEFINED");
	}

	private String generateThreadHeaderInclude(String threadSymbol)
	{
		return "#include \"" + threadSymbol + C_HEADER_SUFFIX + "\"" + System.lineSeparator();
	}

	private String getDeclarationsFragment(SwpModule module) {
		if (module.isNSC() && fSwpConfiguration.isNonSecure()) {
			return module.getFactory().getNscDeclarationsFragment().orElse("");				
		}
		return module.getFactory().getDeclarationsFragment();			  
	}

	private String withGlobalValues(String input) {
		String output = input;
		if (fSwpConfiguration.getBspConfiguration() != null) {
			for (ClockNode node : fSwpConfiguration.getBspConfiguration().getSelectedBoard().getClocks().getClockNodes()) {
				String value = node.calcClockValue().toString();
				for (String peripheral : node.getPeripherals()) {
					output = output.replaceAll(Pattern.quote(makeToken(peripheral)), Matcher.quoteReplacement(value));
				}
			}	
			return output;
		}

		return output;
	}

	private String withEventLinkAllocations(SwpModule module, EventLinkAllocator eventLinkAllocator, String input) { 	
		String output = input;
		for (String propertyKey : module.getPropertyKeys()) {
			SwpProperty property = module.getProperty(propertyKey);
			String eventLinkExportValue = eventLinkAllocator.getPropertyExportValue(property);			
			if (eventLinkExportValue != null) {				 				
				output = output.replaceAll(Pattern.quote(makeToken(propertyKey)), Matcher.quoteReplacement(eventLinkExportValue));
			}
		}
		return output;
	}

	private String makeToken(String key) { 
		return "$" + "{" + key + "}";
	}

	private String withInterruptAllocations(SwpModule module, String input) {
		String output = input;

		for (String propertyKey : module.getPropertyKeys()) {
			// replace properties selecting a signal with the value of that event
			SwpProperty property = module.getProperty(propertyKey);
			String value = property.getValue();
			if (value.startsWith(SIGNAL_OPTION_PREFIX)) {
				String eventId = value.replace(SIGNAL_OPTION_PREFIX, "");

				if (fSwpConfiguration.getBspConfiguration() != null) {
					Optional<SwpEvent> event = fSwpConfiguration.getBspConfiguration().getEvents()
							.stream()
							.filter(e -> eventId.equals(e.getId()))
							.findFirst();
					if (event.isPresent()) {
						output = output.replaceAll(Pattern.quote(makeToken(propertyKey)), Matcher.quoteReplacement(event.get().getValue()));
					}
				}
			}

		}

		return output;
	}

	private String withSignals(String input)
	{
		Matcher matcher = SIGNAL_TOKEN_PATTERN.matcher(input);

		Map<String, SwpEvent> events = new HashMap<>();
		for (SwpEvent event : fSwpConfiguration.getBspConfiguration().getEvents()) {
			events.put(event.getId(), event);
		}

		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			SwpEvent event = events.get(matcher.group(1));
			if (event != null) {
				matcher.appendReplacement(buffer, Matcher.quoteReplacement(event.getValue()));
			}
		}

		matcher.appendTail(buffer);
		return buffer.toString();
	}

	private String withSlots(String input, Collection<SwpInterrupt>[] icuAllocations) 
	{
		Map<String, SignalInfo> signalInfo = new HashMap<>();
		for (int slot = 0; slot < icuAllocations.length; slot++) {
			for (SwpInterrupt interrupt : icuAllocations[slot]) {
				signalInfo.put(SIGNAL_OPTION_PREFIX + interrupt.getEvent().getId(), new SignalInfo(interrupt.getEvent(), slot));
			}
		}

		Matcher matcher = SLOTS_TOKEN_PATTERN.matcher(input);
		StringBuffer buffer = new StringBuffer();

		while (matcher.find()) {
			int width = Integer.decode(matcher.group(1));
			int index = Integer.decode(matcher.group(2));
			String eventPrefix = matcher.group(3);
			String[] signalIds = matcher.group(4).split(",");

			StringBuffer slotBuffer = new StringBuffer();
			for (String signalId : signalIds) {
				SignalInfo info = signalInfo.get(signalId);
				if (info != null && (info.slot / width) == index) {
					slotBuffer.append("1 << (");
					slotBuffer.append(eventPrefix);
					slotBuffer.append(info.event.getValue());
					slotBuffer.append(" - ");
					slotBuffer.append(width * index);
					slotBuffer.append(") | ");
				}
			}
			matcher.appendReplacement(buffer, slotBuffer.toString());
		}

		matcher.appendTail(buffer);
		return buffer.toString();
	}

	private void generateUserEntrySource(SwpThread thread, File userEntrySourceFolder) throws IOException {
		String symbol = thread.getProperty("_symbol").getValue();
		File userSourceFile = new File(userEntrySourceFolder.getPath(), symbol + "_entry" +
				(fProject.isCppProject() ? CPP_SOURCE_SUFFIX : C_SOURCE_SUFFIX));
		File altSourceFile = new File(userEntrySourceFolder.getPath(), symbol + "_entry" +
				(fProject.isCppProject() ? C_SOURCE_SUFFIX : CPP_SOURCE_SUFFIX));

		// if neither file exists check for an entry fragment
		if (!userSourceFile.exists() && !altSourceFile.exists() &&
				!thread.getFactory().getEntryFragment().isEmpty()) {
			String userSource = thread.withPropertyValues(thread.getFactory().getEntryFragment());

			userSourceFile.getParentFile().mkdirs();
			try (FileWriter userSourceWriter = new FileWriter(userSourceFile)) {
				userSourceWriter.write(fProject.formatText(userSource));				
			}
		}
	}

	private List<File> exportCommonDataFiles(Set<SwpModule> topLevelCommonModules, Map<SwpModuleConfig, String> moduleUsage, File srcFolder, EventLinkAllocator eventLinkAllocator) throws IOException {
		List<File> exportedFiles = new ArrayList<>();

		IDeviceFamilyContext context = fProject.getDeviceFamilyContext();

		// common modules in dependency order
		List<SwpModule> sortedCommonModules = createSortedCommonModuleList(topLevelCommonModules);
		
		StringBuilder commonInitCode = new StringBuilder();
		List<SwpModuleFactory> commonModuleFactories = new ArrayList<>();
		ReversedListIterator<SwpModule> commonModuleIterator = new ReversedListIterator<>(sortedCommonModules);
		Map<String,Object> data = new LinkedHashMap<String,Object>();

		for (SwpModule module: commonModuleIterator) { 
			processModuleProperties(module,data);
		}
		for (SwpModule module: commonModuleIterator) { 
			if (!commonModuleFactories.contains(module.getFactory())) {
				commonModuleFactories.add(module.getFactory());																			
			}
			if (module.getFactory().getCommonMax() > 0) {
				commonInitCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
			} 
			String usage = Optional.ofNullable(moduleUsage.get(module.getFactory().getModuleConfig())).orElse("");

			String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();
			if (!moduleMacro.isEmpty()) {
				usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro()) + 
						" (1) /* common - " + module.getDisplay() +" */" + System.lineSeparator();
			}
			moduleUsage.put(module.getFactory().getModuleConfig(), usage);
		}

		for (SwpObject object : fSwpConfiguration.getObjects()) {
			commonInitCode.append(object.withPropertyValues(object.getFactory().getInitFragment()));
		}

		StringBuilder commonSourceBuffer = new StringBuilder();
		commonSourceBuffer.append("/* generated common source file - do not edit */" + System.lineSeparator());
		commonSourceBuffer.append("#include \"" + COMMON_DATA_FILEROOT + C_HEADER_SUFFIX + "\"" + System.lineSeparator());
		for (SwpModuleFactory factory : commonModuleFactories) {
			commonSourceBuffer.append(factory.getMacrosFragment());
		}

		for (SwpModule module: commonModuleIterator) {
			String declarationsFragment = getDeclarationsFragment(module);
			declarationsFragment = withGlobalValues(declarationsFragment);
			declarationsFragment = withEventLinkAllocations(module, eventLinkAllocator, declarationsFragment);
			declarationsFragment = withInterruptAllocations(module, declarationsFragment);
			declarationsFragment = module.withPropertyValues(declarationsFragment);
			declarationsFragment = withSignals(declarationsFragment);
			declarationsFragment = withNotDefinedMacro(declarationsFragment, context);
			commonSourceBuffer.append(declarationsFragment);
		}
		for (SwpModuleFactory factory : commonModuleFactories) {
			commonSourceBuffer.append(factory.getFunctionsFragment());
		}
		for (SwpObject object : fSwpConfiguration.getObjects()) { 			
			commonSourceBuffer.append(object.withPropertyValues(object.getFactory().getDeclarationsFragment()));
		}

		commonSourceBuffer.append("void g_common_init(void) {" + System.lineSeparator());
		commonSourceBuffer.append(commonInitCode);
		commonSourceBuffer.append("}" + System.lineSeparator());

		File filePath = new File(srcFolder.getPath(),COMMON_DATA_FILEROOT + C_SOURCE_SUFFIX);
		filePath.getParentFile().mkdirs();
		freeMarkerFormatAndWrite(filePath, commonSourceBuffer.toString(), data);    	
		exportedFiles.add(filePath);

		StringBuilder commonHeaderBuffer = new StringBuilder();
		String commonHeaderName = COMMON_DATA_FILEROOT + C_HEADER_SUFFIX;
		String commonHeaderMacro = commonHeaderName.replaceAll("\\W", "_").toUpperCase() + "_";
		commonHeaderBuffer.append("/* generated common header file - do not edit */" + System.lineSeparator());
		commonHeaderBuffer.append("#ifndef " + commonHeaderMacro + System.lineSeparator());
		commonHeaderBuffer.append("#define " + commonHeaderMacro + System.lineSeparator());
		commonHeaderBuffer.append("#include <stdint.h>" + System.lineSeparator());
		commonHeaderBuffer.append("#include \"bsp_api.h\"" + System.lineSeparator());

		Set<SwpObjectFactory> objectFactories = new LinkedHashSet<>(); 
		for (SwpObject obj : fSwpConfiguration.getObjects()) {
			objectFactories.add(obj.getFactory());
		}
		for (SwpObjectFactory factory : objectFactories) {
			commonHeaderBuffer.append(factory.getIncludesFragment());			
		}

		for (SwpModuleFactory factory : commonModuleFactories) {
			commonHeaderBuffer.append(factory.getIncludesFragment());
		}
		commonHeaderBuffer.append(EXTERN_C_BEGIN);
		for (SwpModule module: commonModuleIterator) { 
			String headerFragment = getHeaderFragment(module);
			headerFragment = module.withPropertyValues(headerFragment);
			headerFragment = withNotDefinedMacro(headerFragment, context);
			commonHeaderBuffer.append(headerFragment);
		}
		for (SwpObject obj : fSwpConfiguration.getObjects()) { 
			commonHeaderBuffer.append(obj.withPropertyValues(obj.getFactory().getHeaderFragment()));
		}
		commonHeaderBuffer.append("void g_common_init(void);" + System.lineSeparator());
		commonHeaderBuffer.append(EXTERN_C_END);
		commonHeaderBuffer.append("#endif /* " + commonHeaderMacro + " */" + System.lineSeparator());

		filePath = new File(srcFolder.getPath(), COMMON_DATA_FILEROOT + C_HEADER_SUFFIX);
		filePath.getParentFile().mkdirs();   
		freeMarkerFormatAndWrite(filePath, commonHeaderBuffer.toString(), data);
		exportedFiles.add(filePath);


		return exportedFiles;
	}


	private void processModuleProperties(SwpModule module, Map<String,Object> data) {
		data.computeIfAbsent(MODULE_PROPERTIES_FREEMARKER_KEY, t->new LinkedHashMap<String, Object>());

		@SuppressWarnings("unchecked")
		Map<String,Object> moduleProperties = (Map<String, Object>) data.get(MODULE_PROPERTIES_FREEMARKER_KEY);

		module.getPropertyKeys().forEach(k-> moduleProperties.put(k, module.getProperty(k).getValue()));
		data.put(MODULE_PROPERTIES_FREEMARKER_KEY, moduleProperties);
	}


	private List<SwpModule> createSortedCommonModuleList(Set<SwpModule> topLevelCommonModules) {

		// find all modules - top level common modules and any deeper nested common modules 
		Set<SwpModule> set = new LinkedHashSet<>();
		for (SwpModule module : topLevelCommonModules)	
		{
			addModulesToCommonModuleSet(module, set);
		}

		// create nodes for allmodules
		List<SwpModuleNode> graph = new ArrayList<>();
		for (SwpModule module : set)
		{
			graph.add(new SwpModuleNode(module));
		}
		// add modules as predecessors to each referenced module
		for (SwpModuleNode source : graph)
		{
			for (SwpModuleReference moduleReference : source.getModule().getModuleReferences()) {
				for (SwpModuleNode target : graph)
				{
					if (target.getModule().equals(moduleReference.getModule())) {
						target.addPredecessor(source);
					}
				}
			}
		} 
		// sort the list and add to arraylist in sorted node's list order (predecessors come first)
		TopologicalSorter<SwpModuleNode> sorter = new TopologicalSorter<>();
		sorter.sort(graph);
		List<SwpModule> list = new ArrayList<>();

		if (!sorter.getLoops().isEmpty()) { 
			logger.error("Common data has module dependency loop(s)"); // fall back to depth-first order		
			Set<SwpModule> visited = new HashSet<>();
			for (SwpModule module : topLevelCommonModules) {
				addCommonModulesToSortedList(module, list, visited);
			}
		} else {
			for (SwpModuleNode node :  sorter.getSorted())	{
				list.add(node.getModule());
			}
		}
		return list;
	}


	private void addModulesToCommonModuleSet(SwpModule module, Set<SwpModule> set) {
		if (!set.add(module)) {
			return;
		}
		for (SwpModuleReference moduleReference: module.getModuleReferences()) {
			addModulesToCommonModuleSet(moduleReference.getModule(), set);
		}
	}

	private void addCommonModulesToSortedList(SwpModule module, List<SwpModule> list, Set<SwpModule> visited) {
		// a module already visited is not entered again, so a dependency loop ends here
		if (!visited.add(module)) {
			return;
		}
		// add predecessors
		for (SwpModuleReference moduleReference: module.getModuleReferences()) {
			addCommonModulesToSortedList(moduleReference.getModule(), list, visited);
		}
		// add module if not added
		if (!list.contains(module)) {
			list.add(module);
		}        
	}

	private List<File> exportHalFiles(Map<SwpModuleConfig, String> moduleUsage, File srcFolder, EventLinkAllocator eventLinkAllocator, Collection<SwpInterrupt>[] icuAllocations) throws IOException {
		List<File> exportedFiles = new ArrayList<>();
		IDeviceFamilyContext context = fProject.getDeviceFamilyContext();
		StringBuilder halSourceBuffer = new StringBuilder();
		halSourceBuffer.append("/* generated HAL source file - do not edit */" + System.lineSeparator());
		List<SwpModuleFactory> halModuleFactories = new ArrayList<>();
		List<SwpModuleReference> sortedModules = createSortedModuleReferenceList(fSwpConfiguration.getHal(), false);
		ReversedListIterator<SwpModuleReference> moduleIterator = new ReversedListIterator<>(sortedModules);
		for (SwpModuleReference moduleReference: moduleIterator) {
			SwpModule module = moduleReference.getModule();
			if (!halModuleFactories.contains(module.getFactory())) {
				halModuleFactories.add(module.getFactory());										
			}
		}
		List<SwpModuleReference> sortedHalModules = createSortedModuleReferenceList(fSwpConfiguration.getHal(), false);
		Set<SwpModule> requiredHalModules = new HashSet<>();
		for (SwpModuleReference moduleReference: sortedHalModules) {
			for (SwpModuleReference child: moduleReference.getModule().getModuleReferences()) {
				requiredHalModules.add(child.getModule());
			}
		}
		halSourceBuffer.append("#include \"" + HAL_DATA_FILEROOT + C_HEADER_SUFFIX + "\"" + System.lineSeparator());
		for (SwpModuleFactory factory : halModuleFactories) {
			halSourceBuffer.append(factory.getMacrosFragment());
		}

		StringBuilder initCode = new StringBuilder();
		ReversedListIterator<SwpModuleReference> halModuleIterator = new ReversedListIterator<>(sortedHalModules);
		for (SwpModuleReference moduleReference: halModuleIterator) {
			SwpModule module = moduleReference.getModule();
			if ( module.getRequiredInterfaces().keySet().contains("_hal") && 
					!requiredHalModules.contains(module)) { 				
				initCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
			}

			String usage = Optional.ofNullable(moduleUsage.get(module.getFactory().getModuleConfig())).orElse("");
			String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();

			if (!moduleMacro.isEmpty()) {
				usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro()) + 
						" (1) /* HAL - " + module.getDisplay() + " */" + System.lineSeparator();
			}
			moduleUsage.put(module.getFactory().getModuleConfig(), usage);		

			String declarationsFragment = getDeclarationsFragment(module);
			declarationsFragment = withGlobalValues(declarationsFragment);
			declarationsFragment = withEventLinkAllocations(module, eventLinkAllocator, declarationsFragment);
			declarationsFragment = withInterruptAllocations(module, declarationsFragment);
			declarationsFragment = moduleReference.withPropertyValues(declarationsFragment);
			declarationsFragment = withSignals(declarationsFragment);
			declarationsFragment = withSlots(declarationsFragment, icuAllocations);
			declarationsFragment = withNotDefinedMacro(declarationsFragment, context);
			halSourceBuffer.append(declarationsFragment);
		}
		halSourceBuffer.append("void g_hal_init(void) {" + System.lineSeparator());
		halSourceBuffer.append("g_common_init();" + System.lineSeparator());

		halSourceBuffer.append(initCode);
		halSourceBuffer.append("}" + System.lineSeparator());

		File filePath = new File(srcFolder.getPath(), HAL_DATA_FILEROOT + C_SOURCE_SUFFIX);
		filePath.getParentFile().mkdirs();
		Map<String,Object> data = new LinkedHashMap<String,Object>();
		for (SwpModuleReference moduleReference: halModuleIterator) {
			processModuleProperties(moduleReference.getModule(),data);
		}

		freeMarkerFormatAndWrite(filePath, halSourceBuffer.toString(), data);
		exportedFiles.add(filePath);

		StringBuilder halHeaderBuffer = new StringBuilder();

		String halHeaderName = HAL_DATA_FILEROOT + C_HEADER_SUFFIX;
		String halHeaderMacro = halHeaderName.replaceAll("\\W", "_").toUpperCase() + "_";
		halHeaderBuffer.append("/* generated HAL header file - do not edit */" + System.lineSeparator());
		halHeaderBuffer.append("#ifndef " + halHeaderMacro + System.lineSeparator());
		halHeaderBuffer.append("#define " + halHeaderMacro + System.lineSeparator());
		halHeaderBuffer.append("#include <stdint.h>" + System.lineSeparator());
		halHeaderBuffer.append("#include \"bsp_api.h\"" + System.lineSeparator());
		halHeaderBuffer.append("#include \"" + COMMON_DATA_FILEROOT + C_HEADER_SUFFIX + "\"" + System.lineSeparator());
		for (SwpModuleFactory factory : halModuleFactories) {
			halHeaderBuffer.append(factory.getIncludesFragment());			
		}
		halHeaderBuffer.append(EXTERN_C_BEGIN);
		for (SwpModuleReference moduleReference: halModuleIterator) {
			String headerFragment = getHeaderFragment(moduleReference.getModule());
			headerFragment = moduleReference.withPropertyValues(headerFragment);
			headerFragment = withNotDefinedMacro(headerFragment, context);
			halHeaderBuffer.append(headerFragment);
		}
		halHeaderBuffer.append("void hal_entry(void);" + System.lineSeparator());
		halHeaderBuffer.append("void g_hal_init(void);" + System.lineSeparator());
		halHeaderBuffer.append(EXTERN_C_END);
		halHeaderBuffer.append("#endif /* " + halHeaderMacro + " */" + System.lineSeparator());

		filePath = new File(srcFolder.getPath(), HAL_DATA_FILEROOT + C_HEADER_SUFFIX);
		filePath.getParentFile().mkdirs();    	
		freeMarkerFormatAndWrite(filePath, halHeaderBuffer.toString(), data);
		exportedFiles.add(filePath);

		return exportedFiles;
	}

	private List<File> exportGuardFiles(File srcFolder) throws IOException {
		List<File> exportedFiles = new ArrayList<>();

		IPath userEntrySourcePath = fProject.getUserEntrySourcePath();

		if (!fSwpConfiguration.isNonSecure()) {
			generateGuardFunctionTemplateFiles(userEntrySourcePath); 
		}

		if (!fSwpConfiguration.isNonSecure()) {
			exportedFiles.addAll(generateGuardFunctionHeaderFiles(srcFolder));
		}

		return exportedFiles;
	}

	private void generateGuardFunctionTemplateFiles(IPath userEntrySourcePath) throws IOException {    	
		File userEntrySourceFolder = fProject.getLocation().append(userEntrySourcePath).toFile();
		for (SwpModuleReference moduleReference: fSwpConfiguration.getHal().findAllModuleReferences()){
			if (moduleReference.getModule().isNSC()) {
				// generate template
				Optional<SwpGuard> template = moduleReference.getModule().getFactory().getGuardTemplate();
				if (template.isPresent()) {                	
					String name = moduleReference.withPropertyValues(template.get().getName());
					File templateFile = new File(userEntrySourceFolder, name);
					if (!templateFile.exists()) {
						templateFile.getParentFile().mkdirs();
						String content = moduleReference.withPropertyValues(template.get().getTemplate());
						Map<String,Object> data = new LinkedHashMap<String,Object>();
						processModuleProperties(moduleReference.getModule(),data);

						freeMarkerFormatAndWrite(templateFile, content,data);
					}
				}
			}
		}
	} 

	private List<File> generateGuardFunctionHeaderFiles(File srcFolder) throws IOException {
		List<File> exportedFiles = new ArrayList<>();
		StringBuilder guardHeaderBuilder  = new StringBuilder();
		String guardHeaderName = GUARD_FILEROOT + C_HEADER_SUFFIX;                
		String guardHeaderMacro = guardHeaderName.replaceAll("\\W", "_").toUpperCase() + "_";
		boolean generateGuardHeader = false;
		guardHeaderBuilder.append("/* generated guard header file - do not edit */" + System.lineSeparator());
		guardHeaderBuilder.append("#ifndef " + guardHeaderMacro + System.lineSeparator());
		guardHeaderBuilder.append("#define " + guardHeaderMacro + System.lineSeparator());
		guardHeaderBuilder.append("#include \"" + HAL_DATA_FILEROOT + C_HEADER_SUFFIX + "\"" + System.lineSeparator());
		for (SwpModuleReference moduleReference: fSwpConfiguration.getHal().findAllModuleReferences()){
			if (moduleReference.getModule().isNSC()) {
				Optional<SwpGuard> template = moduleReference.getModule().getFactory().getGuardTemplate();
				if (template.isPresent()) {                	
					Optional<String> header = template.get().getHeader();
					if (header.isPresent()) {
						String content = moduleReference.withPropertyValues(header.get());
						guardHeaderBuilder.append(content);

					}
					generateGuardHeader= true;
				}
			}
		}
		guardHeaderBuilder.append("#endif /* " + guardHeaderMacro + " */" + System.lineSeparator());

		if (generateGuardHeader) {
			File guardHeaderFile = new File(srcFolder, guardHeaderName);
			guardHeaderFile.getParentFile().mkdirs();

			Map<String,Object> data = new LinkedHashMap<String,Object>();
			for (SwpModuleReference moduleReference: fSwpConfiguration.getHal().findAllModuleReferences()){
				processModuleProperties(moduleReference.getModule(),data);
			}

			freeMarkerFormatAndWrite(guardHeaderFile, guardHeaderBuilder.toString(),data);
			exportedFiles.add(guardHeaderFile);
		}
		return  exportedFiles;
	}


	private List<File> exportModuleConfigFiles(Map<SwpModuleConfig, String> moduleUsage) throws IOException {
		Map<String, Integer> interfaces = countProvidedInterfaces();
		List<SwpModuleConfig> allModuleConfigs = new ArrayList<>(fSwpConfiguration.getModuleConfigs());
		for (SwpModuleConfig config : getBspModuleConfigs()) {
			if (config.getConfigPath() != null && !config.getConfigPath().isEmpty()) {
				allModuleConfigs.add(config);
			}
		}	
		return exportModuleConfigFiles(allModuleConfigs, interfaces, moduleUsage);
	}

	private Map<String, Integer> countProvidedInterfaces()
	{
		Map<String, Integer> interfaces = new HashMap<>();

		for (SwpModule module : fSwpConfiguration.getModules()) {
			for (String providedInterface : module.getProvidedInterfaces()) {
				Integer count = interfaces.get(providedInterface);
				interfaces.put(providedInterface, increaseOne(count));
			}
		}

		if (fSwpConfiguration.getThreadFactories().size() == 1) {
			for (SwpThread thread : fSwpConfiguration.getThreads()) {
				for (String providedInterface : thread.getProvidedInterfaces()) {
					Integer count = interfaces.get(providedInterface);
					interfaces.put(providedInterface, increaseOne(count));
				}
			}
		}

		if (fSwpConfiguration.getThreadFactories().isEmpty()) {
			for (String providedInterface : fSwpConfiguration.getHal().getProvidedInterfaces()) {
				Integer count = interfaces.get(providedInterface);
				interfaces.put(providedInterface, increaseOne(count));
			}
		}

		return interfaces;
	}

	private Integer increaseOne(Integer integer) {
		if (integer == null) {
			return 1;
		}
		return integer + 1;
	}

	private List<File> exportModuleConfigFiles(List<SwpModuleConfig> allModuleConfigs, Map<String, Integer> interfaces, Map<SwpModuleConfig, String> moduleUsage) throws IOException {
		IDeviceFamilyContext context = fProject.getDeviceFamilyContext();
		String cfgFolderName =  new DeviceFamilyConstants(context).getConfigFolderName();
		List<File> exportedFiles = new ArrayList<>();

		for (SwpModuleConfig config : allModuleConfigs) {
			if (!config.getConfigPath().isEmpty()) {
				IPath configPath = new Path(cfgFolderName).append(config.getConfigPath());
				File configFile = fProject.getLocation().append(configPath).toFile();
				String guardMacro = configFile.getName().replaceAll("\\W", "_").toUpperCase() + "_";
				File configFolder = new File(configFile.getParent());

				AvailableDDSCComponent component = fSwpConfiguration.getAvailableDDSCComponent(config.getId());

				if (component.isSelected() && (configFolder.isDirectory() || configFolder.mkdirs())) {
					StringBuilder configBuffer = new StringBuilder();
					configBuffer.append("/* generated configuration header file - do not edit */" + System.lineSeparator());
					configBuffer.append("#ifndef " + guardMacro + System.lineSeparator());
					configBuffer.append("#define " + guardMacro + System.lineSeparator());

					String content = config.getConfigContent();
					content = config.withPropertyValues(content);
					content = withInterfaceValues(content, interfaces);
					content = withNotDefinedMacro(content, context);
					configBuffer.append(content);

					String usage = Optional.ofNullable(moduleUsage.get(config)).orElse("");
					configBuffer.append(usage);

					configBuffer.append("#endif /* " + guardMacro + " */" + System.lineSeparator());
					Map<String,Object> data = new LinkedHashMap<String,Object>();
					processModuleConfigProperties(config,data);
					freeMarkerFormatAndWrite(configFile, configBuffer.toString(),data);
					exportedFiles.add(configFile);

					fProject.addIncludePath(configPath.removeLastSegments(1));
				}
			}
		}
		return exportedFiles;
	}

	private void processModuleConfigProperties(SwpModuleConfig config, Map<String,Object> data) {		
		data.computeIfAbsent(MODULECONFIG_PROPERTIES_FREEMARKER_KEY, t->new LinkedHashMap<String, Object>());
		@SuppressWarnings("unchecked")
		Map<String,Object> moduleProperties = (Map<String, Object>) data.get(MODULECONFIG_PROPERTIES_FREEMARKER_KEY);
		config.getPropertyKeys().forEach(k-> moduleProperties.put(k, config.getProperty(k).getValue()));
		data.put(MODULECONFIG_PROPERTIES_FREEMARKER_KEY, moduleProperties);
	}

	private String withInterfaceValues(String input, Map<String, Integer> interfaces) {
		String output = input;

		for (Map.Entry<String, Integer> entry : interfaces.entrySet()) {
			output = output.replaceAll(Pattern.quote(makeToken(entry.getKey())), Matcher.quoteReplacement(entry.getValue().toString()));
		}

		return output;    	
	}

	private List<SwpModuleConfig> getBspModuleConfigs() {
		List<SwpModuleConfig> configs = new ArrayList<>();
		if (fSwpConfiguration.getBspConfiguration() != null) {
			BspBoard board = fSwpConfiguration.getBspConfiguration().getSelectedBoard();
			if (board != null) {
				configs.add(board.getModuleConfig());
				for (BspContribution contrib : board.getContributions()) {
					configs.add(contrib.getModuleConfig());
				}
				return configs;
			}
		}

		return configs;
	}


	private void generateHALUserEntrySource(File userEntrySourceFolder) throws IOException {
		// the HAL entry source is only written when no C or C++ variant exists yet
		File halEntrySourceFile = new File(userEntrySourceFolder.getPath(), "hal_entry" +
				(fProject.isCppProject() ? CPP_SOURCE_SUFFIX : C_SOURCE_SUFFIX));
		File altEntrySourceFile = new File(userEntrySourceFolder.getPath(), "hal_entry" +
				(fProject.isCppProject() ? C_SOURCE_SUFFIX : CPP_SOURCE_SUFFIX));

		if (!halEntrySourceFile.exists() && !altEntrySourceFile.exists()) {
			String halEntrySource = fSwpConfiguration.getHalFactory().getEntryFragment();
			halEntrySourceFile.getParentFile().mkdirs();

			try (FileWriter halEntrySourceWriter = new FileWriter(halEntrySourceFile)) {
				halEntrySourceWriter.write(fProject.formatText(halEntrySource));
			}
		}    	
	}

	private void setPeripheralsSecurity(ICmsisZoneAssignments azone, String core, ICmsisZoneAssignments.Security security) throws CoreException {
		List<String> names = null;
		// set peripheral security
		if (azone != null) {
			names = fSwpConfiguration.getAllPeripherals()
					.stream()
					.map(SwpPeripheral::getName)
					.distinct()
					.filter(Predicate.not(PERIPHERAL_CGC::equals)) // remove CGC (handled separately)
					.toList();
		}
		if (azone != null) {			
			for (String name : names) {
				try {
					azone.setPeripheralSecurity(name, core, security);
				} catch (CmsisZoneException e) {
					throw new CoreException(Status.error(String.format("Error making CMSIS-Zone assignment for peripheral '%s'", name), e));
				}
			}
		}
	}   

	private void exportNscApi() throws CoreException {
		NscApiExportHelper nscApiExportHelper = new NscApiExportHelper(fProject, fSwpConfiguration);

		Map<SwpModule, Set<SwpModuleFactory>> nscStackFactories = nscApiExportHelper.collectNscStackFactories();

		DDSCApiProcessor processor = new DDSCApiProcessor();

		DeviceFamilyConstants constants = new DeviceFamilyConstants(fProject.getDeviceFamilyContext());
		IPath configFolderPath = new Path(constants.getConfigFolderName());
		Map<String, List<String>> componentHeaders = nscApiExportHelper.getComponentHeaders();

		for (Map.Entry<SwpModule, Set<SwpModuleFactory>> entry : nscStackFactories.entrySet()) {
			nscApiExportHelper.exportNscApiFiles(processor, entry.getKey(), entry.getValue(), componentHeaders, configFolderPath);
		}

		File outputFile = fProject.getLocation().append(".api_xml").toFile(); 
		// save processor to file
		try (OutputStream stream = new FileOutputStream(outputFile)) {
			processor.writeStream(stream);
		} catch (IOException e) {
			throw new CoreException(Status.error("Error generating NSC API description", e));
		}
	}

	private void exportImageCommands() throws CoreException {
		List<SwpModule> bootloaderModules = findProvidingModules(fSwpConfiguration, BOOTLOADER_INTERFACE_ID);
		File outputFile = fProject.getLocation().append(".bootloader_xml").toFile(); 
		if (1 == bootloaderModules.size()) {
			SwpModule module = bootloaderModules.get(0);
			DdscBootloaderProcessor processor = new DdscBootloaderProcessor();

			SwpImageCommand imageCommand = module.getFactory().getImageCommand(false);

			if (imageCommand != null) {
				String cmd = module.getFactory().getModuleConfig().withPropertyValues(imageCommand.getCommand());
				cmd = withProvidedInterfaces(module.withPropertyValues(cmd));
				cmd = PROJECT_NAME_PATTERN.matcher(cmd).replaceAll(s -> fProject.getName());
				
				cmd = ExportEvaluator.getInstance().evaluate(cmd, module.getId(), ICmsisZoneAssignments.Security.UNDEFINED.getValue());

				processor.setImageCommand(cmd, imageCommand.getImagePath(), false );
			}

			SwpImageCommand nonSecureImageCommand = module.getFactory().getImageCommand(true);

			if (nonSecureImageCommand != null) {
				String cmd = module.getFactory().getModuleConfig().withPropertyValues(nonSecureImageCommand.getCommand());
				cmd = withProvidedInterfaces(module.withPropertyValues(cmd));
				cmd = PROJECT_NAME_PATTERN.matcher(cmd).replaceAll(s -> fProject.getName());

				cmd = ExportEvaluator.getInstance().evaluate(cmd, module.getId(), ICmsisZoneAssignments.Security.NON_SECURE.getValue());

				processor.setImageCommand(cmd, nonSecureImageCommand.getImagePath(), true);
			}

			try (OutputStream stream = new FileOutputStream(outputFile)) {
				processor.writeStream(stream);
			} catch (IOException e) {
				throw new CoreException(Status.error("Error generating bootloader description", e));
			} 
		} else {
			try {
				Files.deleteIfExists(outputFile.toPath());
			} catch (IOException e) {
				throw new CoreException(Status.error("Error deleting bootloader description", e));
			} 
		}   
	}

	private List<SwpModule> findProvidingModules(AbstractSwpModuleContainer container, String interfaceId) {
		List<SwpModule> providingModules = new ArrayList<>();

		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			if (module.getProvidedInterfaces().contains(interfaceId)) {
				providingModules.add(module);
			}
		}    

		return providingModules;
	}

	private String withProvidedInterfaces(String expression) { 
		String result = expression; 
		for (String id : fSwpConfiguration.getProvidedInterfaces()) { 
			String value = "1"; 
			result = result.replaceAll(Pattern.quote("${" + id +"}"), value); 
		} 
		return result; 
	} 


	private void exportLinkerFiles(IPath buildPath, String core, ICmsisZoneAssignments azone, List<File> exportedFiles) throws IOException, CoreException {
		if (azone == null || fSwpConfiguration.getBspConfiguration() == null) {
			return;
		}
		boolean isBootloader = getBootloaderId() != null;

		for (BspLinkerFile linkerFile : getLinkerFiles(fProject, fSwpConfiguration.getBspConfiguration())) {
			if (linkerFile.isGenerated()) {
				exportLinkerFile(linkerFile, buildPath, core, azone, isBootloader, exportedFiles);
			}
		}
	}

	public class LinkerInputSectionRecord
	{
		private BspLinkerSectionMapping fMapping;

		public LinkerInputSectionRecord(BspLinkerSectionMapping mapping)
		{
			fMapping = mapping;
		}

		public String getInputObject()
		{
			return Optional.ofNullable(fMapping.getInputObject()).orElse("*");
		}

		public String getInputSection()
		{
			return fMapping.getInputSection();
		}

		public String getInputSymbol()
		{
			return fMapping.getInputSymbol();
		}
		
		public Collection<String> getAttributes() { 
			return fMapping.getAttributes(); 
		}
	}

	public class LinkerOutputSectionRecord
	{
		private final Collection<LinkerInputSectionRecord> fMappings;

		public LinkerOutputSectionRecord(Collection<LinkerInputSectionRecord> mappings)
		{
			fMappings = Collections.unmodifiableCollection(mappings);
		}

		public Collection<LinkerInputSectionRecord> getMappings()
		{
			return Collections.unmodifiableCollection(fMappings);
		}
	}

	private Map<String, BspLinkerSectionMapping> getDefaultLinkerSectionMappings()
	{
		Map<String, BspLinkerSectionMapping> mappings = new HashMap<>();
		for (BspLinkerOutputSection outputSection : fSwpConfiguration.getBspConfiguration().getLinkerOutputSections())	{	
			for (BspLinkerSectionMapping mapping : fSwpConfiguration.getBspConfiguration().getLinkerSectionMappings(outputSection.getId())) {
				// map on input display value
				mappings.put(mapping.getInputDisplay(), mapping);
			}
		}
		
		return mappings;
	}

	private Map<String, BspLinkerSectionMapping> getUserLinkerSectionMappings()
	{ 
		Map<String, BspLinkerSectionMapping> mappings = new HashMap<>();
		for (LinkMapConfiguration.LinkMapRecord mapping : fSwpConfiguration.getLinkMapConfiguration().getUserMappings())	{
			// map on input display value
			mappings.put(mapping.inputSection().getInputDisplay(), mapping.inputSection());
		}
		
		return mappings;
	}

	private LinkerOutputSectionRecord createLinkerOutputSectionRecord(String sectionId, Map<String, BspLinkerSectionMapping> defaultMappings,  
			Map<String, BspLinkerSectionMapping> userMappings)  			
	{
		Collection<LinkerInputSectionRecord> mappings = new ArrayList<>(); 
		for (BspLinkerSectionMapping mapping : userMappings.values()) {
			if (mapping.getSectionId().equals(sectionId)) {
				// user mappings take their attributes from the default mapping of the same input
				BspLinkerSectionMapping defaultMapping = defaultMappings.get(mapping.getInputDisplay());
				if (defaultMapping != null) {
					mapping.setAttributes(defaultMapping.getAttributes());
				} else {
					mapping.setAttributes(null);
				}
				mappings.add(new LinkerInputSectionRecord(mapping));
			}
		}
		for (BspLinkerSectionMapping mapping : fSwpConfiguration.getBspConfiguration().getLinkerSectionMappings(sectionId)) {
			if (mapping.isActive() && !userMappings.containsKey(mapping.getInputDisplay())) {
				mappings.add(new LinkerInputSectionRecord(mapping));
			}
		}
		return new LinkerOutputSectionRecord(mappings);
	}

	private Map<String, LinkerOutputSectionRecord> createLinkerSectionMappingData()
	{
		Map<String, BspLinkerSectionMapping> defaultMappings = getDefaultLinkerSectionMappings();
		Map<String, BspLinkerSectionMapping> userMappings = getUserLinkerSectionMappings();

		Map<String, LinkerOutputSectionRecord> sectionData = new LinkedHashMap<>();
		for (BspLinkerOutputSection section : fSwpConfiguration.getBspConfiguration().getLinkerOutputSections())	{
			String sectionId = section.getId();
			sectionData.put(sectionId, createLinkerOutputSectionRecord(sectionId, defaultMappings, userMappings));
		}

		return sectionData;
	}


	
	private void exportLinkerFile(BspLinkerFile linkerFile, IPath buildPath, String core, ICmsisZoneAssignments azone, boolean isBootloader, List<File> exportedFiles) throws CoreException, IOException {
		Map<String, Object> data = new LinkedHashMap<>();

		data.putAll(FreeMarkerLinkerRegions.getLinkerRegions(azone, core, fSecurity, isBootloader));
		data.putAll(FreeMarkerMemoryPartitions.getMemoryPartitions(azone));
		Map<String, Long> accumulators = getMemoryAccumulators();
		processBootloaderSymbols(accumulators, data);
		data.putAll(FreeMarkerLinkerAccumulators.getLinkerAccumulators(accumulators)); 
		if (ICmsisZoneAssignments.Security.SECURE.equals(fSecurity)) {
			data.put(PROJECT_FREEMARKER_KEY, SECURE_FREEMARKER_VALUE);
		} else if (ICmsisZoneAssignments.Security.NON_SECURE.equals(fSecurity)) {
			data.put(PROJECT_FREEMARKER_KEY, NON_SECURE_FREEMARKER_VALUE);
			if (!hasNonSecureMemoryPartition(azone)) { 
				data.put(DO_ALIGN_FREEMARKER_KEY, NON_SECURE_FREEMARKER_VALUE);
			}
		}
		if (core != null) { 
			data.put(CORE_FREEMARKER_KEY,core);
		} 
		IPath scriptPath = fProject.getLocation().append("script");

		String fileName = linkerFile.getFileName(); 
		boolean isSrcFile = fileName.endsWith(C_SOURCE_SUFFIX); 
		IPath linkerFilePath = fSwpConfiguration.isNonSecure() || MULTICORE_ENABLED ? buildPath : scriptPath;
		File file = linkerFilePath.append(fileName).toFile();

		processBspProperties(data);
		data.put(SECTIONS_FREEMARKER_KEY, createLinkerSectionMappingData());
		String content = linkerFile.getContent();

		if (isSrcFile){ // C sources are also listed as exported files
			File buildFolder = file.getParentFile();
			buildFolder.mkdirs();
			File linkerSrcFile = new File (buildFolder, fileName); 
			freeMarkerFormatAndWrite(linkerSrcFile, content, data);
			exportedFiles.add(linkerSrcFile);
		} else {
			freeMarkerFormatAndWrite(file, content, data);
		}

		if (fSwpConfiguration.isNonSecure() || MULTICORE_ENABLED) {
			 Files.deleteIfExists(scriptPath.append(linkerFile.getFileName()).toFile().toPath());
		}
	} 

	private String updateInterpolationSyntax(String content) {
		// convert ${} to [=]  
		return content.replaceAll("\\$\\{([^{]+?)}", "[=$1]");  
	} 

	private Map<String, Long> getMemoryAccumulators() {
		Map<String, Long> accumulators = new LinkedHashMap<>();
		Long contribution;

		for (SwpModuleReference reference : fSwpConfiguration.getModuleReferences()) {
			for (SwpMemory memory : reference.getModule().getFactory().getMemories()) {
				String accumulator = reference.getModule().getFactory().getModuleConfig().withPropertyValues(memory.getExpression());
				String expression = withProvidedInterfaces(reference.withPropertyValues(accumulator));
				String contrib = ExportEvaluator.getInstance().evaluate(expression, reference.getId(), memory.getAccumulator());

				if (contrib == null) {
					logger.error(String.format("Error evaluating memory expression from '%s' for '%s'", 
							reference.getDisplay(), memory.getAccumulator()));
					continue;
				}

				try {
					contribution = Long.decode(contrib);
					contribution += accumulators.getOrDefault(memory.getAccumulator(), 0L);
					accumulators.put(memory.getAccumulator(), contribution);
				} catch (NumberFormatException e) {
					logger.error(String.format("Error accumulating memory expression from '%s' for '%s'", 
							reference.getDisplay(), memory.getAccumulator()), e);
				}
			}
		}

		return accumulators; 
	}

	private void processBootloaderSymbols(Map<String, Long> accumulators, Map<String, Object> data) throws CoreException {
		// read in symbols from bootloader data file 
		IPath bldFile = fProject.getBootloaderDataPath(null);
		if (bldFile != null) { 
			DdscBootloaderProcessor processor = getBootloaderData(bldFile); 
			Map<String, Long> bootloaderSymbols = processor.getSymbols(fProject.isNonSecureProject());
			data.putAll(FreeMarkerBootloaderSymbols.getBootloaderSymbols(bootloaderSymbols));
			// use exported linker symbols
			if (bootloaderSymbols.containsKey(BOOTLOADER_LEGACY_SYMBOL)) {
				accumulators.putAll(bootloaderSymbols); 
			}  
		}

		String bootloaderId = getBootloaderId();
		if (bootloaderId != null) {
			data.put(BOOTLOADER_FREEMARKER_KEY, bootloaderId);
		}
	}

	private DdscBootloaderProcessor getBootloaderData(IPath bldPath) throws CoreException   {
		return InterlockBundleHelper.getBootloaderData(bldPath);
	}
	
	private String getBootloaderId() {
		List<SwpModule> modules = findProvidingModules(fSwpConfiguration, BOOTLOADER_INTERFACE_ID);
		return modules.isEmpty() ? 
				null : 
					modules.get(0).getFactory().getId();
	}

	
	private boolean hasNonSecureMemoryPartition(ICmsisZoneAssignments azone) {
		return azone.getMemories().stream().anyMatch(m -> m.getSecurity().equals(ICmsisZoneAssignments.Security.NON_SECURE));
	}

	private void processBspProperties(Map<String, Object> data) {
		Map<String, String> bspProperties = new HashMap<>();
		for (BspContribution contrib : fSwpConfiguration.getBspConfiguration().getSelectedDevice().getContributions()) { 			
			SwpModuleConfig config = contrib.getModuleConfig();
			for (String property : config.getPropertyKeys()) {
				bspProperties.put(property,  config.getProperty(property).getValue());
			}
		}
		data.put(BSP_PROPERTIES_FREEMARKER_KEY, bspProperties);  		
	}

	private void exportVectorSourceFiles(IPath exportPath, List<File> exportedFiles, ICmsisZoneAssignments azone, Collection<SwpInterrupt>[] allocations) throws IOException, CoreException {

		Map<String, Object> data = FreeMarkerInterruptAllocations.getData(allocations);
		processBspProperties(data);

		if (azone != null) {
			String core = fSwpConfiguration.getBspConfiguration().getSelectedDevice().getCore().orElse(null);
			ICmsisZoneAssignments.Security peripheralSecurity = findPeripheralSecurity(azone, core);

			// set security values for ICU slots
			for (int n = 0; n < allocations.length; n++) {
				if (!allocations[n].isEmpty()) {
					String slotName = "IRQ" + n;

					try {
						azone.setPeripheralSecurity(slotName, core, peripheralSecurity);
					} catch (CmsisZoneException e) {
						throw new CoreException(Status.error("Error making ICU CMSIS-Zone assignment '" + slotName + "'", e));
					}
				}
			}
		}
		File srcFolder = fProject.getLocation().append(exportPath).toFile();
		srcFolder.mkdirs();

		File vectorSourceFile = new File(srcFolder.getPath(), VECTOR_DATA_FILEROOT+C_SOURCE_SUFFIX);
		String vectorSourceTemplate = getTemplate(VECTOR_SOURCE_TEMPLATE_ID);
		if (vectorSourceTemplate != null) {
			freeMarkerFormatAndWrite(vectorSourceFile, vectorSourceTemplate, data);
			exportedFiles.add(vectorSourceFile);
		}

		File vectorHeaderFile = new File(srcFolder.getPath(), VECTOR_DATA_FILEROOT + C_HEADER_SUFFIX);
		String vectorHeaderTemplate = getTemplate(VECTOR_HEADER_TEMPLATE_ID);
		if (vectorHeaderTemplate != null) {
			freeMarkerFormatAndWrite(vectorHeaderFile, vectorHeaderTemplate, data);
			exportedFiles.add(vectorHeaderFile);
		}

		File vectorAsmFile = new File(srcFolder.getPath(), VECTOR_DATA_FILEROOT + "_asm" + ASM_SUFFIX);
		String vectorAsmTemplate = getTemplate(VECTOR_ASM_TEMPLATE_ID);
		if (vectorAsmTemplate != null) {
			freeMarkerFormatAndWrite(vectorAsmFile, vectorAsmTemplate, data);
			exportedFiles.add(vectorAsmFile);
		}
	}

	private String getTemplate(String templateId)
	{
		CompilerType compilerType = fProject.getCompilerType();
		String template = getBspTemplate(templateId, compilerType);
		if (template != null)
		{
			return template;
		}

		return getSwpTemplate(templateId, compilerType);
	}

	private String getBspTemplate(String templateId, CompilerType compilerType)
	{
		BspDevice selectedDevice = fSwpConfiguration.getBspConfiguration().getSelectedDevice();
		if (selectedDevice != null) {
			for (BspContribution bspContribution : selectedDevice.getContributions()) {
				// check for compiler specific template suffix
				if (compilerType != null) {
					String template = bspContribution.getTemplates().get("%s.%s".formatted(templateId, compilerType));
					if (template != null) {
						return template;
					}
				}
				String template = bspContribution.getTemplates().get(templateId);
				if (template != null) {
					return template;
				}
			}
		}

		return null;
	}

	private String getSwpTemplate(String templateId, CompilerType compilerType)
	{
		if (compilerType != null) {
			// check for compiler specific template suffix
			String template = fSwpConfiguration.getTemplates().get("%s.%s".formatted(templateId, compilerType));
			if (template != null) {
				return template;
			}
		}
		return fSwpConfiguration.getTemplates().get(templateId);
	}

	private void exportEventLinkSourceFiles(IPath exportPath, Collection<SwpEventLinkAllocation> allocations, List<File> exportedFiles, ICmsisZoneAssignments azone) throws IOException, CoreException {

		if (fSwpConfiguration.getBspConfiguration() == null) {
			return;
		}
		String elcId = getElcId();
		SwpModuleFactory elcModuleFactory = findModuleFactory(elcId);
		if (elcModuleFactory == null || fSwpConfiguration.findModuleReferences(elcModuleFactory).isEmpty()) {
			return;
		}

		Map<String, Object> data = FreeMarkerEventLinkAllocations.getData(fSwpConfiguration.getBspConfiguration(), allocations);
		processBspProperties(data);
		if (azone != null) {
			String core = fSwpConfiguration.getBspConfiguration().getSelectedDevice().getCore().orElse(null);
			ICmsisZoneAssignments.Security peripheralSecurity = findPeripheralSecurity(azone, core);

			for (SwpEventLinkAllocation allocation : allocations) {
				SwpLink link = fSwpConfiguration.getBspConfiguration().findLink(allocation.getLinkId());		
				if ((link != null) && !allocation.getFirstEventLink().getEvent().getId().isEmpty()) {
					String slotName = link.getValue();

					try {
						azone.setPeripheralSecurity(slotName, core, peripheralSecurity);
					} catch (CmsisZoneException e) {
						throw new CoreException(Status.error("Error making ELC CMSIS-Zone assignment '" + slotName + "'", e));
					}
				}
			}
		}

		File srcFolder = fProject.getLocation().append(exportPath).toFile();
		File elcSourceFile = new File(srcFolder.getPath(), ELC_DATA_FILEROOT + C_SOURCE_SUFFIX);
		String elcSourceTemplate = getTemplate(ELC_SOURCE_TEMPLATE_ID);
		if (elcSourceTemplate != null) {
			elcSourceFile.getParentFile().mkdirs();
			freeMarkerFormatAndWrite(elcSourceFile, elcSourceTemplate, data);
			exportedFiles.add(elcSourceFile);
		}
	}

	private String getElcId()
	{
		List<SwpModule> modules = findProvidingModules(fSwpConfiguration, ELC_INTERFACE_ID);
		return modules.isEmpty() ?
				ELC_MODULE_DEFAULT_ID :
					modules.get(0).getFactory().getId();
	}

	private SwpModuleFactory findModuleFactory(String id)
	{
		for (SwpModuleFactory factory : fSwpConfiguration.getModuleFactories()) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}

		return null;
	}    

	private List<BspLinkerFile> getLinkerFiles(IDDSCProject project, BspConfiguration config) {
		BspDevice selectedDevice = config.getSelectedDevice();
		List<BspLinkerFile> files = new ArrayList<>();
		if (selectedDevice != null) {

			for (BspContribution contrib : selectedDevice.getContributions()) {
				files.addAll(contrib.getLinkerFiles(project.getCompilerType().name()));
			}
		}

		return files;
	}   

	private void freeMarkerFormatAndWrite(File file, String content, Object data) throws IOException {
		content = updateInterpolationSyntax(content);

		// process freemarker tags
		String processed = DDSCConfigurationUtils.processFreeMarkerDirectives(content, data);

		// format the processed text
		String formattedText = fProject.formatText(processed);

		DDSCConfigurationUtils.writeContentToFile(file, formattedText);
	}
}
