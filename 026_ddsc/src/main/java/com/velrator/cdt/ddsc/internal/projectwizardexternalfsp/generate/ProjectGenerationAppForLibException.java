/*
 * Checked exception for failures while generating an application project for a library; carries a
 * message and optionally the causing exception.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.generate;

public class ProjectGenerationAppForLibException extends Exception {

    private static final long serialVersionUID = -2712612224254434573L;

    public ProjectGenerationAppForLibException(String msg) {
        super(msg);
    }

    public ProjectGenerationAppForLibException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
