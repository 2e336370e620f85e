/* Stand-in for the IDE's REST framework (see the README): the handler interface the plug-in implements. */
package com.ibm.btools.rest.api;

public abstract class AbstractRESTAPIRequestHandler {
    public static final String UTF8_ENCODING = "UTF-8";
}
