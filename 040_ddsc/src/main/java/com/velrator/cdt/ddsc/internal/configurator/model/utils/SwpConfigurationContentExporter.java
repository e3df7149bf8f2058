package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.configurator.model.utils.DDSCConfigurationUtils;
import com.velrator.cdt.ddsc.ddsccommon.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.bootloader.processor.DdscBootloaderProcessor;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerFile;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.freemarker.FreeMarkerEventLinkAllocations;
import com.velrator.cdt.ddsc.internal.configurator.model.freemarker.FreeMarkerInterruptAllocations;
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
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.ExtractableFile;
import com.velrator.cdt.ddsc.internal.trustzone.api.DDSCApiProcessor;
import com.velrator.cdt.ddsc.internal.trustzone.api.FreeMarkerLinkerRegions;
import com.velrator.cdt.ddsc.packs.utils.ProjectPackUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class SwpConfigurationContentExporter {

    private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString()
            .equals(System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString()));

    private static final String EXTERN_C_BEGIN = "FSP_HEADER" + System.lineSeparator();
    private static final String EXTERN_C_END = "FSP_FOOTER" + System.lineSeparator();

    private static final String PERIPHERAL_CGC = "CGC";

	private static final String C_HEADER_SUFFIX = ".h";
	private static final String C_SOURCE_SUFFIX = ".c";
	private static final String CPP_SOURCE_SUFFIX = ".cpp";

    private static final String SIGNAL_ID = "_signal";
    private static final String SIGNAL_OPTION_PREFIX = SIGNAL_ID + '.';
    private static final Pattern SIGNAL_TOKEN_PATTERN = Pattern.compile("\\$\\{_signal\\.([^{}]*)\\}");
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

    private static final String BSP_PROPERTIES_FREEMARKER_KEY = "bspProperties";
    private static final String MODULE_PROPERTIES_FREEMARKER_KEY = "moduleProperties";

    private static final String MODULECONFIG_PROPERTIES_FREEMARKER_KEY = "moduleConfigProperties";

    private static final String ELC_SOURCE_TEMPLATE_ID = "_elc_data_c";

    private static final String VECTOR_HEADER_TEMPLATE_ID = "_vector_data_h";
    private static final String VECTOR_SOURCE_TEMPLATE_ID = "_vector_data_c";

    private SwpConfiguration fSwpConfiguration;
    private IDDSCProject fProject;
    private Security fSecurity;

    public SwpConfigurationContentExporter(SwpConfiguration swpConfiguration, IDDSCProject project) {
        fSwpConfiguration = swpConfiguration;
        fProject = project;
        if (fProject.isSecureProject()) {
            fSecurity = Security.SECURE;
        } else if (fProject.isNonSecureProject()) {
            fSecurity = Security.NON_SECURE;
        } else {
            fSecurity = Security.UNDEFINED;
        }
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
        for (SwpThread thread : fSwpConfiguration.getThreads()) {
            topLevelCommonModules.addAll(findTopLevelCommonModules(thread));
            threadInitCode.append(thread.withPropertyValues(thread.getFactory().getInitFragment()));
            threadIncludes.append(thread.withPropertyValues(thread.getFactory().getHeaderFragment()));
            List<File> threadFiles = exportThreadFiles(thread, moduleUsage, srcFolder, eventLinkAllocator);
            exportedFiles.addAll(threadFiles);
        }
        List<File> commonDataFiles = exportCommonDataFiles(topLevelCommonModules, moduleUsage, srcFolder, eventLinkAllocator);
        exportedFiles.addAll(commonDataFiles);
        List<File> halFiles = exportHalFiles(moduleUsage, srcFolder, eventLinkAllocator);
        exportedFiles.addAll(halFiles);
        List<File> guardFiles = exportGuardFiles(srcFolder);
        exportedFiles.addAll(guardFiles);
        fProject.addIncludePath(exportPath);
        
        List<File> moduleConfigFiles = exportModuleConfigFiles(moduleUsage);
        exportedFiles.addAll(moduleConfigFiles);

        // main
        String threadInitFragment;
        if (fSwpConfiguration.getThreadFactories().size() == 1 && (!fSwpConfiguration.getThreads().isEmpty() || !fSwpConfiguration.getObjects().isEmpty())) {
            threadInitFragment = fSwpConfiguration.getThreadFactories().get(0).getStartFragment();
        } else {
            threadInitFragment = fSwpConfiguration.getHalFactory().getStartFragment();
        }
        threadInitFragment = threadInitFragment.replace(makeToken("_init"), threadInitCode.toString().trim());
        threadInitFragment = threadInitFragment.replace(makeToken("_include"), threadIncludes.toString().trim());
        StringBuilder mainBuffer = new StringBuilder();
        mainBuffer.append("/* generated main source file - do not edit */" + System.lineSeparator());
        mainBuffer.append(threadInitFragment);
        File filePath = new File(srcFolder.getPath(), "main.c");
        filePath.getParentFile().mkdirs();

        exportedFiles.add(filePath);
        DDSCConfigurationUtils.writeContentToFile(filePath, fProject.formatText(mainBuffer.toString()));
        IPath userEntrySourcePath = fProject.getUserEntrySourcePath();
        File userEntrySourceFolder = fProject.getLocation().append(userEntrySourcePath).toFile();
        if (fSwpConfiguration.getThreads().isEmpty() && fSwpConfiguration.getObjects().isEmpty() && fProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
            generateHALUserEntrySource(userEntrySourceFolder);
        }

        if (azone != null) {
            Security peripheralSecurity = findPeripheralSecurity(azone, core);
            setPeripheralsSecurity(azone, core, peripheralSecurity);
            if (fSwpConfiguration.getBspConfiguration() != null && fSwpConfiguration.getBspConfiguration().hasSecureClocks()) {
                try {
                    azone.setPeripheralSecurity(PERIPHERAL_CGC, null, Security.SECURE);
                } catch (CmsisZoneException e) {
                    throw new CoreException(Status.error("Error making CMSIS-Zone assignment for peripheral 'CGC'", e));
                }
            }
            // Generate NSC API XML file only when CMSIS Zone assignments are defined.
            exportNscApi();
        }

        // Generate Flash image commands XML file
        exportImageCommands();

        exportLinkerFiles(buildPath, core, azone);

        // declaration for vector allocation in vector_data.c
        exportVectorSourceFiles(exportPath, exportedFiles, azone);
        // declaration for event link allocation in elc_data.c
        exportEventLinkSourceFiles(exportPath, eventLinkAllocator.getEventLinkAllocations(), exportedFiles, azone);

        if ("re".equals(fProject.getDeviceFamilyContext().getFamilyId()) || Boolean.TRUE.toString().equals(System.getProperty("com.velrator.cdt.ddsc.enableRE"))) {
            exportedFiles.add(new File(srcFolder.getPath(), "pin.c"));
            exportedFiles.add(new File(srcFolder.getPath(), "pin.h"));
        } else {
            exportedFiles.add(new File(srcFolder.getPath(), "pin_data.c"));
            exportedFiles.add(new File(srcFolder.getPath(), "bsp_pin_cfg.h"));
        }
		exportedFiles.add(new File(srcFolder.getPath(), "bsp_clock_cfg.h"));
        return exportedFiles;
    }

    /**
     * Export user entry source files only
     * 
     * @throws IOException
     */
    public void exportUserEntrySourceFilesOnly() throws IOException {

        IPath userEntrySourcePath = fProject.getUserEntrySourcePath();
        File userEntrySourceFolder = fProject.getLocation().append(userEntrySourcePath).toFile();

        // Export all of the user entry source files for threads
        for (SwpThread thread : fSwpConfiguration.getThreads()) {
            if (fProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
                generateUserEntrySource(thread, userEntrySourceFolder);
            }
        }

        // Export hal entry source file
        if (fSwpConfiguration.getThreads().isEmpty() && fSwpConfiguration.getObjects().isEmpty() && fProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
            generateHALUserEntrySource(userEntrySourceFolder);
        }

    }

    private Security findPeripheralSecurity(ICmsisZoneAssignments azone, String core) {
        List<ICmsisZoneDeviceCore> cores = azone.getDevice().getCores();
        boolean tzCore = azone.getDevice().getCores().stream().filter(c -> c.getName().equals(core)).findFirst()
        .map(ICmsisZoneDeviceCore::getHasTrustZone).orElse(1 == cores.size() && cores.iterator().next().getHasTrustZone());
        
        return tzCore && !Security.NON_SECURE.equals(fSecurity) ? Security.SECURE : fSecurity;
    }

    private void addTopLevelCommonModulesToSet(SwpModule container, Set<SwpModule> set) {
        if (container.getFactory().getCommonMax() == 0) {
            for (SwpModuleReference moduleReference : container.getModuleReferences()) {
                addTopLevelCommonModulesToSet(moduleReference.getModule(), set);
            }
            return;
        }
        set.add(container);
    }

    private Set<SwpModule> findTopLevelCommonModules(SwpThread thread) {
        Set<SwpModule> set = new LinkedHashSet<>();
        for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
            addTopLevelCommonModulesToSet(moduleReference.getModule(), set);
        }
        return set;
    }

    private List<File> exportThreadFiles(SwpThread thread, Map<SwpModuleConfig, String> moduleUsage, File srcFolder, EventLinkAllocator eventLinkAllocator) throws IOException {
        List<File> exportedFiles = new ArrayList<>();
        IDeviceFamilyContext context = fProject.getDeviceFamilyContext();
        StringBuilder moduleInitCode = new StringBuilder();
        StringBuilder objectInitCode = new StringBuilder();

        // export header and source files
        List<SwpModuleReference> sortedModuleReferences = createSortedModuleReferenceList(thread, false);
        Set<SwpModule> requiredModules = new HashSet<>();
        for (SwpModuleReference moduleReference : sortedModuleReferences) {
            for (SwpModuleReference child : moduleReference.getModule().getModuleReferences()) {
                requiredModules.add(child.getModule());
            }
        }
        ReversedListIterator<SwpModuleReference> moduleReferenceIterator = new ReversedListIterator<>(sortedModuleReferences);

        // Free Marker Data
        Map<String, Object> data = new LinkedHashMap<>();
        for (SwpModuleReference moduleReference : moduleReferenceIterator) {
            processModuleProperties(moduleReference.getModule(), data);
        }

        // compile module fragments
        List<SwpModuleFactory> moduleFactories = new ArrayList<>();
        for (SwpModuleReference moduleReference : moduleReferenceIterator) {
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
				usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro())
						+ " (1) /* " + thread.getDisplay() + " - " + module.getDisplay() + " */" + System.lineSeparator();
            }
            moduleUsage.put(module.getFactory().getModuleConfig(), usage);
        }
        ConfigurationUtils.debugLog(() -> "module init frag for thread " + thread.getId() + ":\n " + moduleInitCode);

        // create thread header file
        SwpThreadFactory threadFactory = thread.getFactory();
        String symbol = thread.getProperty("_symbol").getValue();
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
        for (SwpModuleReference moduleReference : moduleReferenceIterator) {
            String headerFragment = getHeaderFragment(moduleReference.getModule());
            headerFragment = moduleReference.withPropertyValues(headerFragment);
            headerFragment = withNotDefinedMacro(headerFragment, context);
            headerBuffer.append(headerFragment);
        }
        headerBuffer.append(EXTERN_C_END);
        headerBuffer.append("#endif /* " + guardMacro + " */" + System.lineSeparator());
        headerFile.getParentFile().mkdirs();
        freeMarkerFormatAndWrite(headerFile, headerBuffer.toString(), data);
        exportedFiles.add(headerFile);

        // create thread source file
        StringBuilder sourceBuffer = new StringBuilder();
        sourceBuffer.append("/* generated thread source file - do not edit */" + System.lineSeparator());
        sourceBuffer.append(generateThreadHeaderInclude(symbol));
        sourceBuffer.append(thread.withPropertyValues(threadFactory.getMacrosFragment()));
        for (SwpModuleFactory factory : moduleFactories) {
            sourceBuffer.append(factory.getMacrosFragment());
        }
        sourceBuffer.append(thread.withPropertyValues(threadFactory.getDeclarationsFragment()));

        for (SwpModuleReference moduleReference : moduleReferenceIterator) {
            SwpModule module = moduleReference.getModule();
            String declarationsFragment = getDeclarationsFragment(module);
            declarationsFragment = withGlobalValues(declarationsFragment);
            declarationsFragment = withEventLinkAllocations(module, eventLinkAllocator, declarationsFragment);
            declarationsFragment = withInterruptAllocations(module, declarationsFragment);
            declarationsFragment = moduleReference.withPropertyValues(declarationsFragment);
            declarationsFragment = withSignals(declarationsFragment);
            declarationsFragment = withNotDefinedMacro(declarationsFragment, context);
            sourceBuffer.append(declarationsFragment);
        }
        for (SwpModuleFactory factory : moduleFactories) {
            sourceBuffer.append(factory.getFunctionsFragment());
        }
        String functionsFragment = threadFactory.getFunctionsFragment();
        functionsFragment = functionsFragment.replace(makeToken("_object_init"), objectInitCode.toString().trim());
        functionsFragment = functionsFragment.replace(makeToken("_module_init"), moduleInitCode.toString().trim());
        sourceBuffer.append(thread.withPropertyValues(functionsFragment));
        File filePath = new File(srcFolder.getPath(), symbol + C_SOURCE_SUFFIX);
        filePath.getParentFile().mkdirs();
        freeMarkerFormatAndWrite(filePath, sourceBuffer.toString(), data);
        exportedFiles.add(filePath);

        // export empty user source fragment to project folder
        if (fProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
            IPath userEntrySourcePath = fProject.getUserEntrySourcePath();
            File userEntrySourceFolder = fProject.getLocation().append(userEntrySourcePath).toFile();
            generateUserEntrySource(thread, userEntrySourceFolder);
        }
        return exportedFiles;
    }

    private List<SwpModuleReference> createSortedModuleReferenceList(SwpThread thread, boolean includeCommonModules) {
        List<SwpModuleReference> list = new ArrayList<>();
        for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
            addModuleReferencesToSortedList(moduleReference, list, includeCommonModules);
        }

        return list;
    }

    private void addModuleReferencesToSortedList(SwpModuleReference containerReference, List<SwpModuleReference> list, boolean includeCommonModules) {
        SwpModule container = containerReference.getModule();
        // Common modules and their children are skipped unless explicitly included.
        if (includeCommonModules || (container.getFactory().getCommonMax()) == 0) {
            list.add(containerReference);
            for (SwpModuleReference moduleReference : container.getModuleReferences()) {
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

    private String generateThreadHeaderInclude(String threadSymbol) {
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
        return "${" + key + "}";
    }

    private String withInterruptAllocations(SwpModule module, String input) {
        String output = input;
        for (String propertyKey : module.getPropertyKeys()) {
            SwpProperty property = module.getProperty(propertyKey);
            String value = property.getValue();
            if (value.startsWith(SIGNAL_OPTION_PREFIX)) {
                String eventId = value.replace(SIGNAL_OPTION_PREFIX, "");
                // get user selected events
                if (fSwpConfiguration.getBspConfiguration() != null) {
                    Optional<SwpEvent> event = fSwpConfiguration.getBspConfiguration().getEvents().stream().filter(e -> eventId.equals(e.getId())).findFirst();
                    if (event.isPresent()) {
                        output = output.replaceAll(Pattern.quote(makeToken(propertyKey)), Matcher.quoteReplacement(event.get().getValue()));
                    }
                }
            }
        }
        return output;
    }

    private String withSignals(String input) {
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

    private void generateUserEntrySource(SwpThread thread, File userEntrySourceFolder) throws IOException {
        String symbol = thread.getProperty("_symbol").getValue();
        File userSourceFile = new File(userEntrySourceFolder.getPath(),
				symbol + "_entry" + (fProject.isCppProject() ? CPP_SOURCE_SUFFIX : C_SOURCE_SUFFIX));
		// see if old .c/.cpp entry file of other type already exists
		File altSourceFile = new File(userEntrySourceFolder.getPath(),
				symbol + "_entry" + (fProject.isCppProject() ? C_SOURCE_SUFFIX : CPP_SOURCE_SUFFIX));
        if (!userSourceFile.exists() && !altSourceFile.exists() && !thread.getFactory().getEntryFragment().isEmpty()) {
			String userSource = thread.withPropertyValues(thread.getFactory().getEntryFragment());
            userSourceFile.getParentFile().mkdirs();
            try (FileWriter userSourceWriter = new FileWriter(userSourceFile);) {
                userSourceWriter.write(fProject.formatText(userSource));
            }
        }
    }

    private List<File> exportCommonDataFiles(Set<SwpModule> topLevelCommonModules, Map<SwpModuleConfig, String> moduleUsage, File srcFolder, EventLinkAllocator eventLinkAllocator) throws IOException {
        List<File> exportedFiles = new ArrayList<>();
        IDeviceFamilyContext context = fProject.getDeviceFamilyContext();
        List<SwpModule> sortedCommonModules = createSortedCommonModuleList(topLevelCommonModules);

        // compile module fragments
        StringBuilder commonInitCode = new StringBuilder();
        List<SwpModuleFactory> commonModuleFactories = new ArrayList<>();
        ReversedListIterator<SwpModule> commonModuleIterator = new ReversedListIterator<>(sortedCommonModules);

        // Free Marker Data
        Map<String, Object> data = new LinkedHashMap<>();
        for (SwpModule module : commonModuleIterator) {
            processModuleProperties(module, data);
        }

        for (SwpModule module : commonModuleIterator) {
            if (!commonModuleFactories.contains(module.getFactory())) {
                commonModuleFactories.add(module.getFactory());
            }
            if (module.getFactory().getCommonMax() > 0) {
                commonInitCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
            }

			String usage = Optional.ofNullable(moduleUsage.get(module.getFactory().getModuleConfig())).orElse("");
			String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();
            if (!moduleMacro.isEmpty()) {
				usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro())
						+ " (1) /* common - " + module.getDisplay()
						+ " */" + System.lineSeparator();
			}
			moduleUsage.put(module.getFactory().getModuleConfig(), usage);
		}
        for (SwpObject object : fSwpConfiguration.getObjects()) {
            commonInitCode.append(object.withPropertyValues(object.getFactory().getInitFragment()));
        }

        // create common data source file
        StringBuilder commonSourceBuffer = new StringBuilder();
        commonSourceBuffer.append("/* generated common source file - do not edit */" + System.lineSeparator());
        commonSourceBuffer.append("#include \"" + COMMON_DATA_FILEROOT + C_HEADER_SUFFIX + "\"" + System.lineSeparator());
        for (SwpModuleFactory factory : commonModuleFactories) {
            commonSourceBuffer.append(factory.getMacrosFragment());
        }
        for (SwpModule module : commonModuleIterator) {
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
        File filePath = new File(srcFolder.getPath(), COMMON_DATA_FILEROOT + C_SOURCE_SUFFIX);
        filePath.getParentFile().mkdirs();
        freeMarkerFormatAndWrite(filePath, commonSourceBuffer.toString(), data);
        exportedFiles.add(filePath);
        // create common data header file
        StringBuilder commonHeaderBuffer = new StringBuilder();
        String commonHeaderMacro = (COMMON_DATA_FILEROOT + C_HEADER_SUFFIX).replaceAll("\\W", "_").toUpperCase() + "_";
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
        for (SwpModule module : commonModuleIterator) {
            String headerFragment = getHeaderFragment(module);
            headerFragment = module.withPropertyValues(headerFragment);
            headerFragment = withNotDefinedMacro(headerFragment, context);
            commonHeaderBuffer.append(headerFragment);
        }
        for (SwpObject object : fSwpConfiguration.getObjects()) {
            commonHeaderBuffer.append(object.withPropertyValues(object.getFactory().getHeaderFragment()));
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

    private void processModuleProperties(SwpModule module, Map<String, Object> data) {
        data.computeIfAbsent(MODULE_PROPERTIES_FREEMARKER_KEY, t -> new LinkedHashMap<String, Object>());
        @SuppressWarnings("unchecked") Map<String, Object> moduleProperties = (Map<String, Object>) data.get(MODULE_PROPERTIES_FREEMARKER_KEY);
        module.getPropertyKeys().forEach(key -> moduleProperties.put(key, module.getProperty(key).getValue()));
        data.put(MODULE_PROPERTIES_FREEMARKER_KEY, moduleProperties);
    }

    private List<SwpModule> createSortedCommonModuleList(Set<SwpModule> topLevelCommonModules) {

        // First, create a set of all common modules
        Set<SwpModule> set = new LinkedHashSet<>();
        for (SwpModule module : topLevelCommonModules) {
            addModulesToCommonModuleSet(module, set);
        }

        // Second, build a dependency graph
        List<SwpModuleNode> graph = new ArrayList<>();
        for (SwpModule module : set) {
            graph.add(new SwpModuleNode(module));
        }
        for (SwpModuleNode source : graph) {
            for (SwpModuleReference moduleReference : source.getModule().getModuleReferences()) {
                for (SwpModuleNode target : graph) {
                    if (target.getModule().equals(moduleReference.getModule())) {
                        target.addPredecessor(source);
                    }
                }
            }
        }

        // Third, sort the common modules
        TopologicalSorter<SwpModuleNode> sorter = new TopologicalSorter<>();
        sorter.sort(graph);
        List<SwpModule> list = new ArrayList<>();
        if (!sorter.getLoops().isEmpty()) {
            // The common modules have dependency loops. Fall back to a depth-first ordering
            ILog.get().error("Common data has module dependency loop(s)");
            for (SwpModule module : topLevelCommonModules) {
                addCommonModulesToSortedList(module, list);
            }
        } else {
            for (SwpModuleNode node : sorter.getSorted()) {
                list.add(node.getModule());
            }
        }

        return list;
    }

    private void addModulesToCommonModuleSet(SwpModule module, Set<SwpModule> set) {
        set.add(module);
        for (SwpModuleReference moduleReference : module.getModuleReferences()) {
            addModulesToCommonModuleSet(moduleReference.getModule(), set);
        }
    }

    private void addCommonModulesToSortedList(SwpModule module, List<SwpModule> list) {
        for (SwpModuleReference moduleReference : module.getModuleReferences()) {
            addCommonModulesToSortedList(moduleReference.getModule(), list);
        }
        if (!list.contains(module)) {
            list.add(module);
        }
    }

    private List<File> exportHalFiles(Map<SwpModuleConfig, String> moduleUsage, File srcFolder, EventLinkAllocator eventLinkAllocator) throws IOException {
        List<File> exportedFiles = new ArrayList<>();
        IDeviceFamilyContext context = fProject.getDeviceFamilyContext();
        // create hal source file
        StringBuilder halSourceBuffer = new StringBuilder();
        halSourceBuffer.append("/* generated HAL source file - do not edit */" + System.lineSeparator());
        List<SwpModuleFactory> halModuleFactories = new ArrayList<>();
        List<SwpModuleReference> sortedModules = createSortedModuleReferenceList(fSwpConfiguration.getHal(), false);
        ReversedListIterator<SwpModuleReference> moduleIterator = new ReversedListIterator<>(sortedModules);
        for (SwpModuleReference moduleReference : moduleIterator) {
            SwpModule module = moduleReference.getModule();
            if (!halModuleFactories.contains(module.getFactory())) {
                halModuleFactories.add(module.getFactory());
            }
        }
        List<SwpModuleReference> sortedHalModules = createSortedModuleReferenceList(fSwpConfiguration.getHal(), false);
        Set<SwpModule> requiredHalModules = new HashSet<>();
        for (SwpModuleReference moduleReference : sortedHalModules) {
            for (SwpModuleReference child : moduleReference.getModule().getModuleReferences()) {
                requiredHalModules.add(child.getModule());
            }
        }
        halSourceBuffer.append("#include \"" + HAL_DATA_FILEROOT + C_HEADER_SUFFIX + "\"" + System.lineSeparator());
        for (SwpModuleFactory factory : halModuleFactories) {
            halSourceBuffer.append(factory.getMacrosFragment());
        }
        StringBuilder initCode = new StringBuilder();
        ReversedListIterator<SwpModuleReference> halModuleIterator = new ReversedListIterator<>(sortedHalModules);
        for (SwpModuleReference moduleReference : halModuleIterator) {
            SwpModule module = moduleReference.getModule();
            if (module.getRequiredInterfaces().keySet().contains("_hal") && !requiredHalModules.contains(module)) {
                initCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
            }
			String usage = Optional.ofNullable(moduleUsage.get(module.getFactory().getModuleConfig())).orElse("");
			String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();
            if (!moduleMacro.isEmpty()) {
				usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro())
						+ " (1) /* HAL - " + module.getDisplay()
						+ " */" + System.lineSeparator();
			}
			moduleUsage.put(module.getFactory().getModuleConfig(), usage);
			String declarationsFragment = getDeclarationsFragment(module);
			declarationsFragment = withGlobalValues(declarationsFragment);
			declarationsFragment = withEventLinkAllocations(module, eventLinkAllocator, declarationsFragment);
			declarationsFragment = withInterruptAllocations(module, declarationsFragment);
			declarationsFragment = moduleReference.withPropertyValues(declarationsFragment);
			declarationsFragment = withSignals(declarationsFragment);
			declarationsFragment = withNotDefinedMacro(declarationsFragment, context);
			halSourceBuffer.append(declarationsFragment);
        }
        halSourceBuffer.append("void g_hal_init(void) {" + System.lineSeparator());
        halSourceBuffer.append("g_common_init();" + System.lineSeparator());
        halSourceBuffer.append(initCode);
        halSourceBuffer.append("}" + System.lineSeparator());
        File filePath = new File(srcFolder.getPath(), HAL_DATA_FILEROOT + C_SOURCE_SUFFIX);
		filePath.getParentFile().mkdirs();

		Map<String, Object> data = new LinkedHashMap<>();
        for (SwpModuleReference moduleReference : halModuleIterator) {
            processModuleProperties(moduleReference.getModule(), data);
        }
        freeMarkerFormatAndWrite(filePath, halSourceBuffer.toString(), data);
        exportedFiles.add(filePath);

        // create hal header file
        StringBuilder halHeaderBuffer = new StringBuilder();
        String halHeaderMacro = (HAL_DATA_FILEROOT + C_HEADER_SUFFIX).replaceAll("\\W", "_").toUpperCase() + "_";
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
        for (SwpModuleReference moduleReference : halModuleIterator) {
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

        // Generate template guard files when the build is non-trustzone or secure
        if (!fSwpConfiguration.isNonSecure()) {
            generateGuardFunctionTemplateFiles(userEntrySourcePath);
        }

        // Generate guard.h when the build is non-trustzone or secure
        if (!fSwpConfiguration.isNonSecure()) {
            exportedFiles.addAll(generateGuardFunctionHeaderFiles(srcFolder));
        }

        return exportedFiles;
    }

    private void generateGuardFunctionTemplateFiles(IPath userEntrySourcePath) throws IOException {
        File userEntrySourceFolder = fProject.getLocation().append(userEntrySourcePath).toFile();
        // loop through all modules in the module tree by calling findAllModuleReferences()
        for (SwpModuleReference moduleReference : fSwpConfiguration.getHal().findAllModuleReferences()) {
            if (moduleReference.getModule().isNSC()) {
                Optional<SwpGuard> template = moduleReference.getModule().getFactory().getGuardTemplate();
                if (template.isPresent()) {
                    String name = moduleReference.withPropertyValues(template.get().getName());
                    File templateFile = new File(userEntrySourceFolder, name);
                    if (!templateFile.exists()) {
                        templateFile.getParentFile().mkdirs();
                        String content = moduleReference.withPropertyValues(template.get().getTemplate());
                        Map<String, Object> data = new LinkedHashMap<>();
                        processModuleProperties(moduleReference.getModule(), data);
                        freeMarkerFormatAndWrite(templateFile, content, data);
                    }
                }
            }
        }
    }
    
    private List<File> generateGuardFunctionHeaderFiles(File srcFolder) throws IOException {
        List<File> exportedFiles = new ArrayList<>();
        StringBuilder guardHeaderBuilder = new StringBuilder();
        String guardHeaderMacro = (GUARD_FILEROOT + C_HEADER_SUFFIX).replaceAll("\\W", "_").toUpperCase() + "_";
        boolean generateGuardHeader = false;
        
        guardHeaderBuilder.append("/* generated guard header file - do not edit */" + System.lineSeparator());
        guardHeaderBuilder.append("#ifndef " + guardHeaderMacro + System.lineSeparator());
        guardHeaderBuilder.append("#define " + guardHeaderMacro + System.lineSeparator());
        guardHeaderBuilder.append("#include \"" + HAL_DATA_FILEROOT + C_HEADER_SUFFIX + "\"" + System.lineSeparator());
        
        // loop through all modules in the module tree by calling findAllModuleReferences()
        for (SwpModuleReference moduleReference : fSwpConfiguration.getHal().findAllModuleReferences()) {
            if (moduleReference.getModule().isNSC()) {
                Optional<SwpGuard> template = moduleReference.getModule().getFactory().getGuardTemplate();
                if (template.isPresent()) {
                    Optional<String> header = template.get().getHeader();
                    if (header.isPresent()) {
                        String content = moduleReference.withPropertyValues(header.get());
                        guardHeaderBuilder.append(content);
                    }
                    generateGuardHeader = true;
                }
            }
        }
        
        guardHeaderBuilder.append("#endif /* " + guardHeaderMacro + " */" + System.lineSeparator());
        
        if (generateGuardHeader) {
            File guardHeaderFile = new File(srcFolder, GUARD_FILEROOT + C_HEADER_SUFFIX);
            guardHeaderFile.getParentFile().mkdirs();
            Map<String, Object> data = new LinkedHashMap<>();
            for (SwpModuleReference moduleReference : fSwpConfiguration.getHal().findAllModuleReferences()) {
                processModuleProperties(moduleReference.getModule(), data);
            }
            freeMarkerFormatAndWrite(guardHeaderFile, guardHeaderBuilder.toString(), data);
            exportedFiles.add(guardHeaderFile);
            return exportedFiles;
        }
        return exportedFiles;
    }

    private List<File> exportModuleConfigFiles(Map<SwpModuleConfig, String> moduleUsage) throws IOException {
        Map<String, Integer> interfaces = countProvidedInterfaces();

        // Combine configs from modules and bsp
        List<SwpModuleConfig> allModuleConfigs = new ArrayList<>(fSwpConfiguration.getModuleConfigs());
        for (SwpModuleConfig config : getBspModuleConfigs()) {
            if (config.getConfigPath() != null && !config.getConfigPath().isEmpty()) {
                allModuleConfigs.add(config);
            }
        }
        return exportModuleConfigFiles(allModuleConfigs, interfaces, moduleUsage);
    }

    private Map<String, Integer> countProvidedInterfaces() {
        Map<String, Integer> interfaces = new HashMap<>();
        for (SwpModule module : fSwpConfiguration.getModules()) {
            for (String providedInterface : module.getProvidedInterfaces()) {
                Integer count = interfaces.get(providedInterface);
                interfaces.put(providedInterface, increaseOne(count));
            }
        }
        // provided interfaces from threads are only counted when there is one thread factory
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

    private List<File> exportModuleConfigFiles(List<SwpModuleConfig> allModuleConfigs, Map<String, Integer> interfaces, Map<SwpModuleConfig, String> moduleUsage)
            throws IOException {
        IDeviceFamilyContext context = fProject.getDeviceFamilyContext();
		String cfgFolderName = new DeviceFamilyConstants(context).getConfigFolderName();
        List<File> exportedFiles = new ArrayList<>();

        for (SwpModuleConfig config : allModuleConfigs) {
            if (!config.getConfigPath().isEmpty()) {
                IPath configPath = new Path(cfgFolderName).append(config.getConfigPath());
                File configFile = fProject.getLocation().append(configPath).toFile();
                String guardMacro = configFile.getName().replaceAll("\\W", "_").toUpperCase() + "_";

                File configFolder = new File(configFile.getParent());
                // Only export header file when the dependent modules are selected and its folder exists (or can be created).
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
                    Map<String, Object> data = new LinkedHashMap<>();
                    processModuleConfigProperties(config, data);
                    freeMarkerFormatAndWrite(configFile, configBuffer.toString(), data);
                    exportedFiles.add(configFile);
                    fProject.addIncludePath(configPath.removeLastSegments(1));
                }
            }
        }
        return exportedFiles;
    }

    private void processModuleConfigProperties(SwpModuleConfig config, Map<String, Object> data) {
        data.computeIfAbsent(MODULECONFIG_PROPERTIES_FREEMARKER_KEY, t -> new LinkedHashMap<String, Object>());
        @SuppressWarnings("unchecked") Map<String, Object> moduleProperties = (Map<String, Object>) data.get(MODULECONFIG_PROPERTIES_FREEMARKER_KEY);
        config.getPropertyKeys().forEach(key -> moduleProperties.put(key, config.getProperty(key).getValue()));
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
            }
        }
        return configs;
    }

    private void generateHALUserEntrySource(File userEntrySourceFolder) throws IOException {
        File halEntrySourceFile = new File(userEntrySourceFolder.getPath(),
				"hal_entry" + (fProject.isCppProject() ? CPP_SOURCE_SUFFIX : C_SOURCE_SUFFIX));
        File altEntrySourceFile = new File(userEntrySourceFolder.getPath(),
				"hal_entry" + (fProject.isCppProject() ? C_SOURCE_SUFFIX : CPP_SOURCE_SUFFIX));
		if (halEntrySourceFile.exists() || altEntrySourceFile.exists()) {
			return; // No need to generate the hal_entry source file
		}

        String halEntrySource = fSwpConfiguration.getHalFactory().getEntryFragment();
        halEntrySourceFile.getParentFile().mkdirs();
        try (FileWriter halEntrySourceWriter = new FileWriter(halEntrySourceFile);) {
            halEntrySourceWriter.write(fProject.formatText(halEntrySource));
        }
    }

    private void setPeripheralsSecurity(ICmsisZoneAssignments azone, String core, Security security) throws CoreException {
        if (azone != null) {
            // Find the distinct peripherals, except CGC
            List<String> names = fSwpConfiguration.getAllPeripherals().stream().map(SwpPeripheral::getName).distinct().filter(peripheralName -> !PERIPHERAL_CGC.equals(peripheralName)).toList();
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
        Map<SwpModule, Set<SwpModuleFactory>> nscStackFactories = new LinkedHashMap<>();
        // Process only the HAL module tree
        for (SwpModuleReference reference : fSwpConfiguration.getHal().findAllModuleReferences()) {
            if (reference.getModule().isNSC()) {
                Set<SwpModuleFactory> stackFactories = new LinkedHashSet<>();
                findStackFactories(reference, stackFactories);
                nscStackFactories.put(reference.getModule(), stackFactories);
            }
        }

        DDSCApiProcessor processor = new DDSCApiProcessor();

        DeviceFamilyConstants constants = new DeviceFamilyConstants(fProject.getDeviceFamilyContext());
        IPath configFolderPath = new Path(constants.getConfigFolderName());

        Map<String, List<String>> componentHeaders = getComponentHeaders();

        for (Map.Entry<SwpModule, Set<SwpModuleFactory>> entry : nscStackFactories.entrySet()) {
            exportNscApiFiles(processor, entry, componentHeaders, configFolderPath);
        }

        File outputFile = fProject.getLocation().append(".api_xml").toFile();

        try (OutputStream stream = new FileOutputStream(outputFile)) {
            processor.writeStream(stream);
        } catch (IOException e) {
            throw new CoreException(Status.error("Error generating NSC API description", e));
        }
    }

    private void findStackFactories(SwpModuleReference rootReference, Set<SwpModuleFactory> stackFactories) {
        stackFactories.add(rootReference.getModule().getFactory());
        for (SwpModuleReference child : rootReference.getModule().getModuleReferences()) {
            findStackFactories(child, stackFactories);
        }
    }

    private Map<String, List<String>> getComponentHeaders() {
        IEclipsePreferences prefs = new ProjectPackUtils(fProject).getComponentFilesPreferences();
        Map<String, List<String>> allHeaders = new LinkedHashMap<>();
        try {
            for (String component : prefs.childrenNames()) {
                Preferences node = prefs.node(component);
                String files = node.get("all", null);
                if (files != null && !files.isEmpty()) {
                    collectComponentHeaders(component, files, allHeaders);
                }
            }
        } catch (BackingStoreException e) {
            Activator.logException(e);
        }
        return allHeaders;
    }

    private void collectComponentHeaders(String component, String componentFiles, Map<String, List<String>> allHeaders) {
        for (String fileWithCrc32 : componentFiles.split("\\|")) {
            ExtractableFile extractable = ExtractableFile.fromString(fileWithCrc32);
            if (extractable != null) {
                String file = extractable.getFile();
                if (file.endsWith(C_HEADER_SUFFIX)) {
                    List<String> componentHeaders = allHeaders.getOrDefault(component, new ArrayList<String>());
                    componentHeaders.add(file);
                    allHeaders.putIfAbsent(component, componentHeaders);
                }
            }
        }
    }

    private void exportNscApiFiles(DDSCApiProcessor processor, Map.Entry<SwpModule, Set<SwpModuleFactory>> nscStackFactoriesEntry, Map<String, List<String>> componentHeaders,
            IPath configFolderPath) {
        Set<String> apiFiles = new LinkedHashSet<>();
        for (SwpModuleFactory factory : nscStackFactoriesEntry.getValue()) {
            List<String> factoryApiFiles = factory.getApiFiles();
            if (factoryApiFiles.isEmpty()) {
                AvailableDDSCComponent component = fSwpConfiguration.getAvailableDDSCComponent(factory.getId());
                if (component != null) {
                    factoryApiFiles = componentHeaders.getOrDefault(component.getKey(), factoryApiFiles);
                }
            }
            apiFiles.addAll(factoryApiFiles);
            if (factory.isApiConfigurable()) {
                apiFiles.add(configFolderPath.append(factory.getModuleConfig().getConfigPath()).toString());
            }
        }
        if (!apiFiles.isEmpty()) {
            processor.addModule(nscStackFactoriesEntry.getKey().getFactory().getId(), new ArrayList<>(apiFiles));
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
                // Process project name substitution, if any
                cmd = PROJECT_NAME_PATTERN.matcher(cmd).replaceAll(s -> { return fProject.getName(); });
                cmd = ExportEvaluator.getInstance().evaluate(cmd, module.getId(), Security.UNDEFINED.getValue());
                processor.setImageCommand(cmd, imageCommand.getImagePath(), false);
            }
            SwpImageCommand nonSecureImageCommand = module.getFactory().getImageCommand(true);
            if (nonSecureImageCommand != null) {
                String cmd = module.getFactory().getModuleConfig().withPropertyValues(nonSecureImageCommand.getCommand());
                cmd = withProvidedInterfaces(module.withPropertyValues(cmd));
                // Process project name substitution, if any
                cmd = PROJECT_NAME_PATTERN.matcher(cmd).replaceAll(s -> { return fProject.getName(); });
                cmd = ExportEvaluator.getInstance().evaluate(cmd, module.getId(), Security.NON_SECURE.getValue());
                processor.setImageCommand(cmd, nonSecureImageCommand.getImagePath(), true);
            }
            try (OutputStream stream = new FileOutputStream(outputFile)) {
                processor.writeStream(stream);
            } catch (IOException e) {
                throw new CoreException(Status.error("Error generating bootloader description", e));
            }
        } else {
            // Delete file in case there was one from earlier generation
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
            result = result.replaceAll(Pattern.quote(makeToken(id)), "1");
        }
        return result;
    }

    private void exportLinkerFiles(IPath buildPath, String core, ICmsisZoneAssignments azone) throws IOException, CoreException {
        if (azone != null && fSwpConfiguration.getBspConfiguration() != null) {
            for (BspLinkerFile linkerFile : fSwpConfiguration.getBspConfiguration().getLinkerFiles(fProject)) {
                if (linkerFile.isGenerated()) {
                    exportLinkerFile(linkerFile, buildPath, core, azone);
                }
            }
        }
    }

    private void exportLinkerFile(BspLinkerFile linkerFile, IPath buildPath, String core, ICmsisZoneAssignments azone) throws CoreException, IOException {
        Map<String, Object> data = new LinkedHashMap<>();

        // Linker regions
        data.putAll(FreeMarkerLinkerRegions.getLinkerRegions(azone, core, fSecurity));

        // Linker accumulators
        Map<String, Long> accumulators = getMemoryAccumulators();
        processBootloaderSymbols(accumulators, data);
        data.putAll(FreeMarkerLinkerAccumulators.getLinkerAccumulators(accumulators));

        // Secure or non-secure project
        if (Security.SECURE.equals(fSecurity)) {
            data.put(PROJECT_FREEMARKER_KEY, SECURE_FREEMARKER_VALUE);
        } else if (Security.NON_SECURE.equals(fSecurity)) {
            data.put(PROJECT_FREEMARKER_KEY, NON_SECURE_FREEMARKER_VALUE);
            // Request alignment only when no non-secure memory partition is assigned
            if (!hasNonSecureMemoryPartition(azone)) {
                data.put(DO_ALIGN_FREEMARKER_KEY, NON_SECURE_FREEMARKER_VALUE);
            }
        }

        // Multicore related
        if (core != null) {
            data.put(CORE_FREEMARKER_KEY, core);
        }

        IPath scriptPath = fProject.getLocation().append("script");
        IPath linkerFilePath = fSwpConfiguration.isNonSecure() || MULTICORE_ENABLED ? buildPath : scriptPath;
        File file = linkerFilePath.append(linkerFile.getFileName()).toFile();
        processBspProperties(data);
        freeMarkerFormatAndWrite(file, linkerFile.getContent(), data);
        if (fSwpConfiguration.isNonSecure() || MULTICORE_ENABLED) {
            // remove a copy left in the script folder
            Files.deleteIfExists(scriptPath.append(linkerFile.getFileName()).toFile().toPath());
        }
    }

    private String updateInterpolationSyntax(String content) {
        return content.replaceAll("\\$\\{([^{]+?)}", "[=$1]");
    }

    private Map<String, Long> getMemoryAccumulators() {
        Map<String, Long> accumulators = new LinkedHashMap<>();
        for (SwpModuleReference reference : fSwpConfiguration.getModuleReferences()) {
            for (SwpMemory memory : reference.getModule().getFactory().getMemories()) {
            	String accumulator = reference.getModule().getFactory().getModuleConfig().withPropertyValues(memory.getExpression());
                String expression = withProvidedInterfaces(reference.withPropertyValues(accumulator));
                String contribution = ExportEvaluator.getInstance().evaluate(expression, reference.getId(), memory.getAccumulator());
                if (contribution != null) {
                    try {
                        long value = accumulators.getOrDefault(memory.getAccumulator(), 0L);
                        value += Long.decode(contribution);
                        accumulators.put(memory.getAccumulator(), value);
                    } catch (NumberFormatException e) {
                        ILog.get().error(String.format("Error accumulating memory expression from '%s' for '%s'", reference.getDisplay(), memory.getAccumulator()), e);
                    }
                } else {
                    ILog.get().error(String.format("Error evaluating memory expression from '%s' for '%s'", reference.getDisplay(), memory.getAccumulator()));
                }
            }
        }
        return accumulators;
    }

    private void processBootloaderSymbols(Map<String, Long> accumulators, Map<String, Object> data) throws CoreException {
        IPath bldFile = fProject.getBootloaderDataPath(null);
        if (bldFile != null) {
			DdscBootloaderProcessor processor = getBootloaderData(bldFile);
            Map<String, Long> bootloaderSymbols = processor.getSymbols(fProject.isNonSecureProject());
            data.putAll(FreeMarkerBootloaderSymbols.getBootloaderSymbols(bootloaderSymbols));
            if (bootloaderSymbols.containsKey(BOOTLOADER_LEGACY_SYMBOL)) {
                // Bootloader imports legacy symbol, so accumulate it
                accumulators.putAll(bootloaderSymbols);
            }
        }
        String bootloaderId = getBootloaderId();
        if (bootloaderId != null) {
            data.put(BOOTLOADER_FREEMARKER_KEY, bootloaderId);
        }
    }

    private DdscBootloaderProcessor getBootloaderData(IPath bldPath) throws CoreException {
        return InterlockBundleHelper.getBootloaderData(bldPath);
    }

    private String getBootloaderId() {
        List<SwpModule> modules = findProvidingModules(fSwpConfiguration, BOOTLOADER_INTERFACE_ID);
        return modules.isEmpty() ? null : modules.get(0).getFactory().getId();
    }

    private boolean hasNonSecureMemoryPartition(ICmsisZoneAssignments azone) {
        return azone.getMemories().stream().anyMatch(m -> m.getSecurity().equals(Security.NON_SECURE));
    }

    private void processBspProperties(Map<String, Object> data) {
        // Only device properties are considered
        Map<String, String> bspProperties = new HashMap<>();
        for (BspContribution contrib : fSwpConfiguration.getBspConfiguration().getSelectedDevice().getContributions()) {
            SwpModuleConfig config = contrib.getModuleConfig();
            for (String property : config.getPropertyKeys()) {
                bspProperties.put(property, config.getProperty(property).getValue());
            }
        }
        data.put(BSP_PROPERTIES_FREEMARKER_KEY, bspProperties);
    }

    private void exportVectorSourceFiles(IPath exportPath, List<File> exportedFiles, ICmsisZoneAssignments azone) throws IOException, CoreException {
        // get interrupt event allocations from the ICU(s)
        Collection<SwpInterrupt> interrupts = fSwpConfiguration.getAllInterrupts();
        SwpInterrupt[] allocations = fSwpConfiguration.getIcuConfiguration().getEventAllocations(interrupts, false);
        Map<String, Object> data = FreeMarkerInterruptAllocations.getData(allocations);
        processBspProperties(data);
        
        if (azone != null) {
            String core = fSwpConfiguration.getBspConfiguration().getSelectedDevice().getCore().orElse(null);
            Security peripheralSecurity = findPeripheralSecurity(azone, core);
            for (int n = 0; n < allocations.length; n++) {
                if (allocations[n] != null) {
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
        
        // declaration for vector allocation in vector_data.c
        File vectorSourceFile = new File(srcFolder.getPath(), VECTOR_DATA_FILEROOT + C_SOURCE_SUFFIX);
        String vectorSourceTemplate = fSwpConfiguration.getTemplates().get(VECTOR_SOURCE_TEMPLATE_ID);
        if (vectorSourceTemplate != null) {
            freeMarkerFormatAndWrite(vectorSourceFile, vectorSourceTemplate, data);
            exportedFiles.add(vectorSourceFile);
        }
        
        // declaration for vector allocation in vector_data.h
        File vectorHeaderFile = new File(srcFolder.getPath(), VECTOR_DATA_FILEROOT + C_HEADER_SUFFIX);
        String vectorHeaderTemplate = fSwpConfiguration.getTemplates().get(VECTOR_HEADER_TEMPLATE_ID);
        if (vectorHeaderTemplate != null) {
            freeMarkerFormatAndWrite(vectorHeaderFile, vectorHeaderTemplate, data);
            exportedFiles.add(vectorHeaderFile);
        }
    }

    private void exportEventLinkSourceFiles(IPath exportPath, Collection<SwpEventLinkAllocation> allocations, List<File> exportedFiles, ICmsisZoneAssignments azone)
            throws IOException, CoreException {
        if (fSwpConfiguration.getBspConfiguration() == null) {
            return;
        }
		SwpModuleFactory elcModuleFactory = findModuleFactory("module.driver.elc_on_elc");
        if (elcModuleFactory == null || fSwpConfiguration.findModuleReferences(elcModuleFactory).isEmpty()) {
            return;
        }
        Map<String, Object> data = FreeMarkerEventLinkAllocations.getData(fSwpConfiguration.getBspConfiguration(), allocations);
        processBspProperties(data);
        
        if (azone != null) {
            String core = fSwpConfiguration.getBspConfiguration().getSelectedDevice().getCore().orElse(null);
            Security peripheralSecurity = findPeripheralSecurity(azone, core);
            for (SwpEventLinkAllocation allocation : allocations) {
                SwpLink link = fSwpConfiguration.getBspConfiguration().findLink(allocation.getLinkId());
                if (link != null && !allocation.getFirstEventLink().getEvent().getId().isEmpty()) {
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
        String elcSourceTemplate = fSwpConfiguration.getTemplates().get(ELC_SOURCE_TEMPLATE_ID);
        if (elcSourceTemplate != null) {
			elcSourceFile.getParentFile().mkdirs();
            freeMarkerFormatAndWrite(elcSourceFile, elcSourceTemplate, data);
            exportedFiles.add(elcSourceFile);
        }
    }

    private SwpModuleFactory findModuleFactory(String id) {
        for (SwpModuleFactory factory : fSwpConfiguration.getModuleFactories()) {
            if (factory.getId().equals(id)) {
                return factory;
            }
        }
        return null;
    }

    private void freeMarkerFormatAndWrite(File file, String content, Object data) throws IOException {
        content = updateInterpolationSyntax(content);
        content = DDSCConfigurationUtils.processFreeMarkerDirectives(content, data);
        content = fProject.formatText(content);
        DDSCConfigurationUtils.writeContentToFile(file, content);
    }

    private class SwpModuleNode implements IDirectedGraphNode {
        private SwpModule fModule;
        private Collection<IDirectedGraphNode> fPredecessors = new LinkedHashSet<>();

        public SwpModuleNode(SwpModule module) {
            fModule = module;
        }

        public void addPredecessor(SwpModuleNode predecessor) {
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

}
