/*
 * Reads, edits and creates the XML style and label fragments that describe graph nodes and edges,
 * each held as a DOM DocumentFragment in one graphml namespace. Lookups ask graphStore.B for the
 * "NodeStyle", "EdgeStyle" or "NodeLabels" container and fetch the fragment for a key from it with
 * get. Most getters walk two levels, a wrapper element matched by local name and then its "style",
 * "Pen" or "Label" child, and return as soon as a match decides. Setters rewrite attributes on
 * every match and hand the same fragment back through A, while the init methods build fresh
 * fragments and pass them to A. Apart from getExteriorLabels, every lookup needs a fragment to
 * exist for its key already.
 */
package com.ibm.wbit.ui.solution.server.rest;

import C.B.I;
import C.C.K;
import C.D.H;
import C.D.M;
import C.D.Y;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Has no fields or instance state; every method is static and works only on the document, map,
 * store and key it is given.
 */
public class SolutionStyleUtils {
	
    /**
     * Looks in the SolutionNodeStyle wrapper for the first style child whose minNodeWidth
     * attribute is non-empty, and parses that value as an int. A missing attribute reads as the
     * empty string, so that child is skipped and the search goes on; 0 comes back when nothing
     * qualifies. A fragment made by initSolutionNodeStyle holds "0", so it also yields 0, the same
     * as no match. A value that is not a decimal integer, such as "12.5", makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int getSolutionMinNodeWidth(K graphStore, Y nodeKey)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        // getChildNodes is called without a null check, so nodeKey must already have a fragment;
        // otherwise this throws NullPointerException.
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            // The namespace is compared first, so text and comment children, whose namespace is
            // null, drop out before their local name is read.
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "SolutionNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList solutionStylesIterable = ((Element)currentNode).getChildNodes();
            	for(int j=0; j<solutionStylesIterable.getLength(); j++)
            	{
            		Node styleNode = solutionStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
               			String minNodeWidth = ((Element)styleNode).getAttribute("minNodeWidth");
            			if (minNodeWidth != null && (minNodeWidth instanceof String) && !"".equals(minNodeWidth))
            			{
            				// Returns on the first non-empty value; a later style child with
            				// another minNodeWidth is never consulted.
            				return Integer.parseInt(minNodeWidth);
            			}
            		}
            	}
            }
        }
        return 0;
    }

    /**
     * Returns the value attribute of the first style child under an ImportNodeStyle wrapper, which
     * is the node name that initImportNodeStyle and changeImportNodeStyle write. The empty string
     * comes back both when no such element exists and when the attribute is absent, because
     * getAttribute gives "" for a missing attribute.
     */
    public static String getImportNodeStyle(K graphStore, Y nodeKey)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "ImportNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList importStylesIterable = ((Element)currentNode).getChildNodes();
            	for(int j=0; j<importStylesIterable.getLength(); j++)
            	{
            		Node styleNode = importStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			// Only the first style child counts; returning here also skips any later
            			// ImportNodeStyle wrapper in the fragment.
            			return ((Element)styleNode).getAttribute("value");
            		}
            	}
            }
        }
        return "";
    }
     
    /**
     * Mirror of getImportNodeStyle for the ExportNodeStyle wrapper: the first style child decides,
     * even if its value attribute is empty, and later style siblings are not looked at.
     */
    public static String getExportNodeStyle(K graphStore, Y nodeKey)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "ExportNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList exportStylesIterable = ((Element)currentNode).getChildNodes();
            	for(int j=0; j<exportStylesIterable.getLength(); j++)
            	{
            		Node styleNode = exportStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			return ((Element)styleNode).getAttribute("value");
            		}
            	}
            }
        }
        return "";
    }
    
    /**
     * Reports whether the rpexpand attribute of the first style child under ModuleNodeStyle equals
     * "rpexpanded", the value initModuleNodeStyle writes when rpExpanded is true. The comparison
     * is exact and case-sensitive, so "rpcollapsed", "RPEXPANDED" or a missing attribute all give
     * false, as does a fragment with no ModuleNodeStyle wrapper.
     */
    public static boolean getModuleNodeRPExpansionState(K graphStore, Y nodeKey)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "ModuleNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList moduleStylesIterable = ((Element)currentNode).getChildNodes();
            	for(int j=0; j<moduleStylesIterable.getLength(); j++)
            	{
            		Node styleNode = moduleStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
            					&& (styleNode instanceof Element))
            		{
            			// By the DOM contract getAttribute gives "" for a missing attribute, so
            			// equals is called on the empty string and the answer is false.
            			if (((Element)styleNode).getAttribute("rpexpand").equals("rpexpanded"))
            			{
            				return true;
            			}
            			
            			return false;
            		}
            	}
            }
        }
        return false;
    }
        
    /**
     * Sets the url attribute on every style child of every ModuleNodeStyle wrapper, then passes
     * the edited fragment back to styleMap.A under the same key. The edit is made on the fragment
     * object that get returned, so the DOM has already changed before A is called. When no
     * ModuleNodeStyle exists, nothing is edited but A still receives the unchanged fragment.
     */
    public static void changeModuleNodeURL(K graphStore, Y nodeKey, String urlString)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);       	
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "ModuleNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList moduleStylesIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<moduleStylesIterable.getLength(); j++)
            	{
            		Node styleNode = moduleStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			((Element)styleNode).setAttribute("url", urlString);
            		}
            	}
            }
        }
        
        styleMap.A(nodeKey, styleWrapper);
    }
    
    /**
     * Rewrites the rp attribute that initModuleNodeStyle set, on every style child under
     * ModuleNodeStyle. A fragment whose wrapper is OtherProjectNodeStyle is not touched here and
     * needs changeOtherProjectNodeRPStringTo instead.
     */
    public static void changeModuleNodeRPStringTo(K graphStore, Y nodeKey, String rpString)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);       	
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "ModuleNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList moduleStylesIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<moduleStylesIterable.getLength(); j++)
            	{
            		Node styleNode = moduleStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			((Element)styleNode).setAttribute("rp", rpString);
            		}
            	}
            }
        }  
        styleMap.A(nodeKey, styleWrapper);
    }
    
    /**
     * Same rp edit as changeModuleNodeRPStringTo, but matched on the OtherProjectNodeStyle wrapper
     * that initOtherProjectNodeStyle builds; the text and type attributes on that style element
     * stay as they were.
     */
    public static void changeOtherProjectNodeRPStringTo(K graphStore, Y nodeKey, String rpString)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);       	
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "OtherProjectNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList moduleStylesIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<moduleStylesIterable.getLength(); j++)
            	{
            		Node styleNode = moduleStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			((Element)styleNode).setAttribute("rp", rpString);
            		}
            	}
            }
        }  
        styleMap.A(nodeKey, styleWrapper);
    }
    
    /**
     * Replaces the lowercase labeltext attribute under SolutionNodeStyle, the attribute
     * initSolutionNodeStyle fills. XML attribute names are case-sensitive, so the labelText
     * attribute on import and export styles is left alone, and so is the labeltext under
     * ModuleNodeStyle, because only SolutionNodeStyle wrappers match.
     */
    public static void changeSolutionNodeName(K graphStore, Y nodeKey, String newNodeName)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "SolutionNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList solutionStylesIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<solutionStylesIterable.getLength(); j++)
            	{
            		Node styleNode = solutionStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			((Element)styleNode).setAttribute("labeltext", newNodeName);
            		}
            	}
            }
        }
        
        styleMap.A(nodeKey, styleWrapper);
    }
    
    /**
     * Writes importNodeStyle into the value attribute that getImportNodeStyle reads, on every
     * style child of every ImportNodeStyle wrapper. Example: after changeImportNodeStyle(store,
     * key, "A"), getImportNodeStyle(store, key) returns "A" if the fragment has an ImportNodeStyle
     * with a style child, and "" otherwise.
     */
    public static void changeImportNodeStyle(K graphStore, Y nodeKey, String importNodeStyle)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "ImportNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList importStylesIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<importStylesIterable.getLength(); j++)
            	{
            		Node styleNode = importStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			((Element)styleNode).setAttribute("value", importNodeStyle);
            		}
            	}
            }
        }
        
        styleMap.A(nodeKey, styleWrapper);
    }       
    
    /**
     * Counterpart of changeImportNodeStyle for ExportNodeStyle wrappers; only value changes, and
     * the size, state and labelText attributes on the same style element are kept.
     */
    public static void changeExportNodeStyle(K graphStore, Y nodeKey, String exportNodeStyle)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "ExportNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList exportStylesIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<exportStylesIterable.getLength(); j++)
            	{
            		Node styleNode = exportStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			((Element)styleNode).setAttribute("value", exportNodeStyle);
            		}
            	}
            }
        }
        
        styleMap.A(nodeKey, styleWrapper);
    }       
    
    /**
     * Maps isExpanded to "expanded" or "collapsed" and writes it as expansionState in two places:
     * on a top-level style element of the fragment, and on each style child of ModuleNodeStyle.
     * getModuleNodeExpansionState reads only the second place, so passing true makes it return
     * true whenever a ModuleNodeStyle with a style child exists. Other wrappers that also carry
     * expansionState, such as SolutionPortNodeStyle, are reached by neither branch.
     */
    public static void changeModuleNodeExpansionStateTo(K graphStore, Y nodeKey, boolean isExpanded)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        // The string is chosen once before the loop, so both branches below write the same value.
        String expansionState;
        if (isExpanded) {
            expansionState = "expanded";
        } else {
            expansionState = "collapsed";
        }
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            // This test uses getNodeName, the qualified name, where the other tests use
            // getLocalName; an element created as "y:style" has node name "y:style" and misses
            // this branch, while an unprefixed "style" element matches.
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "style".equals(currentNode.getNodeName())
               		&& (currentNode instanceof Element))
            {
              ((Element)currentNode).setAttribute("expansionState", expansionState);
            }
            else if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "ModuleNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList moduleStylesIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<moduleStylesIterable.getLength(); j++)
            	{
            		Node styleNode = moduleStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			((Element)styleNode).setAttribute("expansionState", expansionState);
            		}
            	}
            }
        }
        
        styleMap.A(nodeKey, styleWrapper);
    }
    
    public static void changeModulePortNodeSizeTo(K graphStore, Y nodeKey, boolean isBig)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        String nodeSize;
        if (isBig) {
            nodeSize = "big";
        } else {
            nodeSize = "small";
        }
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            // The same prefix rule applies to the top-level style test here. The graph model size
            // is set once for every matched style element: 100 by 32 when big, 38 by 38 when small.
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "style".equals(currentNode.getNodeName())
               		&& (currentNode instanceof Element))
            {
              ((Element)currentNode).setAttribute("size", nodeSize);
              
              // Also set the size in the graph model
              graphStore.A(nodeKey, isBig ? new I(100.0, 32.0) : new I(38.0, 38.0));
            }
            else if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& ("ImportNodeStyle".equals(currentNode.getLocalName())
            				|| "ExportNodeStyle".equals(currentNode.getLocalName()))
            		&& (currentNode instanceof Element))
            {
            	// Inside this loop graphStore.A is called again for each matched style child,
            	// always with the pair chosen by isBig, so repeated matches pass identical
            	// arguments.
            	NodeList importOrExportStylesIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<importOrExportStylesIterable.getLength(); j++)
            	{
            		Node styleNode = importOrExportStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			((Element)styleNode).setAttribute("size", nodeSize);
            			
        	            // Also set the size in the graph model
            			graphStore.A(nodeKey, isBig ? new I(100.0, 32.0) : new I(38.0, 38.0));
            		}
            	}
            }
        }
        
        styleMap.A(nodeKey, styleWrapper);
    }
    
    /**
     * Sets state to "active" when shouldAdd is true and to "disabled" when it is false, on every
     * style child of every wrapper whose local name ends with "Style". That suffix takes in the
     * component, import, export, interface reference, module, other project and solution wrappers
     * alike. IShapeNodeStyle and ImageNodeStyle match the suffix too but have no style child, so
     * nothing is written for them.
     */
    public static void changeNodeStateTo(K graphStore, Y nodeKey, boolean shouldAdd)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        String newState;
        if (shouldAdd)
        {
            newState = "active";
        } else {
            newState = "disabled";
        }
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            // Checking the namespace first keeps getLocalName().endsWith from being called on text
            // children, whose local name is null.
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& currentNode.getLocalName().endsWith("Style")
            		&& (currentNode instanceof Element))
            {
            	NodeList styleIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<styleIterable.getLength(); j++)
            	{
            		Node styleNode = styleIterable.item(j);        		
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			((Element)styleNode).setAttribute("state", newState);
            		}
            	}
            }
        }
        
        styleMap.A(nodeKey, styleWrapper);
    }
    
    /**
     * Builds a fragment with one SolutionComponentNodeStyle wrapper holding one style element:
     * value is labelString, label is moduleNodeNameString, state is "active" and tx_state is
     * "no_tx". Because the wrapper name ends in "Style", getNodeState returns true for it, and
     * changeNodeStateTo can later flip state. The fragment is created from document, so that
     * document owns it, and styleMap.A receives it under nodeKey.
     */
    public static void initComponentNodeStyle(Document document, M styleMap, Y nodeKey, String labelString, String moduleNodeNameString)
    {
      	DocumentFragment styleWrapper = document.createDocumentFragment();
      	
      	Element moduleNodeStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
                "SolutionComponentNodeStyle");
      	  styleWrapper.appendChild(moduleNodeStyle);
      	  
      	Element style = document.createElementNS("http://www.yworks.com/xml/graphml",
      			"style");
      	moduleNodeStyle.appendChild(style);
      	style.setAttribute("value", labelString);
      	style.setAttribute("label", moduleNodeNameString);
      	style.setAttribute("state", "active");  
      	style.setAttribute("tx_state", "no_tx");  
      	
      	styleMap.A(nodeKey, styleWrapper);
    }
    
    /**
     * Builds an IPolylineEdgeStyle fragment laid out like initEdgeStyle, with three additions:
     * smoothing "1" on the edge style element, dashStyle "Custom" on the Pen, and a DashStyle
     * child of the Pen whose Dashes attribute is "12,4". Both SourceArrow and TargetArrow get a
     * DefaultArrow of type None. The Pen's color is colorString, the value that
     * isEdgeStyleTxHighlighted and isInvisibleEdgeStyle later compare.
     */
    public static void initDashedEdgeStyle(Document document, M styleMap, H edgeKey, String colorString, String lineWidthString)
    {
    	DocumentFragment styleWrapper = document.createDocumentFragment();
    	  	  	
    	Element edgeStyleElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"IPolylineEdgeStyle");
    	styleWrapper.appendChild(edgeStyleElement);
    	
    	// Set rounded edges
    	edgeStyleElement.setAttribute("smoothing", "1");
    	
    	Element penElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"Pen");
    	edgeStyleElement.appendChild(penElement);
    	penElement.setAttribute("dashStyle", "Custom");    	
    	penElement.setAttribute("color", colorString);
    	penElement.setAttribute("name", "SolidColor");
    	penElement.setAttribute("width", lineWidthString);
      	
    	Element dashStyle = document.createElementNS("http://www.yworks.com/xml/graphml", "DashStyle");
    	penElement.appendChild(dashStyle);
    	dashStyle.setAttribute("Dashes", "12,4");

    	// Set source arrow to none
    	Element sourceArrowElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"SourceArrow");
    	edgeStyleElement.appendChild(sourceArrowElement);
    	Element sourceArrowDefaultArrowElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"DefaultArrow");
    	sourceArrowDefaultArrowElement.setAttribute("at", "target");
    	sourceArrowDefaultArrowElement.setAttribute("type", "None");
    	sourceArrowElement.appendChild(sourceArrowDefaultArrowElement);

    	// Set target arrow to none
    	Element targetArrowElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"TargetArrow");
    	edgeStyleElement.appendChild(targetArrowElement);
    	Element targetArrowDefaultArrowElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"DefaultArrow");
    	targetArrowDefaultArrowElement.setAttribute("at", "target");
    	targetArrowDefaultArrowElement.setAttribute("type", "None");
    	targetArrowElement.appendChild(targetArrowDefaultArrowElement);

    	styleMap.A(edgeKey, styleWrapper);
    }

    /**
     * Builds the solid version of the edge style: one IPolylineEdgeStyle with a Pen (color
     * colorString, name SolidColor, width lineWidthString) followed by source and target arrows of
     * type None. Since the Pen is the first child, passing "Transparent" as colorString makes
     * isInvisibleEdgeStyle return true for this edge, and passing the highlight color in any
     * letter case makes isEdgeStyleTxHighlighted return true.
     */
    public static void initEdgeStyle(Document document, M styleMap, H edgeKey, String colorString, String lineWidthString)
    {
    	DocumentFragment styleWrapper = document.createDocumentFragment();
    	  	  	
    	Element edgeStyleElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"IPolylineEdgeStyle");
    	styleWrapper.appendChild(edgeStyleElement);
    	
    	Element penElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"Pen");
    	edgeStyleElement.appendChild(penElement);
    	penElement.setAttribute("color", colorString);
    	penElement.setAttribute("name", "SolidColor");
    	penElement.setAttribute("width", lineWidthString);
    	
    	// Set source arrow to none
    	Element sourceArrowElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"SourceArrow");
    	edgeStyleElement.appendChild(sourceArrowElement);
    	Element sourceArrowDefaultArrowElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"DefaultArrow");
    	sourceArrowDefaultArrowElement.setAttribute("at", "target");
    	sourceArrowDefaultArrowElement.setAttribute("type", "None");
    	sourceArrowElement.appendChild(sourceArrowDefaultArrowElement);

    	// Set target arrow to none
    	Element targetArrowElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"TargetArrow");
    	edgeStyleElement.appendChild(targetArrowElement);
    	Element targetArrowDefaultArrowElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"DefaultArrow");
    	targetArrowDefaultArrowElement.setAttribute("at", "target");
    	targetArrowDefaultArrowElement.setAttribute("type", "None");
    	targetArrowElement.appendChild(targetArrowDefaultArrowElement);

    	styleMap.A(edgeKey, styleWrapper);
    }
    
    /**
     * Takes the edge's fragment from the "EdgeStyle" container, scans every Pen under every
     * IPolylineEdgeStyle, and returns true at the first color equal to the fixed string below
     * ignoring case, so "#FF85CA3D" counts too; otherwise it returns false.
     */
    public static boolean isEdgeStyleTxHighlighted(Document document, K graphStore, H edgeKey) 
    {
        // See if an edge has a certain highlighted color ('#ff85CA3D' = green)
        
        M styles = (M)graphStore.B("EdgeStyle");    
        
     	// A missing fragment for edgeKey makes getChildNodes throw NullPointerException.
     	DocumentFragment styleWrapper = (DocumentFragment)styles.get(edgeKey);
      	NodeList styleNodes = styleWrapper.getChildNodes();
      	
      	for (int i=0; i<styleNodes.getLength(); i++)
        {
            Node styleNode = styleNodes.item(i);
            
        	if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
        			&& "IPolylineEdgeStyle".equals(styleNode.getLocalName())
        			&& (styleNode instanceof Element))
        	{
                NodeList polyLineStylesIterable = ((Element)styleNode).getChildNodes();
                for(int j=0; j<polyLineStylesIterable.getLength(); j++)
                {
                	Node penStyleNode = polyLineStylesIterable.item(j);
                	if ("http://www.yworks.com/xml/graphml".equals(penStyleNode.getNamespaceURI())
                			&& "Pen".equals(penStyleNode.getLocalName())
                    		&& (penStyleNode instanceof Element))
                	{
                		String colorString = ((Element)penStyleNode).getAttribute("color");
                		if ("#ff85CA3D".equalsIgnoreCase(colorString))
                		{
                			return true;
                		}
                	}
                }
        	}
        }

        return false;    
    } 
    
    /**
     * Finds the first wrapper whose local name ends with "Style" that has a style child, and
     * returns whether that child's state attribute is exactly "active". Wrappers with no style
     * child, such as IShapeNodeStyle, are passed over and the search goes on to the next top-level
     * node. A SolutionNodeStyle from initSolutionNodeStyle has no state attribute, so the result
     * is false for it; a fragment from initComponentNodeStyle gives true until changeNodeStateTo
     * with false writes "disabled".
     */
    public static boolean getNodeState(K graphStore, Y nodeKey)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
        	if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
        			&& currentNode.getLocalName().endsWith("Style")
            		&& (currentNode instanceof Element))
        	{
            	NodeList styleIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<styleIterable.getLength(); j++)
            	{
            		Node styleNode = styleIterable.item(j);        		
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName()) 
                    		&& (styleNode instanceof Element))
            		{
            			if (((Element)styleNode).getAttribute("state").equals("active"))
            			{
            				return true;
            			}
            			else
            			{
            				return false;
            			}
            		}
            	}
            }
    	}
     	
    	return false;
    }
    
    /**
     * Returns true only when the first style child under ModuleNodeStyle has expansionState
     * "expanded". initModuleNodeStyle starts at "expanded", so a fresh module node reports true;
     * changeModuleNodeExpansionStateTo with false writes "collapsed" and the answer becomes false.
     * Fragments without ModuleNodeStyle return false.
     */
    public static boolean getModuleNodeExpansionState(K graphStore, Y nodeKey)
    {
        M styleMap = (M)graphStore.B("NodeStyle");
        DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(nodeKey);
        
        NodeList styles = styleWrapper.getChildNodes();
        for (int i = 0; i < styles.getLength(); i++)
        {
            Node currentNode = styles.item(i);
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "ModuleNodeStyle".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList moduleStylesIterable = ((Element)currentNode).getChildNodes();
            	
            	for(int j=0; j<moduleStylesIterable.getLength(); j++)
            	{
            		Node styleNode = moduleStylesIterable.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
            				&& "style".equals(styleNode.getLocalName())
                    		&& (styleNode instanceof Element))
            		{
            			if (((Element)styleNode).getAttribute("expansionState").equals("expanded"))
            			{
            				return true;
            			}
            			else
            			{
            				return false;
            			}
            		}
            	}
            }
        }
     	
    	return false;
    }
    
    /**
     * Unlike isEdgeStyleTxHighlighted, the first Pen found under an IPolylineEdgeStyle decides:
     * true when its color is exactly "Transparent", with case mattering, and false for any other
     * value. The result is also false when no Pen exists.
     */
    public static boolean isInvisibleEdgeStyle(K graphStore, H edgeKey) 
    {
        M styleMap = (M)graphStore.B("EdgeStyle");    
     	DocumentFragment styleWrapper = (DocumentFragment)styleMap.get(edgeKey);
     	
      	NodeList styleNodes = styleWrapper.getChildNodes();
      	
      	for (int i=0; i<styleNodes.getLength(); i++)
        {
            Node styleNode = styleNodes.item(i);
            
        	if ("http://www.yworks.com/xml/graphml".equals(styleNode.getNamespaceURI())
        			&& "IPolylineEdgeStyle".equals(styleNode.getLocalName())
        			&& (styleNode instanceof Element))
        	{
                NodeList polyLineStylesIterable = ((Element)styleNode).getChildNodes();
                for(int j=0; j<polyLineStylesIterable.getLength(); j++)
                {
                	Node penStyleNode = polyLineStylesIterable.item(j);
                	if ("http://www.yworks.com/xml/graphml".equals(penStyleNode.getNamespaceURI())
                			&& "Pen".equals(penStyleNode.getLocalName())
                    		&& (penStyleNode instanceof Element))
                	{
                		String colorString = ((Element)penStyleNode).getAttribute("color");
                		if ("Transparent".equals(colorString))
                		{
                			return true;
                		}
                		// Returning here means a second Pen in the same style is never checked.
                		return false;
                	}
                }
        	}
        }
      	
      	return false;
    }

    /**
     * Creates an ExportNodeStyle wrapper with one style element: value is nodeNameString, which
     * getExportNodeStyle reads back; state is "active"; tx_state is "no_tx"; size is "big" or
     * "small" from isBig, the same strings changeModulePortNodeSizeTo writes; and labelText comes
     * from labelString. The attribute is labelText with a capital T, separate from the labeltext
     * that changeSolutionNodeName edits. Only the DOM is built here, since no graphStore is passed
     * in to receive a size.
     */
    public static void initExportNodeStyle(Document document, M styleMap, Y key, String nodeNameString, String labelString, boolean isBig)
    {
      	DocumentFragment styleWrapper = document.createDocumentFragment();
      	
      	Element exportNodeStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
      			"ExportNodeStyle");
      	styleWrapper.appendChild(exportNodeStyle);
      	
      	String nodeSize;
        if (isBig) {
            nodeSize = "big";
        } else {
            nodeSize = "small";
        }
      	      
      	Element style = document.createElementNS("http://www.yworks.com/xml/graphml",
      			"style");
      	exportNodeStyle.appendChild(style);
      	style.setAttribute("value", nodeNameString);
      	style.setAttribute("state", "active"); 
      	style.setAttribute("tx_state", "no_tx"); 
      	style.setAttribute("size", nodeSize); 
      	style.setAttribute("labelText", labelString); 
      	
      	styleMap.A(key, styleWrapper);	
    }

    /**
     * Builds a Labels fragment holding one Label with three children in order: an
     * ISimpleLabelStyle (Tahoma, 26 points, Regular, with a SolidBrush), an ExteriorLabelModel at
     * position North, and a Text element whose single text node is labelText. getExteriorLabels
     * finds the ExteriorLabelModel and returns labelText for this fragment, while
     * getInteriorLabels returns "".
     */
    public static void initExteriorLabels(Document document, M styleMap, Object key, String labelText)
    {
    	DocumentFragment labelsFragment = document.createDocumentFragment();
	    
	    Element labels = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Labels");
	    labelsFragment.appendChild(labels);
	    
	    Element label = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Label");
	    labels.appendChild(label);
	    
	    Element labelStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"ISimpleLabelStyle");
	    label.appendChild(labelStyle);
	   
	    Element font = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Font");
	    font.setAttribute("family", "Tahoma");
	    font.setAttribute("points", "26");
	    font.setAttribute("style", "Regular");
	    labelStyle.appendChild(font);
	    
	    Element brush = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Brush");
	    brush.setAttribute("name", "SolidBrush");
	    brush.setAttribute("color", "#ff000000");
	    labelStyle.appendChild(brush);

	    Element labelModel = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"ExteriorLabelModel");
	    label.appendChild(labelModel);
	    labelModel.setAttribute("position", "North");
	    
	    Element modelState = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"ModelState");
	    labelModel.appendChild(modelState);
	    
	    Element insets = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Insets");
	    insets.setAttribute("left", "0");
	    insets.setAttribute("right", "0");
	    insets.setAttribute("top", "0");
	    insets.setAttribute("bottom", "0");
	    // The Insets element is appended to the label model directly, next to ModelState, whereas
	    // the interior label builders put Insets inside ModelState.
	    labelModel.appendChild(insets);    	    	    

	    Element text = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Text");
	    label.appendChild(text);
	    // createTextNode gives a Text node, which getExteriorLabels picks up through its Text type
	    // check.
	    text.appendChild(document.createTextNode(labelText));
	    
	    styleMap.A(key, labelsFragment);
    }
    
    /**
     * Creates an ImageNodeStyle wrapper whose Image child carries imageUrl in the className
     * attribute. There is no style child, so changeNodeStateTo and getNodeState pass over this
     * wrapper even though its name ends with "Style".
     */
    public static void initImageNodeStyle(Document document, M styleMap, Y nodeKey, String imageUrl)
    {
      	DocumentFragment styleWrapper = document.createDocumentFragment();
      	
      	Element imageStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"ImageNodeStyle");
      	styleWrapper.appendChild(imageStyle);
      	
    	Element imageElement = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"Image");
    	imageStyle.appendChild(imageElement);
    	imageElement.setAttribute("className", imageUrl);
    	
    	styleMap.A(nodeKey, styleWrapper);
    }
    
    /**
     * Same layout as initExportNodeStyle, but under an ImportNodeStyle wrapper, so
     * getImportNodeStyle returns nodeNameString and changeImportNodeStyle can replace it, while
     * changeModulePortNodeSizeTo rewrites the size attribute.
     */
    public static void initImportNodeStyle(Document document, M styleMap, Y key, String nodeNameString, String labelString, boolean isBig)
    {
      	DocumentFragment styleWrapper = document.createDocumentFragment();
      	
      	Element exportNodeStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
      			"ImportNodeStyle");
      	styleWrapper.appendChild(exportNodeStyle);
      	
      	String nodeSize;
        if (isBig) {
            nodeSize = "big";
        } else {
            nodeSize = "small";
        }
      	      
      	Element style = document.createElementNS("http://www.yworks.com/xml/graphml",
      			"style");
      	exportNodeStyle.appendChild(style);
      	style.setAttribute("value", nodeNameString);
      	style.setAttribute("state", "active"); 
      	style.setAttribute("tx_state", "no_tx"); 
      	style.setAttribute("size", nodeSize); 
      	style.setAttribute("labelText", labelString); 
      	
      	styleMap.A(key, styleWrapper);	
    }

    /**
     * Creates an InterfaceReferenceNodeStyle wrapper with one style element: value from URLString,
     * state from labelString, tx_state from txStateString and tooltip from dynamicInterfaceLabel.
     * Since state takes labelString, getNodeState reports true for this node only when labelString
     * is exactly "active", until changeNodeStateTo overwrites state with "active" or "disabled".
     */
    public static void initInterfaceReferenceNodeStyle(Document document, M styleMap, Y nodeKey, String URLString,
    		String labelString, String txStateString, String dynamicInterfaceLabel)
    {
      	DocumentFragment styleWrapper = document.createDocumentFragment();
      	
      	Element interfaceReferenceNodeStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
      			"InterfaceReferenceNodeStyle");
      	styleWrapper.appendChild(interfaceReferenceNodeStyle);
      	
      	Element style = document.createElementNS("http://www.yworks.com/xml/graphml",
      			"style");
      	interfaceReferenceNodeStyle.appendChild(style);
      	style.setAttribute("value", URLString);
      	style.setAttribute("state", labelString); 
      	style.setAttribute("tx_state", txStateString); 
      	style.setAttribute("tooltip", dynamicInterfaceLabel);
      	
      	styleMap.A(nodeKey, styleWrapper);
    }

    /**
     * Builds a Labels fragment like initInteriorLabels but styled Tahoma 40 point Bold with brush
     * color "#99999999", with the label model at North and all four insets zero. The label model
     * is created with the qualified name "y:InteriorLabelModel"; its local name is
     * InteriorLabelModel, so getInteriorLabels returns labelText for this fragment too.
     */
    public static void initInteriorLabelAtTops(Document document, M styleMap, Object key, String labelText)
    {
    	DocumentFragment labelsFragment = document.createDocumentFragment();
	    
	    Element labels = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Labels");
	    labelsFragment.appendChild(labels);
	    
	    Element label = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Label");
	    labels.appendChild(label);
	    
	    Element labelStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"ISimpleLabelStyle");
	    label.appendChild(labelStyle);
	   
	    Element font = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Font");
	    font.setAttribute("family", "Tahoma");
	    font.setAttribute("points", "40");
	    font.setAttribute("style", "Bold");
	    labelStyle.appendChild(font);
	    
	    Element brush = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Brush");
	    brush.setAttribute("name", "SolidBrush");
	    brush.setAttribute("color", "#99999999");
	    labelStyle.appendChild(brush);

	    Element labelModel = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"y:InteriorLabelModel");
	    label.appendChild(labelModel);
	    labelModel.setAttribute("position", "North");
	    	    
	    Element modelState = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"ModelState");
	    labelModel.appendChild(modelState);
	    
	    Element insets = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Insets");
	    insets.setAttribute("left", "0");
	    insets.setAttribute("right", "0");
	    insets.setAttribute("top", "0");
	    insets.setAttribute("bottom", "0");
	    modelState.appendChild(insets);    	    	    

	    Element text = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Text");
	    label.appendChild(text);
	    text.appendChild(document.createTextNode(labelText));
	    
	    styleMap.A(key, labelsFragment);
    }

    /**
     * Builds one Label with an ISimpleLabelStyle (Tahoma, 11 point, Regular, brush "#ff000000"),
     * an InteriorLabelModel at West, and a Text holding labelText. The only nonzero inset is left
     * at "37"; the other three sides are written out as "0". getInteriorLabels returns labelText
     * for this fragment and getExteriorLabels returns "".
     */
    public static void initInteriorLabels(Document document, M styleMap, Object key, String labelText)
    {
    	DocumentFragment labelsFragment = document.createDocumentFragment();
	    
	    Element labels = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Labels");
	    labelsFragment.appendChild(labels);
	    
	    Element label = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Label");
	    labels.appendChild(label);
	    
	    Element labelStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"ISimpleLabelStyle");
	    label.appendChild(labelStyle);
	   
	    Element font = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Font");
	    font.setAttribute("family", "Tahoma");
	    font.setAttribute("points", "11");
	    font.setAttribute("style", "Regular");
	    labelStyle.appendChild(font);
	    
	    Element brush = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Brush");
	    brush.setAttribute("name", "SolidBrush");
	    brush.setAttribute("color", "#ff000000");
	    labelStyle.appendChild(brush);

	    // The "y:" prefix belongs only to the qualified name; createElementNS splits it off, and
	    // getInteriorLabels compares just the local part.
	    Element labelModel = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"y:InteriorLabelModel");
	    label.appendChild(labelModel);
	    labelModel.setAttribute("position", "West");
	    
	    Element modelState = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"ModelState");
	    labelModel.appendChild(modelState);
	    
	    Element insets = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Insets");
	    insets.setAttribute("left", "37");
	    insets.setAttribute("right", "0");
	    insets.setAttribute("top", "0");
	    insets.setAttribute("bottom", "0");
	    modelState.appendChild(insets);    	    	    

	    Element text = document.createElementNS("http://www.yworks.com/xml/graphml",
	    		"Text");
	    label.appendChild(text);
	    text.appendChild(document.createTextNode(labelText));
	    
	    styleMap.A(key, labelsFragment);
    }

    /**
     * Walks Labels, then each Label, then that Label's children, keeping the node value of the
     * last child of the last Text element seen and noting whether any Label has an
     * InteriorLabelModel child. The text is returned only when such a model was found, otherwise
     * "". Unlike getExteriorLabels there is no null check, so a key without a fragment throws
     * NullPointerException.
     */
    public static String getInteriorLabels(K graphStore, Y key) {    
        M labelsStyleMap = (M)graphStore.B("NodeLabels");
        DocumentFragment documentFragment = (DocumentFragment)labelsStyleMap.get(key);
        
        NodeList topLevelNodes = documentFragment.getChildNodes();
        String interiorLabelText = "";
        // Stays false unless some Label has an InteriorLabelModel child; it alone decides whether
        // the collected text or "" is returned.
        boolean interiorLabelFound = false;
        for (int i = 0; i < topLevelNodes.getLength(); i++)
        {
            Node currentNode = topLevelNodes.item(i);
            
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "Labels".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList styles = ((Element)currentNode).getChildNodes();
            	for(int j=0; j<styles.getLength(); j++)
            	{
            		Node node = styles.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(node.getNamespaceURI())
            				&& "Label".equals(node.getLocalName())
            		        && (node instanceof Element))
            		{
            			NodeList elements = ((Element)node).getChildNodes();
            			for(int k=0; k<elements.getLength(); k++)
            			{
            				Node elementNode = elements.item(k);
                    		if ("http://www.yworks.com/xml/graphml".equals(elementNode.getNamespaceURI())
                    				&& "Text".equals(elementNode.getLocalName())
                            		&& (elementNode instanceof Element))
                    		{
                    			NodeList texts = ((Element)elementNode).getChildNodes();
                    			for(int l=0; l<texts.getLength(); l++)
                    			{
                    				// getNodeValue is taken from every child, text or not, and
                    				// each one overwrites the previous; for a Text element holding
                    				// one text node, the result is simply its text.
                    				interiorLabelText = texts.item(l).getNodeValue();
                    			}
                    		}
                    		else if ("http://www.yworks.com/xml/graphml".equals(elementNode.getNamespaceURI())
                    				&& "InteriorLabelModel".equals(elementNode.getLocalName())
                    				&& (elementNode instanceof Element))
                    		{
                    			interiorLabelFound = true;
                    		}
            			}
            		}
            	}
            }
        }
        if (interiorLabelFound)
        {
        	return interiorLabelText;
        }
        else
        {
        	return "";
        }
    }

    /**
     * Same walk as getInteriorLabels, keyed on ExteriorLabelModel instead, with two differences: a
     * key with no fragment gives "" instead of an exception, and only children that are Text nodes
     * are read. Example: for a fragment from initExteriorLabels with labelText "Orders" the result
     * is "Orders"; for one from initInteriorLabels it is "".
     */
    public static String getExteriorLabels(K graphStore, Y key) {    
        M labelsStyleMap = (M)graphStore.B("NodeLabels");
        DocumentFragment documentFragment = (DocumentFragment)labelsStyleMap.get(key);
        
        if (documentFragment == null) // no labels stored for this node
        {
            return "";
        }
        
        NodeList topLevelNodes = documentFragment.getChildNodes();
        String exteriorLabelText = "";
        boolean exteriorLabelFound = false;
        for (int i = 0; i < topLevelNodes.getLength(); i++)
        {
            Node currentNode = topLevelNodes.item(i);
            
            // The text and the model are not tied to the same Label. The last text found is
            // returned if any Label in the fragment has an ExteriorLabelModel child.
            if ("http://www.yworks.com/xml/graphml".equals(currentNode.getNamespaceURI())
            		&& "Labels".equals(currentNode.getLocalName())
            		&& (currentNode instanceof Element))
            {
            	NodeList styles = ((Element)currentNode).getChildNodes();
            	for(int j=0; j<styles.getLength(); j++)
            	{
            		Node node = styles.item(j);
            		if ("http://www.yworks.com/xml/graphml".equals(node.getNamespaceURI())
            				&& "Label".equals(node.getLocalName())
            		        && (node instanceof Element))
            		{
            			NodeList elements = ((Element)node).getChildNodes();
            			for(int k=0; k<elements.getLength(); k++)
            			{
            				Node elementNode = elements.item(k);
                    		if ("http://www.yworks.com/xml/graphml".equals(elementNode.getNamespaceURI())
                    				&& "Text".equals(elementNode.getLocalName())
                            		&& (elementNode instanceof Element))
                    		{
                    			
                    			NodeList texts = ((Element)elementNode).getChildNodes();
                    			for(int l=0; l<texts.getLength(); l++)
                    			{
                    				Node textNode = texts.item(l);
                    				// CDATA sections, as a parse gives them, and the plain text
                    				// node initExteriorLabels builds are read. If several match,
                    				// the last one wins.
                    				if (textNode instanceof Text) {
                    					exteriorLabelText = ((Text)textNode).getData();
                    				}
                    			}
                    		}
                    		else if ("http://www.yworks.com/xml/graphml".equals(elementNode.getNamespaceURI())
                    				&& "ExteriorLabelModel".equals(elementNode.getLocalName())
                    				&& (elementNode instanceof Element))
                    		{
                    			exteriorLabelFound = true;
                    		}
            			}
            		}
            	}
            }
        }
        if (exteriorLabelFound)
        {
        	return exteriorLabelText;
        }
        else
        {
        	return "";
        }
    }

    /**
     * Creates a ModuleNodeStyle wrapper whose single style element starts active and expanded and
     * carries url, labeltext, rp, rpexpand and color. rpexpand is "rpexpanded" when rpExpanded is
     * true and "rpcollapsed" otherwise, which is what getModuleNodeRPExpansionState tests. The
     * url, rp, expansionState and state attributes are the ones changeModuleNodeURL,
     * changeModuleNodeRPStringTo, changeModuleNodeExpansionStateTo and changeNodeStateTo rewrite
     * later.
     */
    public static void initModuleNodeStyle(Document document, M styleMap, Y key, String urlString, String moduleNodeNameString, boolean rpExpanded, String rpString, String rpColor)
    {
    	DocumentFragment styleWrapper = document.createDocumentFragment();
    	
    	Element moduleNodeStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"ModuleNodeStyle");
    	styleWrapper.appendChild(moduleNodeStyle);
    	    
    	Element style = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"style");
    	moduleNodeStyle.appendChild(style);
    	style.setAttribute("state", "active"); 
    	style.setAttribute("expansionState", "expanded");
    	style.setAttribute("url", urlString);
    	style.setAttribute("labeltext", moduleNodeNameString); 
    	style.setAttribute("rp", rpString); 
    	style.setAttribute("rpexpand", (rpExpanded ? "rpexpanded" : "rpcollapsed"));
    	style.setAttribute("color", rpColor); 
    	
    	styleMap.A(key, styleWrapper);
    }

    /**
     * Creates an OtherProjectNodeStyle wrapper with one style element: state "active", text from
     * labelString, type from typeString and rp from rpString. Of these, only rp and state are
     * rewritten later, by changeOtherProjectNodeRPStringTo and changeNodeStateTo.
     */
    public static void initOtherProjectNodeStyle(Document document, M styleMap, Y key, String labelString, String rpString, String typeString)
    {
    	DocumentFragment styleWrapper = document.createDocumentFragment();
    	
    	Element otherProjectNodeStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"OtherProjectNodeStyle");
    	styleWrapper.appendChild(otherProjectNodeStyle);
    	    
    	Element style = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"style");
    	otherProjectNodeStyle.appendChild(style);
    	style.setAttribute("state", "active"); 
    	style.setAttribute("text", labelString);
    	style.setAttribute("type", typeString); 
    	style.setAttribute("rp", rpString); 
    	
    	styleMap.A(key, styleWrapper);
    }

    /**
     * Builds an IShapeNodeStyle with a Shape element, a Pen of width 1 in a fixed color, and a
     * SolidBrush in brushColorString. With no style child, this wrapper is passed over by
     * getNodeState and changeNodeStateTo.
     */
    public static void initShapeNodeStyle(Document document, M styleMap, Y nodeKey, String brushColorString)
    {
    	// A null brushColorString is replaced by the same string the Pen uses, so the fill then
    	// matches the outline; any non-null value, even an empty one, is used as given.
    	if(brushColorString == null) {
    		brushColorString = "#ffccffff";
    	}
    	DocumentFragment styleWrapper = document.createDocumentFragment();
    	
		Element shapeNodeStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"IShapeNodeStyle");
		styleWrapper.appendChild(shapeNodeStyle);
    	
    	Element shape = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"Shape");
    	shapeNodeStyle.appendChild(shape);
    	// The shape name is stored as a CDATA child of Shape, not as an attribute.
    	shape.appendChild(document.createCDATASection("RoundRectangle"));
    	  	
    	Element pen = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"Pen");
    	shapeNodeStyle.appendChild(pen);
    	pen.setAttribute("color", "#ffccffff");
    	pen.setAttribute("name", "SolidColor");
    	pen.setAttribute("width", "1");

    	Element brush = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"Brush");
    	shapeNodeStyle.appendChild(brush);
    	brush.setAttribute("color", brushColorString);
    	brush.setAttribute("name", "SolidBrush");

    	styleMap.A(nodeKey, styleWrapper);
    }

    /**
     * Creates a SolutionNodeStyle wrapper whose style element carries labeltext and minNodeWidth
     * "0". changeSolutionNodeName rewrites labeltext, and getSolutionMinNodeWidth parses
     * minNodeWidth, giving 0 for this fresh fragment. There is no state attribute, so getNodeState
     * returns false here until changeNodeStateTo with true writes "active".
     */
    public static void initSolutionNodeStyle(Document document, M styleMap, Y nodeKey, String labelString)
    {
    	DocumentFragment styleWrapper = document.createDocumentFragment();
    	
    	Element solutionNodeStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"SolutionNodeStyle");
    	styleWrapper.appendChild(solutionNodeStyle);
    	    
    	Element style = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"style");
    	solutionNodeStyle.appendChild(style);
    	style.setAttribute("labeltext", labelString);  
    	style.setAttribute("minNodeWidth", "0");  
    	
    	styleMap.A(nodeKey, styleWrapper);
    }

    /**
     * Creates a SolutionPortNodeStyle wrapper whose style element has value labelString and
     * expansionState "collapsed". changeModuleNodeExpansionStateTo does not reach this element,
     * because it edits only a top-level style element and style children of ModuleNodeStyle.
     */
    public static void initSolutionPortNodeStyle(Document document, M styleMap, Y nodeKey, String labelString)
    {
    	DocumentFragment styleWrapper = document.createDocumentFragment();
    	
    	Element portNodeStyle = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"SolutionPortNodeStyle");
    	styleWrapper.appendChild(portNodeStyle);
    	    
    	Element style = document.createElementNS("http://www.yworks.com/xml/graphml",
    			"style");
    	portNodeStyle.appendChild(style);
    	style.setAttribute("value", labelString);  
    	style.setAttribute("expansionState", "collapsed");
    	
    	styleMap.A(nodeKey, styleWrapper);
    }
}
