/* Stand-in for the IDE's REST framework (see the README): the handler interface the plug-in implements. */
package com.ibm.btools.rest.api;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public interface IRESTAPIRequestHandler {
    String getInputEncoding();

    String getOutputContentType();

    /** Handles one request: parameters from the query and the form, the response written to out. */
    boolean handle(String baseUrl, Map<String, String[]> parameters, InputStream in, OutputStream out);
}
