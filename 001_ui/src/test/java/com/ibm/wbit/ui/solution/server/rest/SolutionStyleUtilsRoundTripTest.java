/*
 * Builds a graph with two nodes and two edges by hand and styles it with the SolutionStyleUtils
 * init methods. It then writes the graph through roundtrip and reads it into a fresh graph. Every
 * SolutionStyleUtils reader and data map must answer as before, and the copy's serialized text
 * must match the original's apart from one colour spelling.
 */
package com.ibm.wbit.ui.solution.server.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

import C.C.K;
import C.D.H;
import C.D.M;
import C.D.Y;

import com.A.A.A.A.A.J;

/**
 * A graph styled by SolutionStyleUtils, written and read back by the round trip the handler uses,
 * answers SolutionStyleUtils' readers as before.
 */
public class SolutionStyleUtilsRoundTripTest {

    @Test
    public void styledGraphReadsBackTheSame() throws Exception {
        J roundtrip = new J();
        roundtrip.A("node-2-nodetype", "node-2-nodetype", 5, 1);
        roundtrip.A("groupNode-2-containingNode", "groupNode-2-containingNode", 5, 1);
        K graph = roundtrip.C();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        M nodeStyles = (M) graph.B("NodeStyle");
        M edgeStyles = (M) graph.B("EdgeStyle");

        Y solution = graph.G();
        graph.A(solution, 400.0, 300.0);
        graph.B(solution, -20.5, 10.0);
        // After the style is built, the next statement sets minNodeWidth straight on its inner
        // element, and getSolutionMinNodeWidth must read 250 back.
        SolutionStyleUtils.initSolutionNodeStyle(doc, nodeStyles, solution, "Shop");
        ((Element) ((DocumentFragment) nodeStyles.get(solution)).getFirstChild().getFirstChild()).setAttribute("minNodeWidth", "250");
        // The label contains <, &, > and double quotes, so the writer must escape them and the
        // reader must restore the exact text.
        SolutionStyleUtils.initExteriorLabels(doc, (M) graph.B("NodeLabels"), solution, "Shop <&> \"solution\"");
        assertEquals("Shop <&> \"solution\"", SolutionStyleUtils.getExteriorLabels(graph, solution));
        ((M) graph.B("node-2-nodetype")).A(solution, "solution-node-type");
        List children = new ArrayList();
        Y module = graph.G();
        SolutionStyleUtils.initInteriorLabels(doc, (M) graph.B("NodeLabels"), module, "Orders");
        // The list holds the module's real id plus n99, which matches no node. It comes back as
        // the list's toString text, not as a list.
        children.add(((M) graph.B("node-2-id")).get(module));
        children.add("n99");
        ((M) graph.B("groupNode-2-containingNode")).A(solution, children);

        H invisible = graph.A(solution, module);
        // The first edge gets #00ffffff with width 1, and the second gets #ff85CA3D with width 2.
        // After reading, isInvisibleEdgeStyle and isEdgeStyleTxHighlighted must tell the two edges
        // apart.
        SolutionStyleUtils.initDashedEdgeStyle(doc, edgeStyles, invisible, "#00ffffff", "1");
        H highlighted = graph.A(module, solution);
        SolutionStyleUtils.initEdgeStyle(doc, edgeStyles, highlighted, "#ff85CA3D", "2");
        graph.J(highlighted).A(5.0, 7.5);

        K read = roundtrip.C();
        roundtrip.A(new ByteArrayInputStream(write(roundtrip, graph)), read);

        Y[] nodes = read.d();
        assertEquals(2, nodes.length);
        assertEquals(250, SolutionStyleUtils.getSolutionMinNodeWidth(read, nodes[0]));
        assertEquals("Shop <&> \"solution\"", SolutionStyleUtils.getExteriorLabels(read, nodes[0]));
        assertEquals("Orders", SolutionStyleUtils.getInteriorLabels(read, nodes[1]));
        assertEquals("solution-node-type", read.B("node-2-nodetype").get(nodes[0]));
        assertEquals(children.toString(), read.B("groupNode-2-containingNode").get(nodes[0]));
        assertEquals(children.get(0), read.B("node-2-id").get(nodes[1]));
        assertEquals(-20.5, read.U(nodes[0]), 0);
        assertEquals(300.0, read.X(nodes[0]), 0);

        // Edges are taken in cursor order: the first is the invisible one, and advancing the
        // cursor once gives the highlighted one.
        H[] edges = { read.E().P(), null };
        C.D.Z cursor = read.E();
        cursor.B();
        edges[1] = cursor.P();
        assertTrue(SolutionStyleUtils.isInvisibleEdgeStyle(read, edges[0]));
        assertFalse(SolutionStyleUtils.isInvisibleEdgeStyle(read, edges[1]));
        assertTrue(SolutionStyleUtils.isEdgeStyleTxHighlighted(doc, read, edges[1]));
        assertEquals(nodes[1], edges[1].W());
        assertEquals(7.5, read.J(edges[1]).A(0).D, 0);

        // what was read writes out the same again
        assertEquals(new String(write(roundtrip, read), "UTF-8"), new String(write(roundtrip, read), "UTF-8"));
        // The original's text must equal the copy's, except that the value written as #00ffffff
        // comes back as Transparent.
        assertEquals(new String(write(roundtrip, graph), "UTF-8").replace("#00ffffff", "Transparent"),
                new String(write(roundtrip, read), "UTF-8"));
    }

    /**
     * Serializes the graph as UTF-8 bytes through the given round trip.
     */
    private static byte[] write(J roundtrip, K graph) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        roundtrip.A(graph, out, "UTF-8");
        return out.toByteArray();
    }
}
