/*
 * Maps each diagram model object to a new GEF edit part and binds the model to it, so GEF can
 * build the editor's view tree one model node at a time. The type tests run in a fixed order and
 * the first match decides the part class; an object that matches none of them falls through to a
 * MemorySpacePart. Every returned part already has its model set, which the casts in its
 * createFigure, getModelChildren and refreshVisuals depend on.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.AssignmentBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.AssignmentSymbolName;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.AssignmentValue;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.ErrorSpace;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.InputSectionBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.InputSectionFileName;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.InputSectionNames;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.MemoryAttribute;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.MemoryBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.MemoryLength;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.MemoryMap;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.MemoryOrigin;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionExtension;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionGroup;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionLMA;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionLoadMemoryRegion;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionName;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionToExtensionConnection;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionVMA;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.RegionSectionConnection;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.StatementText;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Factory to create EditParts out of model objects
 */

public class AppEditPartFactory implements EditPartFactory
{
    /**
     * GEF calls this for the root contents and again for each child returned by a part's
     * getModelChildren. The context argument is the parent part but is not consulted here, so the
     * choice depends only on the runtime type of model.
     */
    public EditPart createEditPart(EditPart context, Object model)
    {
        // Stays null only until the chain below runs; the chain ends in an unconditional else, so
        // part is never null when setModel is called.
        AbstractGraphicalEditPart part = null;
        // Tests are checked top to bottom and stop at the first hit. If one model class extends
        // another listed one, only the earlier test's part is ever made for it, so moving a line
        // can change which part a model gets.
        if( model instanceof MemoryMap ) part = new MemoryMapPart();
        else
        if( model instanceof MemoryBlock ) part = new MemoryBlockPart();
        else
        if( model instanceof MemoryAttribute ) part = new MemoryAttributePart();
        else
        if( model instanceof MemoryOrigin ) part = new MemoryOriginPart();
        else
        if( model instanceof MemoryLength ) part = new MemoryLengthPart();

        else
        if( model instanceof OutputSectionGroup ) part = new OutputSectionGroupPart();
        else
        if( model instanceof OutputSectionBlock ) part = new OutputSectionPart();
        else
        if( model instanceof RegionSectionConnection ) part = new RegionSectionConnectionPart();
        else
        if( model instanceof AssignmentBlock ) part = new AssignmentBlockPart();
        else
        if( model instanceof AssignmentSymbolName ) part = new AssignmentSymbolNamePart();
        else
        if( model instanceof AssignmentValue ) part = new AssignmentValuePart();
        else
        if( model instanceof InputSectionFileName ) part = new InputSectionFilePart();
        else
        if( model instanceof InputSectionNames ) part = new InputSectionNamesPart();
        else
        if( model instanceof InputSectionBlock ) part = new InputSectionBlockPart();
        else
        if( model instanceof StatementText ) part = new StatementTextPart();
        else       
        if( model instanceof OutputSectionName ) part = new OutputSectionNamePart();
        else
        if( model instanceof OutputSectionVMA ) part = new OutputSectionVMAPart();
        else
        if( model instanceof OutputSectionLMA ) part = new OutputSectionLMAPart();
        else
        if( model instanceof OutputSectionLoadMemoryRegion ) part = new OutputSectionLoadMemoryRegionPart();
        else
        if( model instanceof OutputSectionExtension ) part = new OutputSectionExtensionPart();
        else
        if( model instanceof OutputSectionToExtensionConnection ) part = new OutputSectionToExtensionConnectionPart();
        else
        if( model instanceof ErrorSpace ) part = new ErrorSpacePart(); 
        else part = new MemorySpacePart();

        // Anything unmatched has already become a MemorySpacePart, including a null model, since
        // instanceof is false for null. The model must be set before the part is returned, because
        // the part's figure and children are built by reading it.
        part.setModel(model);

        return part;
    }

}
