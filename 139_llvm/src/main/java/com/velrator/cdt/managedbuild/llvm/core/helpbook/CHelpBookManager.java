/*
 * Lists the CDT help books that apply to one project and switches them on or off, saving each
 * change. The constructor builds a project-only invocation context. Every other method passes that
 * same context to the CDT help provider manager, first to fetch book descriptors and then to
 * serialize their enabled state. Titles given by callers are matched loosely, after both sides are
 * normalized.
 */
package com.velrator.cdt.managedbuild.llvm.core.helpbook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.internal.ui.CHelpProviderManager;
import org.eclipse.cdt.internal.ui.text.CHelpBookDescriptor;
import org.eclipse.cdt.ui.ICHelpBook;
import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.resources.IProject;

/**
 * This class manages the handy CHelpBooks used in CDT.
 */
public class CHelpBookManager
{
    private ICHelpInvocationContext ctx;

    /**
     * C'tor
     *
     * @param project project
     */
    public CHelpBookManager(final IProject project)
    {
        // The context carries no translation unit, so descriptors are looked up for the project as
        // a whole rather than for one source file.
        this.ctx = new ICHelpInvocationContext()
        {

            @Override
            public IProject getProject()
            {
                return project;
            }

            @Override
            public ITranslationUnit getTranslationUnit()
            {
                return null;
            }
        };
    }

    /**
     * The function returns list of possible helpbooks.
     *
     * @return list of CHelpBooks.
     */
    public ICHelpBook[] getAvailibleHelpBooks()
    {
        ArrayList<ICHelpBook> books = new ArrayList<ICHelpBook>();
        for (CHelpBookDescriptor desc: CHelpProviderManager.getDefault().getCHelpBookDescriptors(this.ctx))
        {
            books.add(desc.getCHelpBook());
        }
        return books.toArray(new ICHelpBook[0]);
    }

    /**
     * The function disables all helpbooks.
     */
    public void setDisabledAllHelpBooks()
    {
        List<ICHelpBook> books = Arrays.asList(getAvailibleHelpBooks());
        for (CHelpBookDescriptor desc: CHelpProviderManager.getDefault().getCHelpBookDescriptors(this.ctx))
        {
            desc.enable(false);
            if (books.contains(desc.getCHelpBook()))
            {
                desc.enable(false);
            }
        }
        // Writes the changed enabled flags back through the provider manager for this project
        // context.
        CHelpProviderManager.getDefault().serialize(this.ctx);
    }

    /**
     * The function sets Enabled status of helpbooks with specific titles
     *
     * @param titles titles to find helpbooks.
     */
    public void setEnabledHelpBooksFromTitles(List<String> titles)
    {
        List<ICHelpBook> books = Arrays.asList(getAvailibleHelpBooks());
        for (CHelpBookDescriptor desc: CHelpProviderManager.getDefault().getCHelpBookDescriptors(this.ctx))
        {
            if (books.contains(desc.getCHelpBook()))
            {
                // Books not named in titles are left as they are, so this method only ever turns
                // books on. Call setDisabledAllHelpBooks first to get exactly the listed set.
                if (checkExistsTitle(titles, desc.getCHelpBook().getTitle()))
                {
                    desc.enable(true);
                }
            }
        }
        CHelpProviderManager.getDefault().serialize(this.ctx);
    }

    private String normalizeTitle(String text)
    {
        // Trims, turns each single whitespace character into an underscore and lower-cases with a
        // fixed locale. For example, " Std C  Lib" becomes "std_c__lib", because the two spaces
        // give two underscores.
        return (!text.isEmpty()) ? text.trim().replaceAll("\\s", "_").toLowerCase(Locale.ENGLISH) : ""; //$NON-NLS-1$
    }

    private boolean checkExistsTitle(List<String> titles, String title)
    {
        // A null list or an empty title never matches. Otherwise the list is scanned up to the
        // first normalized match, so "Std C Lib" in titles matches a book titled "std_c_lib".
        if ((titles == null)
        || title.isEmpty())
        {
            return false;
        }
        for (String item: titles)
        {
            if (normalizeTitle(item).equals(normalizeTitle(title)))
            {
                return true;
            }
        }
        return false;
    }
}
