/*
 * Registry read contract: a filter predicate selects the API descriptions or code templates
 * returned, and isEmpty reports whether anything is held.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.devassist.apidescription.IApiDescription;
import com.velrator.cdt.synergy.devassist.codetemplate.ICodeTemplate;

import java.util.List;

public interface IDevAssistRegistry<T extends IApiDescription, V extends ICodeTemplate, A extends IApiDescriptionFilter<T>, C extends ICodeTemplateFilter<V>> 
{
    public List<T> getApiDescriptions(A filter);

    public List<V> getCodeTemplates(C filter);

    public boolean isEmpty();
}
