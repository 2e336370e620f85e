package com.ibm.wbit.ui.solution.server.rest;
import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.index.search.ElementDefInfo;
import com.ibm.wbit.index.search.ElementDefSearcher;
import com.ibm.wbit.index.search.ElementInfo;
import com.ibm.wbit.index.search.FileInfo;
import com.ibm.wbit.index.search.FileRefInfo;
import com.ibm.wbit.index.search.FileRefSearcher;
import com.ibm.wbit.index.search.IIndexSearch;
import com.ibm.wbit.index.search.IndexSearcher;
import com.ibm.wbit.project.WIDIndexConstants;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.ui.ModuleAndSolutionSearchFilter;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Handler for matching import nodes to export nodes in WID and Solution
 * projects
 * 
 */
public class SolutionRESTHandler implements IRESTAPIRequestHandler {

    private static final long VERSION = 1L;

    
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
								importNode = project_type + ":" + project.getName() + ":" + importInfo1.getElements()[0].getElement().name.getLocalName();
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
				}
				
			}
		}
		
	}
	
	
}
