/*
 * Builds an executable CCRX project without a UI from a map of string user inputs. validateModel
 * checks the project name, toolchain, board or device, and location through inherited helpers.
 * createProject first turns the map into a CCRXProjectGenerationModel through
 * getProjectGenerationModel. It then runs a CCRXProjectGenerator on the executable manifest with
 * the project name and an optional location. Building the model resolves endianness, the C++ flag,
 * toolchain, RTOS, board and device, debug configurations, and code assist tools and attributes.
 * createProject catches IllegalArgumentException while building the model and any Exception while
 * generating, logs each one and returns an error status.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersion;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersionProvider;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXRTOSProvider;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/** 
 * The velrator ccrx executable project headless project generator
 */
public class VelratorCCRXExecutableHeadlessProject extends AbstractVelratorCCRXHeadlessProject {
	
	// ccrx executable project type id
	private static final String PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.velrator.ccrx.projectType";
	/**
	 * Holds the attribute names this generator reports as supported, and only codeAssistTools is
	 * added. getSupportedModelAttributes returns this shared static set itself, so every instance
	 * sees the same contents.
	 */
	private static final @NonNull Set<@NonNull String> SUPPORTED_MODEL_ATTRIBUTES = new HashSet<>();
	/**
	 * Maps each supported attribute to its allowed values. getProjectGenerationModel also reads
	 * this map to filter the user's codeAssistTools list.
	 */
	private static final @NonNull Map<@NonNull String, Set<@NonNull String>> POSSIBLE_MODEL_ATTRIBUTE_VALUES = new HashMap<>();
	
	static {
		// codeAssistTools
		SUPPORTED_MODEL_ATTRIBUTES.add("codeAssistTools");
		// Set.of builds an immutable set, so the allowed tool ids for this entry cannot change at
		// run time.
		POSSIBLE_MODEL_ATTRIBUTE_VALUES.put("codeAssistTools", Set.of("com.velrator.cg.tool",
																	  "com.velrator.tools.fitconfigurator",
																	  "com.velrator.smc"));
	}
	
	private @NonNull String projectName;	
	/**
	 * Holds the adapter factory that createProject hands to the project generator, with one
	 * factory per instance.
	 */
	private @NonNull CCRXPGModelAdapterFactory fModelAdapterFactory = new CCRXPGModelAdapterFactory();
	
	public VelratorCCRXExecutableHeadlessProject(@NonNull String projectName) {
		super();
		this.projectName = projectName;
	}
	
	@Override
	public @NonNull Set<@NonNull String> getSupportedModelAttributes(){
		return SUPPORTED_MODEL_ATTRIBUTES;
	}

	@Override
	public @Nullable Set<@NonNull String> getPossibleModelAttributeValues(@NonNull String attribute) {
		// Returns null for any attribute other than codeAssistTools.
		return POSSIBLE_MODEL_ATTRIBUTE_VALUES.get(attribute);
	}
	
	@Override
	public @NonNull IStatus validateModel(@NonNull Map<@NonNull String, @NonNull String> model) {
		// Either a valid board or a valid device is enough. validateDevice runs only when
		// validateBoard fails, and both run before the name check below.
		boolean validateBoardDevice = this.validateBoard(model) || this.validateDevice(model);
		// All four conditions must hold to return OK. Because && short-circuits, the location is
		// checked only after the name, toolchain and board/device checks pass.
		if(!this.projectName.isEmpty() && this.validateToolchain(model) && validateBoardDevice && this.validateProjectLocation(model)) {
			return IHeadlessProjectGenerator.STATUS_OK;
		}else {
			return AbstractVelratorCCRXHeadlessProject.STATUS_ERROR;
		}
	}
	
	@Override
	public @NonNull IStatus createProject(@NonNull Map<@NonNull String, @NonNull String> model, @NonNull IProgressMonitor monitor) {
		CCRXProjectGenerationModel pgModel;
		// Only IllegalArgumentException is caught here, for example from an unknown endian name.
		// Other runtime exceptions thrown while building the model reach the caller.
		try {
			pgModel = this.getProjectGenerationModel(model);
		}catch(IllegalArgumentException e) {
			CCRXMBPluginUtils.logException("VelratorCCRXExecutableHeadlessProject.createProject()", e);
			return AbstractVelratorCCRXHeadlessProject.STATUS_ERROR;
		}
		IProjectGenerator pg = new CCRXProjectGenerator("bundle:templates/configuration/manifestExecutedRX.xml", pgModel, this.fModelAdapterFactory) {
			/* (non-Javadoc)
			 * This method is overwritten to not enable
			 * the help books in the headless mode.
			 */
			@Override
			protected void enableHelpBooks(@NonNull IProject project) {
			}
		};
		// Any exception from setting the name or location, or from generating, is logged and
		// turned into an error status.
		try {
			pg.setProjectName(this.projectName);
			if(model.containsKey("location")) {
				// hasProjectDir defaults to true when the key is absent. When the key is present,
				// only a case-insensitive "true" keeps it true, so "yes" gives false.
				boolean hasProjectDir = !model.containsKey("hasProjectDir") || Boolean.TRUE.equals(Boolean.valueOf(model.get("hasProjectDir")));
				// getProjectLocation combines the location, project name and hasProjectDir. A null
				// result leaves the location unset on the generator.
				File projectLocation = this.getProjectLocation(model.get("location"), this.projectName, hasProjectDir);
				if(projectLocation != null) {
					pg.setLocationURI(projectLocation.toURI());
				}
			}
			
			// generate project
			pg.generate(monitor);	
		}catch(Exception e) {
			CCRXMBPluginUtils.logException("VelratorCCRXExecutableHeadlessProject.createProject()", e);
			return AbstractVelratorCCRXHeadlessProject.STATUS_ERROR;
		}
		
		return IHeadlessProjectGenerator.STATUS_OK;
	}
	
	/**
	 * @param model
	 * @return the project generation model of type CCRXProjectGenerationModel
	 */
	private @NonNull CCRXProjectGenerationModel getProjectGenerationModel(@NonNull Map<@NonNull String, @NonNull String> model){
		// Endianness starts as LITTLE, and only a model value naming BIG switches it.
		IManagedBuildProjectGenerationModel.Endian endian = IManagedBuildProjectGenerationModel.Endian.LITTLE;
		// Endian.valueOf throws IllegalArgumentException for a name that is not an enum constant,
		// such as lowercase "big"; createProject catches it and returns an error status.
		if(model.containsKey("endian") && IManagedBuildProjectGenerationModel.Endian.BIG.equals(IManagedBuildProjectGenerationModel.Endian.valueOf(model.get("endian")))) {
			endian = IManagedBuildProjectGenerationModel.Endian.BIG;
		}
		
		// create the project generation model
		CCRXProjectGenerationModel pgModel = new CCRXProjectGenerationModel(endian, false);
		// isCpp uses the same test as hasProjectDir: only a case-insensitive "true" calls
		// setCppProject.
		if(model.containsKey("isCpp") && Boolean.TRUE.equals(Boolean.valueOf(model.get("isCpp")))){
			pgModel.setCppProject(true);
		}
		
		// TOOLCHAIN VERSION
		// set the toolchain instance
		pgModel.setToolchainInstance(this.getToolchain(model.get("toolchainVersion")));
		
		// RTOS INSTANCE AND VERSION
		this.handleRTOSInstance(pgModel, model);
		
		// DEVICE NAME
		IBoard board = null;
		// The board is looked up only when the board key is given. Its device then serves as a
		// fallback if the device key resolves to nothing.
		if(model.containsKey("board")) {
			board = this.getBoard(model.get("board"));
			pgModel.setBoard(board);
		}
		// The device key is read even when it is absent, in which case null is passed to
		// getDevice.
		IPGDevice device = this.getDevice(model.get("device"));
		if(device == null && board != null) {
			String deviceOnBoard = board.getDevice();
			// Example: a board is given, the device key is missing and getDevice returns null, so
			// the board's own device name is looked up instead. A board with no device leaves
			// device null.
			device = (deviceOnBoard != null)? this.getDevice(deviceOnBoard) : null;
		}
		// The device may still be null here and is set on the model as it is.
		pgModel.setDevice(device);
					
		// CONFIGURATIONS
		Map<String, String> configMap = this.getRequestDebugConfigurations(model);
		// When no device is resolved, the debugger device name is empty.
		String debuggerDeviceName = (device != null)? device.getDebuggerDeviceName() : "";
		// When no debug configuration is requested, a single HardwareDebug entry with an empty
		// value is added, so getConfigMappings always receives at least one entry.
		if(configMap.isEmpty()) {
			configMap.put("HardwareDebug", "");
		}
		
		// The executable mapping factory provides the mapping for each requested configuration
		// key.
		pgModel.setConfigurationMappings(this.getConfigMappings(new CCRXExecuteHeadlessPGConfigMappingFactory(), configMap, debuggerDeviceName));
				
		// Collects the user-chosen tools that pass the allowed set first, and then the RTOS tool
		// if there is one.
		List<@NonNull String> codeAssistToolsList = new ArrayList<>();
		// CODE ASSIST TOOLS
		if(model.containsKey("codeAssistTools")) {
			@Nullable
			String codeAssistTools = model.get("codeAssistTools");
			Set<@NonNull String> possibleCodeAssistTools = POSSIBLE_MODEL_ATTRIBUTE_VALUES.get("codeAssistTools");
			// The value is split on commas with no trimming. For "com.velrator.smc,
			// com.velrator.cg.tool" only the first tool is kept, because the second has a leading
			// space. Unknown ids are dropped, and a repeated id is added twice.
			for(@Nullable String tool : codeAssistTools.split(",")) {
				if(tool != null && possibleCodeAssistTools.contains(tool)) {
					codeAssistToolsList.add(tool);
				}
			}
		}
		
		// The RTOS tool id is added after the user's tools and is not checked against the allowed
		// set. It exists only if handleRTOSInstance set an instance.
		if(pgModel.getRtosInstance() != null) {
			String rtosCodeAssistTool = pgModel.getRtosInstance().getCodeAssistToolId();
			if(rtosCodeAssistTool != null) {
				codeAssistToolsList.add(rtosCodeAssistTool);
			}
		}
		
		// setCodeAssistTools is called only when at least one tool remains.
		if(!codeAssistToolsList.isEmpty()) {
			pgModel.setCodeAssistTools(codeAssistToolsList.toArray(new String[codeAssistToolsList.size()]));
		}
		
		// get the code assist attributes
		pgModel.mergeCodeAssistAttributes(this.getCodeAssistAttributes(model));
		return pgModel;
	}
	
	/**
	 * Handle the rtos user inputs and extract the rtos instance and version against the entered id, version
	 * 
	 * @param pgModel	Project generation model to get the rtos info
	 * @param model		user inputs given to the headless application
	 */
	private void handleRTOSInstance(CCRXProjectGenerationModel pgModel, @NonNull Map<@NonNull String, @NonNull String> model){
		// Without rtosType nothing is set. An unknown id, a missing version provider or a version
		// that does not match also leaves the model without an RTOS.
		if(model.containsKey("rtosType")) {
			@Nullable String rtosType = model.get("rtosType");
			
			// Lists the RTOS instances for the executable project type and takes the first one
			// whose id exactly equals rtosType.
			IRtosInstance rtosInstances[] = new CCRXRTOSProvider(PROJECT_TYPE_ID, true).getInstances();
			Optional<@NonNull IRtosInstance> rtos = Arrays.stream(rtosInstances)
								.filter((i) -> i.getId().equals(rtosType))
								.findFirst();
			if(rtos.isPresent()) {
				@Nullable IRtosInstance rtosInstance = rtos.get();
				// toolchainType and toolchainVersion are null when absent, and they are passed on
				// as they are to choose the available versions.
				@Nullable String toolchainType = model.get("toolchainType");
				@Nullable String toolchainVersion = model.get("toolchainVersion");
				@Nullable IRtosVersionProvider provider = rtosInstance.getVersionProvider();
				if(provider != null) {
					Optional<IRtosVersion> version = Optional.empty();
					// The returned array may be null; in that case no version is selected.
					IRtosVersion rtosVersions[] = provider.getAvailableVersions(toolchainType, toolchainVersion);
					// A requested rtosVersion must exactly equal one of the version strings. If
					// none matches, the Optional stays empty.
					if(model.containsKey("rtosVersion")) {
						// A null array is treated as empty so the stream below can be built.
						if(rtosVersions == null) {
							rtosVersions = new IRtosVersion[0];
						}
						@Nullable String rtosVersion = model.get("rtosVersion");
						version = Arrays.stream(rtosVersions)
							.filter((v) -> v.getVersionString().equals(rtosVersion))
							.findFirst();
					}else if(rtosVersions != null && rtosVersions.length != 0){
						//if not given by user, set the first rtos version
						version = Optional.of(rtosVersions[0]);
					}
					// The instance and version are set together, and only when both resolve. For
					// example, if rtosType matches but rtosVersion is "x" with no match, neither
					// is set.
					if(version.isPresent()) {
						pgModel.setRtosInstance(rtosInstance);
						pgModel.setRtosVersion(version.get());
					}
				}
			}
		}
	}
	
	/**
	 * Parses codeAssistAttributes as comma-separated key=value pairs into a new map. Without that
	 * key, the map returned is empty.
	 */
	private @NonNull Map<@NonNull String, @Nullable Object> getCodeAssistAttributes(@NonNull Map<@NonNull String, @NonNull String> model){
		Map<@NonNull String, @Nullable Object> attributesMap = new HashMap<>();
		if(model.containsKey("codeAssistAttributes")) {
			@Nullable 
			String attributes = model.get("codeAssistAttributes");
			for(String attribute : attributes.split(",")) {
				// The limit of 2 splits only at the first equals sign, so "a=b=c" gives key "a"
				// and value "b=c". Entries without "=" are skipped.
				String pair[] = attribute.split("=", 2);
				if(pair.length == 2) {
					String key = pair[0];
					String value = pair[1];
					if(key != null && value != null) {
						// When a key repeats, the last value wins.
						attributesMap.put(key, value);
					}
				}
			}
			return attributesMap;
		}
		return attributesMap;
	}
}
