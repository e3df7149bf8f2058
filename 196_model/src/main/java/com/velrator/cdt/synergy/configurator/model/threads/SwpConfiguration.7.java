package com.velrator.cdt.synergy.configurator.model.threads;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.utils.ReversedListIterator;
import com.velrator.cdt.synergy.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.enums.BuildArtefactType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class SwpConfiguration extends AbstractSwpModuleContainer implements ISwpModuleObservable {

	private static final String EXTERN_C_BEGIN = new StringBuilder("#ifdef __cplusplus") //$NON-NLS-1$
			.append(System.lineSeparator())
			.append("extern \"C\" {") //$NON-NLS-1$
			.append(System.lineSeparator())
			.append("#endif") //$NON-NLS-1$
			.append(System.lineSeparator())
			.toString();

	private static final String EXTERN_C_END = new StringBuilder("#ifdef __cplusplus") //$NON-NLS-1$
			.append(System.lineSeparator())
			.append("} /* extern \"C\" */") //$NON-NLS-1$
			.append(System.lineSeparator())
			.append("#endif") //$NON-NLS-1$
			.append(System.lineSeparator())
			.toString();

	private List<SwpThread> fSwpThreads = new ArrayList<>();

	private List<SwpModuleConfig> fSwpModuleConfigs = new ArrayList<>();

	private List<SwpThreadFactory> fSwpThreadFactories = new ArrayList<>();
	private Map<String, AvailableSynergyComponent> fFactoryComponents = new HashMap<>();
	private SwpThread fSwpHal;


	public List<File> exportSourceFiles(IPath exportPath, ISynergyProject project) throws IOException {
		File srcFolder = project.getLocation().append(exportPath).toFile();
		List<File> exportedFiles = new ArrayList<>();

		Set<SwpModule> topLevelCommonModules = findTopLevelCommonModules(fSwpHal);

		StringBuffer threadIncludes = new StringBuffer();
		StringBuffer threadInitCode = new StringBuffer();

		Map<SwpModuleConfig, String> moduleUsage = new HashMap<>();
		IPath userEntrySourcePath = project.getUserEntrySourcePath();
		File userEntrySourceFolder = project.getLocation().append(userEntrySourcePath).toFile();
		for (SwpThread thread : fSwpThreads) {
			StringBuffer moduleInitCode = new StringBuffer();
			StringBuffer objectInitCode = new StringBuffer();

			topLevelCommonModules.addAll(findTopLevelCommonModules(thread));

			List<SwpModuleReference> sortedModuleReferences = createSortedModuleReferenceList(thread, false);
			ReversedListIterator<SwpModuleReference> moduleReferenceIterator = new ReversedListIterator<>(sortedModuleReferences);
			List<SwpModuleFactory> moduleFactories = new ArrayList<>();

			for (SwpModuleReference moduleReference : moduleReferenceIterator) {
				if (!moduleFactories.contains(moduleReference.getModule().getFactory()))
					moduleFactories.add(moduleReference.getModule().getFactory());
			}

			for (SwpObject object : thread.getObjects()) {
				objectInitCode.append(object.withPropertyValues(object.getFactory().getInitFragment()));
			}

			Set<SwpModule> requiredModules = new HashSet<>();
			for (SwpModuleReference moduleReference : sortedModuleReferences) {
				for (SwpModuleReference child : moduleReference.getModule().getModuleReferences())
					requiredModules.add(child.getModule());
			}

			for (SwpModuleReference moduleReference : moduleReferenceIterator) {
				SwpModule module = moduleReference.getModule();

				//only add module if it is not a child of another module (only root level is required)
				if (!requiredModules.contains(module)) {
					moduleInitCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
				}

				String usage = moduleUsage.get(module.getFactory().getModuleConfig());
				if (usage == null)
					usage = new String();
				String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();
				if (!moduleMacro.isEmpty())
					usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro())
								+ " (1) /* " + thread.getDisplay() + " - " + module.getDisplay() + " */" + System.lineSeparator();

				moduleUsage.put(module.getFactory().getModuleConfig(), usage);
			}

			SwpThreadFactory threadFactory = thread.getFactory();

			String symbol = thread.getProperty("_symbol").getValue(); //$NON-NLS-1$
			File headerFile = new File(srcFolder.getPath() + "/" + symbol + ".h"); //$NON-NLS-1$ //$NON-NLS-2$
			String guardMacro = headerFile.getName().replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$

			StringBuffer headerBuffer = new StringBuffer();
			headerBuffer.append("/* generated thread header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
			headerBuffer.append("#ifndef " + guardMacro + System.lineSeparator()); //$NON-NLS-1$
			headerBuffer.append("#define " + guardMacro + System.lineSeparator()); //$NON-NLS-1$
			headerBuffer.append(thread.withPropertyValues(threadFactory.getIncludesFragment()));

			for (SwpModuleFactory factory : moduleFactories)
				headerBuffer.append(factory.getIncludesFragment());

			headerBuffer.append(EXTERN_C_BEGIN);
			for (SwpModuleReference moduleReference : moduleReferenceIterator) {
				String headerFragment = moduleReference.getModule().getFactory().getHeaderFragment();
				headerFragment = moduleReference.withPropertyValues(headerFragment);
				headerFragment = withNotDefinedMacro(headerFragment);
				headerBuffer.append(headerFragment);
			}

			for (SwpObject object : thread.getObjects())
				headerBuffer.append(object.withPropertyValues(object.getFactory().getHeaderFragment()));
			headerBuffer.append(EXTERN_C_END);

			headerBuffer.append("#endif /* " + guardMacro + " */" + System.lineSeparator()); //$NON-NLS-1$
			headerFile.getParentFile().mkdirs();
			exportedFiles.add(headerFile);
			ContentGenerationUtils.writeContentToFile(headerFile, project.formatText(headerBuffer.toString()));

			StringBuffer sourceBuffer = new StringBuffer();
			sourceBuffer.append("/* generated thread source file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
			sourceBuffer.append(generateThreadHeaderInclude(symbol));
			sourceBuffer.append(thread.withPropertyValues(threadFactory.getMacrosFragment()));
			for (SwpModuleFactory factory : moduleFactories)
				sourceBuffer.append(factory.getMacrosFragment());
			sourceBuffer.append(thread.withPropertyValues(threadFactory.getDeclarationsFragment()));
			for (SwpModuleReference moduleReference : moduleReferenceIterator) {
				String declarationsFragment = moduleReference.getModule().getFactory().getDeclarationsFragment();
				declarationsFragment = moduleReference.withPropertyValues(declarationsFragment);
				declarationsFragment = withNotDefinedMacro(declarationsFragment);
				sourceBuffer.append(declarationsFragment);
			}
			for (SwpObject object : thread.getObjects()) {
				sourceBuffer.append(object.withPropertyValues(object.getFactory().getDeclarationsFragment()));
			}
			for (SwpModuleFactory factory : moduleFactories)
				sourceBuffer.append(factory.getFunctionsFragment());
			String functionsFragment = threadFactory.getFunctionsFragment();
			functionsFragment = functionsFragment.replace(
					"${_init}", //$NON-NLS-1$
					new StringBuilder("${_object_init}") //$NON-NLS-1$
						.append(System.lineSeparator()).append("${_module_init}").toString()); //$NON-NLS-1$
			functionsFragment = functionsFragment.replace("${_object_init}", objectInitCode.toString().trim()); //$NON-NLS-1$
			functionsFragment = functionsFragment.replace("${_module_init}", moduleInitCode.toString().trim()); //$NON-NLS-1$


			sourceBuffer.append(thread.withPropertyValues(functionsFragment));

			File filePath = new File(srcFolder.getPath() + "/" + symbol + ".c"); //$NON-NLS-1$ //$NON-NLS-2$
			filePath.getParentFile().mkdirs();
			exportedFiles.add(filePath);
			ContentGenerationUtils.writeContentToFile(filePath, project.formatText(sourceBuffer.toString()));

			threadInitCode.append(thread.withPropertyValues(thread.getFactory().getInitFragment()));
			threadIncludes.append(thread.withPropertyValues(thread.getFactory().getHeaderFragment()));

			//generate user entry main
			if (project.getBuildArtefactType() == BuildArtefactType.EXECUTABLE)
				generateUserEntrySource(project, thread, userEntrySourceFolder);

		}

		List<SwpModule> sortedCommonModules = createSortedCommonModuleList(topLevelCommonModules);

		Set<SwpModule> requiredModules = new HashSet<>();
		for (SwpThread thread : getAllThreads()) {
			for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
				addModulesToReferencedModuleSet(moduleReference.getModule(), requiredModules);
			}
		}

		StringBuffer commonInitCode = new StringBuffer();
		List<SwpModuleFactory> commonModuleFactories = new ArrayList<>();
		ReversedListIterator<SwpModule> commonModuleIterator = new ReversedListIterator<>(sortedCommonModules);
		for (SwpModule module : commonModuleIterator) {
			if (!commonModuleFactories.contains(module.getFactory()))
				commonModuleFactories.add(module.getFactory());

			if (module.getFactory().getCommonMax() > 0) {
				commonInitCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
			}

			String usage = moduleUsage.get(module.getFactory().getModuleConfig());
			if (usage == null)
				usage = new String();
			String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();
			if (!moduleMacro.isEmpty())
				usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro())
							+ " (1) /* common - " + module.getDisplay() + " */" + System.lineSeparator();

			moduleUsage.put(module.getFactory().getModuleConfig(), usage);

		}

		StringBuffer commonSourceBuffer = new StringBuffer();
		commonSourceBuffer.append("/* generated common source file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		commonSourceBuffer.append("#include \"common_data.h\"" + System.lineSeparator()); //$NON-NLS-1$
		for (SwpModuleFactory factory : commonModuleFactories)
			commonSourceBuffer.append(factory.getMacrosFragment());
		for (SwpModule module : commonModuleIterator) {
			String declarationsFragment = module.getFactory().getDeclarationsFragment();
			declarationsFragment = module.withPropertyValues(declarationsFragment);
			declarationsFragment = withNotDefinedMacro(declarationsFragment);
			commonSourceBuffer.append(declarationsFragment);
		}
		for (SwpModuleFactory factory : commonModuleFactories)
			commonSourceBuffer.append(factory.getFunctionsFragment());
		commonSourceBuffer.append("void g_common_init(void) {"+System.lineSeparator()); //$NON-NLS-1$
		commonSourceBuffer.append(commonInitCode);
		commonSourceBuffer.append("}"+System.lineSeparator()); //$NON-NLS-1$

		File filePath = new File(srcFolder.getPath() + "/" + "common_data" + ".c"); //$NON-NLS-1$ //$NON-NLS-2$
		filePath.getParentFile().mkdirs();
		exportedFiles.add(filePath);
		ContentGenerationUtils.writeContentToFile(filePath, project.formatText(commonSourceBuffer.toString()));

		StringBuffer commonHeaderBuffer = new StringBuffer();
		String commonHeaderMacro = "common_data.h".replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$
		commonHeaderBuffer.append("/* generated common header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		commonHeaderBuffer.append("#ifndef " + commonHeaderMacro + System.lineSeparator()); //$NON-NLS-1$
		commonHeaderBuffer.append("#define " + commonHeaderMacro + System.lineSeparator()); //$NON-NLS-1$
		commonHeaderBuffer.append("#include <stdint.h>" + System.lineSeparator()); //$NON-NLS-1$
		commonHeaderBuffer.append("#include \"bsp_api.h\"" + System.lineSeparator()); //$NON-NLS-1$
		for (SwpModuleFactory factory : commonModuleFactories)
			commonHeaderBuffer.append(factory.getIncludesFragment());

		commonHeaderBuffer.append(EXTERN_C_BEGIN);
		for (SwpModule module : commonModuleIterator) {
			String headerFragment = module.getFactory().getHeaderFragment();
			headerFragment = module.withPropertyValues(headerFragment);
			headerFragment = withNotDefinedMacro(headerFragment);
			commonHeaderBuffer.append(headerFragment);
		}
		commonHeaderBuffer.append("void g_common_init(void);"+System.lineSeparator()); //$NON-NLS-1$
		commonHeaderBuffer.append(EXTERN_C_END);

		commonHeaderBuffer.append("#endif /* " + commonHeaderMacro + " */" + System.lineSeparator()); //$NON-NLS-1$

		filePath = new File(srcFolder.getPath() + "/" + "common_data" + ".h"); //$NON-NLS-1$ //$NON-NLS-2$
		filePath.getParentFile().mkdirs();
		exportedFiles.add(filePath);
		ContentGenerationUtils.writeContentToFile(filePath, project.formatText(commonHeaderBuffer.toString()));

		StringBuffer halSourceBuffer = new StringBuffer();
		halSourceBuffer.append("/* generated HAL source file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$

		List<SwpModuleFactory> halModuleFactories = new ArrayList<>();
		List<SwpModuleReference> sortedModules = createSortedModuleReferenceList(fSwpHal, false);
		ReversedListIterator<SwpModuleReference> moduleIterator = new ReversedListIterator<>(sortedModules);
		for (SwpModuleReference moduleReference : moduleIterator) {
			SwpModule module = moduleReference.getModule();
			if (!halModuleFactories.contains(module.getFactory()))
				halModuleFactories.add(module.getFactory());
		}

		List<SwpModuleReference> sortedHalModules = createSortedModuleReferenceList(fSwpHal, false);

		//generate set of modules that are referenced by other modules
		Set<SwpModule> requiredHalModules = new HashSet<>();
		for (SwpModuleReference moduleReference : sortedHalModules) {
			for (SwpModuleReference child : moduleReference.getModule().getModuleReferences())
				requiredHalModules.add(child.getModule());
		}

		halSourceBuffer.append("#include \"hal_data.h\"" + System.lineSeparator()); //$NON-NLS-1$

		StringBuffer initCode = new StringBuffer();
		ReversedListIterator<SwpModuleReference> halModuleIterator = new ReversedListIterator<>(sortedHalModules);
		for (SwpModuleReference moduleReference : halModuleIterator) {
			SwpModule module = moduleReference.getModule();
			if (module.getRequiredInterfaces().keySet().contains("_hal") //$NON-NLS-1$
					&& !requiredHalModules.contains(module)) {
				initCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
			}

			String usage = moduleUsage.get(module.getFactory().getModuleConfig());
			if (usage == null)
				usage = new String();
			String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();
			if (!moduleMacro.isEmpty())
				usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro())
							+ " (1) /* HAL - " + module.getDisplay() + " */" + System.lineSeparator();
			moduleUsage.put(module.getFactory().getModuleConfig(), usage);

			String declarationsFragment = module.getFactory().getDeclarationsFragment();
			declarationsFragment = moduleReference.withPropertyValues(declarationsFragment);
			declarationsFragment = withNotDefinedMacro(declarationsFragment);
			halSourceBuffer.append(declarationsFragment);
		}
		halSourceBuffer.append("void g_hal_init(void) {"+System.lineSeparator()); //$NON-NLS-1$
		halSourceBuffer.append("g_common_init();"+System.lineSeparator()); //$NON-NLS-1$
		halSourceBuffer.append(initCode);
		halSourceBuffer.append("}"+System.lineSeparator()); //$NON-NLS-1$

		filePath = new File(srcFolder.getPath() + "/" + "hal_data" + ".c"); //$NON-NLS-1$ //$NON-NLS-2$
		filePath.getParentFile().mkdirs();
		exportedFiles.add(filePath);
		ContentGenerationUtils.writeContentToFile(filePath, project.formatText(halSourceBuffer.toString()));

		StringBuffer halHeaderBuffer = new StringBuffer();
		String halHeaderMacro = "hal_data.h".replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$
		halHeaderBuffer.append("/* generated HAL header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("#ifndef " + halHeaderMacro + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("#define " + halHeaderMacro + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("#include <stdint.h>" + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("#include \"bsp_api.h\"" + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("#include \"common_data.h\"" + System.lineSeparator()); //$NON-NLS-1$
		for (SwpModuleFactory factory : halModuleFactories)
			halHeaderBuffer.append(factory.getIncludesFragment());
		halHeaderBuffer.append(EXTERN_C_BEGIN);
		for (SwpModuleReference moduleReference : halModuleIterator) {
			String headerFragment = moduleReference.getModule().getFactory().getHeaderFragment();
			headerFragment = moduleReference.withPropertyValues(headerFragment);
			headerFragment = withNotDefinedMacro(headerFragment);
			halHeaderBuffer.append(headerFragment);
		}
		halHeaderBuffer.append("void hal_entry(void);" + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("void g_hal_init(void);" + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append(EXTERN_C_END);
		halHeaderBuffer.append("#endif /* " + halHeaderMacro + " */" + System.lineSeparator()); //$NON-NLS-1$

		filePath = new File(srcFolder.getPath() + "/" + "hal_data" + ".h"); //$NON-NLS-1$ //$NON-NLS-2$
		filePath.getParentFile().mkdirs();
		exportedFiles.add(filePath);
		ContentGenerationUtils.writeContentToFile(filePath, project.formatText(halHeaderBuffer.toString()));

		project.addIncludePath(exportPath);

		Map<String, Integer> interfaces = new HashMap<>();
		for (SwpModule module : getModules()) {
			for (String providedInterface : module.getProvidedInterfaces()) {
				Integer count = interfaces.get(providedInterface);
				interfaces.put(providedInterface, count == null ? 1 : count + 1);
			}
		}

		// only when a single thread factory is configured
		if (fSwpThreadFactories.size() == 1) {
			for (SwpThread thread : getThreads()) {
				for (String providedInterface : thread.getProvidedInterfaces()) {
					Integer count = interfaces.get(providedInterface);
					interfaces.put(providedInterface, count == null ? 1 : count + 1);
				}
			}
		}

		List<SwpModuleConfig> allModuleConfigs = new ArrayList<>(fSwpModuleConfigs);
		for (SwpModuleConfig config : getBspModuleConfigs())
			if (config.getConfigPath() != null && !config.getConfigPath().isEmpty()) {
				allModuleConfigs.add(config);
			}

		for (SwpModuleConfig config : allModuleConfigs) {
			if (!config.getConfigPath().isEmpty()) {
				IPath configPath = new Path("synergy_cfg").append(config.getConfigPath()); //$NON-NLS-1$

				File configFile = project.getLocation().append(configPath).toFile();
				String guardMacro = configFile.getName().replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$

				File configFolder = new File(configFile.getParent());
				AvailableSynergyComponent component = fFactoryComponents.get(config.getId());
				if (component.isSelected() && (configFolder.isDirectory() || configFolder.mkdirs())) {
					StringBuffer configBuffer = new StringBuffer();
					configBuffer.append("/* generated configuration header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
					configBuffer.append("#ifndef " + guardMacro + System.lineSeparator()); //$NON-NLS-1$
					configBuffer.append("#define " + guardMacro + System.lineSeparator()); //$NON-NLS-1$

					String content = config.getConfigContent();
					content = config.withPropertyValues(content);
					content = withInterfaceValues(content, interfaces);
					content = withNotDefinedMacro(content);
					configBuffer.append(content);

					String usage = moduleUsage.get(config);
					if (usage != null)
						configBuffer.append(usage);

					configBuffer.append("#endif /* " + guardMacro + " */" + System.lineSeparator()); //$NON-NLS-1$

					exportedFiles.add(configFile);
					ContentGenerationUtils.writeContentToFile(configFile, project.formatText(configBuffer.toString()));
					project.addIncludePath(configPath.removeLastSegments(1));
				}
			}
		}

		String threadInitFragment = (fSwpThreadFactories.size() == 1 && !fSwpThreads.isEmpty()) ? fSwpThreadFactories.get(0).getStartFragment()
				: new StringBuilder("extern void hal_entry(void);").append(System.lineSeparator()) //$NON-NLS-1$
					.append("int main(void) {").append(System.lineSeparator()) //$NON-NLS-1$
					.append("hal_entry();").append(System.lineSeparator()) //$NON-NLS-1$
					.append("return 0;").append(System.lineSeparator()) //$NON-NLS-1$
					.append("}").toString(); //$NON-NLS-1$

		threadInitFragment = threadInitFragment.replace(
				"${_init}", //$NON-NLS-1$
				threadInitCode.toString().trim());
		threadInitFragment = threadInitFragment.replace("${_include}", threadIncludes.toString().trim()); //$NON-NLS-1$

		StringBuffer mainBuffer = new StringBuffer();
		mainBuffer.append("/* generated main source file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		mainBuffer.append(threadInitFragment);

		filePath = new File(srcFolder.getPath() + "/main.c"); //$NON-NLS-1$
		filePath.getParentFile().mkdirs();
		exportedFiles.add(filePath);
		ContentGenerationUtils.writeContentToFile(filePath, project.formatText(mainBuffer.toString()));

		//generate user entry main
		if ((fSwpThreadFactories.size() != 1 || fSwpThreads.isEmpty())
				&& project.getBuildArtefactType() == BuildArtefactType.EXECUTABLE)
			generateHALUserEntrySource(project, userEntrySourceFolder);

		exportedFiles.add(new File(srcFolder.getPath() + "/" + "message_data.c")); //$NON-NLS-1$ //$NON-NLS-2$

		return exportedFiles;
	}

}
