/*
 * Builds a CCRX library project without a UI from a map of string user inputs, with the same
 * validate-then-create flow as the executable generator but fewer inputs. Building the model reads
 * endianness, the C++ flag, toolchain, board and device, and debug configurations, and ignores
 * RTOS and code assist inputs. createProject then runs a CCRXLibraryProjectGenerator on the
 * library manifest. It logs caught failures and returns an error status for them.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/** 
 * The velrator ccrx library project headless project generator
 */
public class VelratorCCRXLibraryHeadlessProject extends AbstractVelratorCCRXHeadlessProject {
	/**
	 * Used both by the emptiness check in validateModel and as the generated project's name.
	 */
	private String projectName;
	private @NonNull CCRXPGModelAdapterFactory fModelAdapterFactory = new CCRXPGModelAdapterFactory();
		
	public VelratorCCRXLibraryHeadlessProject(String projectName) {
		super();
		this.projectName = projectName;
	}
		
	@Override
	public @NonNull Set<@NonNull String> getSupportedModelAttributes(){
		// Returns a new empty set on each call, so no model attribute is advertised.
		return new HashSet<@NonNull String>();
	}
	
	@Override
	public @Nullable Set<@NonNull String> getPossibleModelAttributeValues(@NonNull String attribute){
		// Returns an empty set for every attribute, where the executable generator returns null
		// for attributes it does not know.
		return new HashSet<@NonNull String>();
	}

	@Override
	public @NonNull IStatus validateModel(@NonNull Map<@NonNull String, @NonNull String> model) {
		// Either a valid board or a valid device is enough, and validateDevice runs only if
		// validateBoard fails.
		boolean validateBoardDevice = this.validateBoard(model) || this.validateDevice(model);
		// Returns OK only when the name is non-empty and the toolchain, board/device and location
		// checks all pass, each evaluated in that order with short-circuiting.
		if(!this.projectName.isEmpty() && this.validateToolchain(model) && validateBoardDevice && this.validateProjectLocation(model)) {
			return IHeadlessProjectGenerator.STATUS_OK;
		}else {
			return AbstractVelratorCCRXHeadlessProject.STATUS_ERROR;
		}
	}
	
	@Override
	public @NonNull IStatus createProject(@NonNull Map<@NonNull String, @NonNull String> model, @NonNull IProgressMonitor monitor) {
		CCRXProjectGenerationModel pgModel;
		try {
			// Only IllegalArgumentException is caught, for example when Endian.valueOf rejects an
			// unknown name. It is logged and reported as an error status.
			pgModel = this.getProjectGenerationModel(model);
		}catch(IllegalArgumentException e) {
			CCRXMBPluginUtils.logException("VelratorCCRXLibraryHeadlessProject.createProject()", e);
			return AbstractVelratorCCRXHeadlessProject.STATUS_ERROR;
		}
		// Unlike the executable generator, the library generator is used as it is, without
		// overriding enableHelpBooks.
		IProjectGenerator pg = new CCRXLibraryProjectGenerator("bundle:templates/configuration/manifestLibraryRX.xml", pgModel, this.fModelAdapterFactory);
		// Any exception from setting the name or location, or from generating, is logged and
		// returns an error status.
		try {
			pg.setProjectName(this.projectName);
			if(model.containsKey("location")) {
				// hasProjectDir is true when the key is absent. When the key is present, only a
				// case-insensitive "true" keeps it true.
				boolean hasProjectDir = !model.containsKey("hasProjectDir") || Boolean.TRUE.equals(Boolean.valueOf(model.get("hasProjectDir")));
				File projectLocation = this.getProjectLocation(model.get("location"), this.projectName, hasProjectDir);
				// If no location resolves, none is set on the generator.
				if(projectLocation != null) {
					pg.setLocationURI(projectLocation.toURI());
				}
			}
			
			// generate project
			pg.generate(monitor);	
		}catch(Exception e) {
			CCRXMBPluginUtils.logException("VelratorCCRXLibraryHeadlessProject.createProject()", e);
			return AbstractVelratorCCRXHeadlessProject.STATUS_ERROR;
		}
		
		return IHeadlessProjectGenerator.STATUS_OK;
	}
	
	/**
	 * @param model
	 * @return the project generation model of type CCRXProjectGenerationModel
	 */
	private @NonNull CCRXProjectGenerationModel getProjectGenerationModel(@NonNull Map<@NonNull String, @NonNull String> model){
		IManagedBuildProjectGenerationModel.Endian endian = IManagedBuildProjectGenerationModel.Endian.LITTLE;
		// Endian.valueOf is case-sensitive and throws for an unknown name, which createProject
		// turns into an error status. Only BIG changes the LITTLE default.
		if(model.containsKey("endian") && IManagedBuildProjectGenerationModel.Endian.BIG.equals(IManagedBuildProjectGenerationModel.Endian.valueOf(model.get("endian")))) {
			endian = IManagedBuildProjectGenerationModel.Endian.BIG;
		}
		// The second constructor argument is true here, where the executable generator passes
		// false.
		CCRXProjectGenerationModel pgModel = new CCRXProjectGenerationModel(endian, true);
		// Only a case-insensitive "true" for isCpp calls setCppProject.
		if(model.containsKey("isCpp") && Boolean.TRUE.equals(Boolean.valueOf(model.get("isCpp")))){
			pgModel.setCppProject(true);
		}
		
		// TOOLCHAIN VERSION
		// set the toolchain instance
		pgModel.setToolchainInstance(this.getToolchain(model.get("toolchainVersion")));
		
		// DEVICE
		IBoard board = null;
		// The board is set only when the board key is given. Its device is the fallback when the
		// device key resolves to nothing.
		if(model.containsKey("board")) {
			board = this.getBoard(model.get("board"));
			pgModel.setBoard(board);
		}
		IPGDevice device = this.getDevice(model.get("device"));
		if(device == null && board != null) {
			String deviceOnBoard = board.getDevice();
			// A board without a device leaves device null.
			device = (deviceOnBoard != null)? this.getDevice(deviceOnBoard) : null;
		}
		pgModel.setDevice(device);
		
		// CONFIGURATIONS
		Map<String, String> configMap = this.getRequestDebugConfigurations(model);
		// The debugger device name is empty when no device is resolved.
		String debuggerDeviceName = (device != null)? device.getDebuggerDeviceName() : "";
		// When nothing is requested, a single Debug entry is added, so getConfigMappings always
		// receives one entry. The library mapping factory returns null for HardwareDebug.
		if(configMap.isEmpty()) {
			configMap.put("Debug", "");
		}		
		// The library mapping factory gives no HardwareDebug configuration and no launch types.
		pgModel.setConfigurationMappings(this.getConfigMappings(new CCRXLibraryHeadlessPGConfigMappingFactory(), configMap, debuggerDeviceName));
		// The library model gets no RTOS and no code assist tools or attributes.
		return pgModel;
	}
	
	
}
