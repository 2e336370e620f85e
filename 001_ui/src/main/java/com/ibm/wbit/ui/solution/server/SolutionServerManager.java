package com.ibm.wbit.ui.solution.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.ibm.wbit.ui.solution.server.rest.SolutionRESTHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The server of the solution editor's page: started on first use on the host of the setting
 * solution.server.host (default localhost) and a free port. It serves the page, and hands each
 * request to the servlet URL to the solution REST handler, with the parameters of the query and
 * the form body.
 */
public class SolutionServerManager {
	private static final String PAGE = "/solution/editor.html"; //$NON-NLS-1$
	private static final String SERVLET = "/solution/rest"; //$NON-NLS-1$
	private static String fBaseURL;

	public static String getHTMLURL() {
		return start() + PAGE;
	}

	public static String getServletURL() {
		return start() + SERVLET;
	}

	private static synchronized String start() {
		if (fBaseURL == null) {
			String host = System.getProperty("solution.server.host", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(host, 0), 0);
				server.createContext(PAGE, new HttpHandler() {
					public void handle(HttpExchange exchange) throws IOException {
						InputStream page = SolutionServerManager.class.getResourceAsStream("editor.html"); //$NON-NLS-1$
						send(exchange, "text/html;charset=UTF-8", page.readAllBytes()); //$NON-NLS-1$
						page.close();
					}
				});
				final SolutionRESTHandler handler = new SolutionRESTHandler();
				server.createContext(SERVLET, new HttpHandler() {
					public void handle(HttpExchange exchange) throws IOException {
						Map<String, String[]> parameters = new HashMap<String, String[]>();
						decode(exchange.getRequestURI().getRawQuery(), parameters);
						decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), parameters);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						handler.handle(exchange.getRequestURI().toString(), parameters, exchange.getRequestBody(), out);
						send(exchange, handler.getOutputContentType(), out.toByteArray());
					}
				});
				server.setExecutor(Executors.newCachedThreadPool(runnable -> {
					Thread thread = new Thread(runnable, "solution server"); //$NON-NLS-1$
					thread.setDaemon(true);
					return thread;
				}));
				server.start();
				fBaseURL = "http://" + host + ":" + server.getAddress().getPort(); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (IOException e) {
				Activator.log(org.eclipse.core.runtime.IStatus.ERROR, "cannot start the solution server", e); //$NON-NLS-1$
				throw new IllegalStateException(e);
			}
		}
		return fBaseURL;
	}

	/**
	 * Adds the parameters of a query or form body ("a=1&b=2", UTF-8 URL-encoded) to the map.
	 */
	private static void decode(String encoded, Map<String, String[]> parameters) {
		if (encoded == null || encoded.length() == 0) {
			return;
		}
		for (String pair : encoded.split("&")) { //$NON-NLS-1$
			int equals = pair.indexOf('=');
			String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
			String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8); //$NON-NLS-1$
			String[] old = parameters.get(name);
			String[] values = new String[old == null ? 1 : old.length + 1];
			if (old != null) {
				System.arraycopy(old, 0, values, 0, old.length);
			}
			values[values.length - 1] = value;
			parameters.put(name, values);
		}
	}

	private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType); //$NON-NLS-1$
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
