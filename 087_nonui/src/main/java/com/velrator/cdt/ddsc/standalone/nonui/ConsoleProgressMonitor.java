/*
 * Prints progress to a PrintStreamWrapper. beginTask prints the task name, and then a dot appears
 * each time progress, rounded down to tenths, reaches a new value. done() prints one more dot and
 * a newline. Progress computed from work is capped at 90, so only done() reports completion, and
 * isCanceled always returns false.
 */
package com.velrator.cdt.ddsc.standalone.nonui;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Progress monitor for displaying progress in the console.
 *
 */
public final class ConsoleProgressMonitor implements IProgressMonitor
{
    private volatile int        fTotalWork = 0;
    private volatile double     fWorked    = 0;
    private final String        fName;
    /**
     * Starts at -1 so the first update always prints a dot.
     */
    private int                 fPercentDonePrev = -1;
    private PrintStreamWrapper  fStream;

    public ConsoleProgressMonitor(String name, PrintStreamWrapper stream)
    {
        fName = name != null ? name : ""; //$NON-NLS-1$
        fStream = stream;
    }


    @Override
    public void worked(int work)
    {
        internalWorked(work);
    }

    @Override
    public synchronized void subTask(String name)
    {
        // unused
    }

    @Override
    public synchronized void setTaskName(String name)
    {
        // not used
    }

    @Override
    public void setCanceled(boolean value)
    {
        // not used
    }

    @Override
    public boolean isCanceled()
    {
        return false;
    }

    public synchronized void internalWorked(double work)
    {
        fWorked += work;

        // Rounds down to tenths. With a total of 50 and 12 worked, 12*10/50 = 2.4, which truncates
        // to 2 and gives 20. A total of zero or less gives 0.
        int percentDone = fTotalWork <= 0 ? 0 : (int) ((fWorked * 10 / fTotalWork)) * 10;
        // Work beyond the total is capped, so 60 out of 50 would give 120 but prints as 90.
        if (percentDone > 90) percentDone = 90;
        printUpdate(percentDone);
    }

    private void printUpdate(int percentDone)
    {
        // Repeated calls at the same percentage print nothing, so a second done() adds no dot or
        // newline.
        if (percentDone != fPercentDonePrev)
        {
            fPercentDonePrev = percentDone;
            fStream.print('.');
            if (percentDone == 100)
            {
                fStream.println();
            }
            fStream.flush();
        }
    }

    @Override
    public synchronized void done()
    {
        printUpdate(100);
    }

    @Override
    public synchronized void beginTask(String name, int totalWork)
    {
        fTotalWork = totalWork;
        // The name is printed only while no work has been recorded, so a later beginTask does not
        // repeat it.
        if (fWorked <= 0)
        {
            fStream.print(fName);
            fStream.flush();
        }
    }

}
