/*
 * Checked exception that carries a message and, optionally, the underlying cause, so an error can
 * be reported upward.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.generate;

public class ProjectGenerationAppForLibException extends Exception {

    private static final long serialVersionUID = -2712612224254434573L;

    public ProjectGenerationAppForLibException(String msg) {
        super(msg);
    }

    public ProjectGenerationAppForLibException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
