package com.velrator.cdt.synergy.toolchain.core;

import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;

/**
 * A simple IBuildConfiguration implementation holding a project and a
 * configuration name (null for the active configuration).
 *
 */
public class SynergyBuildConfiguration implements IBuildConfiguration {

	private final IProject fProject;
	private final String fName;
	
	/**
	 * A null name marks the active configuration rather than a named one. The project may also be
	 * null, and toString prints "?" in that case.
	 */
	public SynergyBuildConfiguration(IProject project, String name) {
		this.fProject = project;
		this.fName = name;
	}

   /**
    * Returns the object of the given type associated with this
    * object, or <code>null</code> if there is no such object
    *
    * @param adapter  the type of extended type to be returned.
    *
    * @return an object of the given type or <code>null</code>.
    */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Never adapts to any type, so callers asking for an adapter always get null back.
		return null;
	}

	@Override
	public IProject getProject() {
		return this.fProject;
	}

	@Override
	public String getName() {
		return this.fName;
	}
	
	/**
	 * Returns a string representation of this active build configuration
	 * that is useful for debugging purposes.
	 *  
	 * @return A string representing this active build configuration.
	 */
    @Override
	public String toString () {

        final StringBuffer result = new StringBuffer();

        // For example, project "blinky" with name "Debug" gives "blinky; [Debug]", and with a null
        // name gives "blinky; [active]".
        result.append( null == this.fProject ? "?" : this.fProject.getName() );
        result.append( ( null == this.fName ? "; [active]" : "; [" + this.fName + "]" ) );

        return result.toString();
    }
}
