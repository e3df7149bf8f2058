/*
 * Root graph node that keeps, besides its children, three separate lists: memory blocks, output
 * section blocks and output section groups. These lists are filled only through its add methods
 * and handed out live by its getters. It also carries shared icon images, the GEF viewer and SWT
 * shell of the editor, and an int origin size, all transient and set from outside after
 * construction.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.LsUiBundleUtils;
import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class MemoryMap extends Node implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<OutputSectionBlock> outputsections;
	private List<MemoryBlock> memoryBlocks;
	private List<OutputSectionGroup> outputsectiongroups;

	private transient Image expand;
	private transient Image delete;
	private transient Image warning;

	/**
	 * Both start null and stay null until their setters run. The shell is the parent that error
	 * dialogs need.
	 */
	private transient GraphicalViewer theGraphicalViewer = null;
	private transient Shell shellGraphicalEditor = null;

	private transient int sizeFromMargin;

	public MemoryMap(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
		memoryBlocks = new ArrayList<>();
		outputsections = new ArrayList<>();
		outputsectiongroups = new ArrayList<>();
		// Each map takes its three icon images from the shared JFace image registry. They are
		// transient and are not rebuilt after deserialization.
		expand = sharedImage("icons/Expand.png");//$NON-NLS-1$
		delete = sharedImage("icons/Delete.png");//$NON-NLS-1$
		warning = sharedImage("icons/Warning.png");//$NON-NLS-1$

		sizeFromMargin = 0;
	}

	/**
	 * The key is the class name plus '/' plus the path, so "icons/Expand.png" always maps to the
	 * same entry. The descriptor is registered only on first use, and every map then gets the same
	 * Image from the registry.
	 */
	private static Image sharedImage(String path) {
		ImageRegistry registry = JFaceResources.getImageRegistry();
		String key = MemoryMap.class.getName() + '/' + path;
		if (registry.getDescriptor(key) == null) {
			registry.put(key, LsUiBundleUtils.getImageDescriptor(path));
		}
		return registry.get(key);
	}

	public void addMemoryBlocks(MemoryBlock s) {
		memoryBlocks.add(s);
	}

	/**
	 * Index -1 appends. Any other index inserts and shifts later entries, and an index outside
	 * 0..size makes ArrayList throw IndexOutOfBoundsException.
	 */
	public void addOutputSection(OutputSectionBlock s, int index) {
		if (index != -1) {
			outputsections.add(index, s);
		} else
			outputsections.add(s);
	}

	public void addOutputSectionGroup(OutputSectionGroup s) {
		outputsectiongroups.add(s);
	}

	/**
	 * Looks in children, not in the memoryBlocks list.
	 */
	public boolean contains(Node memblock) {
		return children.contains(memblock);
	}

	public Image getDeleteImg() {
		return delete;
	}

	public Image getExpandImg() {
		return expand;
	}

	public GraphicalViewer getGraphicalViewer() {
		return theGraphicalViewer;
	}

	public List<MemoryBlock> getMemoryBlocks() {
		return this.memoryBlocks;
	}

	public int getOriginSize() {
		return sizeFromMargin;
	}

	public List<OutputSectionBlock> getOutputSections() {
		return this.outputsections;
	}

	public Shell getShellGraphicalEditor() {
		return shellGraphicalEditor;
	}

	public Image getWarningImg() {
		return warning;
	}

	public void setGraphicalViewer(GraphicalViewer viewer) {
		this.theGraphicalViewer = viewer;
	}

	public void setOriginSize(int size) {
		sizeFromMargin = size;
	}

	public void setShellGraphicalEditor(Shell shell) {
		this.shellGraphicalEditor = shell;
	}

}
