/*
 * Routes a project's build output to the CDT build console, giving it to callers through the
 * IConsole interface. start must be called first: it stores the project that each stream getter
 * needs. Every getter then asks the console manager again for that project's console and returns
 * one of its streams.
 */
package com.velrator.cdt.ddsc.contentgen.ui.internal.console;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.cdt.ui.IBuildConsoleManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

/**
 * Console accessor for build
 */
public class DdscCBuildConsoleAccessor implements IConsole {

  private  IBuildConsoleManager fConsoleManager = CUIPlugin.getDefault().getConsoleManager();

  private IProject fProject;

  @Override 
  public void start(IProject project) {

    fProject = project;
    fConsoleManager.getConsole(project);
  }

  @Override 
  public ConsoleOutputStream getOutputStream() throws CoreException {
    // Throws an assertion failure if start has not yet supplied a project.
    Assert.isNotNull( fProject );
    return fConsoleManager.getConsole(fProject).getOutputStream();
  }

  @Override 
  public ConsoleOutputStream getInfoStream() throws CoreException {
    Assert.isNotNull( fProject );
    return fConsoleManager.getConsole(fProject).getInfoStream();
  }

  @Override 
  public ConsoleOutputStream getErrorStream( ) throws CoreException {
    Assert.isNotNull( fProject );
    return fConsoleManager.getConsole(fProject).getErrorStream();
  }


}
