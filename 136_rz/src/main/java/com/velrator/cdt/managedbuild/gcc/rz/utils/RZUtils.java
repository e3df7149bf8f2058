/*
 * Static helpers that prepare and inspect CDT managed-build configurations for the RZ GCC
 * toolchains. setOptionsForToolchain copies command names, architecture and add-tool flags from a
 * ToolchainDefinition onto the configuration's toolchain options, and it switches on the
 * createlibgen option that isLibgenChecked later reads back. Other helpers rewrite the linker
 * script path, drop include paths that contain "generate", look for a libgen binary under the
 * toolchain's bin folder, and compare the configured toolchain's version with a threshold. The
 * remaining helpers read code assist tool ids from the generation model and walk EMF containers up
 * to the enclosing CPU's short name. No mutable state is shared; the only field is the GENERATE
 * constant.
 */
package com.velrator.cdt.managedbuild.gcc.rz.utils;

import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.utils.RConfigEnvironmentVariableSupplier;
import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gnuarm.ToolchainDefinition;
import com.velrator.cdt.managedbuild.gnuarm.Utils;
import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.managedbuild.gnuarm.management.GnuArmAProfileAArch64ToolchainType;
import com.velrator.cdt.managedbuild.gnuarm.management.GnuArmEmbeddedToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.emf.ecore.EObject;

import projgen.CpuType;
import projgen.Identifier;
import projgen.impl.CpuImpl;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public class RZUtils {

	/**
	 * Each constant's index equals its declaration position, so DEFAULT, ARM and THUMB carry 0, 1
	 * and 2.
	 */
	public enum InstructionSet {
		DEFAULT(0),
		ARM    (1),
		THUMB  (2);

		private int indexValue;

		private InstructionSet(int index){
			setIndexValue(index);
		}

		public int getIndexValue() {
			return indexValue;
		}

		private void setIndexValue(int indexValue) {
			this.indexValue = indexValue;
		}
	}

	/**
	 * As in InstructionSet, the indices match declaration order: SOFT is 0, SOFTFP is 1 and HARD
	 * is 2.
	 */
	public enum FloatingPoint {
		SOFT(0),
		SOFTFP(1),
		HARD(2);

		private int indexValue;

		private FloatingPoint(int index){
			setIndexValue(index);
		}

		public int getIndexValue() {
			return indexValue;
		}

		private void setIndexValue(int indexValue) {
			this.indexValue = indexValue;
		}
	}

	/**
	 * Acts as a substring marker. Include paths that contain it are removed, and it is matched and
	 * replaced in the linker script path.
	 */
	private static final String GENERATE = "generate";


	private RZUtils() {
		//Private empty constructor
	}

	/**
	 * Delegates with index 0, so the definition that ToolchainDefinition.getToolchain returns for
	 * index 0 is applied.
	 */
	public static void setOptionsForToolchain( IConfiguration config )
			throws BuildException {
		setOptionsForToolchain( config, 0 );
	}

	/**
	 * Options are looked up on the toolchain by superclass id and written through the
	 * configuration, so they apply at toolchain level rather than per tool. The architecture is
	 * written first, and the family-specific options that follow depend on it. An architecture
	 * other than "arm" or "aarch64" gets only the architecture value, with no family,
	 * instruction-set or model options.
	 */
	public static void setOptionsForToolchain( IConfiguration config , int toolchainIndex )
			throws BuildException {
		IToolChain toolchain;
		ToolchainDefinition td;
		IOption option;
		String val;
		String sArchitecture; // architecture in standard short form

		toolchain = config.getToolChain();

		td = ToolchainDefinition.getToolchain(toolchainIndex);

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.toolchain.name");
		config.setOption(toolchain, option, td.getName());

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.architecture");
		sArchitecture = td.getArchitecture();
		// The option value is built from the definition's short architecture name. For example,
		// "arm" becomes "ilg.gnuarmeclipse.managedbuild.cross.option.architecture.arm".
		val = "ilg.gnuarmeclipse.managedbuild.cross.option.architecture."+sArchitecture;

		Utils.setOptionForced( config, toolchain, option, val);

		if ( "arm".equals(sArchitecture) ) {
			// For arm, family and instruction set keep their current values and are only pushed
			// through Utils.forceOptionRewrite after the architecture change.
			option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.family");
			Utils.forceOptionRewrite(config, toolchain, option);

			option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.instructionset");
			Utils.forceOptionRewrite(config, toolchain, option);
		}
		else if ( "aarch64".equals(sArchitecture) ) {
			// For aarch64, fixed defaults are forced: the generic mcpu, SIMD enabled and the small
			// code model.
			option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.family");
			Utils.setOptionForced( config, toolchain, option, "ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.mcpu.generic");

			option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.feature.simd");
			Utils.setOptionForced( config, toolchain, option, "ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.feature.simd.enabled");

			option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.cmodel");
			Utils.setOptionForced( config, toolchain, option, "ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.cmodel.small");

		}


		// Prefix and suffix come straight from the definition and are stored alongside the
		// individual command names below.
		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.prefix");
		config.setOption(toolchain, option, td.getPrefix());

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.suffix");
		config.setOption(toolchain, option, td.getSuffix());

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.c");
		config.setOption(toolchain, option, td.getCmdC());

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.cpp");
		config.setOption(toolchain, option, td.getCmdCpp());

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.ar");
		config.setOption(toolchain, option, td.getCmdAr());

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.objcopy");
		config.setOption(toolchain, option, td.getCmdObjcopy());

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.objdump");
		config.setOption(toolchain, option, td.getCmdObjdump());

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.size");
		config.setOption(toolchain, option, td.getCmdSize());

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.make");
		config.setOption(toolchain, option, td.getCmdMake());

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.rm");
		config.setOption(toolchain, option, td.getCmdRm());

		// add tools
		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.createflash");
		// Flash image creation and size printing are switched on and listing creation is switched
		// off.
		config.setOption(toolchain, option, true);

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.createlisting");
		config.setOption(toolchain, option, false);

		option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.printsize");
		config.setOption(toolchain, option, true);
		
		// Sets createlibgen to true. isLibgenChecked reads this same option.
		option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.common.createlibgen");
		config.setOption(toolchain, option, true);
	}

	/**
	 * Only the first tool that matches the C or C++ linker id is edited, and only the first entry
	 * of its linker script list is inspected. The list is written back even when nothing matched.
	 */
	public static void changePathForLinkerScript(
			IConfiguration config , boolean isCpp){
		IToolChain toolchain;
		ITool[] linker;
		IOption linkerScript;

		toolchain = config.getToolChain();
		if( !isCpp ){
			linker = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.linker.c");
			linkerScript = linker[0].getOptionBySuperClassId( "com.velrator.cdt.managedbuild.gcc.rz.option.linkerscript");

		}
		else{
			linker = toolchain.getToolsBySuperClassId( "com.velrator.cdt.managedbuild.gcc.rz.tool.linker.cpp");
			linkerScript = linker[0].getOptionBySuperClassId( "com.velrator.cdt.managedbuild.gcc.rz.option.cpp.linkerscript");
		}
		try {
			String[] list = linkerScript.getBasicStringListValue();

			// String.replace swaps every occurrence. For config "Debug",
			// "../generate/linker_script.ld" becomes "../src/linker_scriptDebug.ld", and any other
			// "generate" in the same entry is changed to "src" as well.
			if( list.length > 0 && list[0].contains(GENERATE + "/" + "linker_script.ld" )){
				list[0] = list[0].replace(GENERATE, "src");
				list[0] = list[0].replace("linker_script",
						"linker_script" + config.getName() );
			}
			ManagedBuildManager.setOption(config, linker[0], linkerScript, list);
		} catch (BuildException e) {
			// A BuildException is logged and not rethrown, so callers cannot tell whether the path
			// was updated.
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
	}

	/**
	 * Clears the signed-char and message-length optimization options on the toolchain itself.
	 */
	public static void voidSetDefaultOptions(IConfiguration config){
		IToolChain toolchain = config.getToolChain();
		IOption signedCharOption = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.optimization.signedchar");
		IOption messageLengthOption = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.optimization.messagelength");

		ManagedBuildManager.setOption(config, toolchain, signedCharOption, false);
		ManagedBuildManager.setOption(config, toolchain, messageLengthOption, false);

	}


	/**
	 * Whether the C or the C++ compiler is edited comes from the global
	 * RzUpgraderOptionUtils.isCpp() flag rather than from the configuration. Only one of the two
	 * compilers is cleaned.
	 */
	public static void removeIncludes(IConfiguration config){
		IToolChain toolchain = config.getToolChain();
		ITool[] compiler = toolchain.getToolsBySuperClassId( "com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c");
		IOption incPath = compiler[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.include");

		// In C++ mode the C compiler's include paths are left as they are.
		if( RzUpgraderOptionUtils.isCpp() ){
			compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp");
			incPath = compiler[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.include");
		}

		try {
			String[] includes = incPath.getIncludePaths();
			List<String> newIncludePaths = new ArrayList<>(Arrays.asList(includes));
			List<String> dynamicPaths = new ArrayList<>();

			// Matches are gathered in a separate list because removing from newIncludePaths while
			// iterating over it would throw a ConcurrentModificationException.
			for( String include : newIncludePaths){
				// The test is a plain substring check, so a path such as "regenerated/inc" is
				// removed too.
				if( include.contains(GENERATE)){
					dynamicPaths.add(include);
				}
			}
			// removeAll drops every duplicate of a matched path.
			newIncludePaths.removeAll(dynamicPaths);

			ManagedBuildManager.setOption(config, compiler[0], incPath, newIncludePaths.toArray(new String[newIncludePaths.size()]));
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e);
		}
	}

	/**
	 * The C++ compiler is cleaned only when isCPP is set, while the C compiler is always cleaned.
	 * A C++ project therefore loses "generate" paths from both compilers.
	 */
	public static void removeIncludes(IConfiguration config, boolean isCPP){
		IToolChain toolchain = config.getToolChain();
		if( isCPP ){
			//remove generate include paths of the C++ compiler
			ITool[] compilerCPP = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp");
			removeGenerateFromIncludes(compilerCPP , config , "com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.include");
		}
		//remove generate include paths of the C compiler
		ITool[] compilerC = toolchain.getToolsBySuperClassId( "com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c");
		removeGenerateFromIncludes(compilerC , config , "com.velrator.cdt.managedbuild.gcc.rz.option.compiler.include");
	}

	/**
	 * Same filtering as removeIncludes(IConfiguration), applied to the first tool in the array. A
	 * null array is skipped silently.
	 */
	private static void removeGenerateFromIncludes(ITool[] compiler , IConfiguration config , String includeID){

		if( compiler == null ) {
			return;
		}

		IOption incPath = compiler[0].getOptionBySuperClassId(includeID);
		try {
			String[] includes = incPath.getIncludePaths();
			List<String> newIncludePaths = new ArrayList<>(Arrays.asList(includes));
			List<String> dynamicPaths = new ArrayList<>();

			for( String include : newIncludePaths){
				if( include.contains(GENERATE)){
					dynamicPaths.add(include);
				}
			}
			newIncludePaths.removeAll(dynamicPaths);

			ManagedBuildManager.setOption(config, compiler[0], incPath, newIncludePaths.toArray(new String[newIncludePaths.size()]));
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e);
		}
	}



	/**
	 * A missing TCINSTALL variable counts as installed and returns true. Otherwise the method
	 * looks in TCINSTALL/bin for a file whose name fits the configuration id.
	 */
	public static boolean isLibgenInstalled(IConfiguration config){
		RConfigEnvironmentVariableSupplier supplier = new RConfigEnvironmentVariableSupplier();
		IBuildEnvironmentVariable envVariable = supplier.getVariable("TCINSTALL", config, null);
		
		boolean found = false;
		
		if( envVariable == null ) {
			return true;
		}
		
		String tcinstall = envVariable.getValue();
		// If the bin folder is not a directory, found stays false.
		File folder = new File(tcinstall+"/bin");
		if( folder.isDirectory() ){
			for( File file : folder.listFiles()){
				// Ids starting with the aarch64 prefix need an "aarch64-none-elf-libgen" file, and
				// ids under "com.velrator.cdt.managedbuild.gcc.rz.configuration." need
				// "arm-none-eabi-libgen". Any other id never matches. The loop keeps scanning
				// after a match.
				if( ( config.getId().startsWith("com.velrator.cdt.managedbuild.gcc.rz.aarch64") && file.getName().startsWith("aarch64-none-elf-libgen") ) ||
						(	config.getId().startsWith("com.velrator.cdt.managedbuild.gcc.rz.configuration.") && file.getName().startsWith("arm-none-eabi-libgen") ) ){
					found = true;
				}			
			}
		}
		return found;
	}

	/**
	 * Checks only for the 32-bit "arm-none-eabi-libgen" prefix in the instance's bin folder and
	 * returns on the first match. An AArch64 libgen is therefore not found here.
	 */
	public static boolean isLibgenInstalled(IToolchainInstance instance){
		File folder = new File(instance.getPath()+"/bin");
		if( folder.isDirectory() ){
			for( File file : folder.listFiles()){
					if( file.getName().startsWith("arm-none-eabi-libgen")){
						return true;
					}
			}
		}


		return false;
	}

	/**
	 * If the option cannot be read, the BuildException is logged and false is returned.
	 */
	public static boolean isLibgenChecked(IConfiguration currentConfig){
		IToolChain toolchain = currentConfig.getToolChain();
		boolean checked = false;
		IOption libgen = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.common.createlibgen");
		try {
			checked = libgen.getBooleanValue();
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e);
		}

		return checked;
	}

	/**
	 * Returns true only when the configuration's toolchain is a GnuArmEmbedded instance at version
	 * 6.0.0 (qualifier "0") or later. A null configuration, a missing instance or any other
	 * toolchain type gives false.
	 */
	public static boolean isOptionCompatible(IConfiguration currentConfig){
		IToolchainInstance instance = null;

		if( currentConfig != null ){
			instance = ToolchainInfoStore.getToolchainInfo( currentConfig );
			if ( instance != null && instance instanceof GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance ){
				IToolchainVersion version = instance.getVersion();
				if( version.compareTo(new GnuArmEmbeddedToolchainVersion("6.0.0", "0"))>= 0){
					return true;
				}
				else{
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Same check as isOptionCompatible but with a threshold of 7.0.0. A 6.x embedded toolchain
	 * passes isOptionCompatible and fails this one.
	 */
	public static boolean isOptionCompatibleWithFixit(IConfiguration currentConfig){
		IToolchainInstance instance = null;

		if( currentConfig != null ){
			instance = ToolchainInfoStore.getToolchainInfo( currentConfig );
			if ( instance != null && instance instanceof GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance ){
				IToolchainVersion version = instance.getVersion();
				if( version.compareTo(new GnuArmEmbeddedToolchainVersion("7.0.0", "0"))>= 0){
					return true;
				}
				else{
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Resource and folder configurations resolve to their parent configuration, and anything else
	 * is cast directly. A null argument fails both instanceof tests and comes back as null, while
	 * a non-configuration object throws ClassCastException.
	 */
	public static IConfiguration getConfiguration( IBuildObject configuration ){
		IResourceConfiguration resConfig;
		IFolderInfo folderConfig;
		IConfiguration currentConfig;

		if( configuration instanceof IResourceConfiguration ){
			resConfig = (IResourceConfiguration) configuration;
			currentConfig = resConfig.getParent();
		}
		else if( configuration instanceof IFolderInfo ){
			folderConfig = (IFolderInfo) configuration;
			currentConfig = folderConfig.getParent();
		}
		else {
			currentConfig = (IConfiguration) configuration;
		}

		return currentConfig;
	}

	/**
	 * Returns true when the model has no tool list at all, as well as when the list is empty.
	 */
	public static boolean checkEmptyCodeAssistTool( RzProjectGenerationModel fPgModel ){
		String[] assistToolList = fPgModel.getCodeAssistTools();

		if (assistToolList != null){
			List<String> codeAssistToolList = Arrays.asList(assistToolList);
			return codeAssistToolList.isEmpty();
		}

		return true;
	}

	/**
	 * Matching uses List.contains, so the id must equal an entry exactly. A null list gives false.
	 */
	public static boolean checkSupportCodeAssistTool( RzProjectGenerationModel pgModel , String assistToolId){
		String[] assistToolList = pgModel.getCodeAssistTools();

		if (assistToolList != null){
			List<String> codeAssistToolList = Arrays.asList(assistToolList);
			return codeAssistToolList.contains(assistToolId);
		}
		return false;
	}

	/**
	 * The walk starts at the device's container, not the device itself. It stops at the first
	 * CpuType ancestor whose short name is non-empty and skips ancestors with empty names. If no
	 * such ancestor exists, "" is returned.
	 */
	public static String getGroupFromDevice( XmiPGDevice xmiPGDevice ) {
		String family = "";
		EObject xmiDevice = (EObject) xmiPGDevice.getXmiDevice();
		while( xmiDevice.eContainer() != null )
		{
			xmiDevice = xmiDevice.eContainer();
			if( xmiDevice instanceof CpuType) {
				family = ((CpuType) xmiDevice).getShortName();
				if(!family.isEmpty()) {
					break;
				}
			}
		}
		return family;
	}

	/**
	 * Unlike getGroupFromDevice, this returns the first CpuImpl ancestor's short name even when it
	 * is empty, and it returns "" only when the root is reached without finding one.
	 */
	public static String getCpuType(XmiPGDevice xmiPGDevice) {
		EObject xmiDevice = (EObject) xmiPGDevice.getXmiDevice();
		// walk up the containers until the enclosing CPU is reached
		while( xmiDevice.eContainer() != null )
		{
			xmiDevice = xmiDevice.eContainer();
			if( xmiDevice instanceof CpuImpl ) {
				return ((Identifier) xmiDevice).getShortName();
			}
		}
		return "";
	}

	/**
	 * Returns true when the configured embedded or AArch64 toolchain's version is at or below the
	 * given version and qualifier. With "7.0.0" and a 6.x toolchain, compareTo is negative, so the
	 * result is true. It also returns true for a null configuration, a missing instance or any
	 * other toolchain type.
	 */
	public static boolean isToolchainGreaterThan(IConfiguration configuration, String versionCompatible, String qualifier) {
		IToolchainInstance instance = null;
		if (configuration != null) {
			instance = ToolchainInfoStore.getToolchainInfo(configuration);
			if (instance instanceof GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance
					|| instance instanceof GnuArmAProfileAArch64ToolchainType.GnuArmAProfileArch64ToolchainInstance) {
				IToolchainVersion version = instance.getVersion();
				// The threshold is always built as a GnuArmEmbeddedToolchainVersion, even when the
				// instance is an AArch64 toolchain.
				if (version.compareTo(new GnuArmEmbeddedToolchainVersion(versionCompatible, qualifier)) <= 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;
	}
}
