package com.ibm.wbit.ui.solution.server.rest;

import C.D.D;

import com.A.A.A.A.A.J;
import com.ibm.btools.rest.api.AbstractRESTAPIRequestHandler;
import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.ui.solution.server.Activator;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.HashMap;
import org.eclipse.core.runtime.IStatus;

/**
 * This class is responsible actualy performing the editor actions for the Solution Editor.  It processes the
 * REST requests being sent to the server from the client.
 * 
 */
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
		// Every failure here, including a null from getRoundtripSupport, is logged and swallowed.
		// The caller gets no exception, and the output may be empty or cut short.
		try {
			// convert graph to xml string and send encoded content to browser
			getRoundtripSupport().A(graph, out, AbstractRESTAPIRequestHandler.UTF8_ENCODING);
		} catch (Throwable th) {
			Activator.log(IStatus.ERROR, "error in sending graph", th); //$NON-NLS-1$
		}
	}
	
}
