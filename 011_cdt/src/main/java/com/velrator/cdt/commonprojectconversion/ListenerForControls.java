/*
 * Forwards every SWT event it receives to the page's hadleValues method, so one listener instance
 * can serve several controls on that page.
 */
package com.velrator.cdt.commonprojectconversion;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ListenerForControls implements Listener
{
    private ImportCPFMainPage importCPFMainPage;

    public ListenerForControls( ImportCPFMainPage importCPFMainPage )
    {
        this.importCPFMainPage = importCPFMainPage;
    }

    @Override
    public void handleEvent( Event event )
    {
        importCPFMainPage.hadleValues( event );
    }

}
