/*
 * Declares the read-only view of parsed command-line options: one Workflow value naming the
 * selected operation, plus one accessor per operation returning that operation's option set.
 * Several operations share a type, since secure-bundle, partition, and smart-bundle-and-partition
 * all return IStandaloneWithExeOptions.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

public interface ICommandLineOptions {
	/**
	 * Constants do not match the accessors one to one: APPLY_SDM and GENERATE_SDM both fit
	 * getSdmOptions by name, and PING, SHUTDOWN and FSP_VERSIONS have no accessor of their own.
	 */
	public enum Workflow {
		DAEMON,
		EDIT,
		GENERATE,
		EXTRACT_SUPPORT_FILES,
		GEN_SECURE_BUNDLE,
		GENERATE_SOLUTION,
		GEN_SOLUTION_SMART_BUNDLE,
		VIEW_SMART_BUNDLE,
		PACKCREATE,
		PARTITION,
		GEN_SMART_BUNDLE_AND_PARTITION,
		APPLY_SDM,
		GENERATE_SDM,
		PING,
		PREFERENCE,
		PROJECT_IMPORT,
		VALIDATE,
		FSP_VERSIONS,
		SHUTDOWN,
		HELP;
	}

	public Workflow getWorkflow();
	public IDaemonOptions getDaemonOptions();
	public IEditOptions getEditOptions();
	public IGenerateOptions getGenerateOptions();
	public IExtractSupportFilesOptions getExtractSupportFilesOptions();
	public IStandaloneWithExeOptions getGenSecureBundleOptions();
	public ISbdViewerOptions getViewSmartBundleOptions();
	public IPackCreateOptions getPackCreateOptions();
	public IProjectImportOptions getProjectImportOptions();
    public IValidateOptions getValidateOptions();
    public IStandaloneWithExeOptions getPartitionOptions();
    public IStandaloneWithExeOptions getGenSmartBundleAndPartitionOptions();
    public IPreferenceOptions getCommonPreferenceOptions();
    public IHelpOtions getHelpOtions();
    public ISdmOptions getSdmOptions();

    public boolean hasExplicitOption(String optionName);
}
