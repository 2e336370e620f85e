/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

import com.ibm.wbit.index.search.filter.ISearchFilter;
import com.ibm.wbit.index.util.QName;
import com.ibm.wbit.project.WIDIndexConstants;
import com.ibm.wbit.wiring.ui.SCDLModelManager;
import com.ibm.wbit.wiring.ui.SCDLObjects;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.SCAImportBinding;

/**
 * The index, read from the accessible projects when asked: each .import or .export file defines an
 * element of the untyped import or export type and one of its binding's type, named by the file's
 * project-relative path without the extension; an SCA import references the .export file it targets.
 */
class Index {
    /** binding types whose index type has another name */
    private static final String[][] TYPES = { { "webservice", "WITH_WEBSERVICEBINDING" }, { "jaxws", "WITH_WEBSERVICEBINDING" },
        { "mqjms", "MQ_JMS" }, { "genjms", "JMS" }, { "flatfile", "FLAT_FILE" } };

    final List definitions = new ArrayList();
    final List references = new ArrayList();

    Index() {
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        for (int p = 0; p < projects.length; p++) {
            if (!projects[p].isAccessible()) {
                continue;
            }
            List contents = new SCDLModelManager(projects[p]).getVisibleContents();
            for (int i = 0; i < contents.size(); i++) {
                Object part = contents.get(i);
                if (!(part instanceof Import || part instanceof Export)) {
                    continue;
                }
                String kind = part instanceof Import ? "IMPORT" : "EXPORT";
                String name = (String) SCDLObjects.value(part, "Name");
                IFile file = projects[p].getFile(name + "." + kind.toLowerCase());
                QName qname = new QName(IIndexSearch.NO_NAMESPACE, name);
                List elements = new ArrayList();
                elements.add(new ElementInfo(constant(kind + "_UNTYPED"), qname));
                QName typed = constant(kind + "_" + type((String) SCDLObjects.value(part, "bindingType")));
                if (typed != null) {
                    elements.add(new ElementInfo(typed, qname));
                }
                definitions.add(new ElementDefInfo(file, (ElementInfo[]) elements.toArray(new ElementInfo[elements.size()])));
                Object binding = SCDLObjects.value(part, "Binding");
                if (binding instanceof SCAImportBinding) {
                    SCAImportBinding sca = (SCAImportBinding) binding;
                    Map properties = new HashMap();
                    properties.put("scaRefType", "scaImportBinding");
                    IFile target = ResourcesPlugin.getWorkspace().getRoot().getProject(sca.getModuleName()).getFile(sca.getExportName() + ".export");
                    references.add(new FileRefInfo(file, new FileInfo[] { new FileInfo(target, properties) }));
                }
            }
        }
    }

    private static String type(String bindingType) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i][0].equals(bindingType)) {
                return TYPES[i][1];
            }
        }
        return String.valueOf(bindingType).toUpperCase();
    }

    private static QName constant(String name) {
        try {
            return (QName) WIDIndexConstants.class.getField("INDEX_QNAME_" + name).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** @return the definitions in file (or any) of elements of type (or any) named name (or any) that the filter accepts */
    ElementDefInfo[] definitions(IFile file, QName type, QName name, ISearchFilter filter) {
        List found = new ArrayList();
        for (int i = 0; i < definitions.size(); i++) {
            ElementDefInfo info = (ElementDefInfo) definitions.get(i);
            List elements = new ArrayList();
            for (int j = 0; j < info.getElements().length; j++) {
                ElementInfo.Element e = info.getElements()[j].getElement();
                if ((type == null || type.equals(e.type)) && (name == null || name.equals(e.name))) {
                    elements.add(info.getElements()[j]);
                }
            }
            if (!elements.isEmpty() && (file == null || file.equals(info.getFile())) && (filter == null || filter.accept(info))) {
                found.add(new ElementDefInfo(info.getFile(), (ElementInfo[]) elements.toArray(new ElementInfo[elements.size()])));
            }
        }
        return (ElementDefInfo[]) found.toArray(new ElementDefInfo[found.size()]);
    }

    /** @return the references from file (or any) to target (or any) that the filter accepts */
    FileRefInfo[] references(IFile file, IFile target, ISearchFilter filter) {
        List found = new ArrayList();
        for (int i = 0; i < references.size(); i++) {
            FileRefInfo info = (FileRefInfo) references.get(i);
            if ((file == null || file.equals(info.getFile())) && (target == null || target.equals(info.getReferencedFiles()[0].getFile()))
                    && (filter == null || filter.accept(info))) {
                found.add(info);
            }
        }
        return (FileRefInfo[]) found.toArray(new FileRefInfo[found.size()]);
    }
}
