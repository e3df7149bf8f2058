package com.velrator.cdt.synergy.devassist.parser;

import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;

import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * A container for a result of Developer Assistance XML parsing.
 * <p>
 * Note, that the result could be potentially defective: validation errors are
 * reported in the status while parsing goes on, so the returned data may be
 * incomplete or corrupted.
 */
public interface IDevAssistParseResult {

    /**
     * @return an operation status. May contain exceptions.
     */
    IStatus getStatus();

    /**
     * Empty, never null, when parsing produced no root; only entries that apply to SSP are
     * included.
     */
    List<ISynergyApiDescription> getApiDescriptions();

    /**
     * Empty, never null, when parsing produced no root; only SSP templates are included, with the
     * display text used as id when the id is empty.
     */
    List<ISynergyCodeTemplate> getCodeTemplates();

}
