/*
 * Implements IBoardService as an OSGi component that keeps no state between calls. Each request
 * looks up the IBoardProvider services whose toolchainType property equals the target id, gets
 * them, and asks them for boards. It then ungets every service it obtained. getBoards merges the
 * boards of all providers and keeps the first one seen for each id. The three-argument getBoard
 * searches that merged list. The project-aware getBoard asks the providers in turn and stops at
 * the first match.
 */
package com.velrator.cdt.build.core.internal.board;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.boards.IBoardProvider;
import com.velrator.cdt.build.boards.IBoardService;
import com.velrator.cdt.build.core.internal.RCBuildPluginUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.component.annotations.Component;

/**
 * Because immediate is false, Declarative Services activates the component only when a consumer
 * first gets the service.
 */
@Component(service = IBoardService.class, immediate = false)
public class BoardService implements IBoardService {

    private List<IBoardProvider> getBoardProviders(String targetId) {
        return getBoardProviders(targetId, new ArrayList<>());
    }

    private List<IBoardProvider> getBoardProviders(String targetId,
            List<ServiceReference<IBoardProvider>> references) {
        List<IBoardProvider> boardProviders = new ArrayList<>();
        // Services are fetched and released through the context of the bundle that contains this
        // class.
        BundleContext bundleContext = FrameworkUtil.getBundle(BoardService.class).getBundleContext();
        try {
            // For target id "arm" the filter is "(com.velrator.cdt.build.toolchainType=arm)". If
            // the id makes the filter invalid, the exception is logged and an empty list is
            // returned.
            Collection<ServiceReference<IBoardProvider>> serviceRef = bundleContext
                    .getServiceReferences(IBoardProvider.class,
                            "(com.velrator.cdt.build.toolchainType=" + targetId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            // This Class-based lookup returns an empty collection when nothing matches, so the
            // loop simply does not run.
            for (ServiceReference<IBoardProvider> serviceReference : serviceRef) {
                IBoardProvider boardProvider = bundleContext.getService(serviceReference);
                // getService gives null for a service that has gone away; such references are not
                // recorded, so they are never ungot.
                if (boardProvider != null) {
                    boardProviders.add(boardProvider);
                    // Each recorded reference matches one successful getService, so the caller can
                    // release exactly those.
                    references.add(serviceReference);
                }
            }
        } catch (InvalidSyntaxException e) {
            RCBuildPluginUtils.logException("Error getting board providers", e); //$NON-NLS-1$
        }

        return boardProviders;
    }

    private void ungetBoardProviders(List<ServiceReference<IBoardProvider>> references) {
        BundleContext bundleContext = FrameworkUtil.getBundle(BoardService.class).getBundleContext();
        for (ServiceReference<IBoardProvider> reference : references) {
            // Each ungetService balances one getService made in getBoardProviders.
            bundleContext.ungetService(reference);
        }
    }

    @Override
    public IBoard getBoard(String targetId, String boardId, IProgressMonitor mon) {
        // Only boards kept by getBoards' first-per-id merge are searched; no match gives null.
        return getBoards(targetId, mon).stream().filter(b -> b.getId().equals(boardId)).findFirst().orElse(null);
    }

    public IBoard getBoard(String targetId, String boardId, IProject project, IProgressMonitor mon) {
        List<ServiceReference<IBoardProvider>> references = new ArrayList<>();
        List<IBoardProvider> boardProviders = getBoardProviders(targetId, references);

        try {
            for (IBoardProvider boardProvider : boardProviders) {
                // The project is passed so a provider can resolve a board for that project; the
                // first non-null answer wins.
                IBoard board = boardProvider.getBoard(targetId, boardId, project);
                if (board != null) {
                    return board;
                }
            }

            return null;
        } finally {
            // The finally releases the services on the early return as well as on an exception.
            ungetBoardProviders(references);
        }
    }

    @Override
    public List<IBoard> getBoards(String targetId, IProgressMonitor mon) {
        List<ServiceReference<IBoardProvider>> references = new ArrayList<>();
        List<IBoardProvider> boardProviders = getBoardProviders(targetId, references);

        Map<String, IBoard> boards = new HashMap<>();
        try {
            for (IBoardProvider boardProvider : boardProviders) {
                boardProvider.getAllBoards(targetId).forEach(b -> {
                    // The first provider to report an id keeps it, so the provider order from the
                    // registry decides duplicates.
                    if (!boards.containsKey(b.getId())) {
                        boards.put(b.getId(), b);
                    }
                });
            }
        } finally {
            ungetBoardProviders(references);
        }

        // The list is a fresh copy whose order follows HashMap iteration.
        return new ArrayList<>(boards.values());
    }

}
