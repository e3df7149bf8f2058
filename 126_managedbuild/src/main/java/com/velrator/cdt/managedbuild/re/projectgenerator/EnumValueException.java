/*
 * Checked CoreException raised when a builder option value matches no known constant. The
 * four-argument constructor builds an error Status whose message names both the option and the
 * rejected value.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EnumValueException extends CoreException {
  private static final long serialVersionUID = 7709631597872481417L;

  public EnumValueException(IStatus status) {
    super(status);
  }

  public EnumValueException(int severity, String pluginId, String name, String value) {
    this(new Status(severity, pluginId, String.format("unrecognised value. Option name=%s, Option value=%s", //$NON-NLS-1$
      name, value)));
  }
}
