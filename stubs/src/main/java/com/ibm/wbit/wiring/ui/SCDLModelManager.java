/* Stand-in for the IDE's wiring plug-in (see the README): a module's SCA content read from its files. */
package com.ibm.wbit.wiring.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.wbit.scdl.ext.ExWire;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.Reference;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.Wire;

/**
 * A module's SCA content, read from its *.component, *.import, *.export and sca.references files (the
 * format is in the README). A part's name is its file's project-relative path without the extension.
 */
public class SCDLModelManager {
    /** binding type to the package and prefix of its model interface; any other type is an EIS binding */
    private static final String[][] BINDINGS = {
        { "sca", "", "SCA" }, { "http", "http.", "HTTP" }, { "webservice", "webservice.", "WebService" },
        { "jaxws", "jaxws.", "JaxWs" }, { "ejb", "ejb.", "SLSB" }, { "jms", "eis.", "JMS" }, { "genjms", "genjms.", "GENJMS" },
        { "mq", "mq.", "MQ" }, { "mqjms", "mqjms.", "MQJMS" } };

    private final IProject project;
    private final List contents = new ArrayList();
    private final List wires = new ArrayList();
    /** part name to part */
    private final Map parts = new HashMap();
    /** wire to the name of the part it targets */
    private final Map targets = new HashMap();

    public SCDLModelManager(IProject project) {
        this.project = project;
        List files = new ArrayList();
        collect(project.getLocation().toFile(), "", files);
        Map wireValues = new HashMap();
        for (int i = 0; i < files.size(); i++) {
            String path = (String) files.get(i);
            String extension = path.substring(path.lastIndexOf('.') + 1);
            Element e = "component import export references".contains(extension) ? parse(new File(project.getLocation().toFile(), path)) : null;
            if (e == null) {
                continue;
            }
            String name = path.substring(0, path.lastIndexOf('.'));
            Map values = values(e, name);
            if (extension.equals("references")) {
                EObject set = SCDLObjects.create(ReferenceSet.class, values);
                values.put("References", references(e, set, wireValues));
                contents.add(set);
                continue;
            }
            Class type = extension.equals("component") ? Component.class : extension.equals("import") ? Import.class : Export.class;
            Map setValues = new HashMap();
            setValues.put("Interfaces", interfaces(e));
            setValues.put("transaction", values.get("transaction"));
            values.put("InterfaceSet", SCDLObjects.create(InterfaceSet.class, setValues));
            values.put("implementation", e.getAttribute("implementation"));
            values.put("project", project);
            EObject part = SCDLObjects.create(type, values);
            if (type == Component.class) {
                values.put("References", references(e, part, wireValues));
            } else {
                values.put("Binding", binding(child(e, "binding"), type == Import.class ? "Import" : "Export"));
                values.put("bindingType", child(e, "binding") == null ? null : child(e, "binding").getAttribute("type"));
            }
            if (type == Export.class && e.hasAttribute("target")) {
                Map wire = new HashMap();
                wire.put("Source", name);
                wire.put("TargetName", e.getAttribute("target"));
                wire.put("eContainer", part);
                wire(SCDLObjects.create(ExWire.class, wire), wire, e.getAttribute("target"), wireValues);
            }
            parts.put(name, part);
            contents.add(part);
        }
        // a wire's target port is the interface set of the part it targets
        for (int i = 0; i < wires.size(); i++) {
            ((Map) wireValues.get(wires.get(i))).put("TargetPort", SCDLObjects.value(parts.get(targets.get(wires.get(i))), "InterfaceSet"));
        }
    }

    private static void collect(File folder, String prefix, List files) {
        String[] names = folder.list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (new File(folder, names[i]).isDirectory()) {
                collect(new File(folder, names[i]), prefix + names[i] + "/", files);
            } else if (names[i].indexOf('.') > 0) {
                files.add(prefix + names[i]);
            }
        }
    }

    private static Element parse(File file) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static Element child(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static List children(Element parent, String tag) {
        List list = new ArrayList();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                list.add(n);
            }
        }
        return list;
    }

    private static Map values(Element e, String name) {
        Map values = new HashMap();
        values.put("Name", name);
        values.put("DisplayName", e.hasAttribute("displayName") ? e.getAttribute("displayName") : name);
        values.put("transaction", e.hasAttribute("transaction") ? e.getAttribute("transaction") : "never");
        return values;
    }

    private List interfaces(Element e) {
        List interfaces = new ArrayList();
        List elements = children(e, "interface");
        for (int i = 0; i < elements.size(); i++) {
            Map values = new HashMap();
            values.put("file", project.getFile(((Element) elements.get(i)).getAttribute("file")));
            interfaces.add(SCDLObjects.create(Interface.class, values));
        }
        return interfaces;
    }

    private List references(Element owner, EObject container, Map wireValues) {
        List references = new ArrayList();
        List elements = children(owner, "reference");
        for (int i = 0; i < elements.size(); i++) {
            Element r = (Element) elements.get(i);
            Map values = values(r, r.getAttribute("name"));
            values.put("Interfaces", interfaces(r));
            values.put("eContainer", container);
            EObject reference = SCDLObjects.create(Reference.class, values);
            references.add(reference);
            List wireElements = children(r, "wire");
            for (int j = 0; j < wireElements.size(); j++) {
                Map wire = new HashMap();
                wire.put("SourceReference", reference);
                wire.put("eContainer", reference);
                wire(SCDLObjects.create(Wire.class, wire), wire, ((Element) wireElements.get(j)).getAttribute("target"), wireValues);
            }
        }
        return references;
    }

    private void wire(EObject wire, Map values, String target, Map wireValues) {
        wires.add(wire);
        targets.put(wire, target);
        wireValues.put(wire, values);
    }

    private static EObject binding(Element b, String kind) {
        if (b == null) {
            return null;
        }
        String type = b.getAttribute("type");
        Map values = new HashMap();
        String name = "eis.EIS";
        for (int i = 0; i < BINDINGS.length; i++) {
            if (BINDINGS[i][0].equals(type)) {
                name = BINDINGS[i][1] + BINDINGS[i][2];
            }
        }
        if (name.equals("SCA")) {
            values.put("ModuleName", b.getAttribute("module"));
            values.put("ExportName", b.getAttribute("export"));
            // an SCA export's binding has no type of its own in the model
            name = kind.equals("Import") ? name : "";
        } else if (name.equals("eis.EIS")) {
            Map connection = new HashMap();
            connection.put("Type", b.getAttribute("connection"));
            values.put("Connection", SCDLObjects.create(kind.equals("Import") ? com.ibm.wsspi.sca.scdl.eis.OutboundConnection.class
                    : com.ibm.wsspi.sca.scdl.eis.InboundConnection.class, connection));
        }
        try {
            return SCDLObjects.create(Class.forName("com.ibm.wsspi.sca.scdl." + name + kind + "Binding"), values);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the module's imports, exports, components and standalone reference sets */
    public List getVisibleContents() {
        return contents;
    }

    public List<Wire> getWires() {
        return wires;
    }

    public Helper getHelper() {
        return new Helper();
    }

    /** Resolves the ends of wires. */
    public class Helper {
        /** @return the export of an export's wire, the source reference of another */
        public Object getSource(Wire wire) {
            return wire instanceof ExWire ? parts.get(((ExWire) wire).getSource()) : wire.getSourceReference();
        }

        /** @return the part the wire targets, or null */
        public EObject getTarget(Wire wire) {
            return (EObject) parts.get(targets.get(wire));
        }
    }
}
