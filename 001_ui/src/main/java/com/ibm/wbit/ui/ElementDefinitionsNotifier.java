/*
 * Keeps a snapshot of which projects each module's sca.module file references through its SCA
 * imports. On every workspace change it rebuilds that snapshot from the index, compares it with
 * the previous one and hands listeners one delta per changed file. The first listener to arrive
 * triggers the baseline snapshot and the workspace subscription, and the last one to leave drops
 * the subscription. Comparison and replacement of the snapshot happen under the instance lock, and
 * listeners are called afterwards, outside it.
 */
package com.ibm.wbit.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;

import com.ibm.wbit.index.search.ElementInfo;
import com.ibm.wbit.index.search.IIndexSearch;
import com.ibm.wbit.index.util.QName;
import com.ibm.wbit.project.WIDIndexConstants;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.ui.IElementReferencesListener.ElementReference;

/**
 * Tells its listeners when the wiring references of modules change: a module's wiring artifact (its
 * sca.module file) references each project that one of its SCA imports targets. The references are
 * found through the index when the workspace changes and compared with those found before.
 */
public class ElementDefinitionsNotifier implements IResourceChangeListener {
	/**
	 * Created lazily by getInstance, so one notifier serves every caller.
	 */
	private static ElementDefinitionsNotifier instance;

	/**
	 * Copy-on-write, so resourceChanged can iterate the listeners outside the lock while others
	 * are added or removed.
	 */
	private final List<IElementReferencesListener> listeners = new CopyOnWriteArrayList<IElementReferencesListener>();

	/** each module's wiring artifact to the names of the projects it references */
	private Map<IFile, Set<String>> references = new HashMap<IFile, Set<String>>();

	public static synchronized ElementDefinitionsNotifier getInstance() {
		if (instance == null) {
			instance = new ElementDefinitionsNotifier();
		}
		return instance;
	}

	public synchronized void addElementReferencesListener(IElementReferencesListener listener) {
		// The baseline is taken only when going from zero listeners to one, so the first change
		// event is compared with the state at subscription time.
		if (listeners.isEmpty()) {
			references = wiringReferences();
			ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		}
		listeners.add(listener);
	}

	public synchronized void removeElementReferencesListener(IElementReferencesListener listener) {
		listeners.remove(listener);
		// With no listeners left, no events arrive and references goes stale until the next first
		// listener resets it.
		if (listeners.isEmpty()) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		}
	}

	/**
	 * Closed projects and non-module projects get no entry; a module with no SCA references maps
	 * to an empty set, so it is still a key.
	 */
	private static Map<IFile, Set<String>> wiringReferences() {
		Map<IFile, Set<String>> found = new HashMap<IFile, Set<String>>();
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (IProject project : projects) {
			if (project.isAccessible() && WBINatureUtils.isGeneralModuleProject(project)) {
				Set<String> names = new HashSet<String>();
				for (IProject referenced : IndexSystemUtils.getSCAReferencedProjects(project)) {
					names.add(referenced.getName());
				}
				found.put(project.getFile("sca.module"), names); //$NON-NLS-1$
			}
		}
		return found;
	}

	public void resourceChanged(IResourceChangeEvent event) {
		List<ElementReferenceDelta> deltas = new ArrayList<ElementReferenceDelta>();
		synchronized (this) {
			Map<IFile, Set<String>> now = wiringReferences();
			// The union of old and new keys covers modules that appeared or disappeared; a module
			// that was closed is only in the old map, so all its names come out as removed.
			Set<IFile> sources = new HashSet<IFile>(references.keySet());
			sources.addAll(now.keySet());
			for (IFile source : sources) {
				// Example: old {A, B} and now {B, C} give added [C] and removed [A]; difference
				// treats a missing set as empty.
				ElementReference[] added = difference(source, now.get(source), references.get(source));
				ElementReference[] removed = difference(source, references.get(source), now.get(source));
				if (added.length + removed.length > 0) {
					deltas.add(new ElementReferenceDelta(source, added, removed));
				}
			}
			// Replaced even when nothing changed, so the next event compares with this state.
			references = now;
		}
		// Listeners run after the synchronized block, so their callbacks never hold the notifier's
		// lock; all of them receive the same array.
		if (!deltas.isEmpty()) {
			ElementReferenceDelta[] all = deltas.toArray(new ElementReferenceDelta[deltas.size()]);
			for (IElementReferencesListener listener : listeners) {
				listener.elementReferencesChanged(all);
			}
		}
	}

	/**
	 * @return the wiring references from the source's module to the projects in names and not in others
	 */
	private static ElementReference[] difference(IFile source, Set<String> names, Set<String> others) {
		// Each reference runs from the source module's wiring artifact to the named project's
		// wiring artifact; a null names set gives an empty array, and a null others set lets every
		// name through.
		List<ElementReference> list = new ArrayList<ElementReference>();
		if (names != null) {
			for (String name : names) {
				if (others == null || !others.contains(name)) {
					list.add(new ElementReference(wiringArtifact(source.getProject().getName()), wiringArtifact(name)));
				}
			}
		}
		return list.toArray(new ElementReference[list.size()]);
	}

	/**
	 * The local name is the project name with no namespace, typed as a wiring artifact.
	 */
	private static ElementInfo.Element wiringArtifact(String projectName) {
		return new ElementInfo.Element(WIDIndexConstants.INDEX_QNAME_WIRING_ARTIFACT, new QName(IIndexSearch.NO_NAMESPACE, projectName));
	}
}
