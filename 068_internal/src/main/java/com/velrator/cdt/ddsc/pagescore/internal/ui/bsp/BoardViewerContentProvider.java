/*
 * Supplies a JFace structured viewer with its rows by wrapping each board of a BspBoard array
 * input in a BoardPropertySource. Each wrapper shares the help context given at construction, and
 * the order of rows follows the order of the array.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.bsp;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BoardViewerContentProvider implements IStructuredContentProvider 
{
    /**
     * Help context handed to every BoardPropertySource built in getElements.
     */
    private ICHelpInvocationContext fContext;

    public BoardViewerContentProvider(ICHelpInvocationContext context)
    {
        fContext = context;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
       
    }

    @Override
    public Object[] getElements(Object inputElement) {
        //Build the content using the inputElement
        if (inputElement instanceof BspBoard[]) {
            List<Object> elements = new ArrayList<Object>();
            
            final BspBoard[] a2aBspBoard = ((BspBoard[])inputElement);
            for (BspBoard bspboard : a2aBspBoard) {
                elements.add(new BoardPropertySource(bspboard,fContext));
            }
            return elements.toArray();
        }
        // Any input other than a BspBoard array, including null, gives an empty array, so the
        // viewer shows no rows.
        return new Object[0];
    }
}
