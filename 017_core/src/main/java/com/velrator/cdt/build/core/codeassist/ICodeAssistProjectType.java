package com.velrator.cdt.build.core.codeassist;

/**
 * Interface describing a project type for the purpose of code assist tool providers.
 *
 */
public interface ICodeAssistProjectType {
    /**
     * Get the id of this project type
     *
     * @return the id
     */
    String getId();
}
