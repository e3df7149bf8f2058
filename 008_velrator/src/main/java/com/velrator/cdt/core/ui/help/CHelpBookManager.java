/*
 * Lists and toggles the C help books that the CDT help provider manager offers for one project.
 * The constructor builds a fixed invocation context holding the project and no translation unit.
 * Every method passes that context to CHelpProviderManager to get the book descriptors, so all
 * three work on the same descriptor set.
 */
package com.velrator.cdt.core.ui.help;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.internal.ui.CHelpProviderManager;
import org.eclipse.cdt.internal.ui.text.CHelpBookDescriptor;
import org.eclipse.cdt.ui.ICHelpBook;
import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.resources.IProject;

public class CHelpBookManager
{
	private ICHelpInvocationContext ctx;

	public CHelpBookManager(final IProject project)
	{
		ctx = new ICHelpInvocationContext()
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

	public ICHelpBook[] getAvailibleHelpBooks()
	{
		ArrayList<ICHelpBook> books = new ArrayList<ICHelpBook>();
		for (CHelpBookDescriptor desc : CHelpProviderManager.getDefault().getCHelpBookDescriptors(ctx))
		{
			books.add(desc.getCHelpBook());
		}
		return books.toArray(new ICHelpBook[0]);
	}

	public ICHelpBook[] getEnabledHelpBooks()
	{
		ArrayList<ICHelpBook> books = new ArrayList<ICHelpBook>();
		for (CHelpBookDescriptor desc : CHelpProviderManager.getDefault().getCHelpBookDescriptors(ctx))
		{
			if (desc.isEnabled())
			{
				books.add(desc.getCHelpBook());
			}
		}
		return books.toArray(new ICHelpBook[0]);
	}

	/**
	 * Enables each descriptor whose book equals an element of toEnable and disables all others, so
	 * an empty array turns every book off; serialize then stores the new state. A null array makes
	 * Arrays.asList throw a NullPointerException.
	 */
	public void setEnabledHelpBooks(ICHelpBook[] toEnable)
	{
		List<ICHelpBook> books = Arrays.asList(toEnable);
		for (CHelpBookDescriptor desc : CHelpProviderManager.getDefault().getCHelpBookDescriptors(ctx))
		{
			if (books.contains(desc.getCHelpBook()))
			{
				desc.enable(true);
			} else
			{
				desc.enable(false);
			}
		}
		CHelpProviderManager.getDefault().serialize(ctx);
	}

}
