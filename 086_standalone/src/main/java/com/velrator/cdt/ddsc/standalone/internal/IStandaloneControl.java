/*
 * Declares the operations a standalone front end can run against a StandaloneConnection:
 * generation, support-file extraction, bundle and partition steps, SDM apply and generate, opening
 * the configuration or pack creator for a project, saving shared preferences and exiting. Eight
 * operations return a boolean; openConfiguration, openPackCreator, saveCommonPreferences and exit
 * return nothing, and exit takes a flag telling whether to commit.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.internal.options.ICommandLineOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IOperationOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.ISdmOptions;

public interface IStandaloneControl
{
    boolean generate(StandaloneConnection connection);

    boolean extractSupportFiles(StandaloneConnection connection);

    boolean genSecureBundle(StandaloneConnection connection);

    boolean genSolutionSmartBundle(StandaloneConnection connection);

    boolean partition(StandaloneConnection connection);

    boolean genSmartBundleAndPartition(StandaloneConnection connection);

    void openConfiguration(StandaloneConnection connection, StandaloneDDSCProject ddscProject,
            IOperationOptions editOptions);

    void openPackCreator(StandaloneConnection connection, StandaloneDDSCProject ddscProject,
            IOperationOptions editOptions);

    boolean applySdm(StandaloneConnection connection, ISdmOptions sdmOptions);

    boolean generateSdm(StandaloneConnection connection, ISdmOptions sdmOptions);

    void saveCommonPreferences(ICommandLineOptions commandLineOptions);

    void exit(boolean commit);

}
