/*
 * Build console interface that adds a name and plug-in initialisation step.
 */
package com.velrator.cdt.ddsc.contentgen.ui.internal.console;

import org.eclipse.cdt.core.resources.IConsole;

public interface IDdscBuildConsole extends IConsole {

  public void init( String name, String pluginId );
  
}
