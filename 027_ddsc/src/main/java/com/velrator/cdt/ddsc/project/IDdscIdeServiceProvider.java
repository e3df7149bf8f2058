package com.velrator.cdt.ddsc.project;

public interface IDdscIdeServiceProvider {

    // Returns 'true' if the current layout supports opening editors, false otherwise.
    public boolean openConfigFile(String ProjectName, String PathToEditorFile);

    /**
     * Opens the project found at the given filesystem location.
     */
    public void openProject(String location);

    /**
     * Returns the active solution configuration as text.
     */
    public String getSolutionConfiguration();

    /**
     * Looks up a DDSC project by its IDE project name.
     */
    public IDDSCProject getDdscProject(String projectName);

    /**
     * Defaults to false, meaning the editors were not saved or the call is not supported.
     */
    public default boolean saveAllEditors(boolean confirm) { return false; }

}
