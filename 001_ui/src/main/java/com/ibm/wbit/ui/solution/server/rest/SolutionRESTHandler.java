package com.ibm.wbit.ui.solution.server.rest;

import C.B.L;
import C.C.F.A.AA;
import C.C.F.A.F;
import C.C.F.A.S;
import C.C.F.A.U;
import C.C.F.C_2;
import C.C.F.k;
import C.C.F_2;
import C.C.P;
import C.C.R;
import C.C.e;
import C.D.D;
import C.D.E;
import C.D.H;
import C.D.I;
import C.D.K;
import C.D.M;
import C.D.Y;
import C.D.Z;

import com.A.A.A.A.A.J;
import com.ibm.btools.rest.api.AbstractRESTAPIRequestHandler;
import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.component.IComponentManager;
import com.ibm.wbit.component.exception.ComponentFrameworkException;
import com.ibm.wbit.component.handler.IQosExtension;
import com.ibm.wbit.component.qos.QOSUtils;
import com.ibm.wbit.comptest.ct.ui.internal.action.RunTestBucketAction;
import com.ibm.wbit.comptest.ui.EclipseClientUIStarter;
import com.ibm.wbit.index.search.ElementDefInfo;
import com.ibm.wbit.index.search.ElementDefSearcher;
import com.ibm.wbit.index.search.ElementInfo;
import com.ibm.wbit.index.search.FileInfo;
import com.ibm.wbit.index.search.FileRefInfo;
import com.ibm.wbit.index.search.FileRefSearcher;
import com.ibm.wbit.index.search.IIndexSearch;
import com.ibm.wbit.index.search.IndexEntryInfo;
import com.ibm.wbit.index.search.IndexSearcher;
import com.ibm.wbit.index.search.filter.ISearchFilter;
import com.ibm.wbit.index.util.QName;
import com.ibm.wbit.project.WIDIndexConstants;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.sca.model.manager.util.internal.SCAEditModelUtils;
import com.ibm.wbit.scdl.ext.ExWire;
import com.ibm.wbit.ui.FileEditorInputWithSourceObject;
import com.ibm.wbit.ui.IndexSystemUtils;
import com.ibm.wbit.ui.ModuleAndSolutionSearchFilter;
import com.ibm.wbit.ui.internal.actions.ModifyModulesAction;
import com.ibm.wbit.ui.internal.actions.OpenArtifactDialogAction;
import com.ibm.wbit.ui.internal.actions.OpenDependencyEditorAction;
import com.ibm.wbit.ui.internal.actions.OpenSCDLGraphicalEditorAction;
import com.ibm.wbit.ui.logicalview.model.AbstractWBIModule;
import com.ibm.wbit.ui.logicalview.model.WiringArtifact;
import com.ibm.wbit.ui.moduletype.ModuleTypeUIRegistry;
import com.ibm.wbit.ui.solution.editor.EditStickyNoteDialog;
import com.ibm.wbit.ui.solution.editor.SolutionEditor;
import com.ibm.wbit.ui.solution.server.Activator;
import com.ibm.wbit.ui.solution.server.SCDLModelManagerCache;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import com.ibm.wbit.wiring.ui.SCDLModelManager;
import com.ibm.wbit.wiring.ui.dialogs.SCAObjectSelectionDialog;
import com.ibm.wbit.wiring.ui.dialogs.misc.ISelectionDialog;
import com.ibm.wbit.wiring.ui.editor.IPropertiesPageContributedEditor;
import com.ibm.wbit.wiring.ui.properties.framework.commands.CommandUtils;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.ExportBinding;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.ImportBinding;
import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.Port;
import com.ibm.wsspi.sca.scdl.Reference;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.SCAImportBinding;
import com.ibm.wsspi.sca.scdl.Wire;
import com.ibm.wsspi.sca.scdl.eis.EISExportBinding;
import com.ibm.wsspi.sca.scdl.eis.EISImportBinding;
import com.ibm.wsspi.sca.scdl.eis.InboundConnection;
import com.ibm.wsspi.sca.scdl.eis.JMSExportBinding;
import com.ibm.wsspi.sca.scdl.eis.JMSImportBinding;
import com.ibm.wsspi.sca.scdl.eis.OutboundConnection;
import com.ibm.wsspi.sca.scdl.ejb.SLSBExportBinding;
import com.ibm.wsspi.sca.scdl.ejb.SLSBImportBinding;
import com.ibm.wsspi.sca.scdl.genjms.GENJMSExportBinding;
import com.ibm.wsspi.sca.scdl.genjms.GENJMSImportBinding;
import com.ibm.wsspi.sca.scdl.http.HTTPExportBinding;
import com.ibm.wsspi.sca.scdl.http.HTTPImportBinding;
import com.ibm.wsspi.sca.scdl.jaxws.JaxWsExportBinding;
import com.ibm.wsspi.sca.scdl.jaxws.JaxWsImportBinding;
import com.ibm.wsspi.sca.scdl.mq.MQExportBinding;
import com.ibm.wsspi.sca.scdl.mq.MQImportBinding;
import com.ibm.wsspi.sca.scdl.mqjms.MQJMSExportBinding;
import com.ibm.wsspi.sca.scdl.mqjms.MQJMSImportBinding;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceExportBinding;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceImportBinding;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/**
 * This class is responsible actualy performing the editor actions for the Solution Editor.  It processes the
 * REST requests being sent to the server from the client.
 * 
 */
@SuppressWarnings("nls")
public class SolutionRESTHandler  implements IRESTAPIRequestHandler {
	
	
	private static final long VERSION = 1;
	protected J fRoundtripSupport;
	
	protected static final String SOLN_IMPORT_URL  = "soln_import";
	protected static final String SOLN_EXPORT_URL  = "soln_export";
	protected static final String INTERFACE_URL    = "interface"; //$NON-NLS-1$
	protected static final String REFERENCE_URL    = "reference"; //$NON-NLS-1$
	
	protected static final String MQ_SYSTEM_URL   = "mq_system"; //$NON-NLS-1$
	
	protected static final String JMS_SYSTEM_URL  = "jms_system"; //$NON-NLS-1$
	
	protected static final String WS_SYSTEM_URL   = "ws_system"; //$NON-NLS-1$
	
	protected static final String HTTP_SYSTEM_URL = "http_system"; //$NON-NLS-1$

	protected static final String BEAN_SYSTEM_URL = "bean_system"; //$NON-NLS-1$
	
	/**
	 * These values are the image URLs that the export and import type maps below resolve to.
	 */
	public static final String FLATFILE_NODE_URL = "SolutionEditor_flat_lrg"; //$NON-NLS-1$
	public static final String CICS_NODE_URL = "SolutionEditor_cics_lrg"; //$NON-NLS-1$
	public static final String EMAIL_NODE_URL = "SolutionEditor_email_lrg"; //$NON-NLS-1$
	public static final String FTP_NODE_URL = "SolutionEditor_ftp_lrg"; //$NON-NLS-1$
	public static final String IMS_NODE_URL = "SolutionEditor_ims_lrg"; //$NON-NLS-1$
	public static final String ISERIES_NODE_URL = "SolutionEditor_iseries_lrg"; //$NON-NLS-1$
	public static final String JDE_NODE_URL = "SolutionEditor_jde_lrg"; //$NON-NLS-1$
	public static final String JDBC_NODE_URL = "SolutionEditor_jdbc_lrg"; //$NON-NLS-1$
	public static final String ORACLE_NODE_URL = "SolutionEditor_oracle_lrg"; //$NON-NLS-1$
	public static final String PSOFT_NODE_URL = "SolutionEditor_people_lrg"; //$NON-NLS-1$
	public static final String SAP_NODE_URL = "SolutionEditor_sap_lrg"; //$NON-NLS-1$
	public static final String SIEBEL_NODE_URL = "SolutionEditor_siebel_lrg"; //$NON-NLS-1$
	
	// reference multiplicities
	public static final String REFERENCE_MUL_1TO1	= "1..1"; //$NON-NLS-1$
	public static final String REFERENCE_MUL_0TON	= "0..n"; //$NON-NLS-1$
	
	/**
	 * Holds the positions read by fNodeOrderComparator, keyed by node. The values must be Integer
	 * objects, because the comparator casts them without checking.
	 */
	protected HashMap fOriginalOrder = new HashMap();
	
	protected Comparator fNodeOrderComparator = new Comparator() {
		// Two objects are compared by their recorded positions only when both have one. If either
		// is missing, the result is 0, so an unrecorded node is treated as equal to every other
		// node. Each recorded value must be an Integer, or the cast fails.
		public int compare(Object object1, Object object2){
			if (fOriginalOrder.containsKey(object1) &&
				fOriginalOrder.containsKey(object2)) {

					Integer i1 = (Integer)fOriginalOrder.get(object1);
					Integer i2 = (Integer)fOriginalOrder.get(object2);
					return i1.compareTo(i2);
				
			}
			return 0;
			
		}
	};
	
	
	/**
	 * Fully qualified activation spec class names. They are used only as keys of
	 * CONNECTION_TYPE_TO_EXPORT_TYPE.
	 */
	public static final String EMAIL_AS = "com.ibm.j2ca.email.EmailActivationSpec"; //$NON-NLS-1$
	public static final String EMAIL_XID_AS = "com.ibm.j2ca.email.EmailActivationSpecWithXid"; //$NON-NLS-1$
	public static final String FF_AS = "com.ibm.j2ca.flatfile.FlatFileActivationSpec"; //$NON-NLS-1$
	public static final String FF_XID_AS = "com.ibm.j2ca.flatfile.FlatFileActivationSpecWithXid"; //$NON-NLS-1$
	public static final String FTP_AS = "com.ibm.j2ca.ftp.FTPFileActivationSpec"; //$NON-NLS-1$
	public static final String FTP_XID_AS = "com.ibm.j2ca.ftp.FTPFileActivationSpecWithXid"; //$NON-NLS-1$
	public static final String ISERIES_AS = "com.ibm.j2ca.iseries.inbound.ISeriesActivationSpecWithXid"; //$NON-NLS-1$
	public static final String JDBC_AS = "com.ibm.j2ca.jdbc.inbound.JDBCActivationSpec"; //$NON-NLS-1$
	public static final String JDBC_XID_AS = "com.ibm.j2ca.jdbc.inbound.JDBCActivationSpecWithXid";	 //$NON-NLS-1$
	public static final String JDEDWARDS_AS = "com.ibm.j2ca.jde.inbound.JDEActivationSpecWithXid";  //$NON-NLS-1$
	public static final String ORACLE_AS = "com.ibm.j2ca.oracleebs.runtime.inbound.OracleActivationSpecWithXid";  //$NON-NLS-1$
	public static final String PSOFT_AS = "com.ibm.j2ca.peoplesoft.PeopleSoftActivationSpec";  //$NON-NLS-1$
	public static final String PSOFT_XID_AS = "com.ibm.j2ca.peoplesoft.PeopleSoftActivationSpecWithXid"; //$NON-NLS-1$
	public static final String SAP_AS = "com.ibm.j2ca.sap.SAPActivationSpec"; //$NON-NLS-1$
	public static final String SAP_XID_AS = "com.ibm.j2ca.sap.SAPActivationSpecWithXid"; //$NON-NLS-1$
	public static final String SAP_RFC_AS = "com.ibm.j2ca.sap.SAPRFCActivationSpec"; //$NON-NLS-1$
	public static final String SAP_AEP_AS = "com.ibm.j2ca.sap.aep.inbound.SAPAEPActivationSpecWithXid"; //$NON-NLS-1$
	public static final String SAP_tRFC_AS = "com.ibm.j2ca.sap.SAPtRFCActivationSpec"; //$NON-NLS-1$
	public static final String SIEBEL_AS = "com.ibm.j2ca.siebel.SiebelActivationSpec"; //$NON-NLS-1$
	public static final String SIEBEL_XID_AS = "com.ibm.j2ca.siebel.SiebelActivationSpecWithXid"; //$NON-NLS-1$
	
	/**
	 * The first step of the export lookup chain maps an activation spec class name to an export
	 * type, then EXPORT_TYPE_TO_IMAGE_CONST_AND_URL maps that type to a node image URL. For
	 * example, ORACLE_AS gives "oracle_ex", which gives ORACLE_NODE_URL. These are public, mutable
	 * static maps.
	 */
	public static HashMap<String, String> CONNECTION_TYPE_TO_EXPORT_TYPE = new HashMap<String, String>();
	
	public static HashMap<String, String> EXPORT_TYPE_TO_IMAGE_CONST_AND_URL; 
	static {
		// Several spec classes share one export type: the plain and "WithXid" variants, and all
		// five SAP specs map to "sap_ex". The map therefore cannot be inverted back to a single
		// class name.
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(EMAIL_AS, "email_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(EMAIL_XID_AS, "email_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(FF_AS, "flatfile_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(FF_XID_AS, "flatfile_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(FTP_AS, "ftp_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(FTP_XID_AS, "ftp_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(ISERIES_AS, "iseries_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(JDEDWARDS_AS, "jdedwards_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(ORACLE_AS, "oracle_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(JDBC_AS, "jdbc_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(JDBC_XID_AS, "jdbc_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(PSOFT_AS, "psoft_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(PSOFT_XID_AS, "psoft_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(SAP_AS, "sap_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(SAP_XID_AS, "sap_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(SAP_RFC_AS, "sap_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(SAP_AEP_AS, "sap_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(SAP_tRFC_AS, "sap_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(SIEBEL_AS, "siebel_ex"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_EXPORT_TYPE.put(SIEBEL_XID_AS, "siebel_ex"); //$NON-NLS-1$
	}
	
	static {
		// This static block runs after the one above, in textual order, so both maps are filled
		// before any instance exists. The keys here must match the export type strings above
		// exactly.
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL = new HashMap<String, String>();
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("email_ex", EMAIL_NODE_URL); //$NON-NLS-1$
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("flatfile_ex", FLATFILE_NODE_URL); //$NON-NLS-1$
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("ftp_ex", FTP_NODE_URL); //$NON-NLS-1$
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("iseries_ex", ISERIES_NODE_URL); //$NON-NLS-1$
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("jdedwards_ex", JDE_NODE_URL); //$NON-NLS-1$
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("oracle_ex", ORACLE_NODE_URL); //$NON-NLS-1$
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("jdbc_ex", JDBC_NODE_URL); //$NON-NLS-1$
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("psoft_ex", PSOFT_NODE_URL); //$NON-NLS-1$
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("sap_ex", SAP_NODE_URL); //$NON-NLS-1$
		EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("siebel_ex", SIEBEL_NODE_URL); //$NON-NLS-1$
	}
	
	
	
	/**
	 * Fully qualified managed connection factory class names. They are used only as keys of
	 * CONNECTION_TYPE_TO_IMPORT_TYPE.
	 */
	public static final String ECI_MCF = "com.ibm.connector2.cics.ECIManagedConnectionFactory"; //$NON-NLS-1$
	public static final String IMS_MCF = "com.ibm.connector2.ims.ico.IMSManagedConnectionFactory"; //$NON-NLS-1$
	public static final String EMAIL_MCF = "com.ibm.j2ca.email.EmailManagedConnectionFactory"; //$NON-NLS-1$
	public static final String FF_MCF = "com.ibm.j2ca.flatfile.FlatFileManagedConnectionFactory"; //$NON-NLS-1$
	public static final String FTP_MCF = "com.ibm.j2ca.ftp.FTPFileManagedConnectionFactory"; //$NON-NLS-1$
	public static final String ISERIES_MCF = "com.ibm.j2ca.iseries.outbound.ISeriesManagedConnectionFactory"; //$NON-NLS-1$
	public static final String JDBC_MCF = "com.ibm.j2ca.jdbc.JDBCManagedConnectionFactory"; //$NON-NLS-1$
	public static final String JDE_MCF = "com.ibm.j2ca.jde.outbound.JDEManagedConnectionFactory"; //$NON-NLS-1$
	public static final String ORACLE_MCF = "com.ibm.j2ca.oracleebs.runtime.OracleManagedConnectionFactory"; //$NON-NLS-1$
	public static final String PSOFT_MCF = "com.ibm.j2ca.peoplesoft.PeopleSoftManagedConnectionFactory"; //$NON-NLS-1$
	public static final String SAP_MCF = "com.ibm.j2ca.sap.SAPManagedConnectionFactory"; //$NON-NLS-1$
	public static final String SIEBEL_MCF = "com.ibm.j2ca.siebel.SiebelManagedConnectionFactory"; //$NON-NLS-1$
	
	/**
	 * The instance created here is replaced in the static block below before any entry is added.
	 * Only the block's map is ever filled.
	 */
	public static HashMap<String, String> CONNECTION_TYPE_TO_IMPORT_TYPE = new HashMap<String, String>();

	public static HashMap<String, String> IMPORT_TYPE_TO_IMAGE_CONST_AND_URL; 
	public static HashMap<String, String> PORT_TYPE_TO_NODE_TYPE; 
	public static HashMap<String, String> EIS_NODE_TO_NODE_NAME;
	static {
		//////////////////////////////////////////////////////////////////////////////////////////////////
		// Import
		//////////////////////////////////////////////////////////////////////////////////////////////////
		CONNECTION_TYPE_TO_IMPORT_TYPE = new HashMap<String, String>();
		// Imports cover CICS and IMS, which have no export entries. CICS_NODE_URL and IMS_NODE_URL
		// are reached only through the import chain.
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(ECI_MCF, "cics_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(IMS_MCF, "ims_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(EMAIL_MCF, "email_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(FF_MCF, "flatfile_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(FTP_MCF, "ftp_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(ISERIES_MCF, "iseries_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(JDBC_MCF, "jdbc_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(JDE_MCF, "jdedwards_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(ORACLE_MCF, "oracle_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(PSOFT_MCF, "psoft_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(SAP_MCF, "sap_imp"); //$NON-NLS-1$
		CONNECTION_TYPE_TO_IMPORT_TYPE.put(SIEBEL_MCF, "siebel_imp"); //$NON-NLS-1$

		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL = new HashMap<String, String>();
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("cics_imp", CICS_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("ims_imp", IMS_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("email_imp", EMAIL_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("flatfile_imp", FLATFILE_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("ftp_imp", FTP_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("iseries_imp", ISERIES_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("jdbc_imp", JDBC_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("jdedwards_imp", JDE_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("oracle_imp", ORACLE_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("psoft_imp", PSOFT_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("sap_imp", SAP_NODE_URL); //$NON-NLS-1$
		IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.put("siebel_imp", SIEBEL_NODE_URL); //$NON-NLS-1$
		
		// Import and export types for the same system share one node type. For example,
		// "flatfile_imp" and "flatfile_ex" both give "flat-system-node-type". The keys must match
		// the import and export type strings exactly.
		PORT_TYPE_TO_NODE_TYPE = new HashMap<String, String>();
		
		PORT_TYPE_TO_NODE_TYPE.put("cics_imp", "cics-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("ims_imp", "ims-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("email_imp", "email-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("flatfile_imp", "flat-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("ftp_imp", "ftp-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("iseries_imp", "iseries-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("jdbc_imp", "jdbc-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("jdedwards_imp", "jde-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("oracle_imp", "oracle-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("psoft_imp", "people-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("sap_imp", "sap-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("siebel_imp", "siebel-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("email_ex", "email-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("flatfile_ex", "flat-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("ftp_ex", "ftp-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("iseries_ex", "iseries-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("jdbc_ex", "jdbc-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("jdedwards_ex", "jde-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("oracle_ex", "oracle-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("psoft_ex", "people-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("sap_ex", "sap-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		PORT_TYPE_TO_NODE_TYPE.put("siebel_ex", "siebel-system-node-type"); //$NON-NLS-1$ //$NON-NLS-2$
		
		
		// The second step maps a node type to its display name. For example, "oracle_ex" gives
		// "oracle-system-node-type" through PORT_TYPE_TO_NODE_TYPE, which then gives
		// SolutionEditorMessages.ORACLE here. A node type with no entry returns null from get.
		EIS_NODE_TO_NODE_NAME = new HashMap<String, String>();
		
		EIS_NODE_TO_NODE_NAME.put("cics-system-node-type", SolutionEditorMessages.CICS); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("ims-system-node-type", SolutionEditorMessages.IMS); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("email-system-node-type", SolutionEditorMessages.EMAIL); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("flat-system-node-type", SolutionEditorMessages.FLATFILE); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("ftp-system-node-type", SolutionEditorMessages.FTP); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("iseries-system-node-type", SolutionEditorMessages.ISERIES); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("jdbc-system-node-type", SolutionEditorMessages.JDBC); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("jde-system-node-type", SolutionEditorMessages.JDE); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("oracle-system-node-type", SolutionEditorMessages.ORACLE); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("people-system-node-type", SolutionEditorMessages.PSOFT); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("sap-system-node-type", SolutionEditorMessages.SAP); //$NON-NLS-1$
		EIS_NODE_TO_NODE_NAME.put("siebel-system-node-type", SolutionEditorMessages.SIEBEL); //$NON-NLS-1$
			
	}
	
	
	/**
	 * This returns the cached instance and creates and configures it on first use. The method is
	 * final, so subclasses change the instance only through createRoundtripSupport.
	 */
	public final J getRoundtripSupport() {
		
		try {
			// This is lazy creation. The field is assigned before the graph types are registered,
			// so if a registration throws, a partly configured instance stays cached. Later calls
			// then skip registration because the field is no longer null.
			if (this.fRoundtripSupport == null) {
				// instantiate the round tripping component and configure it
				this.fRoundtripSupport = createRoundtripSupport();
	
				// register graph types
				fRoundtripSupport.A("node-2-groupNode","node-2-groupNode",5, 1); //$NON-NLS-2$ //$NON-NLS-1$
				fRoundtripSupport.A("groupNode-2-containingNode","groupNode-2-containingNode",5, 1);//$NON-NLS-2$ //$NON-NLS-1$

				fRoundtripSupport.A("node-2-nodetype","node-2-nodetype",5, 1);//$NON-NLS-2$ //$NON-NLS-1$
				fRoundtripSupport.A("node-2-nodeurl","node-2-nodeurl",5, 1);//$NON-NLS-2$ //$NON-NLS-1$
				fRoundtripSupport.A("node-2-description","node-2-description",5, 1);//$NON-NLS-2$ //$NON-NLS-1$
				fRoundtripSupport.A("node-2-tag","node-2-tag",5, 1);//$NON-NLS-2$ //$NON-NLS-1$
				fRoundtripSupport.A("solution-port-node-2-expansion-state","solution-port-node-2-expansion-state",5, 1);  //$NON-NLS-1$ //$NON-NLS-2$;
				fRoundtripSupport.A("solutionnode-2-buttonState","solutionnode-2-buttonState",5, 1); //$NON-NLS-1$ //$NON-NLS-2$
		
			}
		} catch (Throwable e) {
			// Any Throwable from creation or registration is logged and not rethrown. Callers must
			// expect a null or partly configured result.
			Activator.log(IStatus.ERROR, "error in creating roundtrip", e); //$NON-NLS-1$
		}
		
		// This is null if createRoundtripSupport itself failed.
		return this.fRoundtripSupport;
	}
	
	
	/**
	 * Creates a round tripping component
	 * @return a new instance
	 */
	protected J createRoundtripSupport() {
		// This is an override point for subclasses. It is called at most once per handler, and
		// only while the cached field is still null.
		return new J();
	}
	


	
	/**
	 * Convert the internal graph into an XML string and send
	 * the encoded string to the client.
	 */
	protected void sendGraph(D graph, OutputStream out) throws IOException {
		// Every failure here, including a null from getRoundtripSupport, is logged and passed on
		// to the caller as an IOException.
		try {
			// convert graph to xml string and send encoded content to browser
			getRoundtripSupport().A(graph, out, AbstractRESTAPIRequestHandler.UTF8_ENCODING);
		} catch (Throwable th) {
			Activator.log(IStatus.ERROR, "error in sending graph", th); //$NON-NLS-1$
			throw th instanceof IOException ? (IOException) th : new IOException(th);
		}
	}
	


	private static final long A = 1L;
	
	
	/**
	 * @return String
	 */
	@Override
	public String getInputEncoding() {
		return AbstractRESTAPIRequestHandler.UTF8_ENCODING;
	}
	/**
	 * @return String
	 */
	@Override
	public String getOutputContentType() {
		// The output is XML in UTF-8, the same encoding as the input.
		return "text/xml;charset="+AbstractRESTAPIRequestHandler.UTF8_ENCODING;
	}
	
	/**
	 * Returns a map of nodeURLs to nodes from a graph
	 * @param graph the graph to process
	 */
	protected HashMap<String, Y> getURL2NodeMap(C.C.K graph) {
		// Only nodes whose URL entry is a String are mapped. A later node with the same URL
		// replaces an earlier one.
		HashMap<String, Y> result = new HashMap<String, Y>();
		M map = (M) graph.B("node-2-nodeurl");
		
		E it = graph.O();
		while ( it.C()) {
			Object objURl = map.get(it.N());
			if (objURl instanceof String) {
				result.put((String)objURl, it.N());							
			}
			it.B();
		}
		
		return result;		
	}

	/**
	 * Returns the node of a library of the solution, creating it in free space if the graph does not hold it yet.
	 */
	protected Y loadLibrary(C.C.K graph, IProject solution, Document document, Y solutionNode, IProject library) {
		String solutionName = solution.getName();
		L space = findSpace(graph);
		String referencedProjects = getReferencedProjectString(library);
		// Node URLs have the form "solution:project", for example "Sol:Lib1".
		// connectLibraryInSolution builds the same keys, and getProjectForModuleNode splits them
		// on ':'.
		String nodeUrl = solutionName + ":" + library.getName();
		Y libraryNode = getNodeFromNodeURL(graph, nodeUrl);
		if (libraryNode == null) {
			// A new library node goes at the free point below and to the right of the existing
			// nodes, with size 60 x 60.
			libraryNode = SolutionNodeFactory.createLibrary(graph, document, library.getName(), solutionNode, space.B, space.D, 60.0,
					60.0, nodeUrl, referencedProjects);
		}
		// An inaccessible library still gets a node, but connectLibrariesInSolution skips it, so
		// it gets no edges.
		if (!library.isAccessible()) {
			changeNodeTreeStateTo(graph, libraryNode, false);
		}
		return libraryNode;
	}

	/**
	 * Draws dashed edges from a library to the projects it references, and from the modules and
	 * other projects of the solution that reference the library.
	 */
	protected void connectLibraryInSolution(C.C.K graph, IProject solution, Document document, Y solutionNode, IProject library) {
		String solutionName = solution.getName();
		Y libraryNode = getNodeFromNodeURL(graph, solutionName + ":" + library.getName());
		if (libraryNode != null) {
			try {
				IProject[] referencedProjects = library.getReferencedProjects();
				for (int i = 0; i < referencedProjects.length; i++) {
					Y referencedNode = getNodeFromNodeURL(graph, solutionName + ":" + referencedProjects[i].getName());
					if (referencedNode != null) {
						SolutionNodeFactory.createDashedEdge(graph, document, libraryNode, referencedNode);
					}
				}
			} catch (CoreException ce) {
				// CoreException is wrapped so that handle logs it and shows the error dialog.
				throw new SolutionRESTHandlerException("error in get ref project", ce);
			}
		}
		IProject[] modules = WBINatureUtils.getAllWBIProjectsFor(solution);
		for (int i = 0; i < modules.length; i++) {
			Y moduleNode = getNodeFromNodeURL(graph, solutionName + ":" + modules[i].getName());
			try {
				if (modules[i].isAccessible()) {
					IProject[] referencedProjects = modules[i].getReferencedProjects();
					for (int j = 0; j < referencedProjects.length; j++) {
						// An edge is drawn only when the referenced project is a shared artifact
						// project equal to this library, and the module has a node.
						if (WBINatureUtils.isSharedArtifactModuleProject(referencedProjects[j])
								&& referencedProjects[j].equals(library) && moduleNode != null) {
							SolutionNodeFactory.createDashedEdge(graph, document, moduleNode, libraryNode);
						}
					}
				}
			} catch (CoreException ce) {
				throw new SolutionRESTHandlerException("error in get ref project", ce);
			}
		}
		IProject[] otherProjects = WBINatureUtils.getAllOtherProjectsForSolution(solution);
		for (int i = 0; i < otherProjects.length; i++) {
			Y otherNode = getNodeFromNodeURL(graph, solutionName + ":" + otherProjects[i].getName());
			try {
				if (otherProjects[i].isAccessible()) {
					IProject[] referencedProjects = otherProjects[i].getReferencedProjects();
					for (int j = 0; j < referencedProjects.length; j++) {
						if (WBINatureUtils.isSharedArtifactModuleProject(referencedProjects[j])
								&& referencedProjects[j].equals(library) && otherNode != null) {
							SolutionNodeFactory.createDashedEdge(graph, document, otherNode, libraryNode);
						}
					}
				}
			} catch (CoreException ce) {
				throw new SolutionRESTHandlerException("error in get ref project", ce);
			}
		}
	}

	protected void connectLibrariesInSolution(C.C.K graph, IProject solution, Document document, Y solutionNode) {
		solution.getName();
		IProject[] libraries = WBINatureUtils.getAllWBISharedProjectsFor(solution);
		getURL2NodeMap(graph);
		getURL2NodeMap(graph);
		for (int i = 0; i < libraries.length; i++) {
			if (libraries[i].isAccessible()) {
				connectLibraryInSolution(graph, solution, document, solutionNode, libraries[i]);
			}
		}
	}

	protected void loadLibrariesInSolution(C.C.K graph, IProject solution, Document document, Y solutionNode) {
		IProject[] libraries = WBINatureUtils.getAllWBISharedProjectsFor(solution);
		for (int i = 0; i < libraries.length; i++) {
			loadLibrary(graph, solution, document, solutionNode, libraries[i]);
		}
		// Connecting runs only after every library node exists, so edges between libraries can
		// find both ends.
		connectLibrariesInSolution(graph, solution, document, solutionNode);
	}

	/**
	 * Returns a point below and to the right of all nodes other than the solution node.
	 */
	protected L findSpace(C.C.K graph) {
		M typeMap = (M) graph.B("node-2-nodetype");
		double minX = 999999.9;
		double minY = 999999.9;
		double maxX = 0.0;
		double maxY = 0.0;
		E it = graph.O();
		while (it.C()) {
			Y node = it.N();
			// The solution node is left out, so its bounds never push the free point further out.
			if (!"solution-node-type".equals(typeMap.get(node))) {
				minX = graph.U(node) < minX ? graph.U(node) : minX;
				minY = graph.N(node) < minY ? graph.N(node) : minY;
				maxX = graph.U(node) + graph.Q(node) > maxX ? graph.U(node) + graph.Q(node) : maxX;
				maxY = graph.N(node) + graph.X(node) > maxY ? graph.N(node) + graph.X(node) : maxY;
			}
			it.B();
		}
		// The 100 margin is added only when some node reached past zero. With no nodes besides the
		// solution node the result is (0, 0). Example: nodes spanning x 50..250 and y 40..140 give
		// (350, 240).
		if (maxX != 0.0) {
			maxX += 100.0;
		}
		if (maxY != 0.0) {
			maxY += 100.0;
		}
		return new L(maxX, maxY);
	}

	protected L findSpaceToLeft(C.C.K graph, double x, double y, boolean includeSolutionNode) {
		M typeMap = (M) graph.B("node-2-nodetype");
		double freeX = x - 300.0;
		double freeY = y;
		// The search starts 300 to the left and steps 100 further left until no node covers the
		// point. Example: x = 500 tries 200, then 100, then 0, and so on.
		for (; isHitNode(freeX, freeY, graph, includeSolutionNode); freeX -= 100.0) {}
		return new L(freeX, freeY);
	}

	protected L findSpaceToRight(C.C.K graph, double x, double y, boolean includeSolutionNode) {
		double freeX = x + 100.0;
		double freeY = y;
		// The search starts 100 to the right and steps 100 further right until no node covers the
		// point.
		for (; isHitNode(freeX, freeY, graph, includeSolutionNode); freeX += 100.0) {}
		return new L(freeX, freeY);
	}

	/**
	 * @return true if the point lies inside a node; the solution node counts only if includeSolutionNode is set
	 */
	protected boolean isHitNode(double x, double y, C.C.K graph, boolean includeSolutionNode) {
		M typeMap = (M) graph.B("node-2-nodetype");
		E it = graph.O();
		while (it.C()) {
			Y node = it.N();
			String nodeType = (String) typeMap.get(node);
			if (includeSolutionNode || !"solution-node-type".equals(nodeType)) {
				boolean hitX = false;
				boolean hitY = false;
				// Both comparisons are strict, so a point exactly on a node border is not a hit.
				if (graph.U(node) < x && x < graph.U(node) + graph.Q(node)) {
					hitX = true;
				}
				if (graph.N(node) < y && y < graph.N(node) + graph.X(node)) {
					hitY = true;
				}
				if (hitX && hitY) {
					return true;
				}
			}
			it.B();
		}
		return false;
	}

	/**
	 * Returns the accessible import files that reference the given file.
	 */
	protected List<IFile> getSCAReference(IFile file) {
		List<IFile> references = new ArrayList<IFile>();
		IndexSearcher searcher = new IndexSearcher();
		ISearchFilter importFilter = new ISearchFilter() {
			public boolean accept(IndexEntryInfo info) {
				// The extension is compared ignoring case, so ".IMPORT" also matches.
				if (info.getFile().getFileExtension().equalsIgnoreCase("import")) {
					return true;
				}
				return false;
			}
		};
		try {
			FileRefInfo[] infos = searcher.findFileReferences(IIndexSearch.ANY_FILE, file, importFilter, new NullProgressMonitor());
			for (int i = 0; i < infos.length; i++) {
				IFile referencingFile = infos[i].getReferencingFile();
				// Null or inaccessible referencing files are dropped. With no matches the list is
				// empty.
				if (referencingFile != null && referencingFile.isAccessible()) {
					references.add(referencingFile);
				}
			}
			return references;
		} catch (InterruptedException ie) {
			// An interrupted search is wrapped so that handle logs it and shows the error dialog.
			throw new SolutionRESTHandlerException("error in find file ref", ie);
		}
	}

	
	protected void ensureNodeOrdering(C.C.K graph) {
		// we really don't have a good way to find the top level parent, but lets search for the solution node and go from there	
		Y topLevel = null;
		E it = graph.O();
		while ( it.C()) {
			Y node = it.N();
			String nodeType = getNodeType(graph, node);
			if ("solution-node-type".equals(nodeType)) {
				topLevel = node;
				// The first solution node found is taken as the top level.
				break;
			}
			it.B();
		}
		
		//Without a solution node there is nothing to reorder.
		if (topLevel == null) return;

		recursiveEnsureNodeOrdering(graph, topLevel);
		
		/*
		 * Set all sticky notes to the top of the order
		 */
		E stickyNoteIt = graph.O();
		// This runs after the recursive ordering, so sticky notes end up above everything else.
		while ( stickyNoteIt.C()) {
			Y node = stickyNoteIt.N();
			String nodeType = getNodeType(graph, node);
			if ("sticky-note-node-type".equals(nodeType)) {
				graph.H(node);
			}
			stickyNoteIt.B();
		}		
	}
	
	protected boolean isProjectNode(C.C.K graph, Y node) {
		// Returns false when the graph, the node, the type map or the node type is missing. Sticky
		// notes count as project nodes.
		if (graph == null || node == null) return false;
		M map = (M) graph.B("node-2-nodetype");
		if (map == null) return false;
		String nodetype = (String) map.get(node);
		if (nodetype == null) return false;
		if (nodetype.equals("module-node-type") ||
			nodetype.equals("library-node-type") ||
			nodetype.equals("otherprojects-node-type") ||
			nodetype.equals("sticky-note-node-type")) 
			return true;
		
		return false;
	}
	
	protected void recursiveEnsureNodeOrdering(C.C.K graph, Y y) {
		List<Y> children =  getChildNodesFromGroupNode(graph,y);
		/*
		 * The first phase of this is to raise all children of the group node in the order
		 */
		for (Y child : children) {
			graph.H(child);
		}

		/*
		 * The second phase is to recursively call ourselves on each container in the list. 
		 */
		for (Y child : children) {
			// Recursion runs only after all siblings are raised, so nested children end up above
			// every sibling container.
			recursiveEnsureNodeOrdering(graph,child);			
		}
		
	}
	
	
	/**
	 * Marks all nodes and visible edges with the transaction behavior NEVER.
	 */
	protected void doRemoveAllTransactionHightlighting(C.C.K graph) {
		E enumer = graph.O();
		while (enumer.C()) {
			Y node = enumer.N();
			String type = getNodeType(graph, node);
			// Only these six node types are reset. Other node types keep their highlighting.
			if (type.equals("import-node-type") || 
					type.equals("export-node-type") || 
					type.equals("component-node-type") ||
					type.equals("standalone-reference-node-type") ||
					type.equals("interface-node-type") ||
					type.equals("reference-node-type")) {
				setNodeTransactionState(graph, node, IQosExtension.TransactionBehavior.NEVER);
				
			}
			enumer.B();
		}

		Document d = null;
		try {
			// A new empty DOM document is passed to each edge update.
			d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException pce) {
			throw new SolutionRESTHandlerException("error building factory", pce);
		}
		Z e = graph.E();
		while (e.C()) {
			H edge = e.P();
			// Invisible edges keep their transaction state.
			if (!SolutionStyleUtils.isInvisibleEdgeStyle(graph,edge)) {
				//If non invisible edge, stamp transaction as never
				setEdgeTransactionStyle(graph, edge, IQosExtension.TransactionBehavior.NEVER, d);
			}
			e.B();
		}
	
	}
	
	
	
	protected static IProject getProjectForModuleNode(C.C.K graph, Y node) {
		M urlMap = (M)graph.B("node-2-nodeurl");
		String nodeurl = (String)urlMap.get(node);
		// The node URL must hold a ':' with the project name after it. Otherwise strs[1] throws.
		String[] strs = nodeurl.split(":");
		String projName = strs[1];
		return ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.btools.rest.api.IRESTAPIRequestHandler#handle(java.lang.String, java.util.Map, java.io.InputStream, java.io.OutputStream)
	 */
	public boolean handle(String baseUrl, Map<String, String[]> parameters, InputStream inputStream, OutputStream outputStream) {
		Map params = parameters;
		
		try {
			Object operationstr = params.get("type");
			if (operationstr instanceof String[]) {
				// Only the first "type" value is used. A missing type, or one not in the list
				// below, reloads the graph.
				String type = ((String[])operationstr)[0];
				if ("update-filter".equals(type)) {
					handleFilterUpdate(params, outputStream);
				} else if ("openArtifactDialog".equals(type)) {
					handleOpenArtifactDialog(params, outputStream);
				} else if ("openAssemblyDiagram".equals(type)) {
					handleOpenAssemblyDiagram(params, outputStream);
				} else if ("openDependencyEditor".equals(type)) {					
					handleOpenDependencyEditor(params, outputStream);
				} else if ("modifyProjectReferences".equals(type)) {					
					handleModifyProjectReferences(params, outputStream);
				} else if ("openApplicationDiagram".equals(type)) {					
					handleOpenApplicationDiagram(params, outputStream);
				} else if ("expand-solution-import".equals(type)) {					
					handleExpandSolutionImport(params, outputStream);
				} else if ("expand-solution-export".equals(type)) {					
					handleExpandSolutionExport(params, outputStream);
				} else if ("dirtyEditor".equals(type)) {					
					handleDirtyEditor(params, outputStream);
				} else if ("save-graph".equals(type)) {
					handleSaveGraphML(params, outputStream);
				} else if ("layout-graph".equals(type)) {
					handleLayoutGraph(params, outputStream);
				} else if ("show-transaction".equals(type)) {
					handleShowTransaction(params, outputStream);
				} else if ("show-transaction-in-module".equals(type)) {
					handleShowTransactionInModule(params, outputStream);
				} else if ("show-transaction-in-solution".equals(type)) {
					handleShowTransactionInSolution(params, outputStream);
				} else if ("hideAllTransaction".equals(type)) {
					handleHideAllTransaction(params, outputStream);
				} else if ("reload-graph".equals(type)) {
					loadGraphMLFromSolution(params, outputStream, false);
				} else if ("open-editor".equals(type)) {
					handleOpenEditor(params, outputStream);
				} else if ("open-interface".equals(type)) {
					handleOpenInterface(params, outputStream);
				} else if ("expandCollapseModule".equals(type)) {
					handleExpandCollapseModule(params, outputStream);
				} else if ("selectReferencedModules".equals(type)) {
					handleSelectReferencedModules(params, outputStream);
				} else if ("testSolution".equals(type)) {
					handleTestSolution(params, outputStream);
				} else if ("testModule".equals(type)) {
					handleTestModule(params, outputStream);
				} else if ("update-graph".equals(type)) {
					handleUpdateGraph(params, outputStream);
				} else if ("route-edge".equals(type)) {
					handleRouteEdges(params, outputStream);
				} else if ("edit-sticky-note".equals(type)) {
					handleEditStickyNote(params, outputStream);
				} else if ("runTest".equals(type)) {
					handleRunTest(params, outputStream);
				} else if ("testComponent".equals(type)) {
					handleTestComponent(params, outputStream);
				} else if ("open-import-export".equals(type)) {
					handleOpenImportExport(params, outputStream);
				} else if ("doNothing".equals(type)) {
					handleDoNothing(params, outputStream);
				} else {
					loadGraphMLFromSolution(params, outputStream, false);
				}
			} else {
				loadGraphMLFromSolution(params, outputStream, false);
			}
		} catch (SolutionRESTHandlerException srhe) {
			Activator.log(IStatus.ERROR, "Error occurred in SolutionRestHandler", srhe);
			handleFailureOnServer(srhe);
		} catch (SocketException se) {
			// SocketExceptions can occur during normal operation and are ignored
		} catch (IOException ioe) {
			Activator.log(IStatus.ERROR, "Error occurred in SolutionRestHandler", ioe);
			handleFailureOnServer(ioe);	
		} catch (Exception e) {
			Activator.log(IStatus.ERROR, "Error occurred in SolutionRestHandler", e);
			handleFailureOnServer(e);
		} finally {
			// The SCDL model cache is cleared after every request, including failed ones.
			SCDLModelManagerCache.getInstance().clear();
		}		
		// Always returns true. Failures are reported through the log and the error dialog instead.
		return true;
	}
	
	/**
	 * @param params the request parameters holding the GraphML
	 * @return true if the GraphML could be read and the graph is valid
	 */
	public boolean validateGraph(Map params) {
		String[] graphml = (String[])params.get("graphml");
		// Only the first "graphml" value is read. It is encoded as UTF-8, the same encoding as
		// getInputEncoding.
		ByteArrayInputStream bais = new ByteArrayInputStream(graphml[0].getBytes(Charset.forName("UTF-8")));
		// The GraphML is read into a new graph, not the one currently shown.
		C.C.K newGraph = getRoundtripSupport().C();
		try {
			getRoundtripSupport().A(bais, newGraph);
		} catch (Exception e) {
			Activator.log(IStatus.ERROR, SolutionEditorMessages.GRAPH_ERROR_DIALOG_TITLE, e);
			handleFailGraph(e);
			return false;
		}
		return validateGraph(newGraph);
	}

	/**
	 * @param graph the graph to validate
	 * @return true if the graph is valid
	 */
	public boolean validateGraph(D graph) {
		try {
			E nodeIter = graph.O();
			while (nodeIter.C()) {
				Y currentNode = nodeIter.N();
				
				do {
					
					K grpNodeMap = graph.B("node-2-groupNode");
					// Any thrown exception is caught below and makes the graph invalid.
					if (grpNodeMap == null) throw new Exception(); //Invalid Graph!
					String rawStringForGroup = (String)grpNodeMap.get(currentNode);
					boolean isGrpNode = rawStringForGroup != null && rawStringForGroup.equals("true");
					
					K containingNodeMap = graph.B("groupNode-2-containingNode");
					if (containingNodeMap == null) throw new Exception(); //Invalid Graph!
					String solutionPortID = null;
					if (isGrpNode) {
						solutionPortID = (String)containingNodeMap.get(currentNode);	
					}	
					
					String nodelabel = "";
					
					K nodeTypes = graph.B("node-2-nodetype");
					if (nodeTypes == null) throw new Exception(); //Invalid Graph!
					String nodeType = (String)nodeTypes.get(currentNode);
					if (nodeType == null) throw new Exception(); //Invalid Graph!
					
					K nodeUrls = graph.B("node-2-nodeurl");
					if (nodeUrls == null) throw new Exception(); //Invalid Graph!
					String nodeurl = (String)nodeUrls.get(currentNode);
					if (!"sticky-note-node-type".equals(nodeType) && nodeurl == null) {									
						throw new Exception(); //Invalid Graph!
					} 
					
					K expansionState = graph.B("solution-port-node-2-expansion-state");
					if (expansionState == null) { throw new Exception(); } //Invalid Graph!
					String strValue = (String)expansionState.get(currentNode);
					
					K solutionNodeButtonState = graph.B("solutionnode-2-buttonState"); 
					if (solutionNodeButtonState == null) { throw new Exception(); } //Invalid Graph!
					if("solution-node-type".equals(nodeType)) {
						strValue = (String)solutionNodeButtonState.get(currentNode);
					}
					
				} while(false);// end of inner loop
				
				nodeIter.B();
			}
		} catch (Exception e) {
			Activator.log(IStatus.ERROR, SolutionEditorMessages.GRAPH_ERROR_DIALOG_TITLE, e);
			handleFailGraph(e);
			return false;
		}
		return true;
	}

	/** this displays errors dialog on invalide graph
	 * @param e the thrown exception during REST api invocation
	 */
	public void handleFailGraph(Throwable e) {
		Display d = Display.getCurrent();
		// Display.getCurrent is null off the display thread, and then the default display is used.
		if (d==null) {
			d = Display.getDefault();
		}
		// The runnable clears state.waiting when the dialog closes. state.timedOut records that the
		// wait timed
		// out.
		final DialogState state = new DialogState();		
		d.asyncExec(
				new Runnable() {
					public void run() {
						String title = JFaceResources.getString("SafeRunnable.errorMessage");
						String label = JFaceResources.getString("error");
						MessageDialog.openError(Display.getDefault().getActiveShell(), label, title);				
						state.result = true;
						state.waiting = false;
					}
				}
				);
		int counter = 0;
		// MessageDialog.openError blocks until the user closes the dialog, so the runnable clears
		// state.waiting only after that. An interrupt also ends the wait.
		while (state.waiting) {
			try {
				Thread.sleep(100);
				counter++;
			} catch (InterruptedException e2) {
				break;
			}
			// Give up after 3000 waits of 100 ms (about five minutes), so a request never blocks
			// forever when the dialog does not appear.
			if (counter >= 3000) {
				state.timedOut = true;
				break;
			}
		}
	}
	
	/** report error message dialog to user
	 * @param e the thrown exception during REST api invocation
	 */
	public void handleFailureOnServer(Throwable e) {
		Display d = Display.getCurrent();
		// Display.getCurrent is null off the display thread, and then the default display is used.
		if (d==null) {
			d = Display.getDefault();
		}
		/*
		 * The server is blocked until the user closes the error dialog,
		 * with a timeout so that it never waits forever.
		 */
		final DialogState state = new DialogState();		
		d.asyncExec(
				new Runnable() {
					public void run() {
						String title = JFaceResources.getString("SafeRunnable.errorMessage");
						String label = JFaceResources.getString("error");
						MessageDialog.openError(Display.getDefault().getActiveShell(), label, title);				
						state.result = true;
						state.waiting = false;
					}
				}
				);
		
		/*
		 * Wait for the dialog, which is raised asynchronously on the display thread.
		 */
		int counter = 0;
		while (state.waiting) {
			try {
				Thread.sleep(100);
				counter++;
			} catch (InterruptedException e2) {
				break;
			}
			/*
			 * Give up after 3000 waits of 100 ms (about five minutes),
			 * so the REST API does not block forever if the dialog doesn't show.
			 */
			if (counter >= 3000) {
				state.timedOut = true;
				break;
			}
		}
	}
	
	/**
	 * State of an error dialog shown from a REST request.
	 */
	class DialogState {
		/** still waiting for the dialog to be closed */
		public volatile boolean waiting = true;
		/** gave up waiting */
		public boolean timedOut = false;
		/** the dialog's answer: true once an error dialog was shown, or when the user said yes */
		public boolean result = false;
		
	}

/*
 * Serves the REST requests of the solution editor: it saves posted GraphML into a solution
 * project's solution.graphml, and it loads, rebuilds or refreshes that graph from the projects the
 * solution references.
 */

	/**
	 * Save the GraphML sent by the client into the solution which is specified by projname.
	 * @param param the parameters fired by the client
	 * @param theHttpResponseOutputStream the output stream for this method
	 */
	protected void handleSaveGraphML(final Map param, final OutputStream theHttpResponseOutputStream) throws SolutionRESTHandlerException, IOException {
		// Every early return below leaves the response stream unwritten, so the client gets an
		// empty reply and no error.
		if (param == null)
			throw new SolutionRESTHandlerException("parameter map not set properly"); //$NON-NLS-1$

		Object o = param.get("projname"); //$NON-NLS-1$
		// When projname is missing or is not a String array, the empty name is used. When several
		// values are posted, only the first counts.
		String p = ""; //$NON-NLS-1$
		if (o instanceof String[]) {
			p = ((String[])o)[0];
		}

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(p);
		if (project == null || !project.isAccessible()) { return; }			
		final IResource resource = project.findMember("solution.graphml"); //$NON-NLS-1$
		if (resource == null || !resource.isAccessible()) { return; }
		if(!validateGraph(param)) {
			return;
		}
		
		String graphml = ((String[])param.get("graphml"))[0]; //$NON-NLS-1$
		
		// writes the posted GraphML into the solution file
		final Runnable fileSave = new Runnable() {
			public void run() {
				ByteArrayInputStream contentInputStream = null;
				try{
					// The text is encoded as UTF-8, and the file's charset is then set to UTF-8,
					// so the stored bytes and the declared encoding agree.
					contentInputStream = new ByteArrayInputStream(graphml.getBytes(Charset.forName("UTF-8"))); //$NON-NLS-1$
					if (resource instanceof IFile) {
						((IFile)resource).setContents(contentInputStream, true, true, new NullProgressMonitor());
						((IFile)resource).setCharset("UTF-8", new NullProgressMonitor()); //$NON-NLS-1$
					}
					
				}
				catch (CoreException e) {
					Activator.log(IStatus.ERROR, "error saving graphml", e); //$NON-NLS-1$
				}
				finally{
					try {
						contentInputStream.close();
					} catch (IOException e) {
						// ignored
					}
				}
			}
		};
		
		if (resource instanceof IFile) {
			setSaveRunnable((IFile)resource, fileSave);			
		}
		
		//Move the event out of the current thread to allow HTTP response to be sent
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		// The editor lookup is queued on the UI thread. The HTTP call returns before it runs, and
		// the save may not have finished by then.
		display.asyncExec(new Runnable() {
			public void run() {
				SolutionEditor editor = null;
				try {
					final IWorkbenchWindow window = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
					if (window == null) {
						return;
					}
					final IWorkbenchPage activePage = window.getActivePage();
					if (activePage == null) {
						return;
					}
					final IEditorReference[] editorRefs = activePage
					.getEditorReferences();
					if (editorRefs == null) {
						return;
					}
					for (int i = 0; i < editorRefs.length; i++) {
						if ("com.ibm.wbit.ui.solutioneditor".equals(editorRefs[i].getId())) { //$NON-NLS-1$
							if (editorRefs[i].getEditorInput() instanceof FileEditorInput) {
								FileEditorInput fileEditorInput = (FileEditorInput)editorRefs[i].getEditorInput();
								if (resource.equals(fileEditorInput.getFile())) {
									// getEditor(false) does not restore an editor that has not
									// been created yet, so a solution editor that is open but not
									// instantiated yields null and nothing more is done.
									editorRefs[i].getEditor(false);
									editor = (SolutionEditor)editorRefs[i]
									        .getEditor(false);
									break;
								}
							}
						}
					}
				} catch (PartInitException e) {
					// This is thrown inside the UI runnable, so it goes to the UI thread and never
					// reaches the caller of handleSaveGraphML.
					throw new SolutionRESTHandlerException("error opening editor", e); //$NON-NLS-1$
				}
				if (editor == null) {
					return;
				}				
				if (!editor.isWaitingForServlet) {
					editor.runSaveRunnable();	
				}		
			}
			});
	}

	/**
	 * Returns the last ":" segment of the node URL, which is used as a project name: "Sol:ModA"
	 * gives "ModA". A URL without ":" is returned whole. It returns "" when there is no URL map or
	 * the value is not a String.
	 */
	private String getNameFromNodeURL(D graph, Y node) {
		K nodeUrls = graph.B("node-2-nodeurl"); //$NON-NLS-1$
		if (nodeUrls == null) {
			return ""; //$NON-NLS-1$
		}		
		Object o = nodeUrls.get(node);
		if (o instanceof String) {
			String[] result = ((String)o).split(":"); //$NON-NLS-1$
			return result[result.length - 1];
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns the full node URL, or "" when there is no URL map or the value is not a String.
	 */
	private String getNodeURL(D graph, Y node) {
		K nodeUrls = graph.B("node-2-nodeurl"); //$NON-NLS-1$
		if (nodeUrls == null) {
			return "";	 //$NON-NLS-1$
		}
		Object o = nodeUrls.get(node);
		if (o instanceof String) {
			return (String)o;
		}
		return "";	 //$NON-NLS-1$
	}
	/**
	 * Replace oldBaseUrl by newBaseUrl in the node URL of the node when the first segment of the URL is oldBaseUrl.
	 * A solution node whose URL has no segments gets newBaseUrl as its URL.
	 * 
	 * @param graph the graph needs to be changed
	 * @param node the node needs to be changed
	 * @param oldBaseUrl the old base url
	 * @param newBaseUrl the new base url
	 */
	private void replaceBaseURL(final C.C.K graph, Y node, String oldBaseUrl, String newBaseUrl) {
		if (graph == null || node == null 
				|| oldBaseUrl == null || newBaseUrl == null) {
			return;
		}
		M nodeUrls = (M) graph.B("node-2-nodeurl"); //$NON-NLS-1$
		String url = getNodeURL(graph, node);
		// A URL with no ":" segment is rewritten only for the solution node. For any other node it
		// is left as is.
		if (!url.contains(":")) { //$NON-NLS-1$
			if ("solution-node-type".equals(getNodeType(graph, node))) { //$NON-NLS-1$
				nodeUrls.A(node, newBaseUrl);
			}			
			return;
		}
		String[] result = url.split(":"); //$NON-NLS-1$
		if (result != null && result.length > 0 && result[0].equals(oldBaseUrl)) {
			// For example, with oldBaseUrl "OldSol" and newBaseUrl "NewSol", the URL "OldSol:ModA"
			// becomes "NewSol:ModA". Module nodes also get their style updated to the new URL.
			String newResult = newBaseUrl + url.substring(oldBaseUrl.length());
			nodeUrls.A(node, newResult);
			String type = getNodeType(graph, node);
			if ("module-node-type".equals(type)) { //$NON-NLS-1$
				SolutionStyleUtils.changeModuleNodeURL(graph, node, newResult);
			}
		}					
	}
	
	/**
	 * getProject returns a handle even when no such project exists, so the lists built from it can
	 * hold handles that fail isAccessible.
	 */
	private IProject getProject(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}	

	/**
	 * Returns the node type string, or "" when there is no type map or the value is not a String.
	 */
	private String getNodeType(D graph, Y node) {
		K nodesTypeHeap = graph.B("node-2-nodetype"); //$NON-NLS-1$
		if (nodesTypeHeap == null) {
			return ""; //$NON-NLS-1$
		}		
		Object o = nodesTypeHeap.get(node);
		if (o instanceof String) {
			return (String)o;
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Update the solution graph against the projects referenced by the solution project
	 * @param graph the graph which to mark the status of node	   
	 * @param project the Solution Project
	 * @param modules 	can be null or empty
	 */
	protected void updateGraph(final C.C.K graph, final IProject project, Set<IProject> modules, boolean updateGraphml) {

		String newSolutionName = project.getName();
		K solutionButtonHeap = graph.B("solutionnode-2-buttonState"); //$NON-NLS-1$
		HashMap<String, Y> moduleNodes = new HashMap<String, Y>();
		HashMap<String, String> referencedNames = new HashMap<String, String>();

		List<IProject> ct_nodes = new ArrayList<IProject>();
		List<IProject> module_nodes = new ArrayList<IProject>();
		List<IProject> libraries_nodes = new ArrayList<IProject>();
		List<IProject> other_nodes = new ArrayList<IProject>();

		// collect the projects of the nodes by node type and find the solution node
		Y solutionNode = null;
		E i = graph.O();
		while (i.C()) {
			Y node = i.N();
			String nodeType = getNodeType(graph, node);
			if ("module-node-type".equals(nodeType)) { //$NON-NLS-1$
				module_nodes.add(getProject(getNameFromNodeURL(graph, node)));
			} else if ("library-node-type".equals(nodeType)) { //$NON-NLS-1$
				libraries_nodes.add(getProject(getNameFromNodeURL(graph, node)));
			} else if ("otherprojects-node-type".equals(nodeType)) { //$NON-NLS-1$
				other_nodes.add(getProject(getNameFromNodeURL(graph, node)));
			} else if ("comptest-node-type".equals(nodeType)) { //$NON-NLS-1$
				ct_nodes.add(getProject(getNameFromNodeURL(graph, node)));
			} else if ("solution-node-type".equals(nodeType)) { //$NON-NLS-1$
				solutionNode = node;				
			}
			i.B();
		}
		boolean automode = true;
		// Auto mode is on unless the solution node's button state is exactly "false". Without a
		// solution node it stays on.
		if(solutionNode != null && "false".equals((String)solutionButtonHeap.get(solutionNode))) {  //$NON-NLS-1$
			automode = false;
		}
		
		String oldSolutionName = getNodeURL(graph, solutionNode).trim();
		// The solution name is taken from the solution node's URL and compared with the project
		// name. On a mismatch every node URL is rewritten before any lookup by
		// "<solution>:<project>" is made below.
		if (!oldSolutionName.equals(newSolutionName)) {
			// the solution was renamed: update the solution node and all node URLs
			SolutionStyleUtils.changeSolutionNodeName(graph, solutionNode, newSolutionName);
			E it = graph.O();
			while(it.C()) {
				replaceBaseURL(graph, it.N(), oldSolutionName, newSolutionName);
				it.B();
			}
		}
		
		IProject[] projects = null;
		// get referenced projects of this project
		try {
			projects = project.getReferencedProjects();
		} catch (CoreException e2) {
			throw new SolutionRESTHandlerException("error getReferencedProjects", e2); //$NON-NLS-1$
		} 
		// The referenced projects are matched against node types in a fixed order: library,
		// general module, test, other. A project matched or classified at one step is removed from
		// projects_all, so it cannot be picked up again at a later step.
		List<IProject> projects_all = new ArrayList<IProject>();
		// put all element into list
		for (int no = 0; no < projects.length; no++) {
			projects_all.add(projects[no]);
		}
		// node has project!
		List<IProject> ct_nodes_with_project = new ArrayList<IProject>();
		List<IProject> modules_nodes_with_project = new ArrayList<IProject>();
		List<IProject> libraries_nodes_with_project = new ArrayList<IProject>();
		List<IProject> other_nodes_with_project = new ArrayList<IProject>();
		// node doesn't have project!
		List<IProject> ct_nodes_without_project = new ArrayList<IProject>();
		List<IProject> modules_nodes_without_project = new ArrayList<IProject>();
		List<IProject> libraries_nodes_without_project = new ArrayList<IProject>();
		List<IProject> other_nodes_without_project = new ArrayList<IProject>();
		// project without node!
		List<IProject> projects_without_nodes_LibraryModule = new ArrayList<IProject>();
		List<IProject> projects_without_nodes_GeneralModule = new ArrayList<IProject>();
		List<IProject> projects_without_nodes_TestProject = new ArrayList<IProject>();
		List<IProject> projects_without_nodes_otherproject = new ArrayList<IProject>();		
		// node has project's checking
		for (IProject p : libraries_nodes) {
			if (projects_all.contains(p)) {
				libraries_nodes_with_project.add(p);
			} else {
				libraries_nodes_without_project.add(p);
			}
			// remove drops one occurrence. If two nodes of one type name the same project, or
			// nodes of two types do, only the first is matched. The later ones are classed as
			// having no project, and their nodes are removed in step 3.
			projects_all.remove(p);
		}
		//left the LibraryModule project 		
		for(IProject p : projects_all)	{
			// Inaccessible projects fail every nature check, so a referenced project that is
			// closed or missing and has no node always ends in the "other" list.
			if(p.isAccessible() && WBINatureUtils.isSharedArtifactModuleProject(p)) {
				projects_without_nodes_LibraryModule.add(p);
			}
		}
		// remove all the left Library Module projects
		projects_all.removeAll(projects_without_nodes_LibraryModule);
		for (IProject p : module_nodes) {
			if (projects_all.contains(p)) {
				modules_nodes_with_project.add(p);
			} else {
				modules_nodes_without_project.add(p);
			}
			projects_all.remove(p);
		}
		//left the General Module project 
		for(IProject p : projects_all)	{
			if(p.isAccessible() && WBINatureUtils.isGeneralModuleProject(p)) {
				projects_without_nodes_GeneralModule.add(p);
			}
		}
		// remove all the left General Module projects
		projects_all.removeAll(projects_without_nodes_GeneralModule);

		for (IProject p : ct_nodes) {
			if (projects_all.contains(p)) {
				ct_nodes_with_project.add(p);
			} else {
				ct_nodes_without_project.add(p);
			}
			projects_all.remove(p);
		}
		//left the TestProject project 
		for(IProject p : projects_all)	{
			if(p.isAccessible() && WBINatureUtils.isWBIComponentTestProject(p)) {
				projects_without_nodes_TestProject.add(p);
			}
		}
		// remove all the left TestProject projects
		projects_all.removeAll(projects_without_nodes_TestProject);

		for (IProject p : other_nodes) {
			if (projects_all.contains(p)) {
				other_nodes_with_project.add(p);
			} else {
				other_nodes_without_project.add(p);
			}
			projects_all.remove(p);
		}
		//left the other project 
		for(IProject p : projects_all)	{
			projects_without_nodes_otherproject.add(p);
		}

		// begin to do updating______________________________________________________________________
		Document referencedDoc = null;
		try {
			referencedDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e1) {
			throw new SolutionRESTHandlerException("error building document", e1); //$NON-NLS-1$
		}
		
		// 1. update solution node _____________________________________
		filterEdges(graph, solutionNode, modules);

		// 2. deal with the case : node has a project
		// 2.1 module object `````````````````````
		for (IProject p : modules_nodes_with_project) {
			// The URL uses the new solution name, which only works because any rename was applied
			// to the node URLs above.
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			// only the given modules are updated, all of them when none are given
			if (p.isAccessible() && SolutionStyleUtils.getModuleNodeExpansionState(graph, node)) {
				// A null or empty modules set means every module is updated. Otherwise modules
				// outside the set are skipped.
				if (modules != null && modules.size() != 0 && !modules.contains(p)) {
					continue;
				}
				// update the child nodes of this module node
				if (hasTransactionalNode(graph, node)) {
					List<Y> children = getChildNodesFromGroupNode(graph, node);
					for (Y child : children) {
						String childType = getNodeType(graph, child);								
						if ("import-node-type".equals(childType)) { //$NON-NLS-1$
							// import: check its incoming edges
							Z lop = child.H();
							// For an import, the scan stops at the first highlighted edge, so
							// clearDownstreamTransactions is called at most once per import. For an
							// export, clearUpstreamTransactions is called once for every
							// highlighted edge.
							while (lop.C()) {
								H edge = lop.P();
								if(edge != null && referencedDoc != null && SolutionStyleUtils.isEdgeStyleTxHighlighted(referencedDoc, graph, edge)) {
									clearDownstreamTransactions(graph, child, referencedDoc);	
									break;
								}																
								lop.B();
							}
						} else if ("export-node-type".equals(childType)) { //$NON-NLS-1$
							List<Y> ifaceChildren = getChildNodesFromGroupNode(graph, child);
							for(Y eNode : ifaceChildren) {
								if("interface-node-type".equals(getNodeType(graph, eNode))) { //$NON-NLS-1$
									Z lop = eNode.M();
									while (lop.C()) {
										H edge = lop.P();
										boolean result = edge != null && referencedDoc != null 
										&& SolutionStyleUtils.isEdgeStyleTxHighlighted(referencedDoc, graph, edge); 
										if(result) {
											clearUpstreamTransactions(graph, child, referencedDoc);
										}									
										lop.B();
									}
								}
							}
						}
						setNodeTransactionState(graph, child, IQosExtension.TransactionBehavior.NEVER);				
						Z lop = child.J();
						while (lop.C()) {
							if (lop.P() != null && referencedDoc != null) {
								setEdgeTransactionStyle(graph, lop.P(), IQosExtension.TransactionBehavior.NEVER,
										referencedDoc);
							}
							lop.B();
						}
					}
				}
				changeNodeTreeStateTo(graph, node, true);
				// add nodes for module
				loadModuleNode(p, graph, referencedDoc, solutionNode,
						newSolutionName, moduleNodes, graph.R(node),
						referencedNames, false, node);
				
				SolutionStyleUtils.changeModuleNodeRPStringTo(graph, node, getReferencedProjectString(p));
				// record the referenced project name
				collectMappings(newSolutionName, p, referencedNames);
			} else if (p.isAccessible() && !SolutionStyleUtils.getModuleNodeExpansionState(graph, node)) {
				// collapsed module node: drop its unconnected exports and imports and collect them again
				if (modules != null && modules.size() != 0 && !modules.contains(p)) {
					continue;
				}
				changeNodeTreeStateTo(graph, node, true);
				// record the referenced project name
				collectMappings(newSolutionName, p, referencedNames);
				
				List<Y> compatibleContainerNodes = new ArrayList<Y>();
				List<Y> childNodes = getChildNodesFromGroupNode(graph, node);
				for (Y childNode : childNodes) {
					String childType = getNodeType(graph, childNode);									
					if ("export-node-type".equals(childType)) { //$NON-NLS-1$
						if (childNode.J().F() == 0) {
							compatibleContainerNodes.add(childNode);
						}
					} else if ("import-node-type".equals(childType)) { //$NON-NLS-1$
						if (childNode.J().F() == 0) {
							compatibleContainerNodes.add(childNode);
						}						
					}
				}
				// The unconnected exports and imports are gathered first and removed only after
				// the scan of childNodes has finished.
				for (Y comCcontainer : compatibleContainerNodes) {
					detachDescendants(graph, comCcontainer);
					graph.B(comCcontainer);
				}

				List<?> inputNodes = createImportNodes(graph,
						referencedDoc, p, newSolutionName, solutionNode, node, graph.R(node).B, graph.R(node).D);

				List<?> outputNodes = createExportNodes(graph, referencedDoc, p, newSolutionName, solutionNode, node, graph.R(node).B, graph.R(node).D);
				SolutionStyleUtils.changeModuleNodeRPStringTo(graph, node, getReferencedProjectString(p));
				// grow the module node to fit its exports and imports
				int visibleElementNum = 0;
				visibleElementNum = inputNodes.size() > outputNodes.size() ? inputNodes.size() : outputNodes.size();
				// The height is 2*n*39, where n is the larger of the export and import counts.
				// With n=3 it is 234 and the call is made. With n=2 it is 156, below 200, and the
				// call is skipped.
				if(2*visibleElementNum*39 >= SolutionNodeFactory.DEFAULT_SMALL_MODULE_HEIGHT) {
					graph.A(node, SolutionNodeFactory.DEFAULT_SMALL_MODULE_WIDTH, 2*visibleElementNum*39);
				}
			} else {
				// project not accessible
				changeNodeTreeStateTo(graph, node, false);
			}
		}// end of for module
		// 2.2 library object `````````````````````
		for (IProject p : libraries_nodes_with_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			if (p.isAccessible()) {
				changeNodeTreeStateTo(graph, node, true);
				SolutionStyleUtils.changeOtherProjectNodeRPStringTo(graph, node, getReferencedProjectString(p));
			} else {
				changeNodeTreeStateTo(graph, node, false);
			}
		}
		// 2.3 other_nodes object `````````````````````
		for (IProject p : other_nodes_with_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			if (p.isAccessible()) {
				changeNodeTreeStateTo(graph, node, true);
				SolutionStyleUtils.changeOtherProjectNodeRPStringTo(graph, node, getReferencedProjectString(p));
			} else {
				changeNodeTreeStateTo(graph, node, false);
			}
		}
		// 2.4 CT_nodes object `````````````````````		
		for (IProject p : ct_nodes_with_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			if (p.isAccessible()) {
				changeNodeTreeStateTo(graph, node, true);
				SolutionStyleUtils.changeOtherProjectNodeRPStringTo(graph, node, getReferencedProjectString(p));
			} else {
				changeNodeTreeStateTo(graph, node, false);
			}
		}

		// 3. deal with the case : node without project -- remove the node
		// remove library object `````````````````````
		for (IProject p : libraries_nodes_without_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			detachDescendants(graph, node);
			removeChildNodeFromGroupNode(graph, getGroupNodeForChildNode(graph, node), node);
		}
		// remove Modules object `````````````````````
		for (IProject p : modules_nodes_without_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			detachDescendants(graph, node);
			removeChildNodeFromGroupNode(graph,	getGroupNodeForChildNode(graph, node), node);
			
		}
		// ...for solution node
		removeOrphanSolutionImportsAndExports(graph, solutionNode);

		// remove remaining CT object `````````````````````
		for (IProject p : ct_nodes_without_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			detachDescendants(graph, node);
			removeChildNodeFromGroupNode(graph, getGroupNodeForChildNode(graph, node), node);
		}
		// remove remaining other_nodes object `````````````````````
		for (IProject p : other_nodes_without_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			detachDescendants(graph, node);
			removeChildNodeFromGroupNode(graph, getGroupNodeForChildNode(graph, node), node);
		}
		
		// 4. deal with the case : project without node, when not in automode
		// 4.1 library object `````````````````````		
		if(!automode) {			
			for (IProject p : projects_without_nodes_LibraryModule) {
				if(p.isAccessible()) {
					loadLibrary(graph, project, referencedDoc, solutionNode,	p);
				}else {
					// For an inaccessible project, the loader may return null, so the node is only
					// touched when one was created.
					Y node = loadLibrary(graph, project, referencedDoc, solutionNode,	p);
					if(node != null)
						changeNodeTreeStateTo(graph, node, false);
				}
			}
			// 4.2 CT_nodes object `````````````````````
			for (IProject p : projects_without_nodes_TestProject) {
				if(p.isAccessible()) {
					loadCTProject(graph, project, referencedDoc, solutionNode, p);	
				}else {
					Y node = loadCTProject(graph, project, referencedDoc, solutionNode, p);
					if(node != null)					
						changeNodeTreeStateTo(graph, node, false);
				}
			}
			// 4.3 other_nodes object `````````````````````
			for (IProject p : projects_without_nodes_otherproject) {
				if(p.isAccessible()) {
					loadOtherProject(graph, project, referencedDoc, solutionNode, p);
				}else {
					Y node = loadOtherProject(graph, project, referencedDoc, solutionNode, p);
					if(node != null)
						changeNodeTreeStateTo(graph, node, false);
				}
			}						
		}
		// 4.4 module object `````````````````````
		for (IProject p : projects_without_nodes_GeneralModule) {
			L space = findSpace(graph);
			if(p.isAccessible()) {								
				createProjectModuleNode(p, graph, referencedDoc, solutionNode, newSolutionName, moduleNodes, space, referencedNames);
			}else{
				Y node = createProjectModuleNode(p, graph, referencedDoc, solutionNode, newSolutionName, moduleNodes, space, referencedNames);
				if(node != null)					
					changeNodeTreeStateTo(graph, node, false);
			}
		}
		
		IResource solutionFile = project.findMember("solution.graphml"); //$NON-NLS-1$
		if(solutionFile != null && solutionFile.isAccessible()) {
			if(updateGraphml)			
				cleanSolutionEditor((IFile)solutionFile);
		}
		
		removeEmptySystemNodes(graph);
		// 5. reconnect the projects in the solution
		connectModulesInSolution(referencedNames, graph, referencedDoc, project, solutionNode);
		if(!automode) {
			connectLibrariesInSolution(graph, project, referencedDoc, solutionNode);
			connectOtherProjectsInSolution(graph, project, referencedDoc, solutionNode);
			connectCTProjectsInSolution(graph, project, referencedDoc, solutionNode);
		}
		
		// The file is handed to dirtySolutionEditor when nodes were removed or the solution was
		// renamed. In manual
		// mode it is also handed over when nodes were added. Adding general modules in auto mode
		// alone does not trigger it.
		if(libraries_nodes_without_project.size() > 0 || modules_nodes_without_project.size() > 0 
				|| other_nodes_without_project.size() > 0 || ct_nodes_without_project.size() > 0
				||!oldSolutionName.equals(newSolutionName)
				) {
			IResource file = project.findMember("solution.graphml"); //$NON-NLS-1$
			if(file != null && file.isAccessible()) 
				dirtySolutionEditor((IFile)file);
		} else if (!automode && (projects_without_nodes_LibraryModule.size() > 0 || 
				projects_without_nodes_GeneralModule.size() > 0 || projects_without_nodes_otherproject.size() > 0 || 
				projects_without_nodes_TestProject.size() > 0) ) {
			IResource file = project.findMember("solution.graphml"); //$NON-NLS-1$
			if(file != null && file.isAccessible()) 
				dirtySolutionEditor((IFile)file);
		}
		doLayoutGraph(graph);
	}
	/**
	 * Load the GraphML of the solution specified by the solution parameter, refresh it or build it anew,
	 * and send it to the client.
	 * @param param the parameters fired by the client
	 * @param outputStream the output stream for this method
	 * @param updateGraphml whether the graph is built anew from the solution
	 */
	protected void loadGraphMLFromSolution(Map param, OutputStream outputStream, boolean updateGraphml) throws SolutionRESTHandlerException, IOException {
		if (param == null)
			throw new SolutionRESTHandlerException("parameter map not set properly"); //$NON-NLS-1$

		Object o = param.get("solution"); //$NON-NLS-1$
		String solutionName = ""; //$NON-NLS-1$
		if (o instanceof String[]) {
			solutionName = ((String[])o)[0];
		}
		// An empty name or a name containing a path separator is rejected here, so a missing
		// solution parameter fails with an explicit message.
		if(!new Path("").isValidSegment(solutionName)) { //$NON-NLS-1$
			throw new SolutionRESTHandlerException("Solution name is not valid: " + solutionName); //$NON-NLS-1$
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(solutionName);
		if (project == null || !project.isAccessible()) {
			throw new SolutionRESTHandlerException("Solution project does not exist or is not accessible");
		}		
		IFile file = project.getFile("solution.graphml"); //$NON-NLS-1$
		try {
			// The refresh brings the workspace in line with the file on disk, so that getContents
			// does not fail on a file that changed outside the workspace.
			file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		} catch (CoreException e1) {
			throw new SolutionRESTHandlerException("cannot read graphml", e1); //$NON-NLS-1$
		}
		
		C.C.K graph = getRoundtripSupport().C();		
		InputStream inputStream = null;
		try {
			inputStream = file.getContents();
			// A file that reports no available bytes is not parsed. The graph then stays as
			// created and takes the load path below.
			if(inputStream.available() > 0)
				getRoundtripSupport().A(inputStream, graph);

		} catch (Throwable t) {
			Activator.log(IStatus.ERROR, SolutionEditorMessages.GRAPH_ERROR_DIALOG_TITLE,
					t);
			handleFailGraph(t);
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
		}
		
		//Check if the graph has any nodes or if it is to be built anew
		if(graph.F() == 0 || updateGraphml) { //loading the solution
			//run the solution load algorithm
			Document referencedDoc = null;
			try {
				referencedDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e1) {
				throw new SolutionRESTHandlerException("error loading solution", e1);
			}
			loadSolution(graph, referencedDoc, project);
			doLayoutGraph(graph);
		} else { //refresh the solution
			// When validation fails, nothing is written to outputStream and the client receives an
			// empty response.
			if(!validateGraph(graph)) {
				return;
			}
			// A refresh passes null for modules, so every module node is updated, and true for
			// updateGraphml.
			updateGraph(graph, project, null, true);
		}
		
		sendGraph(graph, outputStream);		
	}

	
	//Constants
	
	//Filtering
	
	
	//helper function to find and filter out empty system
	//nodes they are the ones without any edges that is not invisible
	private void removeEmptySystemNodes(C.C.K graph)
	{
		// For the system and external-module node types below, a node is removed when none of its
		// edges has a visible style. Other node types are never removed here.
		for(E nIter = graph.O(); nIter.C();){
			Y node = nIter.N();
			String nodeType = getNodeType(graph, node);
			if("mq-system-node-type".equals(nodeType) ||
				"jms-system-node-type".equals(nodeType) ||
				"http-system-node-type".equals(nodeType) ||
				"bean-system-node-type".equals(nodeType) ||
				"ws-system-node-type".equals(nodeType) ||
				"other-ext-module-node-type".equals(nodeType) ||
				"other-mediation-module-node-type".equals(nodeType) ||
				"other-solution-node-type".equals(nodeType) ||
				"flat-system-node-type".equals(nodeType) ||
				"cics-system-node-type".equals(nodeType) ||
				"email-system-node-type".equals(nodeType) ||
				"ftp-system-node-type".equals(nodeType) ||
				"ims-system-node-type".equals(nodeType) ||
				"iseries-system-node-type".equals(nodeType) ||
				"jde-system-node-type".equals(nodeType) ||
				"jdbc-system-node-type".equals(nodeType) ||
				"oracle-system-node-type".equals(nodeType) ||
				"people-system-node-type".equals(nodeType) ||
				"sap-system-node-type".equals(nodeType) ||
				"siebel-system-node-type".equals(nodeType)) {
				
				int visibleEdgeCount = 0;
				
				//Count the edges that are not invisible
				for(Z eIter = node.J(); eIter.C();)
				{
					if(!SolutionStyleUtils.isInvisibleEdgeStyle(graph, eIter.P()))
					{
						visibleEdgeCount++;
					}
					eIter.B();
				}
				
				//Remove the node when it has no visible edges
				if(visibleEdgeCount==0)
				{
					graph.B(node);
				}
			}
			
			nIter.B();
		}
	}
	
	//Filter edges we dont wish to see due to selected projects and invisible edges
	//Assumes that the nodes already exist in the graph
	private void filterEdges(C.C.K graph, Y root, Set<IProject> selectedProjects)
	{
		// Names are collected once so each edge check is a set lookup; a null selection leaves the
		// set empty.
		HashSet<String> selectedProjectNames = new HashSet<String>();
		if(selectedProjects!=null)
		{
			for(IProject p1 : selectedProjects)
				selectedProjectNames.add(p1.getName());
		}
		
		Z eIter = graph.E();
		// Nodes and edges are only collected during the walk and removed after it, so the edge
		// iteration never sees the graph change. Lists guarded by contains keep insertion order
		// without duplicates.
		List<Y> invisibleNodes = new ArrayList<Y>();
		List<H> invisibleEdges = new ArrayList<H>();
		while(eIter.C())
		{
			H edge = eIter.P();
			Y srcNode = edge.W();
			Y tgtNode = edge.U();
			
			//Handle edges that are not invisible
			if(!SolutionStyleUtils.isInvisibleEdgeStyle(graph, edge))
			{
				
				String srcNodeType = getNodeType(graph, srcNode);
				
				String tgtNodeType = getNodeType(graph, tgtNode);
				
				//Filter List Nodes
				if(("library-node-type".equals(srcNodeType)
						|| "library-node-type".equals(tgtNodeType)
						|| "otherprojects-node-type".equals(srcNodeType)
						|| "otherprojects-node-type".equals(tgtNodeType)
						|| "comptest-node-type".equals(srcNodeType)
						|| "comptest-node-type".equals(tgtNodeType)
				)){
					// Edges touching library, other-project or component-test nodes are hidden
					// even when the project filter below skips the edge, because this check runs
					// first.
					if(!invisibleEdges.contains(edge))
					invisibleEdges.add(edge);
				}
							
				//Filter Project List
				if(selectedProjects!=null && selectedProjects.size()!=0)
				{
					String srcProjectName = getProjectNameFromNodeURL(graph, srcNode);
					
					String tgtProjectName = getProjectNameFromNodeURL(graph, tgtNode);
					
					// An edge is skipped only when neither end is in a selected project; one
					// selected end is enough. An empty or null selection turns this filter off.
					if(!selectedProjectNames.contains(srcProjectName) && !selectedProjectNames.contains(tgtProjectName))
					{
					    //Skip edges outside the selected projects
						eIter.B();
						continue;
					}
				}
				
				// This chain is ordered and only the first matching branch runs. An import paired
				// with a solution import is matched before the lone solution-import rule. An
				// import-to-export edge hides both of its ends and the edge itself.
				if("import-node-type".equals(srcNodeType) && "solution-import-node-type".equals(tgtNodeType))
				{
					if(!invisibleNodes.contains(tgtNode))
					invisibleNodes.add(tgtNode);
				}else if("import-node-type".equals(tgtNodeType) && "solution-import-node-type".equals(srcNodeType))
				{
					if(!invisibleNodes.contains(srcNode))
					invisibleNodes.add(srcNode);
				}else if("export-node-type".equals(srcNodeType) && "solution-export-node-type".equals(tgtNodeType))
				{
					if(!invisibleNodes.contains(tgtNode))
					invisibleNodes.add(tgtNode);
				}else if("export-node-type".equals(tgtNodeType) && "solution-export-node-type".equals(srcNodeType))
				{
					if(!invisibleNodes.contains(srcNode))
					invisibleNodes.add(srcNode);
				}else if("solution-export-node-type".equals(tgtNodeType))
				{
					if(!invisibleNodes.contains(tgtNode))
					invisibleNodes.add(tgtNode);
				} else if ("solution-import-node-type".equals(srcNodeType)) {
					if(!invisibleNodes.contains(srcNode))
					invisibleNodes.add(srcNode);
				} else if ("import-node-type".equals(srcNodeType) &&
						"export-node-type".equals(tgtNodeType)) {
					
					if(!invisibleEdges.contains(edge))
					invisibleEdges.add(edge);
					
					if(!invisibleNodes.contains(srcNode))
					invisibleNodes.add(srcNode);
					
					if(!invisibleNodes.contains(tgtNode))
					invisibleNodes.add(tgtNode);
				}				
			}
			else
			{
				// An invisible edge is removed only when both end projects resolve and are
				// accessible. Empty names and names that are not valid path segments leave it in
				// place.
				String srcProjectName = getProjectNameFromNodeURL(graph, srcNode);
				
				String tgtProjectName = getProjectNameFromNodeURL(graph, tgtNode);
				
				if(selectedProjects==null || selectedProjects.size()==0 || 
						selectedProjectNames.contains(srcProjectName) || selectedProjectNames.contains(tgtProjectName))
				{
					IProject fromProject = null;
					if(!"".equals(srcProjectName) && new Path("").isValidSegment(srcProjectName))
						fromProject = getProject(srcProjectName);
					
					IProject toProject = null;
					if(!"".equals(tgtProjectName) && new Path("").isValidSegment(tgtProjectName))
						toProject = getProject(tgtProjectName);
				
					if(fromProject!=null && toProject!=null && fromProject.isAccessible() && toProject.isAccessible())
					{
						invisibleEdges.add(edge);
					}
						
					
				}
			}
				
			eIter.B();
		}
		
		//Remove the assigned invisible nodes
		for(Y node : invisibleNodes)
		{
			Y grpNode = getGroupNodeForChildNode(graph, node);
			detachDescendants(graph, node);
			removeChildNodeFromGroupNode(graph, grpNode, node);			
		}
		
		//Remove the assigned invisible edges
		for(H edge : invisibleEdges)
		{
			if(graph.C(edge))
			{
				graph.H(edge);
			}
		}
	}

	/**
	 * Returns the value attribute of the first graphml "style" child under an ImportNodeStyle or
	 * ExportNodeStyle element, or an empty string when none is found. DOM getAttribute returns ""
	 * rather than null for a missing attribute, so the first matching style element wins even when
	 * it has no value.
	 */
	protected String getImportExportNodeStyle(C.C.K graph, Y node) {
		String result = "";
		
		M nodeStyleMap = ((M)graph.B("NodeStyle"));
		
		NodeList domList = ((DocumentFragment) nodeStyleMap.get(node)).getChildNodes();


		for (int cnt=0; cnt < domList.getLength(); cnt++) {
			Node nde = domList.item(cnt);

			String nsuri = nde.getNamespaceURI();
			
			if ( "http://www.yworks.com/xml/graphml".equals(nsuri) && "ImportNodeStyle".equals(nde.getLocalName()) && nde instanceof Element) {
				
				// get style value
				NodeList cnl = ((Element)nde).getChildNodes();
				for (int cnt1=0; cnt1 < cnl.getLength(); cnt1++) {
					Node cnd = cnl.item(cnt1);
					if ( "http://www.yworks.com/xml/graphml".equals(cnd.getNamespaceURI()) && "style".equals(cnd.getLocalName()) && cnd instanceof Element) {
						String classname =  ( (Element) cnd ).getAttribute("value");
						if ( classname != null ) {
							return classname;
						}
						
					}
				}
			} else if ( "http://www.yworks.com/xml/graphml".equals(nsuri) && 
					"ExportNodeStyle"
					.equals(nde.getLocalName()) && nde instanceof Element) {
					// get style value
					NodeList cnl = ((Element)nde).getChildNodes();
					for (int cnt1=0; cnt1 < cnl.getLength(); cnt1++) {
						Node cnd = cnl.item(cnt1);
						if ( "http://www.yworks.com/xml/graphml".equals(cnd.getNamespaceURI()) && "style".equals(cnd.getLocalName()) && cnd instanceof Element) {
							String classname =  ( (Element) cnd ).getAttribute("value");
							if ( classname != null ) {
								return classname;
							}
						}
					}
			}
		}
		return result;
	}

	

	
		
	/**
	 * filter update
	 * @param parameters
	 * @param stream
	 * @throws IOException
	 */
	protected void handleFilterUpdate(Map parameters, OutputStream stream) throws IOException {
		// Each parameter is a String[] and only its first value is used; a missing hideLib,
		// hideOtherProjs or graphml entry fails here.
		String hideLibs = ((String[]) parameters.get("hideLib"))[0];
		String hideOtherProjs = ((String[]) parameters.get("hideOtherProjs"))[0];
		String graphml = ((String[]) parameters.get("graphml"))[0];
		ByteArrayInputStream graphStream = new ByteArrayInputStream( graphml.getBytes(Charset.forName("UTF-8")) ); 
		
		// read from client
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(graphStream, graph);
		
		// Each node's entry is then replaced by node.R() boxed through its string form, so R()
		// must print as an integer.
		fOriginalOrder = new HashMap(graph.F());
		
		//Get the original ordering again so we don't get changes to z order
		for(E nIter = graph.O(); nIter.C();){
			Y node = nIter.N();
			
			fOriginalOrder.put(node,Integer.valueOf(node.R()+""));
			nIter.B();
		}
		
		// get node map
		M nodeMap = (M) graph.B("node-2-nodetype");
		
		boolean hideLibraries = false;
		boolean hideOthersProject = false;

		// Only the exact string "true" sets a flag; any other value, including "TRUE", leaves it
		// false.
		if ("true".equals(hideLibs)) {
			hideLibraries = true;
		}
		
		if ("true".equals(hideOtherProjs)) {
			hideOthersProject = true;
		}
		
		//Get solution projects
		IProject[] solutionProjects = getSolutionProjects(graph);
		
		// Projects whose name has no node in the graph are skipped. A fresh empty Document is
		// built for each load, and a parser configuration failure is rethrown as
		// SolutionRESTHandlerException.
		for(int i=0;i < solutionProjects.length;i++){
			if(!hideLibraries){
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.newDocument();
					IProject solutionProject = solutionProjects[i];
					Y root = getURL2NodeMap(graph).get(solutionProject.getName());
					if(root!=null)
					{
						loadLibrariesInSolution(graph, solutionProject, doc, root);
					}
				} catch (javax.xml.parsers.ParserConfigurationException e) { 
					throw new SolutionRESTHandlerException("error loading lib in solution graph", e);
				}
			}
			
			if(!hideOthersProject){
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.newDocument();
					IProject solutionProject = solutionProjects[i];
					Y root = getURL2NodeMap(graph).get(solutionProject.getName());
					if(root!=null)
					{
						loadOtherProjectsInSolution(graph, solutionProject, doc, root);						
		    	    	loadCTProjectsInSolution(graph, solutionProject, doc, root);
					}
				} catch (javax.xml.parsers.ParserConfigurationException e) { 
					throw new SolutionRESTHandlerException("error loading proj in solution graph", e);
				}
			}
		}
		
		//remove hidden library and other project nodes after load
		for (E nIter = graph.O(); (hideLibraries || hideOthersProject) && nIter.C();) {
			Y node = nIter.N();
			
			String type = (String)nodeMap.get(node);
			
			// A hidden node loses all its edges. It is detached through
			// removeChildNodeFromGroupNode only when it has a containing group.
			if(type!=null && type.equals("library-node-type") &&  hideLibraries ) {
				
				//remove edges and any group dependency
				for (Z eIter = node.J() ; eIter.C();) {
					
					H edge = eIter.P();
					graph.H(edge);
					

					eIter.B();
				}
				Y containerNode = getGroupNodeForChildNode(graph, node);
				
				if(containerNode!=null)
				{
					removeChildNodeFromGroupNode(graph, containerNode, node);
				}							
			
			} else if(type!=null && ( type.equals("otherprojects-node-type") || type.equals("comptest-node-type") ) && hideOthersProject ) {
				
				for (Z eIter = node.J() ; eIter.C();) {
					
					H edge = eIter.P();
					graph.H(edge);
					
					
					eIter.B();
				}

				Y containerNode = getGroupNodeForChildNode(graph, node);
				
				if(containerNode!=null)
				{
					removeChildNodeFromGroupNode(graph, containerNode, node);
				}	
			}
			nIter.B();
		}
		
		//Reorder the nodes using the node order comparator
		Y[] nodes = graph.d();

		// Sorting with fNodeOrderComparator and passing each node to graph.H in that order
		// reapplies the order recorded in fOriginalOrder, so filtering does not change z order.
		Arrays.sort(nodes,fNodeOrderComparator);
		
		for (int i = 0; i < nodes.length; i++) {
			
			graph.H(nodes[i]);
		}


		
		doLayoutGraph(graph);

		
		sendGraph(graph,stream);
	}
	
	
	private IProject[] getSolutionProjects(C.C.K graph)
	{
		//Get solution projects
		List<IProject> solutionProjectsList = new ArrayList<IProject>();
		
		M nodeMap = ((M) graph.B("node-2-nodetype"));
		
		M urlMap = ((M) graph.B("node-2-nodeurl"));
		
		for (E nIter = graph.O(); nIter.C();) {
			Y node = nIter.N();
			
			// Every node needs a node-type entry, or the cast and equals fail. Only solution nodes
			// whose non-empty URL names a WBI solution project are returned.
			if (((String)nodeMap.get(node)).equals("solution-node-type")) {
				
				String url = (String) urlMap.get(node);
				if(url!=null && !url.equals(""))
				{
					IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(url);
					if(WBINatureUtils.isWBISolutionProject(p))
						solutionProjectsList.add(p);
				}
			}
			
			nIter.B();
		}
		
		IProject solutionProjects[] = solutionProjectsList.toArray(new IProject[0]);
		
		return solutionProjects;
		
	}
	
	/**
	 * removes a child from its group node
	 * @param groupNode
	 * @param childNode
	 */
	protected void removeChildNodeFromGroupNode(C.C.K graph, Y groupNode, Y childNode ) {
		
		// Any null argument makes this a no-op.
		if(graph==null || groupNode == null || childNode==null)
			return;
		
		M map = ((M) graph.B("groupNode-2-containingNode"));
		
		//Get nodeID key
		String nodeID = getIDForNode(graph, childNode);
		
		Object groupObj = map.get(groupNode);
	
		// The child list is stored either as an ArrayList of node IDs or as a string such as "[a,
		// b, c]"; any other value leaves the map unchanged.
		if(groupObj!=null && groupObj instanceof ArrayList) 
		{
			ArrayList objList = (ArrayList) groupObj;
			//Foreach on objList using NodeID to remove
			for(Iterator iter = objList.iterator();iter.hasNext();)
			{
				String id = (String) iter.next();
				if(id!=null)
				{
					if(id.equals(nodeID))
					{
						iter.remove();
					}
				}
			}
			//Reset the child list
			map.A(groupNode, objList);
		} else if(groupObj!=null && groupObj instanceof String) 
		{
			String strList = (String)groupObj;
			
			//Strip off the first and last character
			//Split with , and trim each value to get array
			//Add values it to list
			//rebuild the string
			strList = strList.substring(1,strList.length()-1);
			String strArr[]=strList.split(",");
			String rebuiltList[]= new String[strArr.length-1];
			int index=0;
			for(int i=0; i<strArr.length; i++)
			{
				String id = strArr[i];
				id = id.trim();
				if(id!=null)
				{
					if(!id.equals(nodeID))
					{
						rebuiltList[index]=id;
						index++;
					}
				}
			}
			//Rebuild list
			strList="";
			for(int i=0; i<rebuiltList.length; i++)
			{
				String rebuledVal = rebuiltList[i];
				strList+= rebuledVal + ", ";
			}
			// The trailing ", " is stripped; an empty result is stored as "[]".
			if(strList.length()>0 && strList.endsWith(", "))
				strList = strList.substring(0, strList.length()-2);
			
			//Reset the child list
			map.A(groupNode, "[" + strList + "]");
		}
		
		// The child is passed to graph.B in every case once the arguments are non-null, including
		// when the group had no stored list.
		graph.B(childNode);
		
	}
	
	private void handleSelectReferencedModules(Map parameters, OutputStream stream )
	throws SolutionRESTHandlerException, IOException {
		
		if (parameters == null) {
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}
		
		Object urlObj = parameters.get("url");
		String url = null;
		
		if(urlObj instanceof String[])
		{
			url = ((String[]) urlObj)[0];
		}
		
		//return early if the graph is not valid
		if(!validateGraph(parameters))
		{
			return;
		}

		
		String graphml = ((String[]) parameters.get("graphml"))[0];
		ByteArrayInputStream graphStream = new ByteArrayInputStream( graphml.getBytes(Charset.forName("UTF-8")) ); 
		
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(graphStream, graph);
		
	}
	
	/**
	 * url and expansionstate default to empty strings when not passed as String[]. If no node
	 * matches the url, nothing is written to the stream.
	 */
	private void handleExpandCollapseModule(Map parameters, OutputStream stream )
		throws SolutionRESTHandlerException, IOException {
		
		if (parameters == null) {
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}
		
		Object urlObj = parameters.get("url");
		String url = "";
		
		if(urlObj instanceof String[])
		{
			url = ((String[]) urlObj)[0];
		}
		
		if(!validateGraph(parameters))
		{
			return;
		}
		
		String graphml = ((String[]) parameters.get("graphml"))[0];
		ByteArrayInputStream graphStream = new ByteArrayInputStream( graphml.getBytes(Charset.forName("UTF-8")) ); 
		
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(graphStream, graph);
		
		//Get expansion state
		Object expansionStateObj = parameters.get("expansionstate");
		String expansionState = "";
		if(expansionStateObj instanceof String[])
		{
			expansionState = ((String[]) expansionStateObj)[0];
		}
		
		//Get node for url
		Y rootnode = getNodeFromNodeURL(graph, url);
		
		if(rootnode==null)
		{
			return;
		}
		
		expandCollapseModule(graph, rootnode, expansionState);
		
		doLayoutGraph(graph,rootnode);
		
		sendGraph(graph,stream);
		
	}

	/**
	 * @param rootNode
	 * @param document
	 */
	private void clearDownstreamTransactions(C.C.K graph, Y rootNode, Document document) {
		// Each node in the list and its edges are marked NEVER, then the method recurses into that
		// node. Edges are marked only when a document is given.
		List<Y> childNodes = getDownstreamNodes(graph, rootNode);
		
		for( Y childNode : childNodes ){
			//Mark the node and its edges
			setNodeTransactionState(graph, childNode, IQosExtension.TransactionBehavior.NEVER);
			
			for(Z eIter = childNode.J(); eIter.C();) {
				H edge = eIter.P();
				if(edge!=null && document!=null)
				{
					setEdgeTransactionStyle(graph, edge, IQosExtension.TransactionBehavior.NEVER, document);
				}
				
				eIter.B();
			}
			
			clearDownstreamTransactions(graph, childNode, document);
		}
	}

	
	/**
	 * @param rootNode
	 * @param document
	 */
	private void clearUpstreamTransactions(C.C.K graph, Y rootNode, Document document) {
	    // Same marking as the method above, but recursion follows getUpstreamNodes instead.
	    List<Y> refNodes = getUpstreamNodes(graph, rootNode);
			
		for( Y refNode : refNodes ){
			//Mark the node and its edges
			setNodeTransactionState(graph, refNode, IQosExtension.TransactionBehavior.NEVER);
			
			for(Z eIter = refNode.J(); eIter.C();) {
				H edge = eIter.P();
				
				if(edge!=null && document!=null)
				{
					setEdgeTransactionStyle(graph, edge, IQosExtension.TransactionBehavior.NEVER, document);
				}
				eIter.B();
			}
			clearUpstreamTransactions(graph, refNode, document);
		}
	}


/*
 * Handles graph requests: each shown handler rebuilds a graph from the first "graphml" value and
 * acts on the node named by the first "url" value. Workbench UI work is posted to the display
 * thread with asyncExec.
 */

	
 
	/**
	 * Collapses the module when its state is "expanded", expands it otherwise.
	 * 
	 * @param graph
	 * @param node - the module node - not the group node
	 * @param state - the current expansion state of the module
	 */
	private void expandCollapseModule(C.C.K graph, Y node, String state) {
		
		getNameFromNodeURL(graph, node);
		
		// state must not be null. Any value other than "expanded", including an unknown one, takes
		// the expand branch.
		if(state.equals("expanded")) {
			
			List<Y> nl = getChildNodesFromGroupNode(graph, node);
			List<Y> nodesToRemove = new ArrayList<Y>();
			
			int numImports = 0;
			int numExports = 0;
			
			// tx stays null if the parser cannot be configured. Every highlighting step below
			// checks tx != null, so collapsing still goes ahead, just without those steps.
			Document tx = null;
			try {
				tx = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				// without a document the transaction highlighting is not refreshed
			}
					
			// This pass runs before the loop below reconnects edges and removes children, so it
			// still sees the edges attached to the original import and interface nodes.
			if (hasTransactionalNode(graph, node)) {
				
				for(Y n: getChildNodesFromGroupNode(graph, node)) {
					
					String nodeType = getNodeType(graph, n);
					
					if ("import-node-type".equals(nodeType)) {
						Z ei = n.H();
						
						while (ei.C()) {
							H edge = ei.P();
							
							if (edge != null && tx != null && SolutionStyleUtils.isEdgeStyleTxHighlighted(tx, graph, edge)) {
								clearDownstreamTransactions(graph, n, tx);
								// Stops at the first matching edge, so clearDownstreamTransactions
								// is applied at most once for each import.
								break;
							}
							ei.B();
						}
						
					} else if ("export-node-type".equals(nodeType)) {
						
						for (Y m: getChildNodesFromGroupNode(graph, n)){
							if ("interface-node-type".equals(getNodeType(graph, m))) {
							
								Z ei = m.M();
							
								while (ei.C()) {
									H edge = ei.P();
									if (edge != null && tx != null && SolutionStyleUtils.isEdgeStyleTxHighlighted(tx, graph, edge)) {
										clearUpstreamTransactions(graph, n, tx);
									}
									ei.B();
								}
							}
						}
					}
					
					setNodeTransactionState(graph, n, IQosExtension.TransactionBehavior.NEVER);
				   
					Z ei = n.J();
					
					while (ei.C()) {
						if (ei.P() != null && tx != null) {
							setEdgeTransactionStyle(graph, ei.P(), IQosExtension.TransactionBehavior.NEVER, tx);
						}
						ei.B();
					}
				}
			}

			// The label lets the inner edge loops skip straight to the next child once the current
			// one has been scheduled for removal.
			nextNode:
			for(Y n: nl) {
	        
				String nodeType = getNodeType(graph, n);
			
				// Children that are neither imports nor exports are always removed on collapse.
				if (!nodeType.equals("import-node-type") && !nodeType.equals("export-node-type")) {
					nodesToRemove.add(n);
					detachDescendants(graph, n);
					continue;
				}
				
				String importExportNodeStyle = getImportExportNodeStyle(graph, n);
				
				if ("untyped_imp".equals(importExportNodeStyle)) {
					nodesToRemove.add(n);
					detachDescendants(graph, n);
					continue;
				}
				
				// An sca_imp import wired to an interface of an export inside this same module is
				// removed. That export is removed too when one of its interfaces and the export
				// itself both have O() == 0.
				if ("sca_imp".equals(importExportNodeStyle)){
					Z ei = n.H();
					
					while (ei.C()) {
						H edge = ei.P();
						if (getNodeType(graph, edge.U()).equals("interface-node-type")) {
							// should be the export owning the connected interface
							Y exportGraphNode = getGroupNodeForChildNode(graph, edge.U());
							// the parent of the export node is this module
							if (getNodeType(graph, exportGraphNode).equals("export-node-type")
									&& node.equals(getGroupNodeForChildNode(graph, exportGraphNode))) {
								
								nodesToRemove.add(n);
								detachDescendants(graph, n);
								
								getNodeURL(graph, exportGraphNode);
								
								// export becomes true if any single interface has O() == 0; it
								// does not require all of them to.
								boolean export = false;
								for (Y m: getChildNodesFromGroupNode(graph, exportGraphNode)){
									if (getNodeType(graph, m).equals("interface-node-type") && m.O() == 0) {
										export = true;
									}
								}
								
								// hide the export only if an interface has no links and the export box has no connections
								if (export && (exportGraphNode.O() == 0)){
									nodesToRemove.add(exportGraphNode);
									detachDescendants(graph, exportGraphNode);
								}
								continue nextNode;
							}
						}
						ei.B();
					}
				}
				
				SolutionStyleUtils.changeModulePortNodeSizeTo(graph, n, false);
				
				if ("export-node-type".equals(nodeType)) {
					
					List<Y> empl = getChildNodesFromGroupNode(graph, n);
					
					boolean addNode = false;
					
					for (Y m: empl){
						if (getNodeType(graph, m).equals("interface-node-type")) {
						
							getNodeURL(graph, m);
						
							addNode = true;
							
							// Starts from O() and subtracts each M() edge whose two ends share the
							// same getProjectNameFromNodeURL value and are not solution import or
							// export nodes. For
							// example, with O() = 3 and two such edges the result is 1 and the
							// export stays; if all three qualify, the result is 0 and the export
							// is removed.
							int nrLinks = m.O();
							
							Z ei = m.M();
			   
							while (ei.C()) {
								H edge = ei.P();
								
								// links inside the same module do not count
								if (!"solution-export-node-type".equals(getNodeType(graph, edge.W()))
										&& !"solution-import-node-type".equals(getNodeType(graph, edge.U()))
										&& getProjectNameFromNodeURL(graph, edge.W()).equals(getProjectNameFromNodeURL(graph, edge.U()))) {
									nrLinks--;
								}
								ei.B();
							}
							
							// One interface without outside links removes the whole export and
							// skips its remaining interfaces.
							if (nrLinks <= 0){
								nodesToRemove.add(n);
								detachDescendants(graph, n);
								continue nextNode;
							}
							
							// The edges are copied first, so the walk over M() has finished before
							// any edge is reattached to the export node.
							Z links = m.M();
							List<H> edges = new ArrayList<H>();
			   
							while (links.C()) {
								edges.add(links.P());
								links.B();
							}
							
							for (H e: edges) {
								// reconnect the edge from the interface to the export node and refresh its tx
								graph.B(e, e.W(), n);
								setEdgeTransactionStyle(graph, e, IQosExtension.TransactionBehavior.NEVER, tx);
							}
						}
					}
						
					// Exports without interfaces are removed but are not counted in numExports.
					if (!addNode) {
						// export did not have any interfaces
						nodesToRemove.add(n);
						continue;
					}
					numExports++;
				} else {
					numImports++;
				}
				detachDescendants(graph, n);
				removeInteriorLabels(graph, n);
			}
			
			// Children are detached from the group only after every child of nl has been
			// inspected.
			for (Y rn : nodesToRemove){
				getNodeURL(graph, rn);
				removeChildNodeFromGroupNode(graph, node, rn);
			}
			
			// setting the property expanded to false for the containing module
			SolutionStyleUtils.changeModuleNodeExpansionStateTo(graph, node, false);
				
			// This walks every node in the graph, not only this module. Any import with C() == 0,
			// style sca_imp or untyped_imp, and a collapsed parent module is removed.
			E iter = graph.O();
			// cleaning up imports 
			while (iter.C()) {
				Y imp = iter.N();
				if (getNodeType(graph, imp).equals("import-node-type") && imp.C() == 0) {
					Y parentModule = getGroupNodeForChildNode(graph, imp);
					String impNodeStyle = getImportExportNodeStyle(graph, imp);
					if (!SolutionStyleUtils.getModuleNodeExpansionState(graph, parentModule) && impNodeStyle != null && (impNodeStyle.equals("sca_imp") || impNodeStyle.equals("untyped_imp"))) {
						detachDescendants(graph, imp);
						removeChildNodeFromGroupNode(graph, parentModule, imp);
					}
				}
				iter.B();  
			}
			
			// Height is 78 per port on the busier side, with a minimum of 200; width is always
			// 300. For example, 2 imports and 3 exports give 234, while 2 ports give 156, so the
			// height stays 200. The height grows from 3 ports upward.
			int size =  numImports > numExports ? numImports : numExports;
			if (78 * size > SolutionNodeFactory.DEFAULT_SMALL_MODULE_HEIGHT) {
				// In case of the ports overflowing the module's size restyle the module
				graph.A(node, SolutionNodeFactory.DEFAULT_SMALL_MODULE_WIDTH, 78 * size);
			} else {
				graph.A(node, SolutionNodeFactory.DEFAULT_SMALL_MODULE_WIDTH, SolutionNodeFactory.DEFAULT_SMALL_MODULE_HEIGHT);
			}
			removeOrphanSolutionImportsAndExports(graph, getGroupNodeForChildNode(graph, node));
			SolutionNodeFactory.adjustModuleSizeForReferencedProjectSection(graph, node);
			return;
		}
		
		// the module is collapsed: expand it
		SolutionStyleUtils.changeModuleNodeExpansionStateTo(graph, node, true);
		Y solutionNode = getGroupNodeForChildNode(graph, node);
		
		// The project names come from getNameFromNodeURL on the module node and on its enclosing
		// solution node.
		IProject targetProject = ResourcesPlugin.getWorkspace().getRoot().getProject(getNameFromNodeURL(graph, node));
		IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(getNameFromNodeURL(graph, solutionNode));
		
		try {

			Document tx = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			HashMap nodeOutputId2Directions = new HashMap();
			collectMappings(getNameFromNodeURL(graph, solutionNode), targetProject, nodeOutputId2Directions);
			
			HashMap nodes = new HashMap();
		
			// build the graph of the expanded module
			loadModuleNode(targetProject, graph, tx, solutionNode, getNameFromNodeURL(graph, solutionNode), nodes, graph.R(node), nodeOutputId2Directions, false, node);
			
			// connect and draw the expanded module
			connectModulesInSolution(nodeOutputId2Directions, graph, tx, solutionProject, solutionNode);
			removeOrphanSolutionImportsAndExports(graph, solutionNode);
			
		} catch (ParserConfigurationException e) {
			// Unlike collapsing, expanding cannot proceed without a document, so the failure is
			// rethrown.
			throw new SolutionRESTHandlerException("error loading parsing module in solution graph", e);
		}
		SolutionNodeFactory.adjustModuleSizeForReferencedProjectSection(graph, node);
	}
		
	/**
	 * Opens the implementation of the component node given by the "url" parameter.
	 */
	private void handleOpenEditor(Map properties, OutputStream os) throws SolutionRESTHandlerException, IOException {
		
		// A missing map is an error. A missing or non-array "url" leaves id empty, and only the
		// first value is used.
		if (properties == null) {
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}

		Object id1 = properties.get("url");

		String id = "";

		if (id1 instanceof String[]) {
			id =  ((String[])id1)[0];
		}
		
		
		// An invalid graph returns quietly and nothing is written to os.
		if (!validateGraph(properties)) {
			return;
		}
		
		String graphString = ((String[])properties.get("graphml"))[0];
		// The graph text is passed to the reader as UTF-8 bytes.
		ByteArrayInputStream is = new ByteArrayInputStream(graphString.getBytes(Charset.forName("UTF-8")));
        
		C.C.K mg = getRoundtripSupport().C();
		
		getRoundtripSupport().A(is, mg);
		
		final Y node = getNodeFromNodeURL(mg, id);
			
		if ("component-node-type".equals(getNodeType(mg, node))) {

			final SCDLModelManager mgr = getModelManager(mg, node);
			
			if (mgr == null) {
				// getCurrent is null off the UI thread, so the default display is used and the
				// dialog is posted to it.
				Display currentDisplay = Display.getCurrent();
				if (currentDisplay == null) {
					currentDisplay = Display.getDefault();
				}
				
				currentDisplay.asyncExec(new Runnable() {
					@Override
					public void run() 
					{
						IWorkbench bench =
							PlatformUI.getWorkbench();
						IWorkbenchWindow window =
							bench.getActiveWorkbenchWindow();
						
						if (window != null) 
						{
							MessageDialog.openWarning(window.getShell(),
								SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_TITLE,
								SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_DESC);
						}
					}
				});
				
				// When no model manager is found, only the warning is shown.
				return;
			}

			EObject eobject = getModelObject(mgr, mg, node);

			if (eobject instanceof Component) {

				Component component = (Component)eobject;
				
				try {
					Display currentDisplay = Display.getCurrent();
					if (currentDisplay == null) {
						currentDisplay = Display.getDefault();
					}
					
					// Declared final because the runnables below read it after this method
					// returns.
					final IFile implementations[] = IComponentManager.INSTANCE.getImplementationFor(component);
					
					// Only the first implementation file is used. If there is none, or it does not
					// exist, a warning is shown instead.
					if(implementations.length == 0 || !implementations[0].exists()){
						currentDisplay.asyncExec(new Runnable() {
							@Override
							public void run() 
							{
								IWorkbench bench =
									PlatformUI.getWorkbench();
								IWorkbenchWindow window =
									bench.getActiveWorkbenchWindow();
								
								if (window != null) 
								{
									MessageDialog.openWarning(window.getShell(),
										SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_TITLE,
										SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_DESC);
								}
							}
						});
						
					}
					else {
						
						// Open implementation file in appropriate editor
						currentDisplay.asyncExec(new Runnable() {
							@Override
							public void run() 
							{
								IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
								IWorkbenchPage page = window == null ? null : window.getActivePage();
								if (page != null) {
									try
									{
										IDE.openEditor(page, implementations[0]);
									}
									catch (PartInitException e)
									{
										MessageDialog.openWarning(window.getShell(),
											SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_TITLE,
											SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_DESC);
									}
								}
							}
						});
					}
					
				} catch (ComponentFrameworkException e) {
					throw new SolutionRESTHandlerException("error finding the implementation", e); //$NON-NLS-1$
				}
			}
		}
	}
	
	/**
	 * Opens the wiring of the module of the import or export node given by the "url" parameter
	 * and selects the import or export there.
	 */
	private void handleOpenImportExport(Map properties, OutputStream os) throws SolutionRESTHandlerException, IOException {
		
		if (properties == null) {
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}

		Object id1 = properties.get("url");

		String id = "";

		if (id1 instanceof String[]) {
			id =  ((String[])id1)[0];
		}
		
		
		if (!validateGraph(properties)) {
			return;
		}
		
		String graphString = ((String[])properties.get("graphml"))[0];
		ByteArrayInputStream is = new ByteArrayInputStream(graphString.getBytes(Charset.forName("UTF-8")));
        
		C.C.K mg = getRoundtripSupport().C();
		
		getRoundtripSupport().A(is, mg);
		
		final Y node = getNodeFromNodeURL(mg, id);
			
		String nodeType = getNodeType(mg, node);
		
		if ("import-node-type".equals(nodeType) || "export-node-type".equals(nodeType)) {

			final SCDLModelManager mgr = getModelManager(mg, node);
			
			if (mgr == null) {
				Display currentDisplay = Display.getCurrent();
				if (currentDisplay == null) {
					currentDisplay = Display.getDefault();
				}
				
				currentDisplay.asyncExec(new Runnable() {
					@Override
					public void run() 
					{
						IWorkbench bench =
							PlatformUI.getWorkbench();
						IWorkbenchWindow window =
							bench.getActiveWorkbenchWindow();
						
						if (window != null) 
						{
							MessageDialog.openWarning(window.getShell(),
								SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_TITLE,
								SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_DESC);
						}
					}
				});
				
				return;
			}

			// The module project is looked up by the getProjectNameFromNodeURL value of the node.
			// The file "sca.module"
			// inside it may be absent, which the runnable checks for.
			String moduleName = getProjectNameFromNodeURL(mg, node);
			final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(moduleName);
			final IFile moduleFile = (IFile)project.findMember("sca.module");

			EObject eobject = getModelObject(mgr, mg, node);

			if (eobject instanceof Import || eobject instanceof Export) {
				final EObject selected = eobject;
				Display currentDisplay = Display.getCurrent();
				if (currentDisplay == null) {
					currentDisplay = Display.getDefault();
				}
				
				currentDisplay.asyncExec(new Runnable() {
					@Override
					public void run() 
					{						
						// Open the wiring editors of the module and select the import or export
						if (moduleFile != null && moduleFile.isAccessible() && project != null && project.isAccessible()) {
							WiringArtifact[] wst = IndexSystemUtils.getWiringArtifacts(project);
							if (wst == null) {
								return;
							}

							// An editor is opened for every wiring artifact of the project, and
							// the import or export is selected in each one that supports it.
							for (int i=0; i < wst.length; i++) {
								
								IFile reference = wst[i].getSourceFile();
								
								FileEditorInputWithSourceObject fileInputWithSourceObject = new FileEditorInputWithSourceObject(reference, wst[i]);
								
								try {
									IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
									if (window == null) {
										return;
									}
									IEditorPart part = window.getActivePage().openEditor(fileInputWithSourceObject, "com.ibm.wbit.wiring.ui.editor.SCDLGraphicalEditor");
									if ((part instanceof IPropertiesPageContributedEditor))
									{
										IPropertiesPageContributedEditor pageContribEditor = (IPropertiesPageContributedEditor)part;
										pageContribEditor.select(selected);
										pageContribEditor.showProperties();
									}
								} catch (PartInitException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
		}
	}	

	

	
	/**
	 * Open the editor for the node, if possible
	 * @param requestData
	 * @param printRes
	 * @throws SolutionRESTHandlerException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private void handleOpenInterface(Map requestData, OutputStream printRes)throws SolutionRESTHandlerException, IOException{
		
		if(requestData == null){
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}
		
		String nodeURL ="";
		Object nodeURLObj = requestData.get("url");
		
		// The url is taken only when the parameter is a String[]. Otherwise the node is looked up
		// with an empty url.
		if (nodeURLObj instanceof String[]) {
			String[] nodeURLArray = (String[]) nodeURLObj;
			nodeURL = nodeURLArray[0];
		}
		
		if (! validateGraph(requestData)) {
			return;
		}
		// Once validateGraph has passed, graphml is read as a String[] and only its first element
		// is used.
		String[] graphmlData = (String [])requestData.get("graphml");
		String graphml = graphmlData[0];	
		
		// The posted string is encoded as UTF-8 bytes before the graph is loaded from them.
		ByteArrayInputStream inStream = new ByteArrayInputStream(graphml.getBytes(Charset.forName("UTF-8")));	
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(inStream, graph);
		Y node = getNodeFromNodeURL(graph, nodeURL);
		if(node==null){
			return;
		}
		String nodeType = getNodeType(graph, node);
		// For interface nodes, the file of the chosen interface is opened. For reference nodes,
		// the file of the reference's first interface is opened.
		if("interface-node-type".equals(nodeType) ){	
			SCDLModelManager manager = getModelManager(graph,node);
			if(manager==null){
				// Display.getCurrent() returns null off the UI thread, so the default display is
				// used instead. Warnings and editors are opened through asyncExec, so this method
				// returns before they appear.
				Display display = Display.getCurrent();
		        if (display==null){
				    display=Display.getDefault();
		        }
		        display.asyncExec(new Runnable()
		        {
		          public void run()
		          {
		            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		            if(window!=null){
		              MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC);
		            }
		          }
		        });				
		        return;
			}
			EObject obj = getModelObject(manager, graph, node);
			if(obj instanceof InterfaceSet){
				InterfaceSet iface = (InterfaceSet)obj;
				if(iface == null){
					Display display = Display.getCurrent();
			        if (display==null){
					    display=Display.getDefault();
			        }
			        display.asyncExec(new Runnable()
			        {
			          public void run()
			          {
			            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			            if(window!=null){
			              MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC);
			            }
			          }
			        });				
			        return;
				}
				final List interfaces = iface.getInterfaces();
				// With several interfaces the user picks one. With exactly one it opens directly.
				// With none, nothing happens.
				if(interfaces.size()>1){
					Display display = Display.getCurrent();
					if (display==null){
					    display=Display.getDefault();
					}
					display.asyncExec(new Runnable()
					{
					  public void run()
					  {
					    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					    Shell shell = window == null ? null : window.getShell();
							ISelectionDialog interfaceDialog = new SCAObjectSelectionDialog(shell, 4, interfaces);
							
							interfaceDialog.setTitle(com.ibm.wbit.wiring.ui.Messages.OpenInterfacesCommand_DIALOG_SELECT_INTERFACE_TITLE);
							interfaceDialog.setMessage(com.ibm.wbit.wiring.ui.Messages.OpenInterfacesCommand_DIALOG_SELECT_INTERFACE_MESSAGE);

							Interface portType = null;
							int res = interfaceDialog.open();
							if (res == org.eclipse.jface.window.Window.OK)
							{
								// Only the first selected interface is opened. Cancelling leaves
								// portType null, and nothing is opened.
								portType = (Interface) interfaceDialog.getResult()[0];
							}

							if (portType != null)
							{
								// get the interface uri
								URI portTypeURI = CommandUtils.getLocationURI(portType);
								if (portTypeURI != null)
								{
									IFile portTypeFile;
									try {
										portTypeFile = SCAEditModelUtils.getIFileForURI(portTypeURI);
										if ( (portTypeFile == null) || (! portTypeFile.isAccessible())){
											MessageDialog.openWarning(shell, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC);
											return;
										}

										Object editorInput = CommandUtils.getFileEditorInputForPortType(portType, portTypeFile);

										// look up editor input by resource for
										// port types
										if (editorInput == null)
										{
											// When no port-type-specific input is found, the plain
											// file is opened instead.
											editorInput = new FileEditorInput(portTypeFile);
										}

										if (window != null)
										{
											IWorkbenchPage page = window.getActivePage();
											if (page != null)
											{
												try
												{
													// The editor id comes from the descriptor registered
													// for the file, so the input must be an
													// IFileEditorInput.
													IDE.openEditor(page, (IEditorInput) editorInput, IDE.getEditorDescriptor(
															 ((IFileEditorInput) editorInput).
															getFile()).getId(), true);
												}
												catch (PartInitException exception)
												{
													// the editor cannot be opened; nothing to do
												}
											}
										}
									} catch (IOException e) {
										// we weren't able to load the interface.
										return;
									}
								}
							}
					     }
				  });
				} else if(interfaces.size()==1){
					final Interface intf = (Interface)interfaces.get(0);
					Display display = Display.getCurrent();
					if (display==null){
					    display=Display.getDefault();
					}
					display.asyncExec(new Runnable()
					{
					  public void run()
					  {
					    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();						
						URI portTypeURI = CommandUtils.getLocationURI(intf);
						if (portTypeURI != null)
						{
							IFile portTypeFile;
							try {
								portTypeFile = SCAEditModelUtils.getIFileForURI(portTypeURI);
								if ( (portTypeFile == null) || (! portTypeFile.isAccessible())){
									return;
								}

								Object editorInput = CommandUtils.getFileEditorInputForPortType(intf, portTypeFile);

								// look up editor input by resource for
								// port types
								if (editorInput == null)
								{
									editorInput = new FileEditorInput(portTypeFile);
								}

								if (window != null)
								{
									IWorkbenchPage page = window.getActivePage();
									if (page != null)
									{
										try
										{
											IDE.openEditor(page, (IEditorInput) editorInput, IDE.getEditorDescriptor(
													 ((IFileEditorInput) editorInput).
													getFile()).getId(), true);
										}
										catch (PartInitException exception)
										{
											// the editor cannot be opened; nothing to do
										}
									}
								}
							} catch (IOException e) {
								// we weren't able to load the interface.
								return;
							}
							
						}else
						{
					           if(window!=null){
					              MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC);
					           }
						}
						
					  }
					  
					});
					
				}						
			}
		} else if("reference-node-type".equals(nodeType)){
			SCDLModelManager manager = getModelManager(graph,node);
			if(manager==null){
				Display display = Display.getCurrent();
		        if (display==null){
				    display=Display.getDefault();
		        }
		        display.asyncExec(new Runnable()
		        {
		          public void run()
		          {
		            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		            if(window!=null){
		              MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC);
		            }
		          }
		        });				
		        return;
			}
			EObject obj = getModelObject(manager, graph, node);
			if(obj instanceof Reference){
				final Reference ref = (Reference)obj;
				Display display = Display.getCurrent();
		        if (display==null){
				    display=Display.getDefault();
		        }
		        display.asyncExec(new Runnable()
		        {
		          public void run()
		          {
		            // Only the reference's first interface is opened. A reference without
		            // interfaces does nothing.
		            if(ref!=null && ref.getInterfaces()!=null && ref.getInterfaces().size()>0){
		              EObject refObj = (EObject)ref.getInterfaces().get(0);
		              if(refObj instanceof Interface){
		            	  URI portTypeURI = CommandUtils.getLocationURI((Interface)refObj);
		            	  if(portTypeURI!=null){
		            		  IFile portTypeFile;
		            		  try {
		            			  portTypeFile = SCAEditModelUtils.getIFileForURI(portTypeURI);
		            			  if ( (portTypeFile == null) || (! portTypeFile.isAccessible())){
		            				  return;
		            			  }
		            			  Object editorInput = CommandUtils.getFileEditorInputForPortType(refObj, portTypeFile);
		            			  if (editorInput == null)
		            			  {
		            				  editorInput = new FileEditorInput(portTypeFile);
		            			  }
		            			  IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		            			  if(window!=null){
		            				  IWorkbenchPage page = window.getActivePage();
		            				  if(page!=null){
		            					  try
		            					  {
		            						  IDE.openEditor(page, (IEditorInput) editorInput, IDE.getEditorDescriptor(
		            								  ((IFileEditorInput) editorInput).
		            								  getFile()).getId(), true);
		            					  }
		            					  catch (PartInitException exception)
		            					  {
		            						  // the editor cannot be opened; nothing to do
		            					  }
		            				  }
		            			  }
		            		  } catch (IOException e) {
		            			  // we weren't able to load the interface.
		            			  return;
		            		  }
		            	  }		            	  
		              }
		            }
		          }
		        });		
			}
		}
	}
	
	/**
	 * Loads the posted graph, removes all transaction highlighting,
	 * routes the edges and sends the graph back.
	 * @param requestData
	 * @param printRes
	 * @throws SolutionRESTHandlerException
	 * @throws IOException
	 */
	private void handleHideAllTransaction(Map requestData, OutputStream printRes)throws SolutionRESTHandlerException, IOException{
		if(requestData == null){
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}
		if (! validateGraph(requestData)) {
			return;
		}
		
		String[] graphmlData = (String [])requestData.get("graphml");
		String graphml = graphmlData[0];
		
		ByteArrayInputStream inStream = new ByteArrayInputStream(graphml.getBytes(Charset.forName("UTF-8")));
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(inStream, graph);
		// Old transaction marks are cleared before routing, so the returned graph has none.
		doRemoveAllTransactionHightlighting(graph);
		routeEdgesInGraph(graph);
		sendGraph(graph, printRes);
	}
	
	
	/**
	 * Highlights the transactions reachable from the given node recursively
	 * and sends the graph back.
	 * @param requestData
	 * @param printRes
	 * @throws SolutionRESTHandlerException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private void handleShowTransaction(Map requestData, OutputStream printRes) throws SolutionRESTHandlerException, IOException{
		if(requestData == null){
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}
		String nodeID ="";
		Object nodeIDObj = requestData.get("nodeid");
		
		if (nodeIDObj instanceof String[]) {
			String[] ids = (String[]) nodeIDObj;
			nodeID = ids[0];
		}
		
		if (! validateGraph(requestData)) {
			return;
		}
		
		String[] graphmlData = (String [])requestData.get("graphml");
		String graphml = graphmlData[0];		
		
		ByteArrayInputStream inStream = new ByteArrayInputStream(graphml.getBytes(Charset.forName("UTF-8")));
		C.C.K graph = getRoundtripSupport().C();
		
		getRoundtripSupport().A(inStream, graph);

		// A missing nodeid leaves an empty id for the lookup.
		Y nodeToExpand = (Y) getIdToNodeMap(graph).get(nodeID);
		IProject[] projects = null;
		org.w3c.dom.Document domDocument;
		try {
			domDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new SolutionRESTHandlerException("error building factory", e);
		}
		HashSet<Y> processedNodes = new HashSet<Y>();
		// A null filter lets the recursion follow every target reachable from the node.
		calculateTransactions(graph, nodeToExpand, domDocument, processedNodes, null);
		routeEdgesInGraph(graph);
		sendGraph(graph, printRes);		
	}

	@SuppressWarnings("unchecked")
	private void handleShowTransactionInModule(Map requestData, OutputStream printRes)
			throws SolutionRESTHandlerException, IOException {
		if(requestData == null){
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}

		if (! validateGraph(requestData)) {
			return;
		}
			
		String[] graphmlData = (String [])requestData.get("graphml");
		String graphml = graphmlData[0];
		
		ByteArrayInputStream inStream = new ByteArrayInputStream(graphml.getBytes(Charset.forName("UTF-8")));
		C.C.K graph = getRoundtripSupport().C();
		
		getRoundtripSupport().A(inStream, graph);

		Object nodeIDObj = requestData.get("nodeid");
		String nodeID = "";
		if (nodeIDObj instanceof String[]) {
			String[] ids = (String[]) nodeIDObj;
			nodeID = ids[0];
		}
		
		// Highlighting is cleared first, so only the transactions computed for this module remain
		// marked.
		doRemoveAllTransactionHightlighting(graph);
		
		Y nodeToExpand = (Y) getIdToNodeMap(graph).get(nodeID);	
		
		//if the node is collapsed, we need to expand it and relayout the graph
		if(!SolutionStyleUtils.getModuleNodeExpansionState(graph, nodeToExpand)){
			expandCollapseModule(graph, nodeToExpand, "collapsed");
			doLayoutGraph(graph);
		}
		
		//get the child nodes
		List<Y> nodes = getChildNodesFromGroupNode(graph, nodeToExpand);
			
		HashSet<Y> processedNodes = new HashSet<Y>();
		// The module's own label is the only entry in the filter, so the recursion stays on
		// targets whose label matches this module.
		String label = getProjectNameFromNodeURL(graph, nodeToExpand);
		if(label!=null && !"".equals(label)){
			List<String> nodesToHitOn = new ArrayList<String>();
			nodesToHitOn.add(label);
			
			IProject[] projects = null;
			org.w3c.dom.Document domDocument;
			try {
				domDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				throw new SolutionRESTHandlerException("error building factory", e);
			}

			for(Y node:nodes){
				calculateTransactions(graph, node, domDocument, processedNodes, nodesToHitOn);
			}
		}else{
			//we can't do anything here
			return;
		}
		
		routeEdgesInGraph(graph);
		sendGraph(graph, printRes);		
		
	}
	
	@SuppressWarnings("unchecked")
	private void handleShowTransactionInSolution(Map requestData, OutputStream printRes)
			throws SolutionRESTHandlerException, IOException {
		if(requestData == null){
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}

		if (! validateGraph(requestData)) {
			return;
		}
			
		String[] graphmlData = (String [])requestData.get("graphml");
		String graphml = graphmlData[0];
		
		ByteArrayInputStream inStream = new ByteArrayInputStream(graphml.getBytes(Charset.forName("UTF-8")));
		C.C.K graph = getRoundtripSupport().C();
		
		
		//load the graph
		getRoundtripSupport().A(inStream, graph);
		
		//remove all tx and labels
		doRemoveAllTransactionHightlighting(graph);
		
		List<Y> expandListOfNodes = new ArrayList<Y>();
		List<Y> collapsedNodes = new ArrayList<Y>();

		List<String> nodesToHitOn = new ArrayList<String>();
		
		//collect the expanded module nodes and remember the collapsed ones
		E nodes = graph.O();
		// Set when at least one module is collapsed, which is what triggers the expand-all prompt.
		boolean hasModulesToExpand = false;
		while(nodes.C()){
			Y node = nodes.N();
			if(getNodeType(graph, node).equals("module-node-type")){
				if(SolutionStyleUtils.getModuleNodeExpansionState(graph, node)){
					String label = getProjectNameFromNodeURL(graph, node);
					if(label!=null && !"".equals(label)){
						// Expanded modules with a label are both followed and added to the filter.
						// Modules without a label are skipped.
						nodesToHitOn.add(label);
						expandListOfNodes.add(node);
					}
				}else{
					collapsedNodes.add(node);
					hasModulesToExpand = true;
				}				
			}
			nodes.B();
		}
		
		if(hasModulesToExpand){
			//prompt if you want to expand all the modules that are not expanded 
			final DialogState state = new DialogState();
			Display display = Display.getCurrent();
			if (display==null){
			    display=Display.getDefault();
			}
			if(display==null){
				//we can't do anything here.
			}else{
				display.asyncExec(new Runnable()
				{
				  public void run()
				  {
					  MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(),
							  SolutionEditorMessages.SHOW_TX_IN_SOL_EXPAND_ALL_MODULES_IN_SOLUTION_TITLE,
							  null, SolutionEditorMessages.SHOW_TX_IN_SOL_EXPAND_ALL_MODULES_IN_SOLUTION,
							  MessageDialog.QUESTION,
							  new String[] {
							  IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0);
					  // Button index 0 is Yes. Closing the dialog any other way returns a
					  // different value, which counts as No.
					  boolean expandAll = dialog.open() == 0;
					  state.result = expandAll;
					  state.waiting = false;
				  }
				});
				int cnt = 0;
				// Polls every 100 ms for at most 3000 rounds, so the wait lasts about 300 seconds
				// (5 minutes). The loop ends early when the prompt clears waiting, or when this thread
				// is interrupted.
				while (state.waiting && cnt<3000) {
					try {
						Thread.sleep(100);
						cnt++;
					} catch (InterruptedException e) {
						break;
					}
				}
				// Only running out of rounds sets timedOut. An interrupt leaves timedOut false, so in
				// that case result alone decides what happens below.
				if (cnt>=3000) {
					state.timedOut = true;
				}
				// Collapsed modules are expanded only when the user pressed Yes and the answer
				// arrived before the wait ran out. An answer given after the timeout is ignored.
				if(state.result && !state.timedOut){
					for(Y node:collapsedNodes){
						// Expansion state is read again here because the list of collapsed nodes
						// was gathered before the prompt.
						if(!SolutionStyleUtils.getModuleNodeExpansionState(graph, node)){
							String label = getProjectNameFromNodeURL(graph, node);
							if(label!=null && !"".equals(label)){
								nodesToHitOn.add(label);
								expandListOfNodes.add(node);
								//doing this so that recursive calls will go inside of this node.
								expandCollapseModule(graph, node, "collapsed");
							}
						}
					}
					// The layout runs once, after all expansions, rather than once per module.
					doLayoutGraph(graph);
				}
					
			}						
		}
		
		// processedNodes is shared across all expanded modules, so a node reachable from two
		// modules is marked and followed only once. Each module gets its own DOM document.
		HashMap<Y, org.w3c.dom.Document> domHash = new HashMap<Y,org.w3c.dom.Document>();
		HashSet<Y> processedNodes = new HashSet<Y>();
		
		for(Y node:expandListOfNodes){
			List<Y> nodes2 = getChildNodesFromGroupNode(graph, node);
			IProject[] projects = null;
			org.w3c.dom.Document domDocument;
			try {
				domDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				throw new SolutionRESTHandlerException("error building factory", e);
			}

			for(Y node2:nodes2){
				calculateTransactions(graph, node2, domDocument, processedNodes, nodesToHitOn);
			}			
		}
		routeEdgesInGraph(graph);
		// Here a send failure is logged instead of thrown, unlike the other handlers.
		try{
			sendGraph(graph,printRes);
		}catch(IOException ioe){
			Activator.log(IStatus.ERROR, "error sending graph in show tx in solution", ioe);
		}
	}
	
	/**
	 * This method recursively calculates the transactions for nodes.
	 * It allows one to restrict the targets of a node that transactions are calculated for.
	 * @param graph
	 * @param node
	 * @param domDocument
	 * @param processedNodes
	 * @param nodesToHitTXOn
	 */
	@SuppressWarnings("unchecked")
	private void calculateTransactions(C.C.K graph, Y node, org.w3c.dom.Document domDocument, HashSet<Y> processedNodes, List<String> nodesToHitTXOn){
		
		SCDLModelManager manager = getModelManager(graph, node);
		if(manager==null){
			//defensive check
			return;
		}
		
	    EObject obj = getModelObject(manager, graph, node);
	    IQosExtension.TransactionBehavior behavior = getTransactionBehavior(obj);
		// The node's behavior is applied before the processed check. A node reached again is
		// marked again but is not followed again.
		setNodeTransactionState(graph, node, behavior);
		
		// A NEVER node is marked but never added to processedNodes, and nothing beyond it is
		// followed.
		if (IQosExtension.TransactionBehavior.NEVER.equals(behavior)) {
			return;
		}
		//Now let's check if it has been processed before
		if(processedNodes.contains(node)){
			return;
		}else{
			processedNodes.add(node);
		}
		
		String nodeType = getNodeType(graph, node);
		
		
		//Depending on the node type, we need to find the proper edges to get targets. 
		List<Y> targets = new ArrayList<Y>();
		
		
		
		// Export and reference nodes: each edge's wire gives its own behavior, and the edge is
		// marked with it. Targets behind NEVER edges are not followed.
		if("export-node-type".equals(nodeType) || "reference-node-type".equals(nodeType)){
			Z edgeIter = node.H();
			while(edgeIter.C()){
				H thisEdge = edgeIter.P();
				Wire wire = (Wire)getWire(manager, graph, thisEdge);
				SCDLModelManager mngr = manager;
				EObject target = mngr.getHelper().getTarget(wire);				
				IQosExtension.TransactionBehavior thisEdgeBehavior = getConnectionTransactionalBehavior(mngr, wire, target);
				setEdgeTransactionStyle(graph, thisEdge, thisEdgeBehavior, domDocument);
				if (!IQosExtension.TransactionBehavior.NEVER.equals(thisEdgeBehavior)) {
					String label = getProjectNameFromNodeURL(graph,thisEdge.U());
					// A null filter means every target is followed. Otherwise
					// getProjectNameFromNodeURL of the target must
					// return a label in the list.
					if(nodesToHitTXOn==null || nodesToHitTXOn.contains(label)){
						targets.add(thisEdge.U());
					}
				}
				edgeIter.B();
			}
			
		}else if("import-node-type".equals(nodeType)){
			Z edgeIter = node.H();
			while(edgeIter.C()){
				H thisEdge = edgeIter.P();
				Y targetNode = thisEdge.U();
				if(targetNode!=null){
					String label = getProjectNameFromNodeURL(graph,targetNode);
					if(nodesToHitTXOn==null || nodesToHitTXOn.contains(label)){
						if("interface-node-type".equals(getNodeType(graph, targetNode))){
							Y alongMethodNode = getGroupNodeForChildNode(graph,targetNode);
							if("export-node-type".equals(getNodeType(graph,alongMethodNode))){
								SCDLModelManager mngr = getModelManager(graph,alongMethodNode);
								EObject targetObject = getModelObject(mngr, graph, targetNode);
								
								//now check the behavior
								IQosExtension.TransactionBehavior targetBehavior = getTransactionBehavior(targetObject);
								// This return leaves the whole method. Remaining edges are
								// skipped, and the targets already collected are not recursed
								// into.
								if (IQosExtension.TransactionBehavior.NEVER.equals(targetBehavior)) {
									//the edge behavior would be never.... so this one doesn't need to get transaction calcuated
									return;
								}
								
								// The edge becomes ALWAYS only when both the target and this node
								// are ALWAYS. Any other combination marks it SOMETIMES.
								if (IQosExtension.TransactionBehavior.ALWAYS.equals(targetBehavior)) {
									if(IQosExtension.TransactionBehavior.ALWAYS.equals(behavior)){
										setEdgeTransactionStyle(graph,thisEdge,IQosExtension.TransactionBehavior.ALWAYS, domDocument);
									}else{
										setEdgeTransactionStyle(graph,thisEdge,IQosExtension.TransactionBehavior.SOMETIMES, domDocument);
									}
								} else {
									setEdgeTransactionStyle(graph,thisEdge,IQosExtension.TransactionBehavior.SOMETIMES, domDocument);
								}
								targets.add(targetNode);
							}
						}
					}
				}
				edgeIter.B();
			}
			
		}else {
			
			// For other node types, A(graph, node) supplies the targets. A null list or null
			// entries add nothing.
			List<Y> newTargets = getDownstreamNodes(graph, node);
			if(newTargets!=null){
				for(Y target:newTargets){
					if(target!=null){
						String label = getProjectNameFromNodeURL(graph,target);
						if(nodesToHitTXOn==null || nodesToHitTXOn.contains(label)){
							targets.add(target);
						}
					}
				}
			}
		}

		
		// Recursion happens only after all targets are collected, so stack depth grows with the
		// length of the target chain.
		for(Y target:targets){
			calculateTransactions(graph, target, domDocument, processedNodes, nodesToHitTXOn);
		}
	}


/*
 * Handles REST requests 
 * 
 */
		
	/**
	 * Walks from a node in one direction, chosen by its type string. Export, import and reference
	 * nodes yield the U() end of each entry from H(). Component and standalone reference groups
	 * yield their reference children. An interface node yields its enclosing group. Any other type
	 * gives an empty list.
	 */
	private List<Y> getDownstreamNodes(C.C.K graph, Y node) {
		List<Y> returnList = new ArrayList<Y>();
		String type = getNodeType(graph, node);
		
		if ("export-node-type".equals(type) ||
			"import-node-type".equals(type) ||
			"reference-node-type".equals(type) ) {
			for (Z iter = node.H(); iter.C(); iter.B()) {
				Y adjacentNode = iter.P().U();
				if (adjacentNode != null) {
					returnList.add(adjacentNode);
				}
			}
		} else if ("component-node-type".equals(type) ||
				   "standalone-reference-node-type".equals(type) ) {
			List<Y> members = getChildNodesFromGroupNode(graph, node);
			for (Iterator<Y> iter = members.iterator(); iter.hasNext();) {
				Y member = iter.next();
				if ("reference-node-type".equals(getNodeType(graph, member))) {
					returnList.add(member);
				}
			}
		} else if ("interface-node-type".equals(type)) {
			Y subservientNode = getGroupNodeForChildNode(graph, node); // Interfaces should be inside components, imports, etc
			if (subservientNode != null) {
				returnList.add(subservientNode);
			}
		}
		return returnList;
	}
	
	/**
	 * Counterpart of getDownstreamNodes in the other direction. A reference yields its group, a
	 * group yields its
	 * interface children, and an interface node yields the W() end of each entry from M().
	 */
	private List<Y> getUpstreamNodes(C.C.K graph, Y node) {
		List<Y> returnList = new ArrayList<Y>();
		String type = getNodeType(graph, node);
		
		if ("reference-node-type".equals(type)) {
			returnList.add(getGroupNodeForChildNode(graph, node));
		} else if ("component-node-type".equals(type) ||
				"import-node-type".equals(type) ||
				"export-node-type".equals(type) ||
				"standalone-reference-node-type".equals(type) ) {
			
			List<Y> members = getChildNodesFromGroupNode(graph, node);
			for (Iterator<Y> iter = members.iterator(); iter.hasNext();) {
				Y member = iter.next();
				if ("interface-node-type".equals(getNodeType(graph, member))) {
					returnList.add(member);
				}
			}		
		} else if ("interface-node-type".equals(type)) {
			for (Z iter = node.M(); iter.C(); iter.B()) {
				Y adjacentNode = iter.P().W();
				if (adjacentNode != null) {
					returnList.add(adjacentNode);
				}
			}
		}
		
		return returnList;
	}
	
	/**
	 * Returns true if this node or any node nested under it is marked transactional. Children are
	 * searched depth-first before the node itself, and recursion stops at nodes with no children.
	 */
	private boolean hasTransactionalNode(C.C.K graph, Y node) {
		List<Y> children = getChildNodesFromGroupNode(graph, node);
		for (Iterator<Y> iter = children.iterator(); iter.hasNext();) {
			Y childNode = iter.next();
			
			if (hasTransactionalNode(graph, childNode) ){
				return true;
			}
		}
		
		if (isTransactionalNode(graph, node)) return true;
		
		return false;
	}
	
	/**
	 * True when any graphml "style" element under a "...Style" element of this node's style
	 * fragment has tx_state "in_tx" or "maybe_tx". Any other value, including an absent attribute,
	 * counts as not transactional.
	 */
	private boolean isTransactionalNode(C.C.K graph, Y node) {
		M nodeStyles = (M)graph.B("NodeStyle");
		DocumentFragment nodeStyle = (DocumentFragment) nodeStyles.get(node);
		
		NodeList styles = nodeStyle.getChildNodes();
		for (int i = 0; i < styles.getLength(); i++) {
			Node subStyle = styles.item(i);
			
			String subStyleName = subStyle.getLocalName();
			// Text and other non-element children have a null local name, so that is tested before
			// the name and namespace checks.
			if ((subStyleName != null) &&
				( subStyleName.endsWith("Style")) &&
				( subStyle.getNamespaceURI().equals("http://www.yworks.com/xml/graphml")) ) {
				
				NodeList subStyleDefns = subStyle.getChildNodes();
				
				for (int x = 0; x < subStyleDefns.getLength(); x++) {
					Node definition = subStyleDefns.item(x);
					if ((definition.getLocalName() != null) &&
						(definition.getLocalName().equals("style")) &&
						( definition.getNamespaceURI().equals("http://www.yworks.com/xml/graphml"))) {
						
						String transactionState = ((Element)definition).getAttribute("tx_state");
						if (("in_tx".equals(transactionState)) ||
							("maybe_tx".equals(transactionState)) ) {
							return true;
						}
					}
				}							
			}
		}
		
		return false;
	}
	
	/**
	 * Writes the tx_state that isTransactionalNode reads: ALWAYS becomes "in_tx", SOMETIMES and
	 * UNKNOWN become "maybe_tx", and every other behaviour becomes "no_tx". A later
	 * isTransactionalNode call on the node therefore
	 * returns true only for the first three.
	 */
	private void setNodeTransactionState(C.C.K graph, Y node, IQosExtension.TransactionBehavior behavior) {
		M nodeStyles = (M)graph.B("NodeStyle");
		DocumentFragment nodeStyle = (DocumentFragment) nodeStyles.get(node);
		
		String transactionState = "no_tx";
		if (behavior.equals(IQosExtension.TransactionBehavior.ALWAYS)){
			transactionState = "in_tx";
		} else if (behavior.equals(IQosExtension.TransactionBehavior.SOMETIMES) ||
				   behavior.equals(IQosExtension.TransactionBehavior.UNKNOWN)) {
			transactionState = "maybe_tx";
		}
		
		NodeList styles = nodeStyle.getChildNodes();
		for (int i = 0; i < styles.getLength(); i++) {
			Node subStyle = styles.item(i);
			
			String subStyleName = subStyle.getLocalName();
			if ((subStyleName != null) &&
				( subStyleName.endsWith("Style")) &&
				( subStyle.getNamespaceURI().equals("http://www.yworks.com/xml/graphml")) ) {
				
				NodeList subStyleDefns = subStyle.getChildNodes();
				
				for (int x = 0; x < subStyleDefns.getLength(); x++) {
					Node definition = subStyleDefns.item(x);
					if ((definition.getLocalName() != null) &&
						(definition.getLocalName().equals("style")) &&
						( definition.getNamespaceURI().equals("http://www.yworks.com/xml/graphml"))) {
						((Element)definition).setAttribute("tx_state", transactionState);
						// Only the first "style" definition in each "...Style" element is updated,
						// but every matching "...Style" element is visited.
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Styles an edge by behaviour. ALWAYS is solid with width "2", NEVER is grey with width "1",
	 * and SOMETIMES and UNKNOWN are dashed in the ALWAYS colour with width "2". Any other
	 * behaviour, including null, leaves the edge style untouched.
	 */
	private void setEdgeTransactionStyle(C.C.K graph, H edge, IQosExtension.TransactionBehavior behavior, Document doc) {
		M edgeStyles = (M)graph.B("EdgeStyle");
		
		if (IQosExtension.TransactionBehavior.ALWAYS.equals(behavior)) {
			SolutionStyleUtils.initEdgeStyle(doc, edgeStyles, edge, "#ff85CA3D", "2");
		} else if (IQosExtension.TransactionBehavior.NEVER.equals(behavior)) {
			SolutionStyleUtils.initEdgeStyle(doc, edgeStyles, edge, "#ffbbbbbb", "1");
		} else if ((IQosExtension.TransactionBehavior.SOMETIMES.equals(behavior)) ||
				   (IQosExtension.TransactionBehavior.UNKNOWN.equals(behavior)) ) {
			SolutionStyleUtils.initDashedEdgeStyle(doc, edgeStyles, edge, "#ff85CA3D", "2");
		}
	}
	
	/**
	 * Falls back to NEVER for null and for any object that is not one of the listed model types.
	 */
	private IQosExtension.TransactionBehavior getTransactionBehavior(EObject object) {
		IQosExtension.TransactionBehavior behavior = IQosExtension.TransactionBehavior.NEVER;
		
		if (object instanceof Component) {
			behavior = QOSUtils.getTransactionalBehavior((Component)object);
		} else if (object instanceof Import) {
			behavior = QOSUtils.getTransactionalBehavior((Import)object);
		} else if (object instanceof Export) {
			behavior = QOSUtils.getTransactionalBehavior((Export)object);
		} else if (object	instanceof InterfaceSet) {
			behavior = QOSUtils.getTransactionalBehavior((InterfaceSet)object);
		} else if (object	instanceof Reference) {
			behavior = QOSUtils.getTransactionalBehavior((Reference)object);
		} else if (object	instanceof ReferenceSet) {
			behavior = QOSUtils.getTransactionalBehavior((ReferenceSet)object);
		}
		return behavior;
	}
	
	/**
	 * ExWire is tested first, so an ExWire always takes the export path even if it also passes the
	 * Wire test. It only yields a behaviour when its resolved source is an Export and the target
	 * is a Part. A plain wire treats its container as the source Reference. Every other
	 * combination returns NEVER.
	 */
	public IQosExtension.TransactionBehavior getConnectionTransactionalBehavior(SCDLModelManager manager, EObject source, EObject target) {
		IQosExtension.TransactionBehavior behavior = IQosExtension.TransactionBehavior.NEVER;
		
		if (source instanceof ExWire) {
			Object externalSource = manager.getHelper().getSource((Wire)source);
			if ((externalSource instanceof Export) && (target instanceof Part)) {
				behavior = QOSUtils.getTransactionalBehavior((Wire)source, (Export)externalSource, (Part)target);
			}
		} else if ((source instanceof Wire) && (target instanceof Part)) {
			behavior = QOSUtils.getTransactionalBehavior((Wire)source, (Reference)source.eContainer(), (Part)target);
		}
		
		return behavior;
	}
	
	/**
	 * Resolves a graph node to its model object by matching names against the manager's visible
	 * contents. Interface nodes resolve to the InterfaceSet of the parent with the matching name.
	 * Reference nodes resolve to the named Reference inside their parent. Returns null for null
	 * arguments or when nothing matches.
	 */
	private EObject getModelObject(SCDLModelManager manager, C.C.K graph, Y node) {
		if ((manager == null) || (graph == null) || (node == null)) return null;
		
		EObject returnObject = null;
		String nodeType = getNodeType(graph, node);
		
		List<?> contents = manager.getVisibleContents();
		for (Iterator<?> iter = contents.iterator(); iter.hasNext();) {
			EObject candidate = (EObject)iter.next();
			
			if (candidate instanceof Import) {
				Import candidateImport = (Import)candidate;
				
				if ("import-node-type".equals(nodeType)) {
					String nodeName = getNameFromNodeURL(graph, node);
					
					if (nodeName.equals(candidateImport.getName())) {
						returnObject = candidate;
						break;
					}
				} else if ("interface-node-type".equals(nodeType)) {
					Y parent = getGroupNodeForChildNode(graph, node);
					String parentType = getNodeType(graph, parent);
					
					if ("import-node-type".equals(parentType) &&
						getNameFromNodeURL(graph, parent).equals(candidateImport.getName()) ){
						returnObject = candidateImport.getInterfaceSet();
						break;
					}										
				}
			} else if (candidate instanceof Component) {
				Component candidateComponent = (Component)candidate;
				
				if ("component-node-type".equals(nodeType)) {
					String nodeName = getNameFromNodeURL(graph, node);
					
					if (nodeName.equals(candidateComponent.getName())) {
						returnObject = candidate;
						break;
					}					
				} else if ("interface-node-type".equals(nodeType)) {
					Y parent = getGroupNodeForChildNode(graph, node);
					String parentType = getNodeType(graph, parent);
					
					if ("component-node-type".equals(parentType) &&
						getNameFromNodeURL(graph, parent).equals(candidateComponent.getName()) ){
						returnObject = candidateComponent.getInterfaceSet();
						break;
					}										
				} else if ("reference-node-type".equals(nodeType)) {
					Y parent = getGroupNodeForChildNode(graph, node);
					String parentType = getNodeType(graph, parent);
					String referenceName = getNameFromNodeURL(graph, node);
					
					if ("component-node-type".equals(parentType) &&
							getNameFromNodeURL(graph, parent).equals(candidateComponent.getName()) ){
						List<?> references = candidateComponent.getReferences();
						for (Iterator<?> iter2 = references.iterator(); iter2.hasNext();) {
							Object iter2Obj = iter2.next();
							if (iter2Obj instanceof Reference) {
								Reference reference = (Reference)iter2Obj;
								if (referenceName.equals(reference.getName())) {
									returnObject = reference;
									break;
								}
							}
						}
					}										
				}
			} else if (candidate instanceof Export) {
				Export candidateExport = (Export)candidate;
				
				if ("export-node-type".equals(nodeType)) {
					String nodeName = getNameFromNodeURL(graph, node);
					
					if (nodeName.equals(candidateExport.getName())) {
						returnObject = candidate;
						break;
					}					
				} else if ("interface-node-type".equals(nodeType)) {
					Y parent = getGroupNodeForChildNode(graph, node);
					String parentType = getNodeType(graph, parent);
					
					if ("export-node-type".equals(parentType) &&
						getNameFromNodeURL(graph, parent).equals(candidateExport.getName()) ){
						returnObject = candidateExport.getInterfaceSet();
						break;
					}					
				}			
			} else if (candidate instanceof ReferenceSet) {
				ReferenceSet candidateRefSet = (ReferenceSet)candidate;
				
				// No name is compared here, so the first ReferenceSet in the visible contents
				// matches.
				if ("standalone-reference-node-type".equals(nodeType)) {
					returnObject = candidate;
					break;
				} else if ("reference-node-type".equals(nodeType)) {
					Y parent = getGroupNodeForChildNode(graph, node);
					String parentType = getNodeType(graph, parent);
					String referenceName = getNameFromNodeURL(graph, node);
					
					if ("standalone-reference-node-type".equals(parentType)) {
						List<?> references = candidateRefSet.getReferences();
						
						for (Iterator<?> iter2 = references.iterator(); iter2.hasNext();) {
							Object iter2Obj = iter2.next();
							if (iter2Obj instanceof Reference) {
								Reference reference = (Reference)iter2Obj;
								if (referenceName.equals(reference.getName())) {
									returnObject = reference;
									break;
								}
							}
						}						
					}
				}
			}
		}			
		
		return returnObject;
	}

	/**
	 * Finds the wire behind an edge. An ExWire is matched by names: the export node's name as
	 * source, and as target either the node's name or, for an interface node, its parent's name.
	 * Any other wire is matched by comparing the model objects resolved for both ends. Returns
	 * null when no wire matches.
	 */
	private EObject getWire(SCDLModelManager manager, C.C.K graph, H edge) {
		Wire returnWire = null;
		
		Y sourceNode = edge.W();
		Y targetNode = edge.U();
		
		String sourceType = getNodeType(graph, sourceNode);
		String targetType = getNodeType(graph, targetNode);
		
		EObject sourceObject = getModelObject(manager, graph, sourceNode);
		EObject targetObject = getModelObject(manager, graph, targetNode);
		
		for (Iterator<Wire> iter = manager.getWires().iterator(); iter.hasNext();) {
			Wire candidateWire = iter.next();
			
			if (candidateWire instanceof ExWire) {
				ExWire candidateExWire = (ExWire)candidateWire;
				String source = candidateExWire.getSource();
				if ( "export-node-type".equals(sourceType) &&
					 source.equals(getNameFromNodeURL(graph, sourceNode)) ) {
					String target = candidateExWire.getTargetName();
					if ("interface-node-type".equals(targetType)) {
						Y parent = getGroupNodeForChildNode(graph, targetNode);
						if ( target.equals(getNameFromNodeURL(graph, parent))) {
							returnWire = candidateWire;
							break;
						}
					} else if (target.equals(getNameFromNodeURL(graph, targetNode))) {
						returnWire = candidateWire;
						break;
					}
				}
				
			} else {
				Reference source = candidateWire.getSourceReference();
				Port target = candidateWire.getTargetPort();
				
				if (sourceObject != null && sourceObject.equals(source)  &&
					targetObject != null && targetObject.equals(target) ) {
					returnWire = candidateWire;
					break;
				}
				
			}
		}
		
		return returnWire;
	}

	private SCDLModelManager getModelManager(C.C.K graph, Y node) {
		String projectName = getProjectNameFromNodeURL(graph, node);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		return SCDLModelManagerCache.getInstance().getLoadedSCDLModelManager(project);		
	}
	
	/**
	 * Acts only when the project and its "solution.graphml" member are both accessible. Otherwise
	 * it returns without output.
	 */
	private void handleDirtyEditor(Map paramMap, OutputStream out) throws SolutionRESTHandlerException {
		if (paramMap == null) throw new SolutionRESTHandlerException("parameter map not set properly");
		Object projParam = paramMap.get("projname");
	
		// Parameter values arrive as String[] and only the first entry is used. Anything else
		// leaves the name empty.
		String projectName = "";
		if (projParam instanceof String[]) {
			projectName = ((String[])projParam)[0];
		}

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if ((project != null) && (project.isAccessible())) {
			IResource resource = project.findMember("solution.graphml");
			if ((resource != null) && (resource.isAccessible())) { 
				dirtySolutionEditor((IFile)resource);
			}
			
		}
	}
	
	private void handleTestSolution(Map paramMap, OutputStream out) throws SolutionRESTHandlerException {
		if (paramMap == null) throw new SolutionRESTHandlerException("parameter map not set properly");
		Object projParam = paramMap.get("projname");
	
		String projectName  = "";
		if (projParam instanceof String[]) {
			projectName = ((String[])projParam)[0];
		}
		
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		
		// Display.getCurrent() is null off the UI thread, so the default display is used.
		// asyncExec queues the work on the UI thread, which means this method returns before the
		// client starts.
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		} 
		if ((project != null) && (project.isAccessible())) {
			display.asyncExec(new Runnable() {
				public void run() {
					IProject projects[] = WBINatureUtils.getAllWBIGeneralProjectsFor(project);
					EclipseClientUIStarter.getInstance().startClient(projects);
				}
			});
		} else {
			
			display.asyncExec(new Runnable() {
				public void run() {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if (window != null) {
						MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_TEST_PROJECT_TITLE, SolutionEditorMessages.CANNOT_TEST_PROJECT_DESC);
					}
				}
			});
		}
	}
	/**
	 * The solution project supplies the set of projects, and the module project is the one handed
	 * to the client. An inaccessible module only queues a warning dialog.
	 */
	private void handleTestModule(Map paramMap, OutputStream out) throws SolutionRESTHandlerException {
		if (paramMap == null) throw new SolutionRESTHandlerException("parameter map not set properly");
		Object solParam = paramMap.get("solname");
	
		String solName  = "";
		if (solParam instanceof String[]) {
			solName = ((String[])solParam)[0];
		}
		
		final IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(solName);

		Object projParam = paramMap.get("projname");
	
		String projectName  = "";
		if (projParam instanceof String[]) {
			projectName = ((String[])projParam)[0];
		}

		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		
		if ((project != null) && (project.isAccessible())) {
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			
			display.asyncExec(new Runnable() {
				public void run() {
					IProject projects[] = WBINatureUtils.getAllWBIGeneralProjectsFor(solutionProject);
					EclipseClientUIStarter.getInstance().startClient(projects, project);
				}
			});
		} else {
			
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			} 
			
			if (display == null) throw new SolutionRESTHandlerException("module not accessible");
			
			display.asyncExec(new Runnable() {
				public void run() {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if (window != null) {
						MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_TEST_PROJECT_TITLE, SolutionEditorMessages.CANNOT_TEST_PROJECT_DESC);
					}
				}
			});
		}
	}
	
	/**
	 * Opens the client for a single graph node. It returns silently when the node id is missing,
	 * the graph is rejected, no manager is found or the node resolves to no model object. Only a
	 * Part actually starts the client.
	 */
	private void handleTestComponent(Map paramMap, OutputStream out) throws SolutionRESTHandlerException, IOException {
		if (paramMap == null) throw new SolutionRESTHandlerException("parameter map not set properly");
		Object solParam = paramMap.get("solname");
	
		String solName  = "";
		if (solParam instanceof String[]) {
			solName = ((String[])solParam)[0];
		}
		
		final IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(solName);
		if (solutionProject==null) return;
		
		Object nodeParam = paramMap.get("nodeid");
		
		String nodeID  = "";
		if (nodeParam instanceof String[]) {
			nodeID = ((String[])nodeParam)[0];
		}
		
		if ( (nodeID == null) || ("".equals(nodeID)) ) {
			return;
		}
		
		// The "graphml" value is read below only after this check passes.
		if (validateGraph(paramMap) == false) return;
		
		String data[] = (String[])paramMap.get("graphml");		
		String solData = data[0];
		
		// The posted graph text is re-encoded as UTF-8 bytes for the stream.
		ByteArrayInputStream stream = new ByteArrayInputStream(solData.getBytes(Charset.forName("UTF-8")));
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(stream, graph);
		
		Y node = (Y)getIdToNodeMap(graph).get(nodeID);
		
		SCDLModelManager manager = getModelManager(graph, node);
		if (manager == null) return;
		
		final EObject modelObject = getModelObject(manager, graph, node);
		if (modelObject == null) return;
		
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		
		display.asyncExec(new Runnable() {
			public void run() {
				IProject projects[] = WBINatureUtils.getAllWBIGeneralProjectsFor(solutionProject);
				if (modelObject instanceof Part) {
					EclipseClientUIStarter.getInstance().startClient(projects, (Part)modelObject);
				}
			}
		});
		
	}
	
	/**
	 * Runs the test bucket action for the project on the UI thread. An inaccessible project only
	 * queues a warning dialog.
	 */
	private void handleRunTest(Map paramMap, OutputStream out) throws SolutionRESTHandlerException {
		if (paramMap == null) throw new SolutionRESTHandlerException("parameter map not set properly");
		Object projParam = paramMap.get("projname");
	
		String projectName  = "";
		if (projParam instanceof String[]) {
			projectName = ((String[])projParam)[0];
		}
		
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if ((project != null) && (project.isAccessible())) {
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			
			display.asyncExec(new Runnable() {
				public void run() {
					RunTestBucketAction action = new RunTestBucketAction();
					// The action receives the project only through this selection, so the
					// selection is set before run.
					action.selectionChanged(null, new StructuredSelection(project));
					action.run(null);					
				}
			});
		} else {
			
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			} 
			
			if (display == null) throw new SolutionRESTHandlerException("module not accessible");
			
			display.asyncExec(new Runnable() {
				public void run() {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if (window != null) {
						MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_TEST_PROJECT_TITLE, SolutionEditorMessages.CANNOT_TEST_PROJECT_DESC);
					}
				}
			});
		}
	}

/*
 * This class is used as a Request Handler for the Solution Editor
 * REST API
 */
    
    
    
	
    
    /**
     * Handles a graph update: parses the posted graphml, updates it against the solution and the
     * listed projects, lays it out and writes it to os.
     */
    private void handleUpdateGraph(Map parameterMap, OutputStream os) throws SolutionRESTHandlerException, IOException {
    	if ( parameterMap == null )
    		throw new SolutionRESTHandlerException("parameter map not set properly");
    	
    	Object obj = parameterMap.get("solution");
    	// If "solution" is missing or not a String[], solName stays empty rather than null, so the
    	// check below does not throw.
    	String solName="";
    	if (obj instanceof String[])
    		solName = ((String[])obj)[0];
    	
    	if ( solName==null ) {
    		throw new SolutionRESTHandlerException("updateGraph: cannot load solname");
    	}
    	
    	IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(solName);
    	
    	// On a failed validation, nothing is written to os.
    	if ( !this.validateGraph(parameterMap) ) {
    		return;
    	}
    	
    	String graphmlString = ((String[])parameterMap.get("graphml"))[0];
		
		ByteArrayInputStream bais = new ByteArrayInputStream(graphmlString.getBytes(Charset.forName("UTF-8")));
		C.C.K graph = this.getRoundtripSupport().C();
		this.getRoundtripSupport().A(bais, graph);
    	
    	// reloadProjects must be present as a String[]; unlike "solution", it is not type-checked.
    	String reloadProjectNames = ((String[])parameterMap.get("reloadProjects"))[0];
    	
    	// Colon-separated project names, e.g. "A:B::C" gives A, B and C. Empty segments from
    	// doubled or trailing colons are skipped.
    	String[] arr = reloadProjectNames.split(":");
    	
    	HashSet<IProject> reloadProjects = new HashSet();
    	
    	for ( String proj: arr ) {
    		if ("".equals(proj))
    			continue;
    		reloadProjects.add(ResourcesPlugin.getWorkspace().getRoot().getProject(proj));
    	}
    	
    	// Update, layout and send run as one step per handler, so concurrent update requests do
    	// not interleave on the same instance.
    	synchronized (this) {
        	updateGraph(graph, solutionProject, reloadProjects, false);
			
        	doLayoutGraph(graph);
        	
        	sendGraph(graph, os);
				
        }
    }

    /**
     * Parses the posted graphml and writes it back unchanged, with no update or layout.
     */
    private void handleDoNothing(Map parameterMap, OutputStream os) throws SolutionRESTHandlerException, IOException {
    	if ( parameterMap == null )
    		throw new SolutionRESTHandlerException("parameter map not set properly");
    	
    	Object obj = parameterMap.get("solution");
    	String solName="";
    	if (obj instanceof String[])
    		solName = ((String[])obj)[0];
    	
    	if ( solName==null ) {
    		throw new SolutionRESTHandlerException("cannot load solname");
    	}
    	
    	IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(solName);
    	
    	if ( !this.validateGraph(parameterMap) ) {
    		return;
    	}
    	
    	String graphmlString = ((String[])parameterMap.get("graphml"))[0];
		
		ByteArrayInputStream bais = new ByteArrayInputStream(graphmlString.getBytes(Charset.forName("UTF-8")));
		C.C.K graph = this.getRoundtripSupport().C();
		this.getRoundtripSupport().A(bais, graph);
    	
    	sendGraph(graph, os);
    }
    
    /**
     * Marks the open solution editor for file as dirty. The work is queued with asyncExec, so this
     * returns before the editor changes.
     */
    private void dirtySolutionEditor(final IFile file) {

    	// Uses the current display on the UI thread, otherwise the default one.
    	Display disp = Display.getCurrent();
    	if ( disp==null )
    		disp = Display.getDefault();
    	disp.asyncExec(new Runnable() {
   		 public void run() {
   		 	
   		 	SolutionEditor sE = null;
   		 	try {
   		 	IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
   		 	IEditorReference[] refs = window == null ? new IEditorReference[0] : window.getActivePage().getEditorReferences();
   		 		
   		 		for ( int i=0; i<refs.length; i++ ) {
   		 			if ( "com.ibm.wbit.ui.solutioneditor".equals(refs[i].getId())) {
   		 				if (!(refs[i].getEditorInput() instanceof FileEditorInput )) {
   		 					continue;
   		 				}
   		 				
   		 				if ( file.equals(((FileEditorInput)refs[i].getEditorInput()).getFile())) {

   		 					// getEditor(false) does not restore an editor, so sE stays null for an
   		 					// editor that has not been restored. The null check below covers that.
   		 					// No break follows, so the last matching reference wins.
   		 					refs[i].getEditor(false);
	   	   		 			sE = (SolutionEditor)refs[i]
	   								      				 			.getEditor(false);
   		 				}
   		 					
   		 			}
   		 		}
   		 		
   		 	} catch (PartInitException e1) {
   		 		// Raised inside the queued runnable, so it surfaces on the UI thread, not to the
   		 		// caller.
   		 		throw new SolutionRESTHandlerException("error opening editor", e1);}
   		 	if ( sE==null ) {
   		 		return;
   		 	}

   		 	
   		 	sE.dirtyEditor();
   		 }});
    	
    }
    
    /**
     * Hands r to the solution editor open on file as its save runnable. The first matching editor
     * is used. The call returns silently if there is no window, page or editor.
     */
    private void setSaveRunnable(final IFile file, final Runnable r) {
    	
    	Display disp = Display.getCurrent();
    	if ( disp==null )
    		disp = Display.getDefault();
    	
    	disp.asyncExec(new Runnable() {
    		public void run() {

			SolutionEditor sE = null;
			try {
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();

				if (window == null)
					return;

				IWorkbenchPage page = window.getActivePage();

				if (page == null)
					return;

				IEditorReference[] refs = page.getEditorReferences();

				if (refs == null)
					return;

				for (int i = 0; i < refs.length; i++) {
					if ("com.ibm.wbit.ui.solutioneditor".equals(refs[i].getId())) {
						if (!(refs[i].getEditorInput() instanceof FileEditorInput )) {
							continue;
						}
						
						if ( file.equals(((FileEditorInput)refs[i].getEditorInput()).getFile())) {
							 refs[i].getEditor(false);
							 sE = (SolutionEditor)refs[i]
	   								      				 			.getEditor(false);
							 break;
						 }
						
					}
				}

			} catch (PartInitException e1) {
				throw new SolutionRESTHandlerException("error opening editor", e1);
			}
			if (sE == null)
				return;

			sE.setSaveRunnable(r);
		}});
    	
    }
    
    /**
     * Marks the solution editor open on file as clean. The lookup is the same as for dirtying,
     * with guards for a missing window or page.
     */
    private void cleanSolutionEditor(final IFile file) {

    	Display disp = Display.getCurrent();
    	if ( disp==null )
    		disp = Display.getDefault();
    	
    	disp.asyncExec(new Runnable() {
    		 public void run() {
    		 	
    		 	SolutionEditor sE = null;
    		 	try {
			IWorkbenchWindow window = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();

			if (window == null)
				return;

			IWorkbenchPage page = window.getActivePage();

			if (page == null)
				return;

			IEditorReference[] refs = page.getEditorReferences();

			if (refs == null)
				return;
    		 		
    		 		for ( int i=0; i<refs.length; i++ ) {
    		 			if ("com.ibm.wbit.ui.solutioneditor".equals(refs[i].getId())) {
    		 				if (!(refs[i].getEditorInput() instanceof FileEditorInput )) {
    		 					continue;
    		 				}
    		 				
    		 				if ( file.equals(((FileEditorInput)refs[i].getEditorInput()).getFile())) {

    		 					refs[i].getEditor(false);
    	   	   		 			sE = (SolutionEditor)refs[i]
    		   								      				 			.getEditor(false);
    		 				}
    		 					
    		 			}
    		 		}
    		 		
    		 	} catch (PartInitException e1) {
    		 		throw new SolutionRESTHandlerException("error opening editor", e1);}
    		 	if ( sE==null ) {
    		 		return;
    		 	}

    		 	
    		 	sE.cleanEditor();
    		 }});
    	
    }
    
    /**
     * Expands or collapses one node of the posted graph, then routes edges and sends the result.
     */
    private void handleExpandSolutionExport(Map parameterMap, OutputStream os) throws SolutionRESTHandlerException, IOException {
    	if ( parameterMap == null )
    		throw new SolutionRESTHandlerException("parameter map not set properly");
    	
    	Object obj = parameterMap.get("nodeid");
    	String nodeid="";
    	if (obj instanceof String[])
    		nodeid = ((String[])obj)[0];
 
    	if ( !this.validateGraph(parameterMap) ) {
    		return;
    	}
    	
    	String graphmlString = ((String[])parameterMap.get("graphml"))[0];
		
		ByteArrayInputStream bais = new ByteArrayInputStream(graphmlString.getBytes(Charset.forName("UTF-8")));
		C.C.K graph = this.getRoundtripSupport().C();
		this.getRoundtripSupport().A(bais, graph);
    	
    	// The value is already cast from String[], so the instanceof test only filters a null
    	// first element.
    	String expansionParam = ((String[])parameterMap.get("expand"))[0];
    	String expansionv="";
    	if (expansionParam instanceof String)
    		expansionv = expansionParam;
    	
    	Y node = (Y)getIdToNodeMap(graph).get(nodeid);
    	
    	// Will create a copy of the indexes in the original graph.
    	fOriginalOrder = new HashMap<Y, Integer>(graph.F());
    	E ie = graph.O();
    	while ((ie).C()) {
	    	Y yy = (ie.N());
	    	fOriginalOrder.put(yy, Integer.valueOf(String.valueOf(yy.R())));
	    	ie.B();
	    }
    	
    	Y groupNode = getGroupNodeForChildNode(graph, node);
    	
    	expandCollapseSolutionExport( graph, node, expansionv, groupNode);

    	// before redrawing, make sure to route all incoming and outgoing edges in all new nodes
		this.routeEdgesInGraph(graph);
		
		sendGraph(graph,os);
    }
    
    private void expandCollapseSolutionExport(final C.C.K graph, Y portNode, String expansion, Y moduleOrSolutionNode) {
    	
    	M node2nodeurlMap = (M) graph.B("node-2-nodeurl");
    	
    	M node2expansionstateMap = (M)graph.B("solution-port-node-2-expansion-state");
    	
    	String nodeurlid = (String)node2nodeurlMap.get(portNode.H().P().U());
 
    	// Strips the trailing "interface" and the one separator before it, e.g.
    	// "M1:Exp1:interface" becomes "M1:Exp1".
    	if (nodeurlid.endsWith("interface")) {
    		nodeurlid = nodeurlid.substring(0, nodeurlid.lastIndexOf("interface")-1);
    	}
    	
    	Y groupNodeOriginal = getNodeFromNodeURL(graph, nodeurlid);
    		
    	boolean expanding;
    	// Only the exact string "true" expands. Anything else, including an empty value,
    	// collapses.
    	if (expansion.equals("true")) {
    		expanding = true;
    	} else {
    		expanding = false;
    	}
    	
    	if (expanding) {
    		// get import module, import export
    		
        	final String exportName = getPortNameFromNodeURL(graph, groupNodeOriginal);
        	final String exportModuleName = getProjectNameFromNodeURL(graph, groupNodeOriginal);
        	
        	final IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(exportModuleName);
        	
        	// An inaccessible module shows a warning asynchronously and returns without changing
        	// the graph or its expansion state. An inaccessible solution, below, throws instead.
        	if (!proj.isAccessible()) {
        		
        		Display disp = Display.getCurrent();
        		if ( disp==null )
        			disp = Display.getDefault();
        		
        		if (disp==null) {
        			throw new SolutionRESTHandlerException("module not accessible");
        		}
    			//else show dialog -- not accessible - cannot expand
        		
        		disp.asyncExec(new Runnable() {
        			 public void run() {
                 	
                 	IWorkbenchWindow window =  PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                 	
                 	if (window!=null) {
                 		MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.NODE_EXPANSION_ERROR_TITLE, NLS.bind(SolutionEditorMessages.NODE_EXPANSION_ERROR_DESC, proj.getName()));
                 		}
        				 
        			 }});
        		
        		return;
        	}
        	
        	final String solname = getSolutionNameFromNodeURL(graph, groupNodeOriginal);
        	
        	IProject solProject = ResourcesPlugin.getWorkspace().getRoot().getProject(solname);
        	
        	if (!solProject.isAccessible()) {
        		//error -- solution not accessible - can't expand
        		throw new SolutionRESTHandlerException("Solution not accessible");
        	}
        	
        	// The file is the last colon-separated URL segment plus ".export", found at the module
        	// root, e.g. "M1:Exp1" gives "Exp1.export".
        	String[] urlarray = nodeurlid.split(":");
        	
        	String filename = urlarray[urlarray.length-1].concat(".export");
        	
        	IResource file = proj.findMember(filename);
        	
        	ElementDefSearcher searcher = new ElementDefSearcher();
	    
	    QName name = null;
	    try {
    		ElementDefInfo[] foundDefinitions = searcher.findElementDefs((IFile)file, null, new NullProgressMonitor());
    		
    		// Stops at the first element whose type is not the untyped export. If every element is
    		// untyped, name keeps the untyped QName and the runtime branch below is taken. name
    		// stays null only when no element was found at all.
    		search:
    		for (int i=0; i<foundDefinitions.length; i++) {
    			ElementInfo[] elems = foundDefinitions[i].getElements();
    			for ( int j=0; j<elems.length; j++ ) {
    				name = elems[j].getElement().type;
    				if ( !name.equals(WIDIndexConstants.INDEX_QNAME_EXPORT_UNTYPED))
    					break search;
    			}

    		}


	    } catch (InterruptedException e) {
	    	// An interrupted search leaves name as found so far, possibly null, which throws
	    	// below.
	    	e.printStackTrace();
	    }
	    
	    
	    if ( name == null ) {
	    	throw new SolutionRESTHandlerException("cannot find the export file / type");
	    }
	    
	    if (name.equals(WIDIndexConstants.INDEX_QNAME_EXPORT_SCA)) {
     //SCA Export - get the external module references
	    	IFile[] refFiles = getSCAReference((IFile)file).toArray(new IFile[0]);
	    	for ( int i=0; i<refFiles.length; i++ ) {
	    		IProject otherProject = refFiles[i].getProject();
         		if (!(WBINatureUtils.isProjectReferencedBySolution(otherProject, solProject))) {
         	 		SCDLModelManager mgr = SCDLModelManagerCache.getInstance().getLoadedSCDLModelManager(otherProject);
         	 		List contents = mgr.getVisibleContents();
         	 		for (Object obj : contents) {
        		 		if (obj instanceof Import) {
        		 			Import imp = (Import)obj;
        		 			ImportBinding binding = imp.getBinding();
        		 			if (binding instanceof SCAImportBinding) {
        		 				SCAImportBinding scaimpbinding = (SCAImportBinding)binding;
        		 				String modulename = scaimpbinding.getModuleName();
        		 				String importname = scaimpbinding.getExportName();
        		 				if (modulename.equals(exportModuleName)&&importname.equals(exportName)) {
        		 					
        		 					try {
    						    		Document staticdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();								
    						    		
    						    		IProject[] solutions = WBINatureUtils.getSolutionsReferencingModule(otherProject);
						    		  		
						    		  		for (int k=0; k<solutions.length; k++) {
    						    		  			// find the first space to the left of the node being expanded	
						    		  			
						    		  			L loc = findSpaceToLeft ( graph, graph.S(portNode), graph.O(portNode), false);
						    		  			
						    		  			Y nodeofsolution = getNodeFromNodeURL(graph, solutions[k].getName());
						    		  			
						    		  			
						    		  			if (nodeofsolution==null) {
							    		  			nodeofsolution = SolutionNodeFactory.createAdjacentSolution(graph, 
							    		 						staticdoc, 
							    		 						solutions[k].getName(), // url should be the solution name
							    		 						loc.B, 
							    		 						loc.D, 
							    		 						solutions[k].getName()
							    		 						);
						    		  			}
						    		  			

												// connect the solution nodes
												SolutionNodeFactory.createEdge( graph, staticdoc, nodeofsolution, portNode);
						    		 			SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, nodeofsolution, moduleOrSolutionNode);
												
						    		  		}
						    		  		
						    		  		// When no solution references the calling module, the
						    		  		// module itself is drawn as the neighbor.
						    		  		if (solutions.length==0) {
						    	    				// find the first space to the left of the node being expanded	

						    		  			
						    		  			L loc = findSpaceToLeft ( graph, graph.S(portNode), graph.O(portNode), false);
						    		  			
						    		  			Y nodeofmodule = getNodeFromNodeURL(graph, otherProject.getName());
						    		  			
						    		  			if (nodeofmodule==null) {
							    		  			nodeofmodule = SolutionNodeFactory.createAdjacentModule(graph, 
							    		 						staticdoc, 
							    		 						otherProject.getName(), // url should be the module name
							    		 						loc.B, 
							    		 						loc.D, 
							    		 						otherProject.getName()
							    		 						);
						    		  			}
						    		  			

												// connect the module node
												SolutionNodeFactory.createEdge( graph, staticdoc, nodeofmodule, portNode);
						    		 			SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, nodeofmodule, moduleOrSolutionNode);
												
						    		  		}
						    		  		
    						    	  } catch (ParserConfigurationException e) {
    						    		throw new SolutionRESTHandlerException("error creating doc factory", e);
    						    	}
        		 					
        		 				}
        		 				
        		 			}

        		 		}
        		 	}
         			
         		}

	    	}
	    	
	    	
	    } else {

	    // runtime export: connect the system node matching its binding
	    	M nodeToNodeTypeMap = (M)graph.B("node-2-nodetype");
	    	
	    	IProject module = ResourcesPlugin.getWorkspace().getRoot().getProject(exportModuleName);
	    	
	    	SCDLModelManager mgr = SCDLModelManagerCache.getInstance().getLoadedSCDLModelManager(module);
	    	
	    	List contents = mgr.getVisibleContents();
	    	
	    	Export exp=null;
	    	
	    	// Takes the first Export whose display name equals exportName. If none matches, no node or
	    	// edge is added.
	    	for (Object obj : contents) {
	    		
	    		if ((obj==null)||!(obj instanceof Export))
	    			continue;
	    		
	    		Export export = (Export)obj;
	    		
	    		if (exportName.equals(export.getDisplayName())) {
	    			exp = export;
	    			break;
	    		}
	    	}
	    	
	    	if (exp!=null) {

	    	ExportBinding expbinding = exp.getBinding();

    		String urlid="";
    		
	    	Document staticdoc;
	    	try {
	    		staticdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				throw new SolutionRESTHandlerException("error creating doc factory", e);
			}

	    	
	    	// Each binding kind maps to one shared system node, looked up by a fixed URL id.
	    	// Repeated expansions reuse that node and only add edges. EIS nodes are placed to the
	    	// right, all others to the left.
	    	if ( (expbinding instanceof JMSExportBinding) || (expbinding instanceof GENJMSExportBinding)) {
	    		// use jms system node
	    		urlid = "jms_system";
	    		
	    		Y node = getURL2NodeMap(graph).get(urlid);
	    		
	    		if (node==null) {
		    		// find the first space to the left of the node being expanded
		    		L loc = findSpaceToLeft ( graph, graph.S(portNode), graph.O(portNode), false);
		    		
		    		// create the jms node
		    		node = SolutionNodeFactory.createAdjacentJMS ( graph, 
	    		 						staticdoc, 
	    		 						loc.B, 
	    		 						loc.D, 
	    		 						urlid);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, portNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, moduleOrSolutionNode);
	    		
	    	} else if ( (expbinding instanceof HTTPExportBinding) ) {
	    		urlid = "http_system";
	    		
	    		Y node = getURL2NodeMap(graph).get(urlid);
	    		
	    		if (node==null) {
		    		// find the first space to the left of the node being expanded
		    		L loc = findSpaceToLeft ( graph, graph.S(portNode), graph.O(portNode), false);
		    		
		    		// create the http node
		    		node = SolutionNodeFactory.createAdjacentHTTP ( graph, 
	    		 						staticdoc, 
	    		 						loc.B, 
	    		 						loc.D, 
	    		 						urlid);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, portNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, moduleOrSolutionNode);
    		
	    	} else if ( (expbinding instanceof WebServiceExportBinding) || (expbinding instanceof JaxWsExportBinding) ) {
	    		urlid = "ws_system";
	    		Y node = getURL2NodeMap(graph).get(urlid);
	    		
	    		if (node==null) {
		    		// find the first space to the left of the node being expanded
		    		L loc = findSpaceToLeft ( graph, graph.S(portNode), graph.O(portNode), false);
		    		
		    		// create the ws node
		    		node = SolutionNodeFactory.createAdjacentWS ( graph, 
		    				staticdoc, 
		    				loc.B, 
		    				loc.D, 
		    				urlid);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, portNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, moduleOrSolutionNode);
	    		
	    	} else if ( (expbinding instanceof MQJMSExportBinding) || (expbinding instanceof MQExportBinding) ) {
	    		urlid = "mq_system";
	    		Y node = getURL2NodeMap(graph).get(urlid);
	    		
	    		if (node==null) {
		    		// find the first space to the left of the node being expanded
		    		L loc = findSpaceToLeft ( graph, graph.S(portNode), graph.O(portNode), false);
		    		
		    		// create the mq node
		    		node = SolutionNodeFactory.createAdjacentMQ ( graph, 
		    				staticdoc, 
		    				loc.B, 
		    				loc.D, 
		    				urlid);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, portNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, moduleOrSolutionNode);
	    	} else if ( (expbinding instanceof SLSBExportBinding)) {
	    		urlid = "bean_system";
	    		Y node = getURL2NodeMap(graph).get(urlid);
	    		
	    		if (node==null) {
		    		// find the first space to the left of the node being expanded
		    		L loc = findSpaceToLeft ( graph, graph.S(portNode), graph.O(portNode), false);
		    		
		    		// create the bean node
		    		node = SolutionNodeFactory.createAdjacentBean ( graph, 
		    				staticdoc, 
		    				loc.B, 
		    				loc.D, 
		    				urlid);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, portNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, moduleOrSolutionNode);
	    		
	    	} else if ( expbinding instanceof EISExportBinding ) {
	    		
	    		Y node;
	    		
	    		String eisNodeURL="";
	    		String eisNodeType="";
	    		String eisNodeName="";
	    		
	    		HashMap url2NodeMap = getURL2NodeMap(graph);
	    		

	    		String exportType = "";
	    		
	    		InboundConnection conn = ((EISExportBinding)expbinding).getConnection();

	    		// An EIS binding without a connection uses the empty export type for all lookups.
	    		if ( conn == null )
	    			exportType = "";
	    		else {
	    			String connectionType = conn.getType();
	    			// Chain of lookups: connection type to export type, export type to URL and
	    			// node type, node type to name. A connection type with no mapping yields a
	    			// null export type, and the later lookups then use the null key.
	    			exportType = 
	    				SolutionRESTHandler.CONNECTION_TYPE_TO_EXPORT_TYPE.get(connectionType);
	    		}

	    		// get the image from EXPORT_TYPE_TO_IMAGE_CONST_AND_URL map
				eisNodeURL = EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.get(exportType);

				// nodeType constant
				eisNodeType = SolutionRESTHandler.PORT_TYPE_TO_NODE_TYPE.get(exportType);

				// node name
				eisNodeName = SolutionRESTHandler.EIS_NODE_TO_NODE_NAME.get(eisNodeType);
	    		
	    		node = (Y)url2NodeMap.get(eisNodeURL);
	    		
	    		if (node==null) {
		    		// find the first space to the right of the node being expanded
		    		L loc = findSpaceToRight ( graph, graph.S(portNode), graph.O(portNode), false);
		    		
		    		// create the eis node
		    		node = SolutionNodeFactory.createAdjacentEIS ( graph, 
		    				staticdoc, 
		    				loc.B, 
		    				loc.D, 
		    				eisNodeURL, eisNodeURL,// url id and display name
		    				eisNodeType,
		    				eisNodeName
		    				);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, portNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, moduleOrSolutionNode);
	    		
	    	}

	    	}

	    }
    	
		// Sorting runs after all new nodes exist, so they are included in the pass.
		Y[] orderNodeList = graph.d();
		Arrays.sort(orderNodeList, fNodeOrderComparator);
		for (int i=0; i<orderNodeList.length; i++) {
			graph.H(orderNodeList[i]);
		}
		
		// Set to "true" even when nothing was added, e.g. when no export matched exportName or no SCA
		// import pointed at this export.
		node2expansionstateMap.A(portNode, "true");
		
    	} else {
    		// Collapse: each edge from portNode.M() is passed to graph.H, and the node at its
    		// other end is dropped only if it keeps no visible edge.
    		final String portNodeURL = (String)node2nodeurlMap.get(portNode);
    		Z edges = portNode.M();
    		while (edges.C()) {
	    		H edge = edges.P();
	    		Y receivernode = edge.W();
	    		final String receivernodeurl = (String)node2nodeurlMap.get(receivernode);
	    		
	    		graph.H(edge);
	    		
	    		int linksize = 0;
	    		
	    		Z nextedges = receivernode.J();
	    		
	    		while (nextedges.C()) {
	    			// Invisible edges are not counted, so the invisible edges added during
	    			// expansion never keep a neighbor from being passed to graph.B.
	    			if (!SolutionStyleUtils.isInvisibleEdgeStyle(graph, nextedges.P())) {
	    				linksize++;
	    			}
	    			
	    			nextedges.B();
	    		}
	    		
	    		if (linksize==0) {
	    			graph.B(receivernode);
	    		}
	    		
	    		edges.B();
    	}
    	// Recorded after all edges are handled, whether or not any neighbor was dropped.
    	node2expansionstateMap.A(portNode, "false");
    }
    }


/*
 * A handler that processes REST requests for the Solution Editor.
 */
 
    

    
    // Opens the solution diagram of the given solution project in the solution editor.
    private void handleOpenApplicationDiagram(Map parameterMap,
            OutputStream outputStream) throws SolutionRESTHandlerException {
        
        if (null == parameterMap) {
               throw new SolutionRESTHandlerException("parameter map not set properly");
        } 
        // Only the first value of a String[] parameter is read. Any other type leaves the name
        // empty.
        Object projObj = parameterMap.get("projname");
        String projectName = "";
        if (projObj instanceof String[]) {
            projectName = ((String[])projObj)[0];
        }
        
        final IResource editorFile;
        final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        if (project!= null && project.isAccessible()) {
            editorFile = project.findMember("solution.graphml");
            if (editorFile != null && editorFile.isAccessible()) {
                // getCurrent returns null off the UI thread, so the default display is used
                // instead.
                Display dis = Display.getCurrent();
                if (dis == null) {
                    dis =Display.getDefault();
                }
                // The editor opens asynchronously on the UI thread, so the request returns before
                // it opens. The exception below is raised there, not to the caller.
                dis.asyncExec(new Runnable() {
        
                    public void run() {
                        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        if (window == null) {
                            return;
                        }
                        IWorkbenchPage page = window.getActivePage();
                        
                        try {
                              IDE.openEditor(page, (IFile)editorFile, "com.ibm.wbit.ui.solutioneditor");
                        } catch (PartInitException e1) {
                              throw new SolutionRESTHandlerException("error open editor", e1);
                        }
                    	
                    }
                });
            }
            else {
                // A project without an accessible "solution.graphml" returns silently, with no
                // warning shown.
                return;
            }
        }
        else {
            // An inaccessible project shows a warning instead of throwing, unlike
            // handleModifyProjectReferences and handleEditStickyNote.
            Display dis = Display.getCurrent();
            if (dis == null)
               dis =Display.getDefault();
            if (dis == null) 
              throw new SolutionRESTHandlerException("module not accessible");
            dis.asyncExec(new Runnable() {
                public void run() {
                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (window!=null) {
                        MessageDialog.openWarning(
                                window.getShell(),
                                SolutionEditorMessages.CANNOT_OPEN_SOLUTION_DIAGRAM_TITLE,
                                SolutionEditorMessages.CANNOT_OPEN_SOLUTION_DIAGRAM_DESC);
                    }
                }
            });
        }

    }

    private void handleExpandSolutionImport(Map parameterMap, OutputStream outputStream)
            throws SolutionRESTHandlerException, IOException {
        if (null == parameterMap) {
            throw new SolutionRESTHandlerException(
                    "parameter map not set properly");
        }
        Object nodeIdObj = parameterMap.get("nodeid");
        String nodeId = "";
        if (nodeIdObj instanceof String[]) {
            nodeId = ((String[]) nodeIdObj)[0];
        }

        //If graph is invalid, don't continue
        if (!validateGraph(parameterMap)) {
            return;
        }

        // Get the graphml from the incoming parameter map
        String graphMLString = ((String[]) parameterMap.get("graphml"))[0];       
        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                graphMLString.getBytes(Charset.forName("UTF-8")));
        C.C.K graph = this.getRoundtripSupport().C();
        this.getRoundtripSupport().A(inputStream, graph);
        
    	// Only the exact value "true" expands. Any other value, including a null element,
    	// collapses the port.
    	String expObject = ((String[]) parameterMap.get("expand"))[0];
    	String expand = "";
    	if(expObject instanceof String) {
    		expand = expObject;
    	}
    	

    	// An id that is not in the graph gives a null port node.
    	Y portNode = (Y) getIdToNodeMap(graph).get(nodeId);
    	Y moduleOrSolutionNode = getGroupNodeForChildNode(graph, portNode);
    	expandCollapseSolutionImport(graph, portNode, expand, moduleOrSolutionNode);
    	// Edges are routed after nodes are added or removed, so the returned graph reflects the
    	// new layout.
    	routeEdgesInGraph(graph);
    	this.sendGraph(graph, outputStream);
    }

    private void expandCollapseSolutionImport(C.C.K graph, Y portNode, String expand, Y moduleOrSolutionNode) {
        // Expansion state is kept per port node and set to "true" or "false" at the end of each
        // branch.
        M expansionState = (M)graph.B("solution-port-node-2-expansion-state");
        //If we are expanding a reference, add the construct if there isn't something connected.  Otherwise, remove it
        if (expand.equals("true")) {
            Y solutionRefNode = portNode.M().P().W();

            // The import name is the last ':' segment of the node URL and the project name is the
            // second, so "a:proj:imp" gives project "proj" and import "imp".
            String importName = getPortNameFromNodeURL(graph, solutionRefNode);
            String projName = getProjectNameFromNodeURL(graph, solutionRefNode);
            final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
            SCDLModelManager loadedSCDLModelManager = SCDLModelManagerCache.getInstance().getLoadedSCDLModelManager(project);
            // Expansion needs both an accessible project and an SCDL model manager already loaded
            // in the cache. Otherwise the user gets a warning and the graph is unchanged.
            if(project.isAccessible() && loadedSCDLModelManager != null){
	            // This map is replaced on every expansion and filled with each node's R() value
	            // before any node is added below. Nodes created later in this method have no entry
	            // in it.
	            fOriginalOrder = new HashMap<Object, Integer>(graph.F());
	            E nodes = graph.O();
	            while (nodes.C()) {
	                Y nextNode = nodes.N();
	                fOriginalOrder.put(nextNode, Integer.valueOf(""
	                        + nextNode.R()));
	                nodes.B();
	            }
	            // Get the import so we can replicate its connections
	            Import curImport = null;
	            List<EObject> moduleImports;
	
	            moduleImports = (List<EObject>) loadedSCDLModelManager.getVisibleContents();
	            Iterator<EObject> importIter = moduleImports.iterator();
	            EObject obj = null;
	            // The first import whose name matches the reference is used.
	            while (importIter.hasNext()) {
	                obj = importIter.next();
	
	                if (obj == null || !(obj instanceof Import))
	                    continue;
	
	                Import fakeImport = (Import) obj;
	
	                if (importName.equals(fakeImport.getName())) {
	                    curImport = fakeImport;
	                    break;
	                }
	            }
	            // If an import matching the reference given, was not found, exit
	            if (curImport == null)
	                return;
	            
	            ImportBinding impBinding = curImport.getBinding();
	
	            DocumentBuilderFactory factory = null;
	            Document doc = null;
	            // A single DOM document is created here and passed to every SolutionNodeFactory
	            // call below.
	            factory = DocumentBuilderFactory.newInstance();
	            try {
	                doc = factory.newDocumentBuilder().newDocument();
	            } catch (ParserConfigurationException ex) {
	                throw new SolutionRESTHandlerException(
	                        "error creating doc factory", ex);
	            }
	
	            /*
	             * If the reference is to an SCA component Add edge(s),
	             * from the reference to the exports given in the import. If one
	             * reference is imported into many solutions, added edges to those
	             * as well.
	             */
	
	            if (impBinding instanceof SCAImportBinding) {
	                SCAImportBinding scaImpBinding = (SCAImportBinding) impBinding;
	                String moduleName = scaImpBinding.getModuleName();
						
	                scaImpBinding.getExportName();
					
	                IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(moduleName);
					
	                // Now all the solutions that reference our module, if any.
	                IProject[] solutions = WBINatureUtils.getSolutionsReferencingModule(proj);
					
	                // When solutions reference the target module, the port is wired to every such
	                // solution node instead of the module. A module node is created only when no
	                // solution references it.
	                if (solutions.length >0) {
	                    for (int ii =0; ii<solutions.length; ii++) {
	                        // An existing node with this URL is reused, so expanding several ports
	                        // toward the same solution never duplicates it.
	                        Y node = this.getNodeFromNodeURL(graph, solutions[ii].getName());
	                        if (null == node) {
								

	                            // A new node is placed in free space to the right of the port
	                            // being expanded.
	                            L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	 	                        node = SolutionNodeFactory.createAdjacentSolution(graph, doc, solutions[ii].getName(), availalbeLoc.B, availalbeLoc.D, solutions[ii].getName());
							}
                            SolutionNodeFactory.createEdge(graph, doc, portNode, node);
                            // The invisible edge links the group of the expanded port to the new
                            // node. The collapse loop skips it when it counts remaining edges.
                            SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode, node);
	                    } 
	                }
	                else {
	                    Y node = this.getNodeFromNodeURL(graph, proj.getName());
	                    if (null == node) {

	                        L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                        node = SolutionNodeFactory.createAdjacentModule(graph, doc, proj.getName(), availalbeLoc.B, availalbeLoc.D, proj.getName());
						}
                        SolutionNodeFactory.createEdge(graph, doc, portNode, node);
                        SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode, node);
	                }
	            }
	
	            /*
	             * If the reference is to a JMS binding, create the JMS system node.
	             */
	            else if (impBinding instanceof JMSImportBinding || impBinding instanceof GENJMSImportBinding ) {
	                // Each system kind uses one fixed URL key, so all ports with a JMS binding
	                // share a single system node per graph.
	                Y system_node = getURL2NodeMap(graph).get("jms_system");
					
	                if(system_node==null) {
	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentJMS(graph, doc, availalbeLoc.B, availalbeLoc.D, "jms_system");
	                }

                    // wire up the edge from the port to the system node
                    SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
                    SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode, system_node);
						
	            }
	            else if (impBinding instanceof HTTPImportBinding) {
	                Y system_node = getURL2NodeMap(graph).get("http_system");
					
	                if(system_node==null) {

	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentHTTP(graph, doc, availalbeLoc.B, availalbeLoc.D, "http_system");
	                }

                    // wire up the edge from the port to the system node
                    SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
                    SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode, system_node);
						
	            }
	            else if (impBinding instanceof WebServiceImportBinding || impBinding instanceof JaxWsImportBinding ) {
	                Y system_node = getURL2NodeMap(graph).get("ws_system");
					
	                if(system_node==null) {

	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentWS(graph, doc, availalbeLoc.B, availalbeLoc.D, "ws_system");
	                }

                    // wire up the edge from the port to the system node
                    SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
                    SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode, system_node);
						
	            }
	            else if (impBinding instanceof SLSBImportBinding ) {
	                Y system_node = getURL2NodeMap(graph).get("bean_system");
					
	                if(system_node==null) {

	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentBean(graph, doc, availalbeLoc.B, availalbeLoc.D, "bean_system");
	                }

                    // wire up the edge from the port to the system node
                    SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
                    SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode, system_node);
						
	            }
	            else if (impBinding instanceof MQJMSImportBinding || impBinding instanceof MQImportBinding ) {
	                Y system_node = getURL2NodeMap(graph).get("mq_system");
					
	                if(system_node==null) {

	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentMQ(graph, doc, availalbeLoc.B, availalbeLoc.D, "mq_system");
	                }

                    // wire up the edge from the port to the system node
                    SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
                    SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode, system_node);
						
	            }
	            else if (impBinding instanceof EISImportBinding) {
	            	
	                HashMap url2NodeMap = getURL2NodeMap(graph);
	                String importType = "";
	                EISImportBinding eisImpBinding = (EISImportBinding) impBinding;
	                // A null connection leaves importType at its initial value for the lookups
	                // below.
	                OutboundConnection outConn = eisImpBinding.getConnection();
	                if (outConn != null) {
	                    String type = outConn.getType();
	                    importType = CONNECTION_TYPE_TO_IMPORT_TYPE.get(type);
	                }
	                String imageKey = IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.get(importType);
	                String curNode = PORT_TYPE_TO_NODE_TYPE.get(importType);
	                String nodeName = EIS_NODE_TO_NODE_NAME.get(curNode);
	                // EIS system nodes are keyed by image key, so EIS ports whose connections map
	                // to the same import type share one node.
	                Y system_node = (Y) url2NodeMap.get(imageKey);
						
	                if (null == system_node) {

	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentEIS(
	                            graph, doc, availalbeLoc.B, availalbeLoc.D,
	                            imageKey, imageKey, curNode, nodeName);

	                }
						
	                // wire up the edge from the port to the system node
	                SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
	                SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode, system_node);
	            }
	
	            // This runs for any binding that reaches this point, so a binding type not matched
	            // above is still marked expanded even though no node or edge was added.
	            expansionState.A(portNode, "true");

	            // Re-insert the nodes in their original order
	            Y[] allNodes = graph.d();
	            Arrays.sort(allNodes, fNodeOrderComparator);
	            for (int ii = 0; ii < allNodes.length; ii++) {
	                graph.H(allNodes[ii]);
	            }

            }
            else {
            	//If the module is not found show the user message.
            Display dis = Display.getCurrent();
            if (dis == null)
               dis =Display.getDefault();
            if (dis == null) 
              throw new SolutionRESTHandlerException("module not accessible");
            dis.asyncExec(new Runnable() {
                public void run() {
                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (window!=null) {
                        MessageDialog.openWarning(
                                window.getShell(),
                                SolutionEditorMessages.NODE_EXPANSION_ERROR_TITLE,
                                NLS.bind(SolutionEditorMessages.NODE_EXPANSION_ERROR_DESC, project.getName()));
                    }
                }
            });
            }
        }
        else {
            // Collapse removes every edge leaving this port, then deletes any far-end node left
            // without visible edges.
            Z solRefEdges = portNode.H();
            while (solRefEdges.C()) {
                H edge = solRefEdges.P() ;
                Y node = edge.U();
                graph.H(edge);
                int outgoingEdgesFromNode = 0;
                Z edges = node.J();
                while (edges.C()) { 
                    // Invisible edges that tie a node to its module or solution group are not
                    // counted. A node therefore survives collapse only while another visible edge
                    // still reaches it.
                    if (!SolutionStyleUtils.isInvisibleEdgeStyle(graph,edges.P())) {
                        outgoingEdgesFromNode ++ ;
                    }
                    edges.B();
                }
                
                if (outgoingEdgesFromNode == 0) {
                    // Shared system nodes such as "jms_system" are deleted only after their last
                    // visible edge is gone.
                    graph.B(node);
                }
                solRefEdges.B();
            }
            expansionState.A(portNode, "false");
        }
    }

    /**
     * Returns the last ':' segment of the node URL; a URL with no ':' is returned whole. A node
     * without a URL in the map fails on the split.
     */
    private String getPortNameFromNodeURL(D graph, Y node) {
    	String nodeURL = (String)((M)graph.B("node-2-nodeurl")).get(node);
    	String[] nodeURLParts = nodeURL.split(":");
    	
    	int length = nodeURLParts.length;
    	
    	return nodeURLParts[length-1];
    }

	/**
	 * Returns "" for a null node, a node without a URL, or a URL with fewer than two segments. For
	 * example, "x:proj:imp" gives "proj".
	 */
	private String getProjectNameFromNodeURL(D graph, Y node) {
        M nodeurl = (M)graph.B("node-2-nodeurl");
        if (node == null) {
        	return "";
        }
        String url = (String)nodeurl.get(node);
        if (url == null) 
        	return "";
        String[] urlSegs = url.split(":");
        if (urlSegs.length < 2) {
        	return "";
        }
        return urlSegs[1];
	}

	private String getSolutionNameFromNodeURL(D graph, Y node) {
    	String nodeURL = (String)((M)graph.B("node-2-nodeurl")).get(node);
    	String[] nodeURLParts = nodeURL.split(":");
    	
    	// For a URL made only of separators, such as ":::", split removes the trailing empty
    	// strings and returns a zero-length array. That case returns "".
    	if (nodeURLParts.length < 1) {
    		return "";
    	}
    	
    	return nodeURLParts[0];
    }

   // Runs the modify modules action on the given solution project.
   private void handleModifyProjectReferences(Map parameterMap, OutputStream outputStream)
           throws SolutionRESTHandlerException {
  
       if (null == parameterMap) {
              throw new SolutionRESTHandlerException("parameter map not set properly");
       } 
       Object projObj = parameterMap.get("projname");
       String projectName = "";
       if (projObj instanceof String[]) {
           projectName = ((String[])projObj)[0];
       }

       final IProject project =  ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
       if (project != null && project.isAccessible()) {
           Display dis = Display.getCurrent();
           if (dis == null)
              dis =Display.getDefault();
           dis.asyncExec(new Runnable() {
               public void run() {
            	   IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            	   Shell theShell = window == null ? null : window.getShell();
            	   ModifyModulesAction pitem = new ModifyModulesAction(theShell);
                   //Select the project/solution for the action to act upon
                   pitem.selectionChanged(new StructuredSelection(project));
            	   pitem.run();
               }
           });
       }
       else {
           // Unlike handleOpenApplicationDiagram and handleOpenAssemblyDiagram, an inaccessible
           // project is reported to the
           // caller as an exception.
           throw new SolutionRESTHandlerException("Solution project does not exist or is not accessible");
        }
   }

   //This method opens the sticky note dialog, and takes the value
   // returned and dirties the solution editor and sets the value.
   private void handleEditStickyNote(Map parameterMap, OutputStream outputStream)
           throws SolutionRESTHandlerException {
       if (null == parameterMap) {
           throw new SolutionRESTHandlerException("parameter map not set properly");
       } 
       Object projObj = parameterMap.get("projname");
       String projectName = "";
       if (projObj instanceof String[]) {
           projectName = ((String[])projObj)[0];
       }
       Object initVal = parameterMap.get("inittext");
       String initialText = "";
       if (initVal instanceof String[]) {
           initialText = ((String[])initVal)[0];
       }
       // These final copies are captured by the runnable, which runs later on the UI thread.
       final String text = initialText;
       Object initFontVal = parameterMap.get("initfontsize");
       // The dialog's default font size is used when "initfontsize" is absent.
       String fontSize = EditStickyNoteDialog.DEFAULT_FONT_SIZE;
       if (initFontVal instanceof String[]) {
           fontSize = ((String[])initFontVal)[0];
       }
       final String initialFontSize = fontSize;
       Object nidVal = parameterMap.get("nodeid");
       String nodeId = "";
       if (nidVal instanceof String[]) {
           nodeId = ((String[])nidVal)[0];
       }
       final String noteId = nodeId;
       final IProject project =  ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
       if (project != null && project.isAccessible()) {
           Display dis = Display.getCurrent();
           if (dis == null)
              dis =Display.getDefault();
           dis.asyncExec(new Runnable() {
               public void run() {
                   final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                   Shell theShell = window == null ? null : window.getShell();
                   String s = text;
                   // Trailing carriage returns are stripped before the dialog opens, so "note\r\r"
                   // is shown as "note".
                   while (s.length() > 0 && s.charAt(s.length() - 1) == '\r') {
                       s = s.substring(0, s.length() - 1);
                   }
                   EditStickyNoteDialog dlg = new EditStickyNoteDialog(theShell, s, initialFontSize);
                   if(dlg.open()==Window.OK) {
                       final IResource solutionEditorFile = project.findMember("solution.graphml");
                       if (solutionEditorFile != null && solutionEditorFile.isAccessible()) {
                           //find the solution editor
                           SolutionEditor solEdit = null;
                           try {
                            IEditorReference[] refs = window == null ? new IEditorReference[0] : window.getActivePage().getEditorReferences();
                               // If several references match, the last one wins. getEditor(false)
                               // does not restore an editor that has not been created yet, so it
                               // can give null.
                               for (int r=0; r<refs.length; r++) {
                                   if ( ("com.ibm.wbit.ui.solutioneditor".equals(refs[r].getId()))            //in the editor
                                           && refs[r].getEditorInput() instanceof FileEditorInput		//regular file
                                    && solutionEditorFile.equals(((FileEditorInput)refs[r].getEditorInput()).getFile())) {   //of this file
                                       refs[r].getEditor(false);
                                       solEdit = (SolutionEditor) refs[r].getEditor(false);
                                   }
                               }
                           } catch (PartInitException e) {
                               // This exception is thrown on the UI thread inside the runnable and
                               // does not reach this method's caller.
                               throw new SolutionRESTHandlerException("error opening editor", e);
                           }
                           // With no open editor for this file, the dialog result is dropped.
                           if(solEdit==null)
                               return;
                           // The editor is marked dirty after the text change, so a save writes
                           // the new note.
                           solEdit.changeStickyNoteText(noteId, dlg.getValue(), dlg.getFontSize());
                           solEdit.dirtyEditor();
                       }
                   }
               }
           });
       }
       else {
           throw new SolutionRESTHandlerException("Solution project does not exist or is not accessible");
        }
   }
   
   //This will handle the opening of the assembly diagram.
   protected void handleOpenAssemblyDiagram(Map parameterMap, OutputStream outputStream)
           throws SolutionRESTHandlerException {
       if (null == parameterMap) {
           throw new SolutionRESTHandlerException("parameter map not set properly");
       } 
       Object projObj = parameterMap.get("projname");
       String projectName = "";
       if (projObj instanceof String[]) {
           projectName = ((String[])projObj)[0];
       }

       final IProject project =  ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
       if (project != null && project.isAccessible()) {
           Display dis = Display.getCurrent();
           if (dis == null)
              dis =Display.getDefault();
           dis.asyncExec(new Runnable() {
               public void run() {
                   //This just invokes the standard action used to open the assembly editor.
                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (window == null) {
                        return;
                    }
                    IWorkbenchPage page = window.getActivePage();
                    // The module type handler is looked up by project name, and the module is
                    // built from that project.
                    AbstractWBIModule module = ModuleTypeUIRegistry.getInstance().getModuleTypeUIHandler(project.getName()).createModule(project, null); 
                   
                    OpenSCDLGraphicalEditorAction action = new OpenSCDLGraphicalEditorAction(page);
                    action.selectionChanged(new StructuredSelection(module));
                    action.run();
                }
           });
        }
        else {
            Display dis = Display.getCurrent();
            if (dis == null)
               dis =Display.getDefault();
            if (dis == null) 
              throw new SolutionRESTHandlerException("module not accessible");
            dis.asyncExec(new Runnable() {
                public void run() {
                    //The module is not accessible, warn the user
                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (window!=null) {
                        MessageDialog.openWarning(
                                window.getShell(),
                                SolutionEditorMessages.CANNOT_OPEN_ASSEMBLY_DIAGRAM_TITLE,
                                SolutionEditorMessages.CANNOT_OPEN_ASSEMBLY_DIAGRAM_DESC);
                    }
                }
            });
        }
   }


/*
 * Handles REST requests that carry a graph as graphml, lay it out or route its edges, and send it
 * back. The helpers copy part of a graph into a subgraph, lay that subgraph out, and copy node
 * values and edge paths back.
 */

	
	/**
	 * Inserts the sourcegraph nodes 'nodesToBeInserted' and the edges between them into the subgraph.
	 * 
	 * @param sourcegraph
	 * @param subgraph
	 * @param nodesToBeInserted
	 * @param insertedNodesSubMap A mapping of qualified names to inserted nodes
	 * @param affectedEdgesSubMap A mapping of edge ids to edges that were inserted.
	 */
	protected void formSubGraph ( C.C.K sourcegraph, C.C.K subgraph, List<Y> nodesToBeInserted, Map<String,Y> insertedNodesSubMap, Map<String,H> affectedEdgesSubMap ){
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Document doc = builder.newDocument();
		}catch (ParserConfigurationException pce) {
			throw new SolutionRESTHandlerException ("error creating doc factory",pce);
		}
		
		// There is one style map per edge end, registered under F_2.ϒ for the source and F_2.ϓ for
		// the target. The edge pass below fills them edge by edge.
		C.D.J edgeTargetArrowStyles =  subgraph.f();
		C.D.J edgeSourceArrowStyles =  subgraph.f();
		subgraph.A(F_2.ϒ, edgeSourceArrowStyles);
		subgraph.A(F_2.ϓ, edgeTargetArrowStyles);
		
		// All nodes are copied before any edge, because the edge pass below finds both ends
		// through insertedNodesSubMap. Copying edges inside this loop would drop every edge whose
		// other end had not been reached yet.
		for( Y gnode : nodesToBeInserted )  {
			String qualifiedName = getNodeURL(sourcegraph,gnode) ;
			Y subGNode = subgraph.G();
			subgraph.A(subGNode, sourcegraph.R(gnode));
			subgraph.A(subGNode, sourcegraph.T(gnode).H, sourcegraph.T(gnode).G );
			// The key is the name getNodeURL gives for the source node, not the node itself, since
			// the copy
			// lives in another graph. Two nodes with the same name leave only the later copy in
			// the map, and edges to either node attach to that copy.
			insertedNodesSubMap.put(qualifiedName,subGNode);
		}	
		K edge2Id =  sourcegraph.B("edge-2-id");
		for( Y gnode : nodesToBeInserted ) {
			Z oe =  gnode.H();
			while  ( oe.C() ) {
				H outedge = oe.P();
				String edgeId = (String)edge2Id.get(outedge);
				Y gnSource = outedge.W();
				Y gnTarget = outedge.U();
				
				String qualifiedNameOfSource = getNodeURL(sourcegraph,gnSource) ;
				String qualifiedNameOfTarget = getNodeURL(sourcegraph,gnTarget) ;
				Y sourceInSub = insertedNodesSubMap.get(qualifiedNameOfSource);
				Y targetInSub = insertedNodesSubMap.get(qualifiedNameOfTarget);
				// An edge is copied only when both ends were inserted. Edges from a listed node to
				// a node outside nodesToBeInserted are left out of the subgraph and get no entry
				// in affectedEdgesSubMap.
				if((sourceInSub != null) && (targetInSub != null) ) {
					H newEdgeInGraph = subgraph.A(sourceInSub,targetInSub);
					String sourceNodeType = getNodeType(sourcegraph,gnSource);
					String targetNodeType = getNodeType(sourcegraph,gnTarget);
					
					// The source-end style is set only when the source type is none of module,
					// library, sticky note or the listed system types. This list and the target
					// list below recur in formModSubGraph and incrementalFormSubGraph, and all
					// copies must be changed together.
					if ( (!sourceNodeType.equals("module-node-type")) &&
							(!sourceNodeType.equals("library-node-type")) &&
							(!sourceNodeType.equals("bean-system-node-type")) &&
							(!sourceNodeType.equals("http-system-node-type")) &&
							
							(!sourceNodeType.equals("mq-system-node-type")) &&
							(!sourceNodeType.equals("jms-system-node-type")) &&
							(!sourceNodeType.equals("ws-system-node-type")) &&
							(!sourceNodeType.equals("flat-system-node-type")) &&
							(!sourceNodeType.equals("sticky-note-node-type"))&& 
							(!sourceNodeType.equals("cics-system-node-type")) &&
							(!sourceNodeType.equals("email-system-node-type")) &&

							(!sourceNodeType.equals("ftp-system-node-type")) &&
							(!sourceNodeType.equals("ims-system-node-type")) &&
							(!sourceNodeType.equals("iseries-system-node-type")) &&


							(!sourceNodeType.equals("jde-system-node-type")) &&
							(!sourceNodeType.equals("jdbc-system-node-type")) &&
							(!sourceNodeType.equals("oracle-system-node-type")) &&
							(!sourceNodeType.equals("people-system-node-type")) &&
							(!sourceNodeType.equals("sap-system-node-type")) &&
							(!sourceNodeType.equals("siebel-system-node-type"))		) 
					{
						edgeSourceArrowStyles.A(newEdgeInGraph,e.B((byte) 4,true));
					} 
					// Same rule for the target end, with its own style. An edge between two
					// excluded types gets neither style.
					if ( (!targetNodeType.equals("module-node-type")) &&
							(!targetNodeType.equals("library-node-type")) &&
							(!targetNodeType.equals("bean-system-node-type")) &&
							(!targetNodeType.equals("http-system-node-type")) &&
							
							(!targetNodeType.equals("mq-system-node-type")) &&
							(!targetNodeType.equals("jms-system-node-type")) &&
							(!targetNodeType.equals("ws-system-node-type")) &&
							(!targetNodeType.equals("flat-system-node-type")) && 
							(!targetNodeType.equals("sticky-note-node-type")) && 
							(!targetNodeType.equals("cics-system-node-type")) &&
							(!targetNodeType.equals("email-system-node-type")) && 
							
							(!targetNodeType.equals("ftp-system-node-type")) &&
							(!targetNodeType.equals("ims-system-node-type")) &&
							(!targetNodeType.equals("iseries-system-node-type")) && 

							(!targetNodeType.equals("jde-system-node-type")) &&
							(!targetNodeType.equals("jdbc-system-node-type")) &&
							(!targetNodeType.equals("oracle-system-node-type")) &&
							(!targetNodeType.equals("people-system-node-type")) &&
							(!targetNodeType.equals("sap-system-node-type")) &&
							(!targetNodeType.equals("siebel-system-node-type")) ) 
						edgeTargetArrowStyles.A(newEdgeInGraph, e.I((byte) 8));
					
					// Stored under the source graph's edge id so that applySubGraphChange and
					// applySubGraphEdgeChange can find the copy from the original edge. Two edges
					// with the same id leave only the last copy.
					affectedEdgesSubMap.put(edgeId, newEdgeInGraph);
				}	
				oe.B();
			}
		}
	}

	/**
	 * Inserts the sourcegraph nodes 'nodesToBeInserted' and the edges between them into the subgraph, and also creates a
	 * style set on the subgraph that marks the collapsible nodes.
	 * 
	 * @param sourceLayoutInfo
	 * @param sourcegraph
	 * @param subgraph
	 * @param nodesToBeInserted
	 * @param insertedNodesSubMap A mapping of qualified names to inserted nodes
	 * @param affectedEdgesSubMap A mapping of edge ids to edges that were inserted.
	 * @param rootNodeInSubGraph
	 */
	protected void formModSubGraph ( U sourceLayoutInfo, C.C.K sourcegraph, C.C.K subgraph, List<Y> nodesToBeInserted, Map<String,Y> insertedNodesSubMap, Map<String,H> affectedEdgesSubMap, Y rootNodeInSubGraph ){
	   // Every inserted node gets exactly one value in this set, 0.0 or 1.0, and the set is
	   // registered under F.ψ.
	   I _nodeCollapsibleStyle = subgraph.S();		
	   subgraph.A(F.ψ,_nodeCollapsibleStyle);
	    
       C.D.J edgeTargetArrowStyles =  subgraph.f();
       C.D.J edgeSourceArrowStyles =  subgraph.f();
       subgraph.A(F_2.ϒ, edgeSourceArrowStyles);
       subgraph.A(F_2.ϓ, edgeTargetArrowStyles);		
		
		
		C.C.F.U._C _collapsePal = C.C.F.U.B(subgraph);

		// Registered under k.ь, the same key incrementalFormSubGraph uses for its per-node map.
		M oldLayout = C.A.Y.A() ;
		subgraph.A(k.ь, oldLayout );
		
		for( Y gnode : nodesToBeInserted )  {
			String qualifiedName = getNodeURL(sourcegraph,gnode) ;
			Y subGNode = subgraph.G();
			subgraph.A(subGNode, sourcegraph.R(gnode));
			subgraph.A(subGNode, sourcegraph.T(gnode).H, sourcegraph.T(gnode).G );
			insertedNodesSubMap.put(qualifiedName,subGNode);
			
			String nodeType = getNodeType(sourcegraph,gnode);
			
		   // Each scan stops at the first invisible edge, so a flag only tells whether at least
		   // one exists in that list.
		   boolean importExportInvisible = false;
           Z oe =  gnode.J();
           while  ( oe.C() ) {
        	   H inEdge = oe.P();
        	   if ( SolutionStyleUtils.isInvisibleEdgeStyle(sourcegraph, inEdge)) {
        		   importExportInvisible = true;
        		   break;
        	   }
        	   oe.B();
           }		
           
           boolean importInvisible = false;
           boolean exportInvisible = false;
           
           oe =  gnode.M();
           while  ( oe.C() ) {
        	   H inEdge = oe.P();
        	   if ( SolutionStyleUtils.isInvisibleEdgeStyle(sourcegraph, inEdge)) {
        		   importInvisible = true;
        		   break;
        	   }
        	   oe.B();
           }
           oe =  gnode.H();
           while  ( oe.C() ) {
        	   H outEdge = oe.P();
        	   if ( SolutionStyleUtils.isInvisibleEdgeStyle(sourcegraph, outEdge)) {
        		   exportInvisible = true;
        		   break;
        	   }
        	   oe.B();
           }	   
        	
          // Module nodes with no invisible edge in J() are classed by hasSolutionImportEdge (import)
          // and hasSolutionExportEdge (export).
          // Export only calls _collapsePal.A and stores 0.0, import only calls _collapsePal.B and
          // stores 1.0, and both or neither stores 0.0 with no _collapsePal call. Any other node,
          // or a module with an invisible edge, is classed the same way using the flags from M()
          // and H().
          if (  (!importExportInvisible) && (nodeType.equals("module-node-type"))) {
        	  
				boolean isExport =  hasSolutionExportEdge(sourcegraph,gnode);
				boolean isImport =  hasSolutionImportEdge(sourcegraph,gnode);
			   
				if ( isExport && (!isImport)) {
					_collapsePal.A(subGNode);
					
					S newCResult = new S();
					newCResult.A(0.0);
					_nodeCollapsibleStyle.A(subGNode, newCResult);
				} else if ( (!isExport) && isImport) {
					_collapsePal.B(subGNode);
					
					S newCResult = new S();
					newCResult.A(1.0);
					_nodeCollapsibleStyle.A(subGNode, newCResult);
				}	else {
					S newCResult = new S();
					newCResult.A(0.0) ;    
					_nodeCollapsibleStyle.A(subGNode, newCResult);					
				}
			} else if ( (!importInvisible) && exportInvisible) {
				_collapsePal.A(subGNode);
				S newCResult = new S();
				newCResult.A(0.0) ;    
				_nodeCollapsibleStyle.A(subGNode, newCResult);	
			} else if ( importInvisible && (!exportInvisible)) {
				_collapsePal.B(subGNode);
				
				S newCResult = new S();
				newCResult.A(1.0);
				_nodeCollapsibleStyle.A(subGNode, newCResult);		
			}  else {
				S newCResult = new S();
				newCResult.A(0.0) ;    
				_nodeCollapsibleStyle.A(subGNode, newCResult);		
			}
			
		   // The entry is made only for the node equal to rootNodeInSubGraph. The comparison uses
		   // the source node gnode, while the value is stored for its copy subGNode. A null
		   // sourceLayoutInfo or null root leaves oldLayout empty.
		   if ( ( sourceLayoutInfo != null ) && (rootNodeInSubGraph != null )) {
			   if ( rootNodeInSubGraph.equals(gnode)) {
				   oldLayout.A(subGNode, sourceLayoutInfo.C(gnode));
			   }
		   }
			
		}	
		K edge2Id =  sourcegraph.B("edge-2-id");
		for( Y gnode : nodesToBeInserted ) {
			Z oe =  gnode.H();
			while  ( oe.C() ) {
				H outedge = oe.P();
				String edgeId = (String)edge2Id.get(outedge);
				Y gnSource = outedge.W();
				Y gnTarget = outedge.U();
				
				String qualifiedNameOfSource = getNodeURL(sourcegraph,gnSource) ;
				String qualifiedNameOfTarget = getNodeURL(sourcegraph,gnTarget) ;
				Y sourceInSub = insertedNodesSubMap.get(qualifiedNameOfSource);
				Y targetInSub = insertedNodesSubMap.get(qualifiedNameOfTarget);
				if((sourceInSub != null) && (targetInSub != null) ) {
					H newEdgeInGraph = subgraph.A(sourceInSub,targetInSub);
					String sourceNodeType = getNodeType(sourcegraph,gnSource);
					String targetNodeType = getNodeType(sourcegraph,gnTarget);
					
					if ( (!sourceNodeType.equals("module-node-type")) &&
							(!sourceNodeType.equals("library-node-type")) &&
							(!sourceNodeType.equals("bean-system-node-type")) &&
							(!sourceNodeType.equals("http-system-node-type")) &&
							
							(!sourceNodeType.equals("mq-system-node-type")) &&
							(!sourceNodeType.equals("jms-system-node-type")) &&
							(!sourceNodeType.equals("ws-system-node-type")) &&
							(!sourceNodeType.equals("flat-system-node-type")) && 
							(!sourceNodeType.equals("sticky-note-node-type")) && 
							(!sourceNodeType.equals("cics-system-node-type")) &&
							(!sourceNodeType.equals("email-system-node-type")) &&

							(!sourceNodeType.equals("ftp-system-node-type")) &&
							(!sourceNodeType.equals("ims-system-node-type")) &&
							(!sourceNodeType.equals("iseries-system-node-type")) &&


							(!sourceNodeType.equals("jde-system-node-type")) &&
							(!sourceNodeType.equals("jdbc-system-node-type")) &&
							(!sourceNodeType.equals("oracle-system-node-type")) &&
							(!sourceNodeType.equals("people-system-node-type")) &&
							(!sourceNodeType.equals("sap-system-node-type")) &&
							(!sourceNodeType.equals("siebel-system-node-type")) ) 
					{
						edgeSourceArrowStyles.A(newEdgeInGraph,e.B((byte) 4,true));
					} 
					if ( (!targetNodeType.equals("module-node-type")) &&
							(!targetNodeType.equals("library-node-type")) &&
							(!targetNodeType.equals("bean-system-node-type")) &&
							(!targetNodeType.equals("http-system-node-type")) &&
							
							(!targetNodeType.equals("mq-system-node-type")) &&
							(!targetNodeType.equals("jms-system-node-type")) &&
							(!targetNodeType.equals("ws-system-node-type")) &&
							(!targetNodeType.equals("flat-system-node-type")) && 
							(!targetNodeType.equals("sticky-note-node-type")) && 
							(!targetNodeType.equals("cics-system-node-type")) &&
							(!targetNodeType.equals("email-system-node-type")) && 
							
							(!targetNodeType.equals("ftp-system-node-type")) &&
							(!targetNodeType.equals("ims-system-node-type")) &&
							(!targetNodeType.equals("iseries-system-node-type")) && 

							(!targetNodeType.equals("jde-system-node-type")) &&
							(!targetNodeType.equals("jdbc-system-node-type")) &&
							(!targetNodeType.equals("oracle-system-node-type")) &&
							(!targetNodeType.equals("people-system-node-type")) &&
							(!targetNodeType.equals("sap-system-node-type")) &&
							(!targetNodeType.equals("siebel-system-node-type")) ) 
						edgeTargetArrowStyles.A(newEdgeInGraph, e.I((byte) 8));
					
					affectedEdgesSubMap.put(edgeId, newEdgeInGraph);
				}	
				oe.B();
			}
		}
	}	
	
	/**
	 * Checks whether a child of the container node has an edge to or from a solution import.
	 */
	private boolean hasSolutionImportEdge ( C.C.K sourcegraph, Y containerNode ) {
		// Only edges listed by each child's J() are checked. An edge with a solution import at
		// either end returns true at once, and a container with no children gives false.
		List<Y> gatherNodes = getChildNodesFromGroupNode(sourcegraph, containerNode);
		
		 for (Y child : gatherNodes ) {
				Z oe =  child.J();
				while  ( oe.C() ) {
					H InEdge = oe.P();
					Y gnSource = InEdge.W();
					Y gnTarget = InEdge.U();
					
					String sourceNodeType = getNodeType(sourcegraph,gnSource);
					String targetNodeType = getNodeType(sourcegraph,gnTarget);		 
					if ("solution-import-node-type".equals(sourceNodeType) || 
							"solution-import-node-type".equals(targetNodeType) ) {
						return true;
					}
					oe.B();
				}				
		 }
		 return false;
	}

	/**
	 * Checks whether a child of the container node, or of an export connected to it, has an edge to or from a
	 * solution export.
	 */
	private boolean hasSolutionExportEdge ( C.C.K sourcegraph, Y containerNode ) {
		// For an edge whose source is an export node, that export's children are searched one
		// level down before the edge itself is checked. Either match returns true, so the order
		// only affects how much is scanned.
		List<Y> gatherNodes = getChildNodesFromGroupNode(sourcegraph, containerNode);
		
		 for (Y child : gatherNodes ) {
			 Z oe =  child.J();
			 while  ( oe.C() ) {
				 H InEdge = oe.P();
				 Y gnSource = InEdge.W();
				 Y gnTarget = InEdge.U();
				 
				 String sourceNodeType = getNodeType(sourcegraph,gnSource);
				 String targetNodeType = getNodeType(sourcegraph,gnTarget);	
				 
				 if ( "export-node-type".equals(sourceNodeType)) {
					 // check for solution export
					 List<Y> gatherExportNodes = getChildNodesFromGroupNode(sourcegraph, gnSource);
					 for (Y exportChild : gatherExportNodes ) {
						 Z oe2 =  exportChild.J();
						 while  ( oe2.C() ) {		
							 H InEdge2 = oe2.P();
							 Y gnSource2 = InEdge2.W();
							 Y gnTarget2 = InEdge2.U();
							 
							 String sourceNodeType2 = getNodeType(sourcegraph,gnSource2);
							 String targetNodeType2 = getNodeType(sourcegraph,gnTarget2);	
							 
							 if ("solution-export-node-type".equals(sourceNodeType2) ||
									 "solution-export-node-type".equals(targetNodeType2)) {
								 return true;
							 }
							 oe2.B();
						 }	 
					 }
				 }
				 if ( ("solution-export-node-type".equals(sourceNodeType) ||
						  "solution-export-node-type".equals(targetNodeType)  )){
					 return true;
				 }

				 oe.B();
			 }				
		 }

		return false;
	}	
	
	/**
	 * Copies nodes and edges as formSubGraph does, and also records sourceLayoutInfo.B for each
	 * copy in a map registered on the subgraph under k.ь. A null sourceLayoutInfo leaves that map
	 * empty.
	 */
	protected void incrementalFormSubGraph   (U sourceLayoutInfo,C.C.K sourcegraph, C.C.K subgraph, List<Y> nodesToBeInserted, Map<String,Y> insertedNodesSubMap, Map<String,H> affectedEdgesSubMap ){
		
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Document doc = builder.newDocument();
		}catch (ParserConfigurationException pce) {
			throw new SolutionRESTHandlerException ("error creating doc factory",pce);
		}
		
       C.D.J edgeTargetArrowStyles =  subgraph.f();
       C.D.J edgeSourceArrowStyles =  subgraph.f();
       subgraph.A(F_2.ϒ, edgeSourceArrowStyles);
       subgraph.A(F_2.ϓ, edgeTargetArrowStyles);	

       M nodeRouters =C.A.Y.A();
		
		for( Y gnode : nodesToBeInserted )  {
			String qualifiedName = getNodeURL(sourcegraph,gnode) ;
			Y subGNode = subgraph.G();
			subgraph.A(subGNode, sourcegraph.R(gnode));

			subgraph.A(subGNode, sourcegraph.T(gnode).H, sourcegraph.T(gnode).G );
			if ( sourceLayoutInfo != null )  {
			   nodeRouters.A(subGNode, sourceLayoutInfo.B(gnode));
			}
			insertedNodesSubMap.put(qualifiedName,subGNode);					
		}

		// Registered after the loop, under the same key that formModSubGraph uses for oldLayout.
		subgraph.A(k.ь, nodeRouters );		
		
		K edge2Id =  sourcegraph.B("edge-2-id");
		for( Y gnode : nodesToBeInserted ) {
			Z oe =  gnode.H();
			while  ( oe.C() ) {
				H outedge = oe.P();
				String edgeId = (String)edge2Id.get(outedge);
				Y gnSource = outedge.W();
				Y gnTarget = outedge.U();
				
				String qualifiedNameOfSource = getNodeURL(sourcegraph,gnSource) ;
				String qualifiedNameOfTarget = getNodeURL(sourcegraph,gnTarget) ;
				Y sourceInSub = insertedNodesSubMap.get(qualifiedNameOfSource);
				Y targetInSub = insertedNodesSubMap.get(qualifiedNameOfTarget);
				if((sourceInSub != null) && (targetInSub != null) ) {
					H newEdgeInGraph = subgraph.A(sourceInSub,targetInSub);
					String sourceNodeType = getNodeType(sourcegraph,gnSource);
					String targetNodeType = getNodeType(sourcegraph,gnTarget);
					
					if ( (!sourceNodeType.equals("module-node-type")) &&
							(!sourceNodeType.equals("library-node-type")) &&
							(!sourceNodeType.equals("bean-system-node-type")) &&
							(!sourceNodeType.equals("http-system-node-type")) &&
							
							(!sourceNodeType.equals("mq-system-node-type")) &&
							(!sourceNodeType.equals("jms-system-node-type")) &&
							(!sourceNodeType.equals("ws-system-node-type")) &&
							(!sourceNodeType.equals("flat-system-node-type")) && 
							(!sourceNodeType.equals("sticky-note-node-type")) && 
							(!sourceNodeType.equals("cics-system-node-type")) &&
							(!sourceNodeType.equals("email-system-node-type")) &&

							(!sourceNodeType.equals("ftp-system-node-type")) &&
							(!sourceNodeType.equals("ims-system-node-type")) &&
							(!sourceNodeType.equals("iseries-system-node-type")) &&


							(!sourceNodeType.equals("jde-system-node-type")) &&
							(!sourceNodeType.equals("jdbc-system-node-type")) &&
							(!sourceNodeType.equals("oracle-system-node-type")) &&
							(!sourceNodeType.equals("people-system-node-type")) &&
							(!sourceNodeType.equals("sap-system-node-type")) &&
							(!sourceNodeType.equals("siebel-system-node-type")) ) 
					{
						edgeSourceArrowStyles.A(newEdgeInGraph,e.B((byte) 4,true));
					} 
					if ( (!targetNodeType.equals("module-node-type")) &&
							(!targetNodeType.equals("library-node-type")) &&
							(!targetNodeType.equals("bean-system-node-type")) &&
							(!targetNodeType.equals("http-system-node-type")) &&
							
							(!targetNodeType.equals("mq-system-node-type")) &&
							(!targetNodeType.equals("jms-system-node-type")) &&
							(!targetNodeType.equals("ws-system-node-type")) &&
							(!targetNodeType.equals("flat-system-node-type")) && 
							(!targetNodeType.equals("sticky-note-node-type")) && 
							(!targetNodeType.equals("cics-system-node-type")) &&
							(!targetNodeType.equals("email-system-node-type")) && 
							
							(!targetNodeType.equals("ftp-system-node-type")) &&
							(!targetNodeType.equals("ims-system-node-type")) &&
							(!targetNodeType.equals("iseries-system-node-type")) && 

							(!targetNodeType.equals("jde-system-node-type")) &&
							(!targetNodeType.equals("jdbc-system-node-type")) &&
							(!targetNodeType.equals("oracle-system-node-type")) &&
							(!targetNodeType.equals("people-system-node-type")) &&
							(!targetNodeType.equals("sap-system-node-type")) &&
							(!targetNodeType.equals("siebel-system-node-type")) ) 
						edgeTargetArrowStyles.A(newEdgeInGraph, e.I((byte) 8));
					
					affectedEdgesSubMap.put(edgeId, newEdgeInGraph);
				}	
				oe.B();
			}
		}
	}
	
	protected void applySubGraphChange ( C.C.K graph, C.C.K subgraph, List<Y> changedNodes,  Map<String, Y> insertedNodesMap, Map<String,H> affectedEdges, boolean ignoreEdges) {
		K edge2Id =  graph.B("edge-2-id"); 
		
	// Every changed node must have a copy in insertedNodesMap under its getNodeURL name, because pNode is
	// used without a null check.
	for(Y oldPrimaryNode : changedNodes )  {
		String pathName1 =  getNodeURL(graph,oldPrimaryNode) ;
		Y pNode  = insertedNodesMap.get(pathName1);
		// The offsets are taken from the values before the graph.A call below. For example, a .B
		// of 250 in the subgraph and 100 in the graph gives secondaryX 150.
		double secondaryX = subgraph.R(pNode).B - graph.R(oldPrimaryNode).B;
		double secondaryY = subgraph.R(pNode).D - graph.R(oldPrimaryNode).D;				
	
		graph.A(oldPrimaryNode, subgraph.R(pNode));
		translateDescendants(graph,oldPrimaryNode,secondaryX,secondaryY) ;
	}	
		// With ignoreEdges true only nodes are updated. doLayoutGraphOld passes true for its
		// module pass.
		if ( ! ignoreEdges) {
			for(Y oldPrimaryNode2 : changedNodes )  {
				Z outgoingEdges2 = oldPrimaryNode2.H();
				while ( outgoingEdges2.C() ) {
					     H outedge = outgoingEdges2.P();
						String edgeId2 =  (String)edge2Id.get(outedge);	
						H newEdge3 = affectedEdges.get(edgeId2);
							
						// Only edges with a copy in affectedEdges are rewritten, and all others
						// keep their path. The points are copied in order, from index 0 to
						// newLayout.B() - 1.
						if(newEdge3 != null) {
							P layout = graph.J(outedge);
							layout.A();
							P newLayout = subgraph.J(newEdge3);

							for(int i = 0; i < newLayout.B(); i++ ) {
								L newP =  newLayout.A(i);
								layout.A(newP.B, newP.D);
								
							}
						}
						outgoingEdges2.B();
				}
			}		
		}		
	}

	/**
	 * Performs the same edge copy as the second half of applySubGraphChange, without touching
	 * nodes.
	 */
	protected void applySubGraphEdgeChange ( C.C.K graph, C.C.K subgraph, List<Y> changedNodes,  Map<String, Y> insertedNodesMap, Map<String,H> affectedEdges) {
		K edge2Id =  graph.B("edge-2-id"); 

		for(Y oldPrimaryNode2 : changedNodes )  {
			String oldPath = getNodeURL(graph,oldPrimaryNode2);
			
			Z outgoingEdges2 = oldPrimaryNode2.H();
			while ( outgoingEdges2.C() ) {
				H outedge = outgoingEdges2.P();

				String edgeId2 =  (String)edge2Id.get(outedge);	
				H newEdge3 = affectedEdges.get(edgeId2);
		
					
				if(newEdge3 != null) {
					P layout = graph.J(outedge);
					
					layout.A();
					P newLayout = subgraph.J(newEdge3);
					
					for(int i = 0; i < newLayout.B(); i++ ) {
						L newP =  newLayout.A(i);
						layout.A(newP.B, newP.D);
						
					}
					

				}
				
				outgoingEdges2.B();
			}
		}								
	}			
	
	protected void handleLayoutGraph ( Map map, OutputStream response  ) 
	throws SolutionRESTHandlerException ,IOException {
		// A null map is rejected with SolutionRESTHandlerException before any parameter is read.
		if( map == null) {
			throw new SolutionRESTHandlerException ("parameter map not set properly");
		}
				
		Object o = map.get("nodeid");
		String nodeId = null;
		if ( o instanceof String[]) {
		   nodeId = ((String[])o)[0];
		}

		
		 // graphml must be present as a String[] with at least one element. A missing or
		 // differently typed value throws an unchecked exception from the cast or the index, not
		 // SolutionRESTHandlerException. The text is encoded as UTF-8 before parsing.
		 o = map.get("graphml");
		 String graphml = ((String[])o)[0];
		 ByteArrayInputStream bais = new ByteArrayInputStream (graphml.getBytes(Charset.forName("UTF-8")));
		 C.C.K graph = getRoundtripSupport().C();
		 getRoundtripSupport().A(bais,graph);
		
		 this.doLayoutGraph(graph);

		sendGraph(graph, response);
	}
	
	protected void handleRouteEdges ( Map map, OutputStream response  ) 
	throws SolutionRESTHandlerException ,IOException {
		if( map == null) {
			throw new SolutionRESTHandlerException ("parameter map not set properly");
		}
				
		Object o = map.get("nodeid");
		String nodeId = null;
		if ( o instanceof String[]) {
		   nodeId = ((String[])o)[0];
		}
	
		// When validateGraph fails, the method returns without writing to response, so the caller
		// gets an empty body. handleLayoutGraph does no such check.
		if(! validateGraph(map)) {
			return;
		}
		
		 o = map.get("graphml");
		 String graphml = ((String[])o)[0];
		 ByteArrayInputStream bais = new ByteArrayInputStream (graphml.getBytes(Charset.forName("UTF-8")));
		 C.C.K graph = getRoundtripSupport().C();
		 getRoundtripSupport().A(bais,graph);
		
		 this.routeEdgesInGraph(graph);

		sendGraph(graph, response);
	}
	
	
	/**
	 * determines the layout and routing of a complete graph
	 * @param graph
	 * 
	 * algorithm:
	 * 1. collect the module nodes, the system nodes and the solution node.
	 * 2. insert the module nodes into a subgraph which will be used to lay them out.
	 * 3. size the solution node by the bounding box of the remaining nodes.
	 * 4. insert the system nodes and the solution node into a subgraph and lay it out.
	 * 5. map the layout back into the original graph and route all edges.
	 * 6. ensure the node ordering.
	 */
	
	protected void doLayoutGraphOld ( C.C.K graph ) {

		
		// One router with this configuration lays out both the module subgraph and the system
		// subgraph.
		C_2 routerConfig = new C_2();
		routerConfig.D((byte) 1);
		routerConfig.J((byte) 1);
		routerConfig.g(150.0);
		routerConfig.e (100.0);
		R router = new R(routerConfig);



		Y solutionNode = null;
		List<Y> solutionModules = new ArrayList<Y>();
		List<Y> systemNodes = new ArrayList<Y>();
		// Nodes are sorted into modules (module, library, other projects, component test), the
		// solution node, and system-like nodes. Any other type, such as solution imports, solution
		// exports and sticky notes, goes into neither list. If several solution-node-type nodes
		// exist, the last one met is kept.
		E iter2 =  graph.O();
		while ( iter2.C()) {
			Y nodeToBeInserted = iter2.N();
			String nodeType = getNodeType(graph,nodeToBeInserted);

			if ((nodeType.equals("module-node-type")) || 
					(nodeType.equals("library-node-type")) || 
					(nodeType.equals("otherprojects-node-type")) || 
					(nodeType.equals("comptest-node-type")) )  {
				solutionModules.add(nodeToBeInserted);
			} else if ( nodeType.equals("solution-node-type")) {
				solutionNode = nodeToBeInserted;
			} else if ((nodeType.equals("bean-system-node-type")) || 
					(nodeType.equals("http-system-node-type")) || 

					(nodeType.equals("mq-system-node-type")) || 
					(nodeType.equals("jms-system-node-type")) || 
					(nodeType.equals("other-solution-node-type")) || 
					(nodeType.equals("other-mediation-module-node-type")) || 
					(nodeType.equals("other-ext-module-node-type")) ||
					(nodeType.equals("ws-system-node-type")) || 
					(nodeType.equals("flat-system-node-type")) || 
					(nodeType.equals("cics-system-node-type")) || 
					(nodeType.equals("email-system-node-type")) ||					
					
					(nodeType.equals("ftp-system-node-type")) ||
					
					(nodeType.equals("ims-system-node-type")) ||
					(nodeType.equals("iseries-system-node-type")) ||

					(nodeType.equals("jdbc-system-node-type")) ||
					(nodeType.equals("jde-system-node-type")) ||
					(nodeType.equals("oracle-system-node-type")) ||
					(nodeType.equals("people-system-node-type")) ||
					
					(nodeType.equals("sap-system-node-type")) ||
					(nodeType.equals("siebel-system-node-type")) 


			)  {
				systemNodes.add(nodeToBeInserted);
				
			} 
			
			iter2.B();
		}

		/**
		 * Now layout only the solution modules
		 */
		
		/**
		 * Structures for the module nodes to be inserted into a 
		 * subgraph of the original graph.
		 */
		Map<String, Y> solutionNodesMap = new HashMap<String, Y>();
		Map<String, H> solutionEdgeMap =  new HashMap<String, H>();

		C.C.Z solutionSubGraph = new C.C.Z();
		formSubGraph (graph,solutionSubGraph,solutionModules,solutionNodesMap,solutionEdgeMap);

		router.B(solutionSubGraph);
		// ignoreEdges is true here, so only module positions are copied back. All edges are routed
		// again by routeEdgesInGraph at the end.
		applySubGraphChange(graph,solutionSubGraph,solutionModules,solutionNodesMap,solutionEdgeMap,true);

		/**
		 * After the modules have been laid out, adjust their import and export nodes.
		 */
		Iterator<Y> solutionModIter = solutionModules.iterator();
		while ( solutionModIter.hasNext()) {
			Y solutionModule = solutionModIter.next();
			String nodeType = getNodeType(graph,solutionModule);
			if ( nodeType.equals("module-node-type") ) {
				SolutionNodeFactory.adjustAllSmallImportAndExports(graph, solutionModule);
			}
		}



		/**
		 * After the solution module nodes have been laid out. Determine the relative size required
		 * by the solution nodes by first constructing a smaller graph, then use the bounds of that
		 * graph to set the layout of the solution node.
		 */
		C.C.K modsBoundingGraphs = new C.C.Z();
		// The bounding graph gets every node whose type is not excluded below, so modules,
		// libraries and any unlisted type count toward the size. The solution node itself is
		// excluded so that its old size does not feed its new bounds.
		E bgiter =  graph.O();
		while ( bgiter.C()) {
			Y nodeToBeInserted = bgiter.N();
			String nodeType = getNodeType(graph,nodeToBeInserted);

			if ( (!nodeType.equals("solution-node-type")) &&
					(!nodeType.equals("solution-export-node-type")) &&
					(!nodeType.equals("sticky-note-node-type")) &&
					(!nodeType.equals("solution-import-node-type")) &&
					(!nodeType.equals("bean-system-node-type")) &&
					(!nodeType.equals("http-system-node-type")) &&
					
					(!nodeType.equals("mq-system-node-type")) &&
					(!nodeType.equals("jms-system-node-type")) &&
					(!nodeType.equals("other-solution-node-type")) &&
					(!nodeType.equals("other-mediation-module-node-type")) && 
					(!nodeType.equals("other-ext-module-node-type")) && 
					(!nodeType.equals("ws-system-node-type")) && 
					(!nodeType.equals("flat-system-node-type")) && 
					(!nodeType.equals("cics-system-node-type")) &&
					(!nodeType.equals("email-system-node-type")) && 					
					
					(!nodeType.equals("ftp-system-node-type")) &&
					(!nodeType.equals("ims-system-node-type")) &&
					(!nodeType.equals("iseries-system-node-type")) &&

					(!nodeType.equals("jde-system-node-type")) &&
					(!nodeType.equals("jdbc-system-node-type")) &&
					(!nodeType.equals("oracle-system-node-type")) &&
					(!nodeType.equals("people-system-node-type")) &&
					(!nodeType.equals("sap-system-node-type")) &&
					(!nodeType.equals("siebel-system-node-type"))  ) {

				Y nodeInSubGraph = modsBoundingGraphs.G();
				modsBoundingGraphs.A(nodeInSubGraph, graph.R(nodeToBeInserted));
				modsBoundingGraphs.A(nodeInSubGraph, graph.T(nodeToBeInserted));
			}
			bgiter.B();
		}

		// 	set the size of the solution node by the bounding box of the modules
		if ( (solutionNode != null ) && ( modsBoundingGraphs.F() > 0 ))
		{
			Rectangle bb = modsBoundingGraphs.g();
			// A margin of 100 surrounds the bounding box. A box at 300,200 of 500 by 400 gives
			// 200,100 and 700 by 600.
			graph.B(solutionNode, bb.x-100 , bb.y -100);

			/**
			 * if layout is too small, just set it to minimum
			 */
			int slnMinWidth = SolutionStyleUtils.getSolutionMinNodeWidth(graph, solutionNode);
			// Only the width is raised to the minimum. The height is always the box height plus
			// 200.
			if (( bb.width + 200) <  slnMinWidth ) {
				graph.A(solutionNode, slnMinWidth, bb.height + 200);
			} else {
				graph.A(solutionNode, bb.width + 200, bb.height + 200);
			}

			/**
			 * readjust the placement of the solution exports and imports.
			 */
			SolutionNodeFactory.adjustAllCurrentSolutionExports(graph, solutionNode);
			SolutionNodeFactory.adjustAllCurrentSolutionImports(graph, solutionNode);			
		}		

		/**
		 * Now layout the system nodes and the solution node and route their edges
		 */

		Map<String, Y> systemNodesMap = new HashMap<String, Y>();
		Map<String, H> systemEdgeMap =  new HashMap<String, H>();
		C.C.Z systemSubGraph = new C.C.Z(); 
		// The solution node, when there is one, is laid out in the same pass as the system nodes.
		// This adds to systemNodes, which is also the list later passed to applySubGraphChange.
		if (solutionNode != null) {
			systemNodes.add(solutionNode);
		}
		formSubGraph (graph,systemSubGraph,systemNodes,systemNodesMap,systemEdgeMap);
	
		router.B(systemSubGraph);		
		/**
		 * layout the solution node (as well as the system nodes)
		 */
		applySubGraphChange(graph,systemSubGraph,systemNodes,systemNodesMap,systemEdgeMap,false);
		// Every edge of the whole graph is routed after both passes, since the module pass copied
		// no edges back.
		routeEdgesInGraph(graph);


		/**
		 * reset the node order
		 */
		ensureNodeOrdering(graph);	
	}

   /**
    * Delegates to the two-argument overload with null.
    */
   protected void doLayoutGraph ( C.C.K graph ) {
	   doLayoutGraph(graph, null);
   }
	

/*
 * Handles solution editor requests: opening the dependency editor or the artifact dialog for a
 * project, and building and laying out the solution graph.
 */
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Lays out a solution graph in two passes. Module, library, other-project and component-test
     * nodes are laid out first, and the solution node is then fitted around them. Next the system
     * nodes and the solution node are laid out together, then edges are routed and node order is
     * fixed. Each step needs the positions written by the one before it.
     */
    protected void doLayoutGraph(final C.C.K graph, final Y solutionNode) {
                
        // First perform layout within modules
        
        final k layoutOpts = new k();
        layoutOpts.k(150.0);
        layoutOpts.l(100.0);
        // Direction of layout
        layoutOpts.D((byte)1);
        
        // Changes for ordering groupnodes
        C.C.F.U styleOpts = new C.C.F.U();
        C.C.F.I vEdgeOpts = new C.C.F.I();
        vEdgeOpts.C((byte) 0); // Align edges along source nodes
        styleOpts.M(false);
        styleOpts.A(vEdgeOpts);
        layoutOpts.B(new AA(styleOpts));
        layoutOpts.C(new AA(styleOpts));
        // direction
        layoutOpts.O((byte)0);
        
        final R nodesInModulesLayout = new R(layoutOpts);
        
        final C_2 edgeLayoutOpts = new C_2();
        edgeLayoutOpts.D((byte)1);
        edgeLayoutOpts.J((byte)1);
        edgeLayoutOpts.g(150.0);
        edgeLayoutOpts.e(100.0);
        
        final R edgeRouteModLayout = new R(edgeLayoutOpts);
        
        Y solutionNodeToDraw = null;
        final List moduleNodes = new ArrayList();
        final List systemNodes = new ArrayList();
        // Nodes are sorted by their type string. If several nodes have the solution type, the last
        // one seen is kept. Imports, exports, sticky notes and unlisted types join neither list.
        for (final E nodeIterator = graph.O(); nodeIterator.C();) {
            final Y node = nodeIterator.N();
            final String nodeType = getNodeType(graph, node);
            if (nodeType.equals("module-node-type") || nodeType.equals("library-node-type") || nodeType.equals("otherprojects-node-type") || nodeType.equals("comptest-node-type")) {
                moduleNodes.add(node);
            } else if (nodeType.equals("solution-node-type")) {
                solutionNodeToDraw = node;
            } else if (nodeType.equals("bean-system-node-type") || nodeType.equals("http-system-node-type") || nodeType.equals("mq-system-node-type")
                    || nodeType.equals("jms-system-node-type") || nodeType.equals("other-solution-node-type")
                    || nodeType.equals("other-mediation-module-node-type") || nodeType.equals("other-ext-module-node-type")
                    || nodeType.equals("ws-system-node-type") || nodeType.equals("flat-system-node-type")
                    || nodeType.equals("cics-system-node-type") || nodeType.equals("email-system-node-type")
                    || nodeType.equals("ftp-system-node-type") || nodeType.equals("ims-system-node-type")
                    || nodeType.equals("iseries-system-node-type") || nodeType.equals("jde-system-node-type")
                    || nodeType.equals("jdbc-system-node-type") || nodeType.equals("oracle-system-node-type")
                    || nodeType.equals("people-system-node-type") || nodeType.equals("sap-system-node-type")
                    || nodeType.equals("siebel-system-node-type")) {
                systemNodes.add(node);
            }
            nodeIterator.B();
        }
        final HashMap solModNodeToSubGraphNodeMap = new HashMap();
        final HashMap solModSubGraphNodeToNodeMap = new HashMap();
        final C.C.Z solModSubGraph = new C.C.Z();
        // The module layout reads the solutionNode argument, while the resize below uses the
        // solution node found in the scan.
        formModSubGraph(layoutOpts.ǣ(), graph, solModSubGraph, moduleNodes, solModNodeToSubGraphNodeMap, solModSubGraphNodeToNodeMap, solutionNode);
        nodesInModulesLayout.B(solModSubGraph);
        applySubGraphChange(graph, solModSubGraph, moduleNodes, solModNodeToSubGraphNodeMap, solModSubGraphNodeToNodeMap, true);
        for (final Iterator i = moduleNodes.iterator(); i.hasNext();) {
            final Y currentNode = (Y) i.next();
            final String nodeType2 = getNodeType(graph, currentNode);
            // Only plain module nodes get their import and export adjustment; libraries and the
            // other module-like types do not.
            if (nodeType2.equals("module-node-type")) {
                SolutionNodeFactory.adjustAllSmallImportAndExports(graph, currentNode);
            }
        }
        // Adjust size of solution nodes according to size of internal contents
        final C.C.K solModSubGraphContent = new C.C.Z();
        // This runs after the module layout has been applied back to the graph, so the bounds
        // measured here reflect the new module positions.
        for (final E modIterator = graph.O(); modIterator.C();) {
            final Y modNode = modIterator.N();
            final String type = getNodeType(graph, modNode);
            if (!type.equals("solution-node-type") && !type.equals("solution-export-node-type") && !type.equals("sticky-note-node-type") && !type.equals("solution-import-node-type") &&
                    // Also don't consider the system nodes in the solutionNode boundary
                    !type.equals("bean-system-node-type") && !type.equals("http-system-node-type") && !type.equals("mq-system-node-type")
                    && !type.equals("jms-system-node-type") && !type.equals("other-solution-node-type")
                    && !type.equals("other-mediation-module-node-type") && !type.equals("other-ext-module-node-type") && !type.equals("ws-system-node-type")
                    && !type.equals("flat-system-node-type") && !type.equals("cics-system-node-type") && !type.equals("email-system-node-type")
                    && !type.equals("ftp-system-node-type") && !type.equals("ims-system-node-type") && !type.equals("iseries-system-node-type")
                    && !type.equals("jde-system-node-type") && !type.equals("jdbc-system-node-type") && !type.equals("oracle-system-node-type")
                    && !type.equals("people-system-node-type") && !type.equals("sap-system-node-type") && !type.equals("siebel-system-node-type")) {
                final Y activeNode = solModSubGraphContent.G();
                solModSubGraphContent.A(activeNode, graph.R(modNode));
                solModSubGraphContent.A(activeNode, graph.T(modNode));
            }
            modIterator.B();
        }
        // Nothing is moved or resized unless a solution node was found and F() on the content
        // graph is positive.
        if ((solutionNodeToDraw != null) && solModSubGraphContent.F() > 0) {
            // adjust the location of the solution node now that the sol mod layout has been done
            final Rectangle graphRect = solModSubGraphContent.g();            
            // The solution frames its content with 100 on every side. Content at (400, 300) sized
            // 500 by 250 moves the solution to (300, 200) and sizes it 700 by 450, unless the
            // minimum width is larger.
            graph.B(solutionNodeToDraw, graphRect.x - 100, graphRect.y - 100);

            int validWidth = SolutionStyleUtils.getSolutionMinNodeWidth(graph, solutionNodeToDraw);
            // Width is never below the solution's minimum node width, and height always follows
            // the content.
            if((graphRect.width + 200) < validWidth){
                graph.A(solutionNodeToDraw, validWidth, graphRect.height + 200);
            }else{
                graph.A(solutionNodeToDraw, graphRect.width + 200, graphRect.height + 200);
            }
            // Adjust positions of exports
            SolutionNodeFactory.adjustAllCurrentSolutionExports(graph, solutionNodeToDraw);
            SolutionNodeFactory.adjustAllCurrentSolutionImports(graph, solutionNodeToDraw);
        }
        // Second perform edge layout on the system nodes and the solution node
        
        final HashMap solutionNodeToSubGraphNodeMap = new HashMap();
        final HashMap solutionSubGraphNodeToNodeMap = new HashMap();
        final C.C.Z solSubGraph = new C.C.Z();
        // The solution node, when there is one, joins the system nodes, so the second layout
        // places them relative to each other.
        if (solutionNodeToDraw != null) {
            systemNodes.add(solutionNodeToDraw);
        }
        formSubGraph(graph, solSubGraph, systemNodes, solutionNodeToSubGraphNodeMap, solutionSubGraphNodeToNodeMap);
        edgeRouteModLayout.B(solSubGraph);
        applySubGraphChange(graph, solSubGraph, systemNodes, solutionNodeToSubGraphNodeMap, solutionSubGraphNodeToNodeMap, false);
        // Edge routing comes after both layouts, so it works on the final node positions.
        routeEdgesInGraph(graph);
        ensureNodeOrdering(graph);
        
    }
    
    /**
     * Routes edges among all nodes except solution, library, other-project, component-test and
     * sticky-note nodes. Nothing happens when no node qualifies.
     */
    protected void routeEdgesInGraph(final C.C.K graph) {
        final C.C.J.H routingGraph = new C.C.J.H();
        final C.C.J.H._A routeOptions = new C.C.J.H._A();
        routingGraph.E(routeOptions);
        routeOptions.¢(0.0);
        routeOptions.Ý(true);
        final R activeLayout = new R(routingGraph);
        final List routeNodes = new ArrayList();
        
        for(final E iterator = graph.O(); iterator.C();){
            final Y node = iterator.N();
            final String nodeType = getNodeType(graph, node);
            if (!(nodeType.equals("solution-node-type") ||
                   nodeType.equals("library-node-type") ||
                   nodeType.equals("otherprojects-node-type") ||
                   nodeType.equals("comptest-node-type")
                   ||
                   nodeType.equals("sticky-note-node-type")
                   
            )) {
                routeNodes.add(node);
            }
            iterator.B();
        }
        if (routeNodes.size() > 0) {
            final HashMap solModNodeToSubGraphNodeMap2 = new HashMap();
            final HashMap solModSubGraphNodeToNodeMap2 = new HashMap();
            C.C.Z solModSubGraph2 = new C.C.Z();
            formSubGraph(graph, solModSubGraph2, routeNodes, solModNodeToSubGraphNodeMap2, solModSubGraphNodeToNodeMap2);
            activeLayout.B(solModSubGraph2);
            applySubGraphEdgeChange(graph, solModSubGraph2, routeNodes, solModNodeToSubGraphNodeMap2, solModSubGraphNodeToNodeMap2);
        }
    }
    
    /**
     * Opens the dependency editor for the project named by the "projname" parameter. Only the
     * first value of a String[] parameter is used, and an empty array throws
     * ArrayIndexOutOfBoundsException. Any other parameter type leaves the name at its initial
     * default.
     */
    protected void handleOpenDependencyEditor(final Map paramMap, final OutputStream outputStream) throws SolutionRESTHandlerException {
        if(paramMap == null){
            throw new SolutionRESTHandlerException("parameter map not set properly");
        }
        
        final Object projNameObj = paramMap.get("projname");
        String projectName = "";
        if(projNameObj instanceof String[]){
            final String[] paramArray = (String[])projNameObj;
            
            projectName = paramArray[0];
            
        }
        
        final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        
        // An inaccessible project gets a warning dialog instead of an error. SWT dialogs must run
        // on the UI thread, so the dialog is queued with asyncExec: on the current display when
        // called from the UI thread, otherwise on the default display. The exception is thrown
        // only when neither display exists.
        if(project == null || !(project.isAccessible())){
            if(Display.getCurrent() != null){
                Display.getCurrent().asyncExec(new Runnable(){
                    public void run() {
                        final IWorkbenchWindow railWin = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        if(railWin != null){
                            MessageDialog.openWarning(				    
                                    railWin.getShell(),
                                    SolutionEditorMessages.CANNOT_OPEN_DEPENDENCY_EDITOR_TITLE,
                                    SolutionEditorMessages.CANNOT_OPEN_DEPENDENCY_EDITOR_DESC);
                        }
                    }
                });
            }else if(Display.getDefault() != null){
                Display.getDefault().asyncExec(new Runnable(){
                    public void run() {
                        final IWorkbenchWindow railWin = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        if(railWin != null){
                            MessageDialog.openWarning(				    
                                    railWin.getShell(),
                                    SolutionEditorMessages.CANNOT_OPEN_DEPENDENCY_EDITOR_TITLE,
                                    SolutionEditorMessages.CANNOT_OPEN_DEPENDENCY_EDITOR_DESC);
                        }
                    }
                });
            }else{
                throw new SolutionRESTHandlerException("module not accessible");
            }
            return;
        }
        // The editor is opened asynchronously on the UI thread, so this method returns before the
        // editor opens and cannot report failures from it. The module model comes from the handler
        // registered for the project's module type.
        if(Display.getCurrent() != null){
            Display.getCurrent().asyncExec(new Runnable(){
                public void run() {
                    final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (window == null) {
                        return;
                    }
                    final IWorkbenchPage targetPage = window.getActivePage();
                    final AbstractWBIModule staticTempModel = ModuleTypeUIRegistry.getInstance().getModuleTypeUIHandler(project.getName()).createModule(project, null);
                    final OpenDependencyEditorAction editorAction = new OpenDependencyEditorAction(targetPage);
                    editorAction.selectionChanged(new StructuredSelection(staticTempModel));
                    editorAction.run();
                }
            });
        }else{
            Display.getDefault().asyncExec(new Runnable(){
                public void run() {
                    final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (window == null) {
                        return;
                    }
                    final IWorkbenchPage targetPage = window.getActivePage();
                    final AbstractWBIModule staticTempModel = ModuleTypeUIRegistry.getInstance().getModuleTypeUIHandler(project.getName()).createModule(project, null);
                    final OpenDependencyEditorAction editorAction = new OpenDependencyEditorAction(targetPage);
                    editorAction.selectionChanged(new StructuredSelection(staticTempModel));
                    editorAction.run();
                }
            });
        }
        
    }
    
    /**
     * Follows the same flow as handleOpenDependencyEditor but opens the artifact dialog scoped to
     * the project. paramMap must not be null, because it is read without a check.
     */
    protected void handleOpenArtifactDialog(final Map paramMap, final OutputStream outputStream) throws SolutionRESTHandlerException {
        
        final Object projNameObj = paramMap.get("projname");
        String projectName = "";
        if(projNameObj instanceof String[]){
            final String[] paramArray = (String[])projNameObj;
            
            projectName = paramArray[0];
            
        }
        final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        
        if(project == null || !(project.isAccessible())){
            if(Display.getCurrent() != null){
                Display.getCurrent().asyncExec(new Runnable(){
                    public void run() {
                        final IWorkbenchWindow railWin = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        if(railWin != null){
                            MessageDialog.openWarning(				    
                                    railWin.getShell(),
                                    SolutionEditorMessages.CANNOT_OPEN_RESOURCE_FROM_PROJECT_TITLE,
                                    SolutionEditorMessages.CANNOT_OPEN_RESOURCE_FROM_PROJECT_DESC);
                        }
                    }
                });
            }else if(Display.getDefault() != null){
                Display.getDefault().asyncExec(new Runnable(){
                    public void run() {
                        final IWorkbenchWindow railWin = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        if(railWin != null){
                            MessageDialog.openWarning(				    
                                    railWin.getShell(),
                                    SolutionEditorMessages.CANNOT_OPEN_RESOURCE_FROM_PROJECT_TITLE,
                                    SolutionEditorMessages.CANNOT_OPEN_RESOURCE_FROM_PROJECT_DESC);
                        }
                    }
                });
            }else{
                throw new SolutionRESTHandlerException("module not accessible");
            }
            return;
        }
        
        if(Display.getCurrent() != null){
            Display.getCurrent().asyncExec(new Runnable(){
                public void run() {
                    
                    final IWorkbenchWindow targetWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    final OpenArtifactDialogAction innerAction = new OpenArtifactDialogAction();
                    innerAction.init(targetWindow);
                    innerAction.setProjectScope(project);
                    innerAction.run(null);
                }
            });
        }else{
            Display.getDefault().asyncExec(new Runnable(){
                public void run() {
                    
                    final IWorkbenchWindow targetWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    final OpenArtifactDialogAction innerAction = new OpenArtifactDialogAction();
                    innerAction.init(targetWindow);
                    innerAction.setProjectScope(project);
                    innerAction.run(null);
                }
            });
        }
        
    }
    
    public String getServletInfo() {
        return "Solution servlet";
    }
    
    /**
     * Returns the first node whose "node-2-id" value equals interestingID, or null when that data
     * is missing or nothing matches. Values go through String.valueOf, so a node without an id
     * compares as the text "null".
     */
    protected Y getNode(final String interestingID, final D graph) {
        final K id2NodeData = graph.B("node-2-id");
        if (id2NodeData != null) {
            for (final E i = graph.O(); i.C();) {
                final Y node = i.N();
                final String nodeID = String.valueOf(id2NodeData.get(node));
                if (nodeID.equals(interestingID)) {
                    return node;
                }
                i.B();
            }
        }
        return null;
    }
    
    /**
     * The "NodeLabels" data must exist on the graph, because it is cast and used without a null
     * check.
     */
    protected void removeInteriorLabels(final C.C.K graph, final Y currentNode) {
        final M nodeLabelMap = (M) graph.B("NodeLabels");
        nodeLabelMap.A(currentNode, null);
    }
    
    
    /*
     * from the group node, get the containing node data,
     * then get the ArrayList<String> which contains the String ID for each of the nodes within the group.
     * Then, for each string that isn't null, look up the associated node in a map of these ids to the node.  Add result to a list and return.
     */
    protected static List<Y> getChildNodesFromGroupNode(final C.C.K graph, final Y groupNode) {
        final List childNodes = new ArrayList();
        final M containingNodeData = (M) graph.B("groupNode-2-containingNode");
        final Map idToNodeMap = getIdToNodeMap(graph);
        final Object data = containingNodeData.get(groupNode);
        // Ids with no matching node are dropped, and the result keeps the stored order. Any other
        // data type, or no entry, gives an empty list. The "groupNode-2-containingNode" data must
        // exist on the graph, because it is used without a null check.
        if (data instanceof ArrayList) {
            for (final Iterator i = ((ArrayList<String>) data).iterator(); i.hasNext();) {
                final String id = (String) i.next();
                if (id != null) {
                    final Y node = (Y) idToNodeMap.get(id);
                    if (node != null) {
                        childNodes.add(node);
                    }
                }
            }
        } else if ((data != null) && (data instanceof String)) {
            final String data2 = (String) data;
            // The string form is a bracketed list. The first and last characters are dropped, and
            // the rest is split on commas and trimmed, so "[n1, n2]" yields the ids n1 and n2. The
            // string must have at least two characters, or substring throws.
            final String data3 = data2.substring(1, data2.length() - 1);
            final String[] ids = data3.split(",");
            for (int i = 0; i < ids.length; i++) {
                final Y node2 = (Y) idToNodeMap.get(ids[i].trim());
                if (node2 != null) {
                    childNodes.add(node2);
                }
            }
        }
        return childNodes;
    }
    
    /**
     * Returns the first node, in graph order, whose containing-node data lists the child's id in
     * either the list or the bracketed string form. A child without a String id never matches.
     */
    protected static Y getGroupNodeForChildNode(final C.C.K graph, final Y childNode) {
        final M containingNodeData = (M) graph.B("groupNode-2-containingNode");
        final String childNodeID = getIDForNode(graph, childNode);
        for (final E i = graph.O(); i.C();) {
            final Y currentNode = i.N();
            final Object data = containingNodeData.get(currentNode);
            if ((data != null) && (data instanceof ArrayList)) {
                for (final Iterator y = ((ArrayList) data).iterator(); y.hasNext();) {
                    final String id = (String) y.next();
                    if (id != null) {
                        if (id.equals(childNodeID)) {
                            return currentNode;
                        }
                    }
                }
            } else if ((data != null) && (data instanceof String)) {
                final String data2 = (String) data;
                final String data3 = data2.substring(1, data2.length() - 1);
                final String[] ids = data3.split(",");
                for (int x = 0; x < ids.length; x++) {
                    final String currentID = ids[x].trim();
                    if (currentID != null) {
                        if (currentID.equals(childNodeID)) {
                            return currentNode;
                        }
                    }
                }
            }
            i.B();
        }
        return null;
    }
    
    /**
     * Non-String ids, including missing ones, give null.
     */
    protected static String getIDForNode(final C.C.K graph, final Y childNode) {
        final M nodeIDMap = (M) graph.B("node-2-id");
        final Object id = nodeIDMap.get(childNode);
        if (id instanceof String) {
            return (String) id;
        }
        return null;
    }
    
    /**
     * If two nodes share an id, the later one in graph order replaces the earlier one. Keys keep
     * their stored type, so String lookups find only String ids.
     */
    protected static Map getIdToNodeMap(final C.C.K graph) {
        final Map idToNodeMap = new HashMap();
        final M nodeIDMap = (M) graph.B("node-2-id");
        for (final E i = graph.O(); i.C();) {
            final Y currentNode = i.N();
            final Object id = nodeIDMap.get(currentNode);
            if (id != null) {
                idToNodeMap.put(id, currentNode);
            }
            i.B();
        }
        return idToNodeMap;
    }
    
    /**
     * Returns the first node whose "node-2-nodeurl" value equals nodeURL. nodeURL must not be
     * null.
     */
    protected Y getNodeFromNodeURL(final C.C.K graph, final String nodeURL) {
        final Map nodeURLToNodeMap = new HashMap();
        final M nodeURLMap = (M) graph.B("node-2-nodeurl");
        for (final E i = graph.O(); i.C();) {
            final Y currentNode = i.N();
            final Object id = nodeURLMap.get(currentNode);
            if (id instanceof String) {
                if (nodeURL.equals(id)) {
                    return currentNode;
                }
            }
            i.B();
        }
        return null;
    }
    
    /* 
     * Creates the solution node for the given project and a node for each of its referenced module projects,
     * then sizes and places the solution node around its contents.
     */
    
    protected Y loadSolution(final C.C.K graph, final Document solutionDoc, final IProject project) throws SolutionRESTHandlerException {
        
        Y solutionNode = null;
        final HashMap allModuleNodes = new HashMap();
        final HashMap allSolutionNodeReferences = new HashMap();
        // findSpace is called again for each referenced project, after the nodes before it have
        // been created.
        final L solutionPlacement = findSpace(graph);
        final String currentSolutionName = project.getName();
        solutionNode = SolutionNodeFactory.createSolution(graph, solutionDoc, currentSolutionName, solutionPlacement.B,
                solutionPlacement.D, 0.0, 0.0, currentSolutionName);
        // allModuleNodes is keyed by project name and starts with the solution itself. Later
        // entries are added only for open modules with an accessible sca.module file.
        allModuleNodes.put(currentSolutionName, solutionNode);
        
        final IProject[] referencedProjects = WBINatureUtils.getReferencedProjects(project);
        for (int i = 0; i < referencedProjects.length; i++) {
            final L rect = findSpace(graph);
            // Open module projects get full nodes. Closed module projects get a 300 by 200 node
            // that is added to neither map.
            if (referencedProjects[i].isAccessible() && WBINatureUtils.isGeneralModuleProject(referencedProjects[i])) { // opened project
                createProjectModuleNode(referencedProjects[i], graph, solutionDoc, solutionNode, currentSolutionName,
                        allModuleNodes, rect, allSolutionNodeReferences);
            } else if (WBINatureUtils.isGeneralModuleProject(referencedProjects[i])) { // closed projects
                final String referencedProjectName = referencedProjects[i].getName();
                final Y moduleNode = SolutionNodeFactory.createModule(graph, solutionDoc, referencedProjectName, solutionNode,
                        rect.B, rect.D, 0.0, 0.0, currentSolutionName + ":" + referencedProjects[i].getName(), false, "", "0xffffff");
                graph.A(moduleNode, SolutionNodeFactory.DEFAULT_SMALL_MODULE_WIDTH, SolutionNodeFactory.DEFAULT_SMALL_MODULE_HEIGHT);
                changeNodeTreeStateTo(graph, moduleNode, false);
            }
            // projects that are not modules get no node
            
        }
        // Module links are made only after every module node exists.
        connectModulesInSolution(allSolutionNodeReferences, graph, solutionDoc, project, solutionNode);
                
        final List childNodes = getChildNodesFromGroupNode(graph, solutionNode);
        // The minimum starts high and the maximum starts at 0, so the first counted child sets
        // both. Children at negative positions never pull the maximum below 0.
        double smallX = 999999.9;
        double smallY = 999999.9;
        double bigX = 0.0;
        double bigY = 0.0;
        
        for (final Iterator it = childNodes.iterator(); it.hasNext();) {
            final Y currentChild = (Y) it.next();
            final String childType = getNodeType(graph, currentChild);
            // Imports, exports, sticky notes and system nodes are skipped, so only module nodes
            // decide the solution's bounds.
            if ("solution-export-node-type".equals(childType) || "solution-import-node-type".equals(childType)
                    || "sticky-note-node-type".equals(childType) || "ws-system-node-type".equals(childType)
                    || "ws-system-node-type".equals(childType) || "http-system-node-type".equals(childType)
                    || "mq-system-node-type".equals(childType) || "bean-system-node-type".equals(childType)
                    || "flat-system-node-type".equals(childType) || "cics-system-node-type".equals(childType)
                    || "email-system-node-type".equals(childType) || "ftp-system-node-type".equals(childType)
                    || "iseries-system-node-type".equals(childType) || "ims-system-node-type".equals(childType)
                    || "jde-system-node-type".equals(childType) || "jdbc-system-node-type".equals(childType)
                    || "oracle-system-node-type".equals(childType) || "people-system-node-type".equals(childType)
                    || "sap-system-node-type".equals(childType) || "siebel-system-node-type".equals(childType)
                    || "jms-system-node-type".equals(childType)) {
                continue;
            }
            // Need to find smallest x and y, largest x and y
            smallX = (graph.U(currentChild) < smallX) ? graph.U(currentChild) : smallX;
            smallY = (graph.N(currentChild) < smallY) ? graph.N(currentChild) : smallY;
            bigX = (graph.U(currentChild) + graph.Q(currentChild) > bigX) ? graph.U(currentChild) + graph.Q(currentChild) : bigX;
            bigY = (graph.N(currentChild) + graph.X(currentChild) > bigY) ? graph.N(currentChild) + graph.X(currentChild) : bigY;
        }
        
        // When no child was counted, the minimum still holds its 999999.9 starting value and is
        // reset to 0 here. The maximum stays 0, so the solution ends at (-200, -200) sized 400 by
        // 400.
        smallX = (smallX > 999999.0) ? 0.0 : smallX;
        smallY = (smallY > 999999.0) ? 0.0 : smallY;
        // at this point we have bounds on inside of solution node, need to adjust size and location
        final double newSolutionBoundsX = smallX - 200.0;
        // Every counted child is framed with a 200 margin on each side. A child at x=100, y=50
        // sized 300 by 200 gives a minimum of (100, 50) and a maximum of (400, 250), so the
        // solution goes to (-100, -150) and is sized 700 by 600.
        final double newSolutionBoundsY = smallY - 200.0;
        final double newSolutionBoundsWidth = (bigX + 200.0) - newSolutionBoundsX;
        final double newSolutionBoundsHeight = (bigY + 200.0) - newSolutionBoundsY;
        final C.B.I newSolutionSize = new C.B.I(newSolutionBoundsWidth, newSolutionBoundsHeight);
        final L newSolutionLocation = new L(newSolutionBoundsX, newSolutionBoundsY);
        
        graph.A(solutionNode, newSolutionSize);
        graph.A(solutionNode, newSolutionLocation);
        graph.T(solutionNode);
        // Imports and exports are placed only after the solution's final size and location are
        // set.
        SolutionNodeFactory.adjustAllCurrentSolutionImports(graph, solutionNode);
        SolutionNodeFactory.adjustAllCurrentSolutionExports(graph, solutionNode);
        
        return solutionNode;
    }
    
    /**
     * Builds a list of "type#name:" entries, for example "lib#Shared1:java#Util:". Each project
     * appears at most once, typed by the first list that names it. A null or inaccessible project
     * gives an empty result.
     */
    public static String getReferencedProjectString(final IProject project) {
        String result = "";
        final HashSet visitedProjectSet = new HashSet();
        if (project == null || !project.isAccessible()) {
            return result;
        }
        if (WBINatureUtils.isGeneralModuleProject(project)) {
            // shared projects of the module
            // annotate them as "lib"
            final IProject[] referencedEAs = WBINatureUtils.getAllWBISharedProjectsFor(project);
            for (int i = 0; i < referencedEAs.length; i++) {
                if (!visitedProjectSet.contains(referencedEAs[i])) {
                    final String referencedProjectName = referencedEAs[i].getName();
                    result += "lib" + "#" + referencedProjectName + ":";
                    visitedProjectSet.add(referencedEAs[i]);
                }
            }
            // J2EE projects of the module, other than itself and staging projects
            // annotate them as "java"
            final IProject[] interestingJ2EEProjects = WBINatureUtils.getAllJ2EEProjectsFor(project);
            for (int i = 0; i < interestingJ2EEProjects.length; i++) {
                final IProject currentProject = interestingJ2EEProjects[i];
                if (!visitedProjectSet.contains(currentProject)) {
                    // The project itself and staging projects are filtered only from the J2EE
                    // list. A project filtered here is not marked visited, so a later list can
                    // still add it.
                    if (!currentProject.equals(project) && !WBINatureUtils.isStagingProject(currentProject)) {
                        final String projectName = currentProject.getName();
                        result += "java" + "#" + projectName + ":";
                        visitedProjectSet.add(currentProject);
                    }
                }
            }
            // java projects the module depends on
            // annotate them as "java"
            final IProject[] interestingJavaProjects = WBINatureUtils.getDependentJavaProjects(project);
            for (int i = 0; i < interestingJavaProjects.length; i++) {
                final IProject currentProject = interestingJavaProjects[i];
                if (!visitedProjectSet.contains(currentProject)) {
                    final String projectName = currentProject.getName();
                    result += "java" + "#" + projectName + ":";
                    visitedProjectSet.add(currentProject);
                }
            }
        } else {
            // For other projects, each direct reference is typed by the first match among mod,
            // lib, ctest and java, skipping the project itself and staging projects. A
            // CoreException ends the scan, and the entries built so far are returned.
            try {
                final IProject[] referencedProjects = project.getReferencedProjects();
                for (int i = 0; i < referencedProjects.length; i++) {
                    final IProject currentProject = referencedProjects[i];
                    if (!visitedProjectSet.contains(currentProject)) {
                        if (currentProject.equals(project) || WBINatureUtils.isStagingProject(currentProject)) {
                            continue;
                        }
                        if (WBINatureUtils.isGeneralModuleProject(currentProject) && !visitedProjectSet.contains(currentProject)) {
                            final String projectName = currentProject.getName();
                            final String type = "mod";
                            result += type + "#" + projectName + ":";
                            visitedProjectSet.add(currentProject);
                        } else if (WBINatureUtils.isSharedArtifactModuleProject(currentProject)
                                && !visitedProjectSet.contains(currentProject)) {
                            final String type = "lib";
                            final String projectName = currentProject.getName();
                            result += type + "#" + projectName + ":";
                            visitedProjectSet.add(currentProject);
                        } else if (WBINatureUtils.isWBIComponentTestProject(currentProject) && !visitedProjectSet.contains(currentProject)) {
                            final String type = "ctest";
                            final String projectName = currentProject.getName();
                            result += type + "#" + projectName + ":";
                            visitedProjectSet.add(currentProject);
                        } else if (!visitedProjectSet.contains(currentProject)) {
                            final String type = "java";
                            final String projectName = currentProject.getName();
                            result += type + "#" + projectName + ":";
                            visitedProjectSet.add(currentProject);
                        }
                    }
                }
            } catch (final CoreException ce) {
                // do nothing
            }
        }
        
        return result;
    }
    
    /**
     * Creates the node for one referenced module project. Only a project with an accessible
     * sca.module file at its root is sized, collapsed, registered in allModuleNodes and linked.
     * Otherwise a bare node carrying the referenced-project list is returned.
     */
    private Y createProjectModuleNode(final IProject referencedProject, final C.C.K graph, final Document solutionDocument,
            final Y solutionNodeToDraw, final String currentSolutionName, final HashMap<String, Y> allModuleNodes, final L rect,
            final HashMap<String, String> allSolutionNodeReferences) {
        final IResource mfile = referencedProject.findMember("sca.module");
        Y moduleNode = null;
        if (mfile != null && mfile instanceof IFile && mfile.isAccessible()) {
            final String referencedProjectName = referencedProject.getName();
            final String linkedProjectListForToolTip = getReferencedProjectString(referencedProject);
            moduleNode = SolutionNodeFactory.createModule(graph, solutionDocument, referencedProjectName, solutionNodeToDraw, rect.B,
                    rect.D, 0.0, 0.0, currentSolutionName + ":" + referencedProjectName, false, linkedProjectListForToolTip, "0xffffff");
            graph.A(moduleNode, SolutionNodeFactory.DEFAULT_SMALL_MODULE_WIDTH, SolutionNodeFactory.DEFAULT_SMALL_MODULE_HEIGHT);
            SolutionStyleUtils.changeModuleNodeExpansionStateTo(graph, moduleNode, false);
            allModuleNodes.put(referencedProjectName, moduleNode);
            
            // Check the out edges.
            final List output = createImportNodes(graph, solutionDocument, referencedProject, currentSolutionName, solutionNodeToDraw,
                    moduleNode, rect.B, rect.D);
            // Check the in edges.
            final List input = createExportNodes(graph, solutionDocument, referencedProject, currentSolutionName, solutionNodeToDraw, moduleNode, rect.B,
                    rect.D);
            // Height grows by 78 per entry in the larger of the in and out lists, never drops
            // below the 200 set above, and width stays 300. Three entries give 234, while two give
            // 156 and keep 200.
            int preferredModuleSize = 1;
            if (input.size() > output.size()) {
                preferredModuleSize = input.size();
            } else {
                preferredModuleSize = output.size();
            }
            
            if (78 * preferredModuleSize > SolutionNodeFactory.DEFAULT_SMALL_MODULE_HEIGHT) {
                graph.A(moduleNode, SolutionNodeFactory.DEFAULT_SMALL_MODULE_WIDTH, 78 * preferredModuleSize);
            }
            collectMappings(currentSolutionName, referencedProject, allSolutionNodeReferences);
        } else {
            final String referencedProjectName = referencedProject.getName();
            final String linkedProjectListForToolTip = getReferencedProjectString(referencedProject);
            moduleNode = SolutionNodeFactory.createModule(graph, solutionDocument, referencedProjectName, solutionNodeToDraw, rect.B,
                    rect.D, 0.0, 0.0, currentSolutionName + ":" + referencedProjectName, false, linkedProjectListForToolTip, "0xffffff");
        }
        return moduleNode;
    }

/*
 * Request handler for the solution diagram; createImportNodes adds or restyles one node per import
 * found in a project's index.
 */

	private static final long DEFAULT_VERSION = 1;
	
	/*
	 * Walks the project's element definitions for each import kind, and creates or restyles the
	 * matching diagram nodes. Every import except SCA is also linked by an edge to its solution import.
	 */
	private List<Y> createImportNodes(C.C.K d, Document document, IProject project,
			String projectURL, Y solutionNode, Y projectNode, double x, double y) {
		
		// Holds only import nodes, found or created, in block order: SCA, HTTP, web service, MQ,
		// JMS, MQ JMS, CICS, IMS, email, flat file, FTP, iSeries, JDBC, JDEdwards, Oracle,
		// PeopleSoft, SAP, Siebel. Solution import nodes are never added, and with no matches the
		// list comes back empty, not null.
		List<Y> newNodes = new ArrayList<Y>();
		
		// use ElementDefSearcher to iterate over import types and look for elements of that type in the project
		ElementDefSearcher elementDefSearcher = new ElementDefSearcher();
		// Read once and built into every node key; a null project fails here, before any search
		// runs.
		String projectName = project.getName();
		// One monitor serves every search. Nothing in this method reports progress to it or
		// cancels it.
		NullProgressMonitor monitor = new NullProgressMonitor();
		
		// Each import kind has its own try block, so an InterruptedException ends only that kind's
		// search or loop. Nodes already added stay in the list, the later kinds are still
		// searched, and the method still returns normally.
		try {
			// get sca import elements
			ElementDefInfo[] imps_sca = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_SCA, new ModuleAndSolutionSearchFilter(project, false), monitor );
			
			// determine name for import element
			for (ElementDefInfo imp_sca : imps_sca) {
				for (ElementInfo info : imp_sca.getElements()) {					
					// Only elements whose type equals the kind just searched get a node; any other
					// element in the result is skipped.
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_SCA.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						// The label is the text after the last "/" of the local name, so
						// "a/b/OrderImport" gives "OrderImport". A name with no "/" is used whole,
						// and a name ending in "/" gives an empty label.
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						// The lookup key uses the full local name, not the label, so "a/X" and
						// "b/X" become two nodes that both show "X". For projectURL "p", project
						// "Mod" and local name "a/X" the key is "p:Mod:a/X".
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						// A node already in the diagram keeps its position and only has its style
						// brought in line. x and y are used only for nodes created here, so
						// every new import in one call starts at the same point.
						if(imp == null) {
							// create import node; sca import has no soln import
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "sca_imp", false);
						} else {
							// check if import has the sca style
							if(!"sca_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "sca_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// HTTP imports take the same steps as SCA, plus one solution import and one edge per
		// import.
		try {
			// get http import elements
			ElementDefInfo[] imps_http = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_HTTP, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_http : imps_http) {
				for (ElementInfo info : imp_http.getElements()) {		
					
					// Same type filter as in the SCA block, here against the HTTP kind.
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_HTTP.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "http_imp", false);
						} else {
							// check if import has the http style
							if(!"http_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "http_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			
						
						// ensure there is an http soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						// The solution import key is the import key plus ":soln_import", for
						// example "p:Mod:a/X:soln_import". Each import therefore gets its own
						// solution import, not one shared per kind.
						Y imp_http_soln = getNodeFromNodeURL(d, solnImpURL);
						// Only a missing solution import is created; an existing one is reused
						// unchanged. The edge below is requested every time, whether the two nodes
						// were just found or just created.
						if(imp_http_soln == null) {
							imp_http_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_http_soln);
						
					}
						
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// The blocks run in a fixed order. A node found here whose key also matched an earlier
		// kind gets this block's style, so the last kind to match a key decides its style. Apart
		// from the kind constant and "ws_imp", this block follows the HTTP steps.
		try {
			// get ws import elements
			ElementDefInfo[] imps_ws = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_WITH_WEBSERVICEBINDING, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_ws : imps_ws) {
				for (ElementInfo info : imp_ws.getElements()) {		
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_WITH_WEBSERVICEBINDING.equals(info.getElement().type)) {
						
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "ws_imp", false);
						} else {
							// check if import has the ws style
							if(!"ws_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "ws_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a ws soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_ws_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_ws_soln == null) {
							imp_ws_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_ws_soln);
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		
		// Same steps as the HTTP block, for MQ imports with style "mq_imp".
		try {
			// get mq import elements
			ElementDefInfo[] imps_mq = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_MQ, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_mq : imps_mq) {
				for (ElementInfo info : imp_mq.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_MQ.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "mq_imp", false);
						} else {
							// check if import has the mq style
							if(!"mq_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "mq_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			
						
						// ensure there is an mq soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_mq_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_mq_soln == null) {
							imp_mq_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_mq_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for JMS imports with style "jms_imp".
		try {
			// get jms import elements
			ElementDefInfo[] imps_jms = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_JMS, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_jms : imps_jms) {
				for (ElementInfo info : imp_jms.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_JMS.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "jms_imp", false);
						} else {
							// check if import has the jms style
							if(!"jms_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "jms_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			
						
						// ensure there is a jms soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_jms_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_jms_soln == null) {
							imp_jms_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_jms_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for MQ JMS imports with style "mq_jms_imp". This kind has
		// its own constant, so it is searched separately from plain MQ and JMS.
		try {
			// get mq jms import elements
			ElementDefInfo[] imps_mq_jms = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_MQ_JMS, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_mq_jms : imps_mq_jms) {
				for (ElementInfo info : imp_mq_jms.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_MQ_JMS.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "mq_jms_imp", false);
						} else {
							// check if import has the mq jms style
							if(!"mq_jms_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "mq_jms_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			
						
						// ensure there is an mq jms soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_mq_jms_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_mq_jms_soln == null) {
							imp_mq_jms_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_mq_jms_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for CICS imports with style "cics_imp".
		try {
			// get cics import elements
			ElementDefInfo[] imps_cics = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_CICS, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_cics : imps_cics) {
				for (ElementInfo info : imp_cics.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_CICS.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "cics_imp", false);
						} else {
							// check if import has the cics style
							if(!"cics_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "cics_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a cics soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_cics_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_cics_soln == null) {
							imp_cics_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_cics_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for IMS imports with style "ims_imp".
		try {
			// get ims import elements
			ElementDefInfo[] imps_ims = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_IMS, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_ims : imps_ims) {
				for (ElementInfo info : imp_ims.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_IMS.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "ims_imp", false);
						} else {
							// check if import has the ims style
							if(!"ims_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "ims_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is an ims soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_ims_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_ims_soln == null) {
							imp_ims_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_ims_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for email imports with style "email_imp".
		try {
			// get email import elements
			ElementDefInfo[] imps_email = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_EMAIL, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_email : imps_email) {
				for (ElementInfo info : imp_email.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_EMAIL.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "email_imp", false);
						} else {
							// check if import has the email style
							if(!"email_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "email_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is an email soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_email_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_email_soln == null) {
							imp_email_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_email_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}

		// Same steps as the HTTP block, for flat file imports with style "flatfile_imp".
		try {
			// get flat file import elements
			ElementDefInfo[] imps_ff = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_FLAT_FILE, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_ff : imps_ff) {
				for (ElementInfo info : imp_ff.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_FLAT_FILE.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "flatfile_imp", false);
						} else {
							// check if import has the flat file style
							if(!"flatfile_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "flatfile_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a flat file soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_ff_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_ff_soln == null) {
							imp_ff_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_ff_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for FTP imports with style "ftp_imp".
		try {
			// get ftp import elements
			ElementDefInfo[] imps_ftp = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_FTP, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_ftp : imps_ftp) {
				for (ElementInfo info : imp_ftp.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_FTP.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "ftp_imp", false);
						} else {
							// check if import has the ftp style
							if(!"ftp_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "ftp_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is an ftp soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_ftp_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_ftp_soln == null) {
							imp_ftp_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_ftp_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for iSeries imports with style "iseries_imp".
		try {
			// get iseries import elements
			ElementDefInfo[] imps_iseries = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_ISERIES, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_iseries : imps_iseries) {
				for (ElementInfo info : imp_iseries.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_ISERIES.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "iseries_imp", false);
						} else {
							// check if import has the iseries style
							if(!"iseries_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "iseries_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is an iseries soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_iseries_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_iseries_soln == null) {
							imp_iseries_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_iseries_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for JDBC imports with style "jdbc_imp".
		try {
			// get JDBC import elements
			ElementDefInfo[] imps_jdbc = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_JDBC, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_jdbc : imps_jdbc) {
				for (ElementInfo info : imp_jdbc.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_JDBC.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "jdbc_imp", false);
						} else {
							// check if import has the JDBC style
							if(!"jdbc_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "jdbc_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a JDBC soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_jdbc_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_jdbc_soln == null) {
							imp_jdbc_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_jdbc_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for JDEdwards imports with style "jdedwards_imp".
		try {
			// get JDEdwards import elements
			ElementDefInfo[] imps_jde = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_JDEDWARDS, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_jde : imps_jde) {
				for (ElementInfo info : imp_jde.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_JDEDWARDS.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "jdedwards_imp", false);
						} else {
							// check if import has the JDEdwards style
							if(!"jdedwards_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "jdedwards_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a JDEdwards soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_jde_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_jde_soln == null) {
							imp_jde_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_jde_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for Oracle imports with style "oracle_imp".
		try {
			// get oracle import elements
			ElementDefInfo[] imps_oracle = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_ORACLE, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_oracle : imps_oracle) {
				for (ElementInfo info : imp_oracle.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_ORACLE.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "oracle_imp", false);
						} else {
							// check if import has the oracle style
							if(!"oracle_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "oracle_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is an oracle soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_oracle_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_oracle_soln == null) {
							imp_oracle_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_oracle_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}		
		
		// Same steps as the HTTP block, for PeopleSoft imports with style "psoft_imp".
		try {
			// get peoplesoft import elements
			ElementDefInfo[] imps_psoft = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_PEOPLESOFT, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_psoft : imps_psoft) {
				for (ElementInfo info : imp_psoft.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_PEOPLESOFT.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "psoft_imp", false);
						} else {
							// check if import has the peoplesoft style
							if(!"psoft_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "psoft_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a peoplesoft soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_psoft_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_psoft_soln == null) {
							imp_psoft_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_psoft_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}	
		
		// Same steps as the HTTP block, for SAP imports with style "sap_imp".
		try {
			// get SAP import elements
			ElementDefInfo[] imps_sap = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_SAP, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_sap : imps_sap) {
				for (ElementInfo info : imp_sap.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_SAP.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "sap_imp", false);
						} else {
							// check if import has the SAP style
							if(!"sap_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "sap_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a SAP soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_sap_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_sap_soln == null) {
							imp_sap_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_sap_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}					
		
		
		// Same steps as the HTTP block, for Siebel imports with style "siebel_imp". This is the
		// last kind searched, so its style wins for any key that an earlier block also matched.
		try {
			// get Siebel import elements
			ElementDefInfo[] imps_siebel = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_SIEBEL, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_siebel : imps_siebel) {
				for (ElementInfo info : imp_siebel.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_SIEBEL.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x, y, impNodeURL, "siebel_imp", false);
						} else {
							// check if import has the Siebel style
							if(!"siebel_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "siebel_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a Siebel soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_siebel_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_siebel_soln == null) {
							imp_siebel_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_siebel_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Returned even when some searches were interrupted, holding whatever the finished parts
		// added.
		return newNodes;		
	}


/*
 * Handler for the REST request interface. createExportNodes builds the export nodes and their links
 * to solution
 * export nodes from the workspace index.
 */
	
	// Collects the export nodes of the project for every export binding kind, creating missing nodes,
	// restyling existing ones and, for all kinds but SCA, linking them to a solution export node.
	private List<Y> createExportNodes(C.C.K input, Document description, IProject solutionProject, String solutionDisplayName, Y solutionNode, Y exportFolderNode, double x, double y){
		
		// Raw list returned as List<Y>. Only Y nodes are ever added: export nodes in kind order
		// (SCA, HTTP, WS, MQ, JMS, MQ/JMS, email, flat file, FTP, iSeries, JDBC, JD Edwards,
		// Oracle, PeopleSoft, SAP, Siebel). It never holds the solution export nodes.
		List exportNodes = new ArrayList();
		// One searcher is reused for all sixteen export kinds.
		ElementDefSearcher elSearch = new ElementDefSearcher();
		
		// Second segment of every node URL built below.
		String pName = solutionProject.getName();
		
		// Shared by every search; nothing in this method cancels it.
		NullProgressMonitor monitor = new NullProgressMonitor();
		
		try {
			
			// SCA exports. A new filter on solutionProject is built for each search.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_SCA,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					// The search can return elements of other types inside a matching definition.
					// Only elements whose type equals the queried kind are turned into nodes; the
					// rest are skipped.
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_SCA.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						// Everything after the last "/" becomes the display label. With no "/",
						// the whole local name is used.
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							// For "a/b/Exp1" the label is "Exp1". A local name ending in "/"
							// yields an empty label. The URL below still uses the full local name,
							// so two exports with the same last segment get the same label but
							// different nodes.
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						// Node URL used as the lookup key: solution display name, project name,
						// the fixed "export-node-type" and the full local name, joined by ":". For
						// solution "Sol", project "P" and local name "a/b/Exp1" it is
						// "Sol:P:export-node-type:a/b/Exp1". The binding kind is not part of the
						// key, so an export whose binding changed between runs maps to the same
						// node and is only restyled below.
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						// A non-null result means the node already exists for this key, so nothing
						// new is created. Running the method again therefore reuses the existing
						// export nodes.
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);
						
						
						
						if (nodeForURL == null){
							
							// Every node created in this call is placed at the same x and y, under
							// exportFolderNode, with the kind's style string.
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"sca_ex", 
									false);
							
						}else{
							
							// An existing node keeps its identity and position; only its style is
							// brought in line with the kind being processed now, so it follows a
							// binding change.
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							// The style string here must match the one passed to createExport
							// above; if they differ, every run restyles the node again.
							if (!"sca_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "sca_ex");
								
							}
							
						}
						
						// Added whether the node was found or created. Nothing checks for
						// duplicates, so the same node can appear more than once in the list.
						exportNodes.add(nodeForURL);
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		
		////// FOR HTTP /////
		try {
			// Each kind has its own try block. An InterruptedException from one search drops only
			// the rest of that kind, and the following kinds still run, so the returned list can
			// be partial. From HTTP on, every kind also gets a solution export node and an edge.
			// The SCA block above adds nodes only.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_HTTP,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_HTTP.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"http_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"http_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "http_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						// Key of the solution-level counterpart: the export node URL plus
						// ":soln_export". For the example above it is
						// "Sol:P:export-node-type:a/b/Exp1:soln_export". Each export gets its own
						// solution export node, never a shared one.
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						// Looked up after the export node is resolved, so the edge below always
						// has both ends.
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							// Created under solutionNode, not under exportFolderNode, which holds
							// only the export nodes.
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						// The edge runs from the solution export node to the export node. It is
						// requested for every matching export, whether or not either node was just
						// created.
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		
		//////// WS
		try {
			// Web service binding. Same steps as HTTP, with style "ws_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_WITH_WEBSERVICEBINDING,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_WITH_WEBSERVICEBINDING.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"ws_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"ws_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "ws_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		//////// MQ
		
		try {
			// MQ binding, style "mq_ex". It is a separate search from the combined MQ/JMS kind
			// further down.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_MQ,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_MQ.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"mq_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"mq_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "mq_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		//////// JMS
		
		try {
			// JMS binding, style "jms_ex". Separate from the combined MQ/JMS kind.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_JMS,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_JMS.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"jms_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"jms_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "jms_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		//////// MQ/JMS 
		
		
		try {
			// Combined MQ/JMS binding, style "mq_jms_ex". Because the node key holds no kind, an
			// export matched here and by a plain MQ or JMS search shares one node, and the later
			// block sets the final style.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_MQ_JMS,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_MQ_JMS.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"mq_jms_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"mq_jms_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "mq_jms_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		
		/////// EMAIL
		
		try {
			// Email binding, style "email_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_EMAIL,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_EMAIL.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"email_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"email_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "email_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		//////// Flat File
		
		try {
			// Flat file binding, style "flatfile_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_FLAT_FILE,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_FLAT_FILE.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"flatfile_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"flatfile_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "flatfile_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		
		///////// FTP
		
		try {
			// FTP binding, style "ftp_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_FTP,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_FTP.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"ftp_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"ftp_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "ftp_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		
		///////// iSeries
		
		
		try {
			// iSeries binding, style "iseries_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_ISERIES,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_ISERIES.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"iseries_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"iseries_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "iseries_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		///////// JDBC
		
		try {
			// JDBC binding, style "jdbc_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_JDBC,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_JDBC.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"jdbc_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"jdbc_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "jdbc_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		///////// JD EDWARDS

		
		try {
			// JD Edwards binding, style "jdedwards_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_JDEDWARDS,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_JDEDWARDS.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"jdedwards_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"jdedwards_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "jdedwards_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		///////// ORACLE

		
		try {
			// Oracle binding, style "oracle_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_ORACLE,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_ORACLE.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"oracle_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"oracle_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "oracle_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		///////// PEOPLESOFT

		
		try {
			// PeopleSoft binding, style "psoft_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_PEOPLESOFT,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_PEOPLESOFT.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"psoft_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"psoft_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "psoft_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		///////// SAP

		
		try {
			// SAP binding, style "sap_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_SAP,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_SAP.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"sap_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"sap_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "sap_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		///////// SIEBEL
		
		try {
			// Siebel binding, style "siebel_ex". It is the last kind, so its styling wins for any
			// node reached by several kinds.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_SIEBEL,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_SIEBEL.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"siebel_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"siebel_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "siebel_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		// Never null. It is empty when the project has no matching exports or every search was
		// interrupted.
		return exportNodes;
		
	}



	/**
	 * Wires module nodes together for each exporter/importer pair in id2StyleMap, where each key
	 * is an exporter URL and each value is its importer URL. It first creates missing port nodes
	 * under collapsed groups and then draws the edges. Exporters with no importer in the diagram
	 * are routed to solution import nodes, and exports used by projects outside the solution are
	 * routed to solution export nodes. Finally, orphaned import/export nodes in collapsed modules
	 * and unprotected candidates from sourceSet are pruned.
	 */
	protected void connectModulesInSolution(HashMap<String, String> id2StyleMap, C.C.K wiringDiagramModel, Document document,
			IProject solutionProject, Y solutionProjectNode) throws SolutionRESTHandlerException {
		
		ArrayList<Y> exporterNodes = new ArrayList<Y>();
		String solutionName = solutionProject.getName();
		String exporterString;
		String importerString;
		
		// sourceSet holds deletion candidates. nodesToIgnore holds nodes that received an edge
		// during this call, and the final pass keeps them.
		HashSet<Y> sourceSet = new HashSet<Y>();
		HashSet<Y> nodesToIgnore = new HashSet<Y>();
		
		//Create a diagram node for each module if it is missing
		Set<String> provideMapKeys = id2StyleMap.keySet();
		Iterator<String> provideIterator = provideMapKeys.iterator();
		
		while (provideIterator.hasNext()) {
			exporterString = provideIterator.next();
			// The port name is the text before the first colon and the node part is the rest, so
			// "p:S:M:n" gives "p" and "S:M:n". A string without a colon makes substring(0, -1)
			// throw.
			String exporterPortName = exporterString.substring(0, exporterString.indexOf(":"));
			String exporterNode = exporterString.substring(exporterString.indexOf(":") + 1);
			// The value stored for an exporter key is its importer URL, in the same format. A null
			// value would make the next line throw NullPointerException.
			importerString = id2StyleMap.get(exporterString);
			String importerPortName = importerString.substring(0, importerString.indexOf(":"));
			String importerNode = importerString.substring(importerString.indexOf(":") + 1);
			
			Y exporterNodeExistingY = getNodeFromNodeURL(wiringDiagramModel, exporterString);
			Y importerNodeExistingY = getNodeFromNodeURL(wiringDiagramModel, importerString);
			
			//These variables are the group (module) nodes
			Y exporterGroupNodeY = getNodeFromNodeURL(wiringDiagramModel, exporterString.substring(0, exporterString.indexOf(":", exporterString.indexOf(":")+1)));
			// The group URL is everything before the second colon, so "p:S:M:n" gives "p:S". A URL
			// with only one colon makes the inner indexOf return -1 and substring throw
			// StringIndexOutOfBoundsException, so every key and value needs at least two colons.
			Y importerGroupNodeY = getNodeFromNodeURL(wiringDiagramModel, importerString.substring(0, importerString.indexOf(":", importerString.indexOf(":")+1)));
			
			//If both group nodes exist and are different, draw an invisible edge between them
			if (exporterGroupNodeY != null && importerGroupNodeY != null && !exporterGroupNodeY.equals(importerGroupNodeY)) {
				SolutionNodeFactory.createInvisibleEdge(wiringDiagramModel, document, exporterGroupNodeY, importerGroupNodeY);
			}
			
			// Pairs whose exporter group is not in the diagram stop here. The invisible edge above
			// is drawn before this check, so it still appears whenever both groups exist. The
			// branches below call exporterGroupNodeY.equals and so depend on this skip.
			boolean skip = (exporterGroupNodeY == null);
			
			if (skip) {
				continue;
			}
			
			
			//If the exporter node is missing and its group node is collapsed, create it under the group node
			if (exporterGroupNodeY != null && exporterNodeExistingY == null && !SolutionStyleUtils.getModuleNodeExpansionState(wiringDiagramModel, exporterGroupNodeY)) {
				//create the node under the module group Node
				String exPN = getProjectNameFromNodeURL(wiringDiagramModel, exporterGroupNodeY);
				// With a null or empty project name nothing is created, but the lookup below still
				// runs, so the exporter node may stay null.
				if (exPN == null || "".equals(exPN))
					;
				else {
					IProject exProj = ResourcesPlugin.getWorkspace().getRoot().getProject(exPN);
					createImportNodes(wiringDiagramModel, document, exProj, solutionName, solutionProjectNode, exporterGroupNodeY, wiringDiagramModel.R(exporterGroupNodeY).B, wiringDiagramModel.R(exporterGroupNodeY).D);
				}
				
				// Looked up again because the call above may have added the node.
				exporterNodeExistingY = getNodeFromNodeURL(wiringDiagramModel, exporterString);
			}
			if (importerGroupNodeY != null && importerNodeExistingY == null && !(SolutionStyleUtils.getModuleNodeExpansionState(wiringDiagramModel, importerGroupNodeY))) {
				//create the node under the module group Node
				String imPN = getProjectNameFromNodeURL(wiringDiagramModel, importerGroupNodeY);
				if (imPN == null || "".equals(imPN))
					;
				else {
					IProject imProj = ResourcesPlugin.getWorkspace().getRoot().getProject(imPN);
					createExportNodes(wiringDiagramModel, document, imProj, solutionName, solutionProjectNode, importerGroupNodeY, wiringDiagramModel.R(importerGroupNodeY).B, wiringDiagramModel.R(importerGroupNodeY).D);
				}
				
				importerNodeExistingY = getNodeFromNodeURL(wiringDiagramModel, importerString);
			}
			
			//If the importer node does not exist and the importer group node is in the diagram,
			//create an export node under that group node and edge the exporter node to it
			if (importerGroupNodeY != null && !importerGroupNodeY.equals(exporterGroupNodeY) &&
					importerNodeExistingY == null && !(SolutionStyleUtils.getNodeState(wiringDiagramModel, importerGroupNodeY))) {
				
				// create node as an export node
				Y node = SolutionNodeFactory.createExport(wiringDiagramModel, document, importerString.substring(importerString.lastIndexOf(":")+1), importerGroupNodeY, 
						wiringDiagramModel.R(importerGroupNodeY).B, wiringDiagramModel.R(importerGroupNodeY).D, importerString, "sca_ex", false);
				// Reached only when the importer sits in a different group, its node is still
				// missing after the creation attempt, and the importer group's node state is
				// false. The new export node starts inactive.
				SolutionStyleUtils.changeNodeStateTo(wiringDiagramModel, node, false);
				
				// createExport may return null, so the edge is drawn only when both ends exist.
				// Both ends are then protected from the final pruning.
				if (exporterNodeExistingY != null && node != null) {
					// Make an edge from the exporter node to the export
					SolutionNodeFactory.createEdge(wiringDiagramModel, document, exporterNodeExistingY, node);
					nodesToIgnore.add(exporterNodeExistingY);
					nodesToIgnore.add(node);
				}
				// The pair is fully handled, so the collapsed and expanded branches below are
				// skipped.
				continue;
			} else if (!SolutionStyleUtils.getModuleNodeExpansionState(wiringDiagramModel, exporterGroupNodeY)) {
				//the exporter group is in a collapsed state
				if (exporterGroupNodeY.equals(importerGroupNodeY)) {
					// Inside one collapsed group, both ends only become deletion candidates. They
					// survive the final pass only if another pair put them in exporterNodes,
					// exportNodes or nodesToIgnore. Either value may be null here.
					sourceSet.add(exporterNodeExistingY);
					sourceSet.add(importerNodeExistingY);
				} else if (importerNodeExistingY != null) {
					//prefer the interface node of the importer if there is one
					Y interfaceNodeY = getNodeFromNodeURL(wiringDiagramModel, importerString + ":" + "interface");
					// The importer's interface node has the importer URL plus ":interface".
					if (interfaceNodeY != null) {
						importerNodeExistingY = interfaceNodeY;
					}
					
					if (exporterNodeExistingY != null && importerNodeExistingY != null) {
						SolutionNodeFactory.createEdge(wiringDiagramModel, document, exporterNodeExistingY, importerNodeExistingY);
						nodesToIgnore.add(exporterNodeExistingY);
						nodesToIgnore.add(importerNodeExistingY);
					}
					continue;
				} else if (importerGroupNodeY != null) {
					// The importer group is present but its node is not, so nothing is drawn for
					// this pair.
					continue;
				} else {
					// Neither the importer node nor its group is in the diagram, so this exporter
					// gets a solution import node after the loop.
					exporterNodes.add(exporterNodeExistingY);
					nodesToIgnore.add(exporterNodeExistingY);
				}
			} else  {
				//prefer the interface node of the importer if there is one
				if (importerNodeExistingY != null) {
					// This matches the collapsed branch, except that a pair inside a single group
					// is wired like any other.
					Y interfaceNodeY = getNodeFromNodeURL(wiringDiagramModel, importerString + ":" + "interface");
					if (interfaceNodeY != null) {
						importerNodeExistingY = interfaceNodeY;
					}
					
					if (exporterNodeExistingY != null && importerNodeExistingY != null) {
						SolutionNodeFactory.createEdge(wiringDiagramModel, document, exporterNodeExistingY, importerNodeExistingY);
						nodesToIgnore.add(exporterNodeExistingY);
						nodesToIgnore.add(importerNodeExistingY);
					}
					continue;
				} else if (importerGroupNodeY != null) {
					continue;
				} else {
					exporterNodes.add(exporterNodeExistingY);
					nodesToIgnore.add(exporterNodeExistingY);
				}
			}
		}
		
		//Wire up the solution import <-> export
		M existingNodePortStates = (M)wiringDiagramModel.B("solution-port-node-2-expansion-state");
		// This is the same list object as exporterNodes, not a copy.
		ArrayList<Y> importNodesFromGroup = exporterNodes;
		for (Y nextImportNodeYId : importNodesFromGroup) {				
			String knownExistingURLBase = getNodeURL(wiringDiagramModel, nextImportNodeYId);
			//solution import node's URL is the base url plus the node type which is "soln_import"
			Y solutionImportY = getNodeFromNodeURL(wiringDiagramModel, knownExistingURLBase+":"+"soln_import");
			
			// A solution import node is created only when none exists for this base URL, so
			// exporters sharing a base URL share one node, with one edge each.
			if (solutionImportY == null) {
				//The solution Y variable will be used to make a connection between
				//the export and the soln import.
				solutionImportY = SolutionNodeFactory.createSolutionImport(wiringDiagramModel, document, solutionProjectNode, solutionName, knownExistingURLBase+":"+"soln_import");
			}
			
			SolutionNodeFactory.createEdge(wiringDiagramModel, document, nextImportNodeYId, solutionImportY);
			
			//check to see if we have a state to apply
			String savedState = (String)existingNodePortStates.get(solutionImportY);
			// Only the exact string "true" triggers the saved state.
			if ((savedState != null) && savedState.equals("true")) {
				expandCollapseSolutionImport(wiringDiagramModel, solutionImportY, savedState, solutionProjectNode);
			}
		}
		
		//look for export nodes referenced from outside the solution, and for orphaned export nodes
		M nodeTypeMap = (M)wiringDiagramModel.B("node-2-nodetype");
		M nodeURLMap = (M)wiringDiagramModel.B("node-2-nodeurl");
		IndexSearcher searcher = new IndexSearcher();
		ArrayList<Y> exportNodes = new ArrayList<Y>();
		E it = wiringDiagramModel.O();
		while (it.C()) {
			Y currentNode = it.N();
			// Every node must have an entry in node-2-nodetype, or equals throws
			// NullPointerException.
			String nodeType = (String)nodeTypeMap.get(currentNode);
			String nodeURL = (String)nodeURLMap.get(currentNode);
			if (nodeType.equals("export-node-type")) {
				// The port name is the text after the last colon, so "S:P:n" gives "n". A URL
				// ending in a colon yields "", and that node is skipped.
				int portNameIndex = nodeURL.lastIndexOf(":");
				String portName = nodeURL.substring(portNameIndex+1);
				if (!portName.equals("")) {
					String firstExportName = portName;
					// The export file is expected at the project root under "<port>.export", so
					// port "n" gives "n.export".
					String möglicherRawPortName = portName+".export";
					int projectNameIndex = nodeURL.lastIndexOf(":",portNameIndex -1);
					// The project name is the second colon-separated field, so "S:P:n" gives "P".
					// A URL without a colon has only one field, and index 1 throws
					// ArrayIndexOutOfBoundsException.
					String otherProjectName = nodeURL.split(":")[1];
					
					IFile möglicherRawPortFile = null;
					IProject otherProject = ResourcesPlugin.getWorkspace().getRoot().getProject(otherProjectName);
					try {
					ElementDefInfo[] searchResults = searcher.findElementDefinitions(
						IIndexSearch.ANY_FILE,
						IIndexSearch.ANY_QNAME,
						new QName(IIndexSearch.NO_NAMESPACE, firstExportName),
						new ModuleAndSolutionSearchFilter(otherProject, false),
						new NullProgressMonitor());
					for (int searchCount=0; searchCount<searchResults.length; searchCount++) {
						// The first result whose project-relative path equals that name wins, and
						// the remaining results are ignored.
						if (searchResults[searchCount].getFile().getProjectRelativePath().toString().equals(möglicherRawPortName)) {
							möglicherRawPortFile = searchResults[searchCount].getFile();
							break;
						}
					}
					} catch (InterruptedException ie) {
						// An interrupted search ends the whole method. Nodes and edges already
						// changed by the loops above stay changed.
						throw new SolutionRESTHandlerException("error ele def searching", ie);
					}
					if (möglicherRawPortFile != null) {
						// Any referencing file whose project the solution does not reference marks
						// this export for a solution export node. The contains check keeps the
						// list free of duplicates.
						List<IFile> imports = getSCAReference(möglicherRawPortFile);
						for (IFile file : imports) {
							if (!WBINatureUtils.isProjectReferencedBySolution(file.getProject(), solutionProject)) {
								if (!exportNodes.contains(currentNode)) {
									exportNodes.add(currentNode);
								}
							}
						}
						String exportNodeStyle = getImportExportNodeStyle(wiringDiagramModel, currentNode);
						
						// An export with no references is removed only when its module is
						// collapsed and its style is sca_ex or untyped_ex.
						if (imports.size() == 0) {
							//remove the export node only if it's in a closed module, its style is sca export or untyped export
							Y groupY = getGroupNodeForChildNode(wiringDiagramModel, currentNode);
							if (!SolutionStyleUtils.getModuleNodeExpansionState(wiringDiagramModel, groupY) && 
									exportNodeStyle != null &&
									(exportNodeStyle.equals("sca_ex") || 
									exportNodeStyle.equals("untyped_ex"))) {
								//It is OK to delete the nodes now...
								detachDescendants(wiringDiagramModel, currentNode);
								
								//remove the child node from the group node
								removeChildNodeFromGroupNode(wiringDiagramModel, groupY, currentNode);
							}
						}
					}
				}
			}
			it.B();
		}
		ArrayList<Y> exportNodeList = exportNodes;
		for (Y nextExportNodeY : exportNodeList) {
			//locate existing solution export or create new if needed
			String knownExistingExportURLBase = getNodeURL(wiringDiagramModel, nextExportNodeY);
			//solution export node's URL is the base url plus the node type which is "soln_export"
			Y soluExportY = getNodeFromNodeURL(wiringDiagramModel, knownExistingExportURLBase+":"+"soln_export");
			
			// An existing solution export with URL base plus ":soln_export" is reused before a new
			// one is created.
			if (soluExportY == null) {
				//The solution Y variable will be used to make a connection between
				//the soln export and the export.
				soluExportY = SolutionNodeFactory.createSolutionExport(wiringDiagramModel, 
						document, solutionProjectNode, 
						solutionName, knownExistingExportURLBase+":"+"soln_export");
			}
			// The first child typed interface-node-type receives the edge instead of the export
			// node itself. Either way, only the export node is added to nodesToIgnore.
			List<Y> exportedNodeGrandchildList = getChildNodesFromGroupNode(wiringDiagramModel, nextExportNodeY);

			Y interfaceY = null;
			
			for (Y exportedNodeGrandchild : exportedNodeGrandchildList) {
				// A child without a node-2-nodetype entry makes equals throw NullPointerException.
				if (((String)nodeTypeMap.get(exportedNodeGrandchild)).equals("interface-node-type")) {
					interfaceY = exportedNodeGrandchild;
					break;
				}
			}
			
			if (interfaceY != null)
			{
				SolutionNodeFactory.createEdge(wiringDiagramModel, document, soluExportY, interfaceY);
				nodesToIgnore.add(nextExportNodeY);
			} else {
				SolutionNodeFactory.createEdge(wiringDiagramModel, document, soluExportY, nextExportNodeY);
				nodesToIgnore.add(nextExportNodeY);
			}
			String savedState = (String)existingNodePortStates.get(soluExportY);
			if ((savedState != null) && savedState.equals("true"))
			{
				expandCollapseSolutionExport(wiringDiagramModel, soluExportY, savedState, solutionProjectNode);
			}
		}
		
		it = wiringDiagramModel.O();
		while (it.C()) {
			Y currentNode = it.N();
			
			String nodeType = (String)nodeTypeMap.get(currentNode);
			String nodeURL = (String)nodeURLMap.get(currentNode);

			// This pass runs after the solution export wiring above. Only import nodes in a
			// collapsed module with style sca_imp or untyped_imp are removed.
			if (nodeType.equals("import-node-type") && currentNode.C() == 0) {
				//remove the import node only if it's in a closed module, its style is sca import or untyped import
				
				Y groupY = getGroupNodeForChildNode(wiringDiagramModel, currentNode);
				String importNodeStyle = getImportExportNodeStyle(wiringDiagramModel, currentNode);
				
				if (!SolutionStyleUtils.getModuleNodeExpansionState(wiringDiagramModel, groupY) && 
						importNodeStyle != null &&
						(importNodeStyle.equals("sca_imp") || 
						importNodeStyle.equals("untyped_imp"))) {
					//It is OK to delete the nodes now...
					detachDescendants(wiringDiagramModel, currentNode);
					
					//remove the child node from the group node
					removeChildNodeFromGroupNode(wiringDiagramModel, groupY, currentNode);
				}
			}
			it.B();
		}

		//Delete any nodes that have ended up in the solution node that shouldn't be there
		Iterator<Y> sourceIterator = sourceSet.iterator();
		// A candidate is kept if any earlier step listed it in exporterNodes, exportNodes or
		// nodesToIgnore. Otherwise its descendants are detached and then the node is detached from
		// its group.
		while (sourceIterator.hasNext()) {
			Y possibleDeadNode = sourceIterator.next();
			boolean keepNode = exporterNodes.contains(possibleDeadNode);
			
			keepNode = keepNode || exportNodes.contains(possibleDeadNode);
			keepNode = keepNode || nodesToIgnore.contains(possibleDeadNode);
			
			
			if (!keepNode) {
				String knownExistingExportURLBase = getNodeURL(wiringDiagramModel, possibleDeadNode);
				detachDescendants(wiringDiagramModel, possibleDeadNode);
				removeChildNodeFromGroupNode(wiringDiagramModel, getGroupNodeForChildNode(wiringDiagramModel, possibleDeadNode), possibleDeadNode);
			}
		}
	}

	
	

	/**
	 * Project node URLs are "<solution>:<project>". The first block draws an edge from each
	 * referencing project's node to refProj's node, and only when both nodes exist.
	 */
	protected void connectOtherProjectInSolution(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode, IProject refProj) {
		
		String solutionName = solutionProject.getName();
		//locate the 'other' project node
		Y refProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+refProj.getName());
		
		if (refProjY != null) {
			//locate all projects in the diagram that reference the other project and create a dashed edge
			IProject [] referencingProjectArray = refProj.getReferencingProjects();
			for (int refProjCnt = 0; refProjCnt < referencingProjectArray.length; refProjCnt++) {
				Y referencingProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+referencingProjectArray[refProjCnt].getName());
				if (referencingProjY != null) {
					SolutionNodeFactory.createDashedEdge(wiringDiagramModel, document, referencingProjY, refProjY);
				}
			}
		}
		
		//Also create dashed edges for the WBI module projects of the solution that are related to the other project

		IProject[] allWBIModules = WBINatureUtils.getAllWBIModuleProjectsFor(solutionProject);
		// Here the edge runs from the module to refProj when refProj references the module, which
		// is the reverse direction of the first block.
		for (int moduleCnt = 0; moduleCnt < allWBIModules.length; moduleCnt++) {
			Y referencingProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+allWBIModules[moduleCnt].getName());
			IProject [] wbiRefProjects = allWBIModules[moduleCnt].getReferencingProjects();
			for (int refProjCnt = 0; refProjCnt < wbiRefProjects.length; refProjCnt++) {
				if (wbiRefProjects[refProjCnt].equals(refProj) && referencingProjY != null && refProjY != null) {
					SolutionNodeFactory.createDashedEdge(wiringDiagramModel, document, referencingProjY, refProjY);
				}
			}
		}

		//Also create dashed edges for the other projects of the solution that are related to the other project

		IProject[] allOtherProjects = WBINatureUtils.getAllOtherProjectsForSolution(solutionProject);
		for (int otherProjectCnt = 0; otherProjectCnt < allOtherProjects.length; otherProjectCnt++) {
			Y referencingProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+allOtherProjects[otherProjectCnt].getName());
			IProject [] otherRefProjects = allOtherProjects[otherProjectCnt].getReferencingProjects();
			for (int refProjCnt = 0; refProjCnt < otherRefProjects.length; refProjCnt++) {
				if (otherRefProjects[refProjCnt].equals(refProj) && referencingProjY != null && refProjY != null) {
					SolutionNodeFactory.createDashedEdge(wiringDiagramModel, document, referencingProjY, refProjY);
				}
			}
		}


	}
	
	/**
	 * A null or inaccessible refProj leaves the diagram unchanged. Edges run from each project
	 * that refProj references to refProj's node.
	 */
	protected void connectCTProjectInSolution(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode, IProject refProj) {
		
		if (refProj == null || !refProj.isAccessible())
			return;
		
		String solutionName = solutionProject.getName();
		Y refProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+refProj.getName());
		if (refProjY != null) {
			try {
				for (IProject project : refProj.getReferencedProjects()) {
					Y referencingProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+project.getName());
					if (referencingProjY != null) {
						SolutionNodeFactory.createDashedEdge(wiringDiagramModel, document, referencingProjY, refProjY);
					}
				}
			} catch (CoreException ce) {
					// A CoreException from getReferencedProjects is ignored, and edges drawn
					// before it remain.
					;
			}
		}

	}
	
	protected void connectOtherProjectsInSolution(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode) {
	
		getURL2NodeMap(wiringDiagramModel);
		
		@SuppressWarnings("unused")
		String solutionName = solutionProject.getName();		
		
		//retrieve the other project identifiers
		IProject[] refProjArray = WBINatureUtils.getAllOtherProjectsForSolution(solutionProject);
		
		for (int refProjCnt = 0; refProjCnt < refProjArray.length; refProjCnt++) {
			//connect the 'other' project node
			if (refProjArray[refProjCnt].isAccessible())
				connectOtherProjectInSolution(wiringDiagramModel, solutionProject, document, solutionProjectNode, refProjArray[refProjCnt]);
			
		}
	}

	/**
	 * Reuses the node at "<solution>:<project>" if present. Otherwise it creates one of kind
	 * "Java" for Java or J2EE projects and "Simple" for all others. findSpace is called even when
	 * the node already exists.
	 */
	protected Y loadOtherProject(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode, IProject theOtherProjToLoad) {
		
		Y resultY = null;
		String solutionName = solutionProject.getName();
		
		L nodeLoc = findSpace(wiringDiagramModel);
		
		String referencedProjectString = getReferencedProjectString(theOtherProjToLoad);
		
		//locate or create the 'other' project node
		String nodeURL = solutionName+":"+theOtherProjToLoad.getName();
		Y refProjY = getNodeFromNodeURL(wiringDiagramModel,nodeURL);
		if (refProjY == null) {
			if (WBINatureUtils.isJavaProject(theOtherProjToLoad) || WBINatureUtils.isJ2EEProject(theOtherProjToLoad)) {
				refProjY = SolutionNodeFactory.createOtherProject(wiringDiagramModel, document, theOtherProjToLoad.getName(), solutionProjectNode, 
						nodeLoc.B, nodeLoc.D, 60, 60,
						nodeURL, referencedProjectString, "Java");
			} else {
				refProjY = SolutionNodeFactory.createOtherProject(wiringDiagramModel, document, theOtherProjToLoad.getName(), solutionProjectNode, 
						nodeLoc.B, nodeLoc.D, 60, 60,
						nodeURL, referencedProjectString, "Simple");
			}
		}
		resultY = refProjY;
		
		// An inaccessible project's node and all its descendants are set inactive, whether the
		// node is new or already existed.
		if (!theOtherProjToLoad.isAccessible()) {
			//This project is not accessible, so its node is shown as inactive
			changeNodeTreeStateTo(wiringDiagramModel, refProjY, false);
		}
		
		return resultY;
	}
	
	/**
	 * All nodes are loaded before connecting, because the connect step only draws edges between
	 * nodes it can look up.
	 */
	private void loadOtherProjectsInSolution(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode) {
	
		solutionProject.getName();
		//retrieve the other project identifiers
		IProject[] refProjArray = WBINatureUtils.getAllOtherProjectsForSolution(solutionProject);
		
		for (int refProjCnt = 0; refProjCnt < refProjArray.length; refProjCnt++) {
			//locate or create the 'other' project node
			Y loadedOtherProjY = loadOtherProject(wiringDiagramModel, solutionProject, document, solutionProjectNode, refProjArray[refProjCnt]);
		}
		//connect them
		connectOtherProjectsInSolution(wiringDiagramModel, solutionProject, document, solutionProjectNode);

	}
	
	protected void connectCTProjectsInSolution(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode) {

		getURL2NodeMap(wiringDiagramModel);
		
		@SuppressWarnings("unused")
		String solutionName = solutionProject.getName();		
		//retrieve the component test project identifiers
		IProject[] refProjArray = WBINatureUtils.getAllWBIComponentTestProjectsFor(solutionProject);
		
		for (int refProjCnt = 0; refProjCnt < refProjArray.length; refProjCnt++) {
			//connect the component test project node
			if (refProjArray[refProjCnt].isAccessible())
				connectCTProjectInSolution(wiringDiagramModel, solutionProject, document, solutionProjectNode, refProjArray[refProjCnt]);
			
		}
	}
	
	/**
	 * Unlike loadOtherProject, this never marks the node inactive.
	 */
	protected Y loadCTProject(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode, IProject theCTProjToLoad) {
		Y resultY = null;
		
		String solutionName = solutionProject.getName();
		L nodeLoc = findSpace(wiringDiagramModel);
		
		String referencedProjectString = getReferencedProjectString(theCTProjToLoad);
		
		//locate or create the component test project node
		String nodeURL = solutionName+":"+theCTProjToLoad.getName();
		Y refProjY = getNodeFromNodeURL(wiringDiagramModel,nodeURL);
		if (refProjY == null) {
			refProjY = SolutionNodeFactory.createCTProject(wiringDiagramModel, document, theCTProjToLoad.getName(), solutionProjectNode, 
					nodeLoc.B, nodeLoc.D, 60, 60,
					nodeURL, referencedProjectString);
	
		}
		resultY = refProjY;
				
		return resultY;
	}
	
	/**
	 * All component test project nodes are loaded before connecting, for the same lookup reason as
	 * the other-project case.
	 */
	private void loadCTProjectsInSolution(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode) {
	
		solutionProject.getName();
		//retrieve the component test project identifiers
		IProject[] refProjArray = WBINatureUtils.getAllWBIComponentTestProjectsFor(solutionProject);
		
		for (int refProjCnt = 0; refProjCnt < refProjArray.length; refProjCnt++) {
			//locate or create the component test project node
			Y loadedCTProject = loadCTProject(wiringDiagramModel, solutionProject, document, solutionProjectNode, refProjArray[refProjCnt]);
		}
		//connect them
		connectCTProjectsInSolution(wiringDiagramModel, solutionProject, document, solutionProjectNode);
	}
	
	private Y loadModuleNode(IProject refProj, C.C.K wiringDiagramModel,
			Document document, Y solutionProjectNode, String solutionName,
			HashMap id2ShellMap, L nodeLoc,
			HashMap<String, String> url2Style) {
		
		return loadModuleNode(refProj, wiringDiagramModel, document, solutionProjectNode, solutionName, id2ShellMap, nodeLoc, url2Style, true, null);
		
	}

	/**
	 * Builds a module node. With newNode true it creates the collapsed node of the module, as
	 * createProjectModuleNode does. Otherwise it rebuilds the contents of the expanded module node
	 * moduleNode at nodeLoc from the module's SCA model: its imports and exports, a node for each
	 * component and for the standalone references, an interface node for each part
	 * ("<part URL>:interface"), a node for each reference ("<owner URL>:<name>") and an edge for each
	 * wire. Components and standalone references that the model no longer has are removed.
	 */
	private Y loadModuleNode(IProject refProj, C.C.K graph, Document document, Y solutionNode, String solutionName,
			HashMap moduleNodes, L nodeLoc, HashMap<String, String> url2Style, boolean newNode, Y moduleNode) {
		if (newNode) {
			return createProjectModuleNode(refProj, graph, document, solutionNode, solutionName, moduleNodes, nodeLoc, url2Style);
		}
		String moduleURL = solutionName + ":" + refProj.getName();
		moduleNodes.put(refProj.getName(), moduleNode);
		List<Y> imports = createImportNodes(graph, document, refProj, solutionName, solutionNode, moduleNode, nodeLoc.B, nodeLoc.D);
		List<Y> exports = createExportNodes(graph, document, refProj, solutionName, solutionNode, moduleNode, nodeLoc.B, nodeLoc.D);
		SCDLModelManager manager = SCDLModelManagerCache.getInstance().getLoadedSCDLModelManager(refProj);
		List<Y> parts = new ArrayList<Y>();
		List<String> built = new ArrayList<String>();
		for (Object content : manager == null ? new ArrayList() : manager.getVisibleContents()) {
			Y part = null;
			List<?> references = null;
			if (content instanceof Component) {
				Component component = (Component) content;
				String url = moduleURL + ":" + component.getName();
				part = getNodeFromNodeURL(graph, url);
				if (part == null) {
					part = SolutionNodeFactory.createComponent(graph, document, component.getDisplayName(), moduleNode, 0, 0, url, "component");
				}
				graph.A(part, 150.0, 50.0);
				references = component.getReferences();
			} else if (content instanceof ReferenceSet) {
				String url = moduleURL + ":" + "standalone-references";
				part = getNodeFromNodeURL(graph, url);
				if (part == null) {
					part = SolutionNodeFactory.createStandaloneReference(graph, document, "References", moduleNode, 0, 0, url, "references");
				}
				references = ((ReferenceSet) content).getReferences();
			}
			if (part != null) {
				parts.add(part);
				built.add(getNodeURL(graph, part));
				for (int i = 0; i < references.size(); i++) {
					String url = getNodeURL(graph, part) + ":" + ((Reference) references.get(i)).getName();
					if (getNodeFromNodeURL(graph, url) == null) {
						SolutionNodeFactory.createReference(graph, document, part, 0, 0, url, "reference", ((Reference) references.get(i)).getName());
					}
				}
			}
		}
		for (Y child : getChildNodesFromGroupNode(graph, moduleNode)) {
			String childType = getNodeType(graph, child);
			if (("component-node-type".equals(childType) || "standalone-reference-node-type".equals(childType)) && !built.contains(getNodeURL(graph, child))) {
				detachDescendants(graph, child);
				removeChildNodeFromGroupNode(graph, moduleNode, child);
				graph.B(child);
			}
		}
		
		// exports on the left, components and standalone references in the middle, imports on the right
		double x = nodeLoc.B;
		double y = nodeLoc.D + 60.0;
		int rows = Math.max(Math.max(imports.size(), exports.size()), parts.size());
		for (int i = 0; i < exports.size(); i++) {
			placeModulePart(graph, document, exports.get(i), x + 20.0, y + 80.0 * i, true);
		}
		for (int i = 0; i < parts.size(); i++) {
			placeModulePart(graph, document, parts.get(i), x + 250.0, y + 80.0 * i, false);
		}
		for (int i = 0; i < imports.size(); i++) {
			placeModulePart(graph, document, imports.get(i), x + 480.0, y + 80.0 * i, true);
		}
		graph.A(moduleNode, 640.0, Math.max(300.0, 100.0 + 80.0 * rows));
		
		for (Wire wire : manager == null ? new ArrayList<Wire>() : manager.getWires()) {
			EObject target = manager.getHelper().getTarget(wire);
			Y source = null;
			if (wire instanceof ExWire) {
				source = getNodeFromNodeURL(graph, moduleURL + ":export-node-type:" + ((ExWire) wire).getSource());
			} else if (wire.getSourceReference().eContainer() instanceof Component) {
				source = getNodeFromNodeURL(graph, moduleURL + ":" + ((Component) wire.getSourceReference().eContainer()).getName() + ":" + wire.getSourceReference().getName());
			} else {
				source = getNodeFromNodeURL(graph, moduleURL + ":standalone-references:" + wire.getSourceReference().getName());
			}
			Y targetNode = null;
			if (target instanceof Component) {
				targetNode = getNodeFromNodeURL(graph, moduleURL + ":" + ((Component) target).getName() + ":interface");
			} else if (target instanceof Import) {
				targetNode = getNodeFromNodeURL(graph, moduleURL + ":" + ((Import) target).getName() + ":interface");
			}
			if (source != null && targetNode != null) {
				SolutionNodeFactory.createEdge(graph, document, source, targetNode);
			}
		}
		return moduleNode;
	}
	
	/**
	 * Places a part of an expanded module with its interface node on its left side and its
	 * reference nodes on its right side; imports and exports are drawn big.
	 */
	private void placeModulePart(C.C.K graph, Document document, Y part, double x, double y, boolean port) {
		if (port) {
			SolutionStyleUtils.changeModulePortNodeSizeTo(graph, part, true);
		}
		graph.B(part, x, y);
		String url = getNodeURL(graph, part) + ":interface";
		Y interfaceNode = getNodeFromNodeURL(graph, url);
		if (interfaceNode == null && !"standalone-reference-node-type".equals(getNodeType(graph, part))) {
			interfaceNode = SolutionNodeFactory.createInterface(graph, document, part, 0, 0, url, "active", "no_tx", getNameFromNodeURL(graph, part));
		}
		if (interfaceNode != null) {
			graph.B(interfaceNode, x - SolutionNodeFactory.INTERFACE_WIDTH / 2.0, y + 6.0);
			
			// the edge from a solution export ends on the export's interface node, as connectModulesInSolution draws it
			Z links = part.M();
			List<H> edges = new ArrayList<H>();
			while (links.C()) {
				edges.add(links.P());
				links.B();
			}
			for (H e : edges) {
				if ("solution-export-node-type".equals(getNodeType(graph, e.W()))) {
					SolutionNodeFactory.createEdge(graph, document, e.W(), interfaceNode);
					graph.H(e);
				}
			}
		}
		int i = 0;
		for (Y child : getChildNodesFromGroupNode(graph, part)) {
			if ("reference-node-type".equals(getNodeType(graph, child))) {
				graph.B(child, x + graph.Q(part) - SolutionNodeFactory.REFERENCE_WIDTH / 2.0, y + 6.0 + 20.0 * i++);
			}
		}
	}
	
	/**
	 * Detaches every descendant of y, deepest first, while y itself stays attached to its parent.
	 * For y→c→g, the call on c detaches g from c, and then c is detached from y. The recursion
	 * finishes before the detach loop, so each link is still intact when its own level is
	 * processed.
	 */
	private void detachDescendants(C.C.K wiringDiagramModel, Y y)
	{
		List<Y> childList = getChildNodesFromGroupNode(wiringDiagramModel, y);
		
		for (Y childY : childList)
		{
			detachDescendants(wiringDiagramModel, childY);
		}
		for (Y childY : childList)
		{
			removeChildNodeFromGroupNode(wiringDiagramModel, y, childY);
		}
	}	

	/**
	 * A solution import is removed, together with the targets of its outgoing edges, only when
	 * none of its incoming edges comes from an import-node-type node. A solution export is
	 * removed, together with the sources of its incoming edges, only when no outgoing edge reaches
	 * an interface or export node. Removal waits until the scan is done, so the scan sees every
	 * edge as it was at the start.
	 */
	private void removeOrphanSolutionImportsAndExports(C.C.K wiringDiagramModel, Y currentProjectDiagramY2) {
		
		//Get all the children of this node
		List<Y> projectSolutionChildren = 
			getChildNodesFromGroupNode(wiringDiagramModel, currentProjectDiagramY2);
		
		List<Y> removeNodes = new ArrayList<Y>();

		
		for (Y childY : projectSolutionChildren){
			
			String nodeType = getNodeType(wiringDiagramModel, childY);
			
			if ("solution-import-node-type".equals(nodeType)) {
				boolean keepImport = true;
				
				Z inIt = childY.M(); 
				while (inIt.C()) {
					H inEdge = inIt.P();
					Y inEdgeSourceY = inEdge.W();
					
					String sourceType = getNodeType(wiringDiagramModel, inEdgeSourceY);
					
					//if the source of an in edge is an import node, the solution import is not removed
					if (sourceType.equals("import-node-type")) {
						keepImport = false;						
					} 
					inIt.B();
				}
				
				if (keepImport) {
					//Add the targets of the out edges to the list of nodes to remove
					Z outIt = childY.H();
					while (outIt.C()) {
						H outEdge = outIt.P();
						removeNodes.add(outEdge.U());
						outIt.B();
					}
					
					//Add the solution import node to the list of nodes to remove
					removeNodes.add(childY);
					
				}
			} else if ("solution-export-node-type".equals(nodeType)) {
				boolean keepExport = true;
				
				Z outIt = childY.H(); 
				while (outIt.C()) {
					H outEdge = outIt.P();
					Y outEdgeTargetY = outEdge.U();
					String targetType = getNodeType(wiringDiagramModel, outEdgeTargetY);
					//if the target of an out edge is an interface or export node, the solution export is not removed
					if (targetType.equals("interface-node-type")||
						targetType.equals("export-node-type")) {
						keepExport = false;						
					} 
					outIt.B();
				}
				if (keepExport) {
					//Add the sources of the in edges to the list of nodes to remove
					Z inIt = childY.M();
					while (inIt.C()) {
						H inEdge = inIt.P();
						removeNodes.add(inEdge.W());
						inIt.B();
					}
					
					//Add the solution export node to the list of nodes to remove
					removeNodes.add(childY);
					
				}
			}
		}
		
		//until here, removeNodes contains orphan solution import/export nodes, as well as import or export nodes
		//preceeding them depending on whether they are upstream or downstream of the solution
		
		for (Y removeNode : removeNodes){
			// Nodes with a group parent are also detached from it. Nodes without one, such as
			// solution imports and exports, only lose their descendants.
			Y groupParent = getGroupNodeForChildNode(wiringDiagramModel, removeNode);
			if (groupParent != null){
				detachDescendants(wiringDiagramModel, removeNode);
				removeChildNodeFromGroupNode(wiringDiagramModel, groupParent, removeNode);
			} else {
				//solution import/export case
				detachDescendants(wiringDiagramModel, removeNode);
			}
		}

	}
	

	/**
	 * Appends every descendant of modN in depth-first pre-order, so modN→a→b plus modN→c gives [a,
	 * b, c]. modN itself is not added.
	 */
	private void collectDescendants(C.C.K wiringDiagramModel, Y modN, List<Y> modNodesToTranslate) {
		List<Y> nodes = getChildNodesFromGroupNode(wiringDiagramModel, modN);
		for (Y y : nodes) {
			modNodesToTranslate.add(y);
			collectDescendants(wiringDiagramModel, y, modNodesToTranslate);
		}
	}
	

	/**
	 * Shifts every descendant by the same deltas. modN itself is not moved here.
	 */
	private void translateDescendants(C.C.K wiringDiagramModel, Y modN, double xTransDelta, double yTransDelta) {
		List<Y> nodes = getChildNodesFromGroupNode(wiringDiagramModel, modN);
		for (Y y : nodes) {
			// Move Y same delta value as modN
			wiringDiagramModel.B(y, wiringDiagramModel.R(y).B+xTransDelta, wiringDiagramModel.R(y).D+yTransDelta);
			translateDescendants(wiringDiagramModel, y, xTransDelta,yTransDelta);
		}
	}
	

	/**
	 * Sets the state on y and then on every descendant, where false is the inactive state.
	 */
	private void changeNodeTreeStateTo(C.C.K wiringDiagramModel, Y y, boolean activeNode)
	{
		SolutionStyleUtils.changeNodeStateTo(wiringDiagramModel, y, activeNode);
		List<?> children = getChildNodesFromGroupNode(wiringDiagramModel, y);
		for (Object cyO : children)
		{
			Y cy = (Y)cyO;
			changeNodeTreeStateTo(wiringDiagramModel, cy, activeNode);
		}
	}	

/*
 * Handler for matching import nodes to export nodes in WID and Solution
 * projects
 * 
 */


    
	/**
	 * Collects the import node to export node mappings of the given module
	 * project into the result map.
	 */
	private void collectMappings(String project_type, IProject project, HashMap<String,String> result) {
		IndexSearcher iIndexSearch = new IndexSearcher();
		FileRefSearcher frs = new FileRefSearcher();
		ElementDefSearcher elems = new ElementDefSearcher();

		try {
			frs.initialize(null, new NullProgressMonitor());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}

		
		// Projects that are inaccessible or are not general module projects leave the result map
		// unchanged.
		if (project.isAccessible()) {
			if ( WBINatureUtils.isGeneralModuleProject(project) ) {
				/*
				 * Get list of all 'import' defs...
				 */
				try {
					ElementDefInfo[] importInfo = iIndexSearch.findElementDefinitions(IIndexSearch.ANY_FILE,
							WIDIndexConstants.INDEX_QNAME_IMPORT_SCA, IIndexSearch.ANY_QNAME, 
							new ModuleAndSolutionSearchFilter(project,false), new NullProgressMonitor());
					for (ElementDefInfo importInfo1 : importInfo) {
						/*
						 * For all imports in this project, get Referenced Files.
						 */
						FileRefInfo frInfo = frs.findFileReferencesFrom(importInfo1.getFile());
						String importNode = "";
						String exportNode = "";
						
						
						/*
						 * Find the node name for this import.
						 */
						ElementInfo[] elementInfo = importInfo1.getElements();
						for (ElementInfo eInfo : elementInfo) {
							if (WIDIndexConstants.INDEX_QNAME_IMPORT_SCA.equals(eInfo.getElement().type) == true) {
								// The import key has the form
								// "project_type:projectName:localName", and the export value uses
								// the same prefix.
								importNode = project_type + ":" + project.getName() + ":" + eInfo.getElement().name.getLocalName();
								break;
							}
						}
						
						
						/*
						 * Find the node name for this export.
						 */
						if (frInfo != null) {
							/*
							 * Loop through the references. Looking for scaImportBinding
							 */
							FileInfo[] refinfos = frInfo.getReferencedFiles();
							// This loop does not stop at the first match, so exportNode ends up
							// holding the last export reference that qualifies.
							for (FileInfo refinfo : refinfos) {
								String binding = refinfo.getProperties().getValue("scaRefType");
								if ( binding != null && binding.equals("scaImportBinding")) {
									/* Confirm that the binding is to an export... */
									if ( refinfo.getFile().getFileExtension().equals("export")) {
										IFile file = refinfo.getFile();
										/*
										 * Format the export side of the mapping:
										 * This code strips off the first segment of the full path, removes the
										 * file extension from the path, removes the starting / if it exists,
										 * and prefixes it with the export node type.
										 */
										if (null != file) {
											// Worked example: "/Proj/folder/MyExport.export" loses
											// its first segment, giving "folder/MyExport.export",
											// then its extension, giving "folder/MyExport". The
											// node becomes
											// "type:Proj:export-node-type:folder/MyExport".
											String s1 = file.getFullPath().toString();
											IPath p1 = new Path(s1);
											if (p1.segmentCount() > 1) {
												p1 = p1.removeFirstSegments(1);
											}
											s1 = p1.removeFileExtension().toString();
											// A one-segment path keeps its leading slash because
											// no segment was removed, so the slash is stripped
											// here.
											if (s1.charAt(0) == '/') {
												s1 = s1.substring(1);
											}
											exportNode = project_type + ":" + file.getProject().getName() + ":" + "export-node-type" + ":" + s1;
										}
									}
								}
							}
							
							// A mapping is stored only when both sides were resolved. An import
							// with no resolvable export adds nothing.
							if (("".equals(importNode)==false) && ("".equals(exportNode) == false)) {
								result.put(importNode,exportNode);
							}
							
						}
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
			
			
				// This second pass catches exports of this project that are bound from other
				// files. HashMap.put replaces an existing key, so this pass overrides a mapping
				// from the first pass for the same import key.
				try {
					/*
					 * Get list of all 'export' defs...
					 */
					ElementDefInfo[] exportInfo = iIndexSearch.findElementDefinitions(IIndexSearch.ANY_FILE,
							WIDIndexConstants.INDEX_QNAME_EXPORT_SCA, IIndexSearch.ANY_QNAME,
							new ModuleAndSolutionSearchFilter(project,false), new NullProgressMonitor());
					for (ElementDefInfo exportInfo1 : exportInfo) {
						String importNode = "";
						String exportNode = "";
						/*
						 * For all exports in this project, get the files referencing them.
						 */
						FileRefInfo[] frInfo = frs.findFileReferencesTo(exportInfo1.getFile());
		
						for (FileRefInfo frInfo1 : frInfo) {
							// The done flag breaks out of the nested loops at the first untyped
							// export found in this project.
							boolean done = false ;
							importNode = "";
							/*
							 * Loop through the references. Looking for scaImportBinding
							 */
							FileInfo[] refinfos = frInfo1.getReferencedFiles();
							for (FileInfo refinfo : refinfos) {
								String binding = refinfo.getProperties().getValue("scaRefType");
								if ( binding != null && binding.equals("scaImportBinding")) {
									/* Confirm that the binding is to an export... */
									if ( refinfo.getFile().getFileExtension().equals("export")) {
										IFile file = refinfo.getFile();
										// Only exports that live in the given project count, so
										// the export side always names this project.
										if ( project.equals(file.getProject())) {
											/*
											 * Ignore files that are binding outside the given project
											 */
											ElementDefInfo[] exportElements = elems.findElementDefs(file, null, new NullProgressMonitor());
											for (ElementDefInfo elem : exportElements) {
												ElementInfo[] elementInfo = elem.getElements();
												for (ElementInfo eInfo : elementInfo) {
													if (WIDIndexConstants.INDEX_QNAME_EXPORT_UNTYPED.equals(eInfo.getElement().type) == true) {
														exportNode = project_type + ":" + project.getName() + ":" + "export-node-type" + ":" + eInfo.getElement().name.getLocalName();
														done = true ;
														break;
													}
												}
												if ( done == true ) { break ; }
											}
										}
									}
								}
								if ( done == true ) { break ; }
							}
							
							// The import is looked up only after an export was found. Its key uses
							// the referencing file's project, which can differ from the given
							// project.
							if ( done == true ) {
								/*
								 * Then an export in this project is bound...
								 * Look for the import in the referencing file.
								 */
								ElementDefInfo[] exportElements = elems.findElementDefs(frInfo1.getReferencingFile(), null, new NullProgressMonitor());
								boolean found = false ;
								for (ElementDefInfo elem : exportElements) {
									ElementInfo[] elementInfo = elem.getElements();
									for (ElementInfo eInfo : elementInfo) {
										if (WIDIndexConstants.INDEX_QNAME_IMPORT_UNTYPED.equals(eInfo.getElement().type) == true) {
											IFile file = elem.getFile();
											if ( null != file ) {
												importNode = project_type + ":" + file.getProject().getName() + ":" + eInfo.getElement().name.getLocalName();
												found = true ;
												break;
											}
										}
									}
									if ( found == true ) { break ; }
								}
							}
							
							if (("".equals(importNode)==false) && ("".equals(exportNode)==false)) {
								result.put(importNode,exportNode);
							}
							
						}
						
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
			}
		}
		
	}
	
	
}
