package com.velrator.cdt.ddsc.pinconfigurator.internal.pages;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Selection provider of the pin configuration page: its selection is always the pin visualization
 * of the project, so the visualization view shows the package view while the page is active.
 */
public class PinSelectionProvider implements ISelectionProvider
{

    private final IStructuredSelection fSelection;

    public PinSelectionProvider(IDeviceFamilyContext deviceFamilyContext, String key)
    {
        fSelection = new StructuredSelection(new PinVisualizationSelectionProvider(deviceFamilyContext, key));
    }

    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener)
    {
        // The selection never changes, so there is nothing to tell a listener.
    }

    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener)
    {
    }

    @Override
    public ISelection getSelection()
    {
        return fSelection;
    }

    @Override
    public void setSelection(ISelection selection)
    {
        // The page offers the pin visualization only.
    }
}
