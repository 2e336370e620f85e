/* Stand-in for the IDE's project plug-in (see the README): the index's element types. */
package com.ibm.wbit.project;

import com.ibm.wbit.index.util.QName;

/** Element types of the index: an import or export file defines an untyped element and one of its binding's type. */
public class WIDIndexConstants {
    private static final String NS = "wid.index";

    public static final QName INDEX_QNAME_IMPORT_UNTYPED = new QName(NS, "IMPORT_UNTYPED");
    public static final QName INDEX_QNAME_IMPORT_SCA = new QName(NS, "IMPORT_SCA");
    public static final QName INDEX_QNAME_IMPORT_HTTP = new QName(NS, "IMPORT_HTTP");
    public static final QName INDEX_QNAME_IMPORT_WITH_WEBSERVICEBINDING = new QName(NS, "IMPORT_WITH_WEBSERVICEBINDING");
    public static final QName INDEX_QNAME_IMPORT_JMS = new QName(NS, "IMPORT_JMS");
    public static final QName INDEX_QNAME_IMPORT_MQ = new QName(NS, "IMPORT_MQ");
    public static final QName INDEX_QNAME_IMPORT_MQ_JMS = new QName(NS, "IMPORT_MQ_JMS");
    public static final QName INDEX_QNAME_IMPORT_EMAIL = new QName(NS, "IMPORT_EMAIL");
    public static final QName INDEX_QNAME_IMPORT_FLAT_FILE = new QName(NS, "IMPORT_FLAT_FILE");
    public static final QName INDEX_QNAME_IMPORT_FTP = new QName(NS, "IMPORT_FTP");
    public static final QName INDEX_QNAME_IMPORT_JDBC = new QName(NS, "IMPORT_JDBC");
    public static final QName INDEX_QNAME_IMPORT_ISERIES = new QName(NS, "IMPORT_ISERIES");
    public static final QName INDEX_QNAME_IMPORT_JDEDWARDS = new QName(NS, "IMPORT_JDEDWARDS");
    public static final QName INDEX_QNAME_IMPORT_ORACLE = new QName(NS, "IMPORT_ORACLE");
    public static final QName INDEX_QNAME_IMPORT_PEOPLESOFT = new QName(NS, "IMPORT_PEOPLESOFT");
    public static final QName INDEX_QNAME_IMPORT_SAP = new QName(NS, "IMPORT_SAP");
    public static final QName INDEX_QNAME_IMPORT_SIEBEL = new QName(NS, "IMPORT_SIEBEL");
    public static final QName INDEX_QNAME_IMPORT_CICS = new QName(NS, "IMPORT_CICS");
    public static final QName INDEX_QNAME_IMPORT_IMS = new QName(NS, "IMPORT_IMS");
    public static final QName INDEX_QNAME_EXPORT_UNTYPED = new QName(NS, "EXPORT_UNTYPED");
    public static final QName INDEX_QNAME_EXPORT_SCA = new QName(NS, "EXPORT_SCA");
    public static final QName INDEX_QNAME_EXPORT_HTTP = new QName(NS, "EXPORT_HTTP");
    public static final QName INDEX_QNAME_EXPORT_WITH_WEBSERVICEBINDING = new QName(NS, "EXPORT_WITH_WEBSERVICEBINDING");
    public static final QName INDEX_QNAME_EXPORT_JMS = new QName(NS, "EXPORT_JMS");
    public static final QName INDEX_QNAME_EXPORT_MQ = new QName(NS, "EXPORT_MQ");
    public static final QName INDEX_QNAME_EXPORT_MQ_JMS = new QName(NS, "EXPORT_MQ_JMS");
    public static final QName INDEX_QNAME_EXPORT_EMAIL = new QName(NS, "EXPORT_EMAIL");
    public static final QName INDEX_QNAME_EXPORT_FLAT_FILE = new QName(NS, "EXPORT_FLAT_FILE");
    public static final QName INDEX_QNAME_EXPORT_FTP = new QName(NS, "EXPORT_FTP");
    public static final QName INDEX_QNAME_EXPORT_JDBC = new QName(NS, "EXPORT_JDBC");
    public static final QName INDEX_QNAME_EXPORT_ISERIES = new QName(NS, "EXPORT_ISERIES");
    public static final QName INDEX_QNAME_EXPORT_JDEDWARDS = new QName(NS, "EXPORT_JDEDWARDS");
    public static final QName INDEX_QNAME_EXPORT_ORACLE = new QName(NS, "EXPORT_ORACLE");
    public static final QName INDEX_QNAME_EXPORT_PEOPLESOFT = new QName(NS, "EXPORT_PEOPLESOFT");
    public static final QName INDEX_QNAME_EXPORT_SAP = new QName(NS, "EXPORT_SAP");
    public static final QName INDEX_QNAME_EXPORT_SIEBEL = new QName(NS, "EXPORT_SIEBEL");
    public static final QName INDEX_QNAME_WIRING_ARTIFACT = new QName(NS, "WIRING_ARTIFACT");
}
