/*
 * Supplies the build system with the tools currently held by the shared CustomToolsManager, which
 * is created and loaded on the first call.
 */
package com.velrator.cdt.managedbuilder.custom.core.tools;

import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.core.IManagedConfigElementProvider;

public class CustomToolsManagedConfigElementProvider implements
    IManagedConfigElementProvider
{
  public IManagedConfigElement[] getConfigElements()
  {
    return CustomToolsManager.getDefault().getTools();
  }
}
