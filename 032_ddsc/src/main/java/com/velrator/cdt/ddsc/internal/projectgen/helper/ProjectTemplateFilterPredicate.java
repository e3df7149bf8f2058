/*
 * Decides whether a predefined project template fits the choices made for a new project: board,
 * device, RTOS, language, project Tz type, required capabilities and FSP version. test combines
 * three groups of template checks and stops at the first that fails. A template from an FSP pack
 * must also have a pack version equal to the selected FSP version, while templates from other
 * packs are judged by the template's own version support only.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public class ProjectTemplateFilterPredicate implements Predicate<PredefinedProjectTemplate> {
    private final FSPPackUtils packUtils;                                               
    private final SemVersion fspVersion;
    private final String boardName;
    private final String deviceName;
    private final String rtosId;
    private final String projectTzType;
    private final String language;
    /**
     * Not final so the capabilities constructor can replace the empty default with a copy.
     */
    private Set<String> capabilities;
    
    public ProjectTemplateFilterPredicate(IDeviceFamilyContext context, 
            SemVersion fspVersion, String boardName, String deviceName, String rtosId, String projectTzType, String language) {
        
        // Used only to tell whether a template's pack is an FSP pack.
        this.packUtils = new FSPPackUtils(context);
        
        this.fspVersion = fspVersion;
        this.boardName = boardName;
        this.deviceName = deviceName;
        this.rtosId = rtosId;
        this.projectTzType = projectTzType;
        this.language = language;
        this.capabilities = Collections.emptySet();
    }
    
    public ProjectTemplateFilterPredicate(IDeviceFamilyContext context, 
            SemVersion fspVersion, String boardName, String deviceName, String rtosId, String projectTzType, String language,
            Set<String> capabilities) {
        // Chains to the first constructor so capabilities start empty; a null or empty argument
        // leaves them empty.
        this(context, 
            fspVersion, boardName, deviceName, rtosId, projectTzType, language);
      
        if (capabilities != null && !capabilities.isEmpty()) {
            this.capabilities = new HashSet<>(capabilities);
        }
    }
    
    @Override
    public boolean test(PredefinedProjectTemplate template) {
        // Board, device, RTOS and language are checked first, then the Tz type, then version and
        // capabilities; evaluation stops at the first failure.
        if ( testDeviceBoardRtos(template)
          && template.isSupportingProjectTzType(projectTzType) 
          && testFspVersionAndCapabilities(template)) {
        	return true;
        }
        return false;
    }
    
    private boolean testFspVersionAndCapabilities(PredefinedProjectTemplate template)
    {
        // For an FSP pack template the pack version must equal the selected one as well, on top of
        // the template's own version support.
        if ( template.isSupportingFSPVersion(fspVersion)
          && template.isSupportingRequiredCapabilities(capabilities)
          && (  !isFspPackTemplate(template)
             || SemVersion.isVersionEqual(fspVersion, getTemplateFspVersion(template))
             )
          ) {
            return true;
        }
        return false;        
    }  
    
    private boolean isFspPackTemplate(PredefinedProjectTemplate template)
    {   
        return packUtils.isFSPPack(template.getPackShortName());
    }
    
    private boolean testDeviceBoardRtos(PredefinedProjectTemplate template)
    {   
        if (template.isSupportingBoard(boardName) 
                && template.isSupportingDevice(deviceName)
                        && template.isSupportingRtos(rtosId)
                                && template.isSupportingLang(language)) {
        	return true;
        }
        return false;
    }    
    
    private SemVersion getTemplateFspVersion(PredefinedProjectTemplate template)
    {
        SemVersion templatePackFspVersion = null;

        // Without both pack name and version, or with an empty version string, the result stays
        // null.
        boolean isFSPPackTemplate = template.hasPackNameAndVersion() && isFspPackTemplate(template);
        if ( isFSPPackTemplate && !template.getPackVersion().isEmpty() ) {
            
            templatePackFspVersion = SemVersion.getValidatedVersion(template.getPackVersion());
        }
        return templatePackFspVersion;
    }
}
