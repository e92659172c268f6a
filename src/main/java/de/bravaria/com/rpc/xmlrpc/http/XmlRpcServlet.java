/*
 * Receives XML-RPC calls posted over HTTP, parses each body as a methodCall, runs it through a
 * fresh XmlRpcRequestExecutor with the registry and auth token converter, and writes back an XML
 * result or fault, always with status 200. Authentication comes from a converter set directly or
 * from a factory given by the static creator or by the "authConverterFactory" init parameter; a
 * set converter wins over the factory. An optional auth reporter, switched on by an init
 * parameter, is told about successful calls and about faults with codes 4 or 5. The registry stays
 * null until setRegistry is called.
 */
package de.bravaria.com.rpc.xmlrpc.http;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverterFactory;
import de.bravaria.com.rpc.server.RequestExecutor;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.xmlrpc.XmlRpcRequestExecutor;
import de.bravaria.security.auth.BravariaAuthReporter;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Represents a servlet to which xml rpc requests can be posted.
 */
public class XmlRpcServlet extends HttpServlet
{
	private Logger log = LogManager.getLogger(XmlRpcServlet.class);

	/**
	 * Set through enableAuthentication; when non-null the factory is never consulted.
	 */
	private RpcAuthTokenConverter<? super URL, ? extends RpcAuthToken> authTokenConverter;
	/**
	 * Asked for a converter on every request while no converter is set directly.
	 */
	private RpcAuthTokenConverterFactory<? super URL> authTokenConverterFactory;
	private RpcObjectRegistry registry;
	/**
	 * Stays null unless init enables it and its creation succeeds, so reporting is skipped
	 * otherwise.
	 */
	private BravariaAuthReporter authReporter = null;
	
	private static final long serialVersionUID = 797591838488962107L;
	
	public static XmlRpcServlet createWithAuthenticationEnabled( RpcAuthTokenConverterFactory<? super URL> authTokenConverterFactory )
	{
		XmlRpcServlet xmlRpcServlet = new XmlRpcServlet();
		xmlRpcServlet.authTokenConverterFactory = authTokenConverterFactory;
		return xmlRpcServlet;
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		// Create the converter factory, if possible
		String factoryClassName = config.getInitParameter("authConverterFactory");
		// A missing or blank parameter keeps any factory already set by
		// createWithAuthenticationEnabled; a class that cannot be created throws
		// IllegalStateException here, so super.init is never reached.
		if (StringUtils.isNotBlank(factoryClassName)) {
			createAuthTokenConverterFactory(factoryClassName);
		}
		initAuthReporter(config);
		super.init(config);
	}

	private void initAuthReporter(ServletConfig config) {
		try {
			String useAuthReporter = config.getInitParameter("useAuthenticationReporter");
			// parseBoolean is true only for "true" in any letter case, so a missing parameter
			// leaves reporting off.
			if (Boolean.parseBoolean(useAuthReporter)) {
				authReporter = new BravariaAuthReporter("UCI", 4444, InetAddress.getLocalHost());
			}
		} catch (Exception e) {
			// Any failure here, including the local host lookup, leaves reporting off instead of
			// failing servlet init.
			log.warn("Initialization of BravariaAuthReporter failed. You are not protected against attacks via xmlrpc!", e);
			authReporter = null;
		}
	}

	private void reportAuthentication(HttpServletRequest request, boolean granted) {
		if (authReporter != null) {
			authReporter.sendAuthReport(request.getRemoteAddr(), request.getParameter("de.vertico.bravaria.user"), granted);
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if (log.isTraceEnabled()) {
			log.trace("URI: " + req.getRequestURI());
			log.trace("Query: " + req.getQueryString());
			log.trace("Type: " + req.getContentType());
			log.trace("Host: " + req.getRemoteHost());
			log.trace("Length: " + req.getContentLength());
		}
		// A new executor per call keeps concurrent posts from sharing executor state.
		RequestExecutor<URL> executor = new XmlRpcRequestExecutor<>();
		HttpXmlRpcResponse res;
		try 
		{	
			executor.setAuthTokenConverter(getAuthTokenConverter());
			executor.setServerObjectRegistry(registry);
			
			// get request
			HttpXmlRpcObjectParser parser = new HttpXmlRpcObjectParser();
			// If the body holds a methodResponse, this cast throws ClassCastException, which the
			// catch below turns into a fault response.
			HttpXmlRpcRequest httpRequest = (HttpXmlRpcRequest) parser.parseStreamAsServer(req.getInputStream());
			
			// execute request
			Object returnValue = executor.execute(httpRequest.getMethodName(),httpRequest.getParameters(),determineUrlFromCaller(req));
		
			// create result
			res = HttpXmlRpcResponse.createOutgoingResponse(returnValue);
			
			// Reached only after execution and response creation both succeeded.
			reportAuthentication(req, true);
		} 
		catch (Exception e) 
		{
			// The cause is matched by simple class name only; such calls are logged at info
			// without a stack trace.
			if (e.getCause() != null && "UcpNotConnectedException".equals(e.getCause().getClass().getSimpleName())) {
				if (log.isInfoEnabled()) {
					log.info(e.getMessage() + ": " + e.getCause().getMessage() + " Request was " + req.getRequestURI());
				}
			}
			else {
				log.warn("The RPC procedure call " + req.getRequestURI() + " could not be completed.", e);
			}
			// Codes 4 and 5 are reported as denied authentication; other faults are not reported
			// at all.
			RpcException rpcException = executor.convertExceptionToRpcException(e);
			if (rpcException.getCode() == 4
					|| rpcException.getCode() == 5) {
				reportAuthentication(req, false);
			}
			res = HttpXmlRpcResponse.createOutgoingFaultResponse(rpcException.getCode(),rpcException.getMessage());	
		}

		try {
			String xmlResponse = res.toXml();
			if (log.isTraceEnabled())
				log.trace("Sending xml-rpc result: " + xmlResponse);
			resp.setStatus(HttpServletResponse.SC_OK);
			// StringUtils.contains returns false for a null header, so a request without Accept
			// gets text/xml.
			if (StringUtils.contains(req.getHeader("Accept"), "application/xml")) {
				resp.setContentType("application/xml; charset=utf-8");
			} else {
				resp.setContentType("text/xml; charset=utf-8");
			}
			// A null XML string yields an empty body instead of a NullPointerException.
			byte[] bytesToWrite = xmlResponse == null ? new byte[0] : xmlResponse.getBytes(StandardCharsets.UTF_8);
			resp.getOutputStream().write(bytesToWrite);
			resp.setContentLength(bytesToWrite.length);
			resp.getOutputStream().flush();
			resp.getOutputStream().close();
		} catch (IOException | RuntimeException e) {
			logException("Sending response failed", e);
			// The failure is rethrown after logging so the servlet container sees it.
			throw e;
		}
	}
	
	/**
	 * Uses the callback URL carried in the request parameters; only when it has no host does it
	 * fall back to the caller itself, e.g. a plain HTTP request without callback parameters
	 * becomes type http, host set to the remote host, path "/".
	 */
	private static URL determineUrlFromCaller( HttpServletRequest request )
	{
		URL callerUrl = URL.createCallbackUrlFromRequestParameters( request.getParameterMap() );
		if( StringUtils.isEmpty( callerUrl.getHost() ) )
        {
			callerUrl.setType( request.isSecure() ? URL.Protocol.https : URL.Protocol.http );
			callerUrl.setHost( request.getRemoteHost() );
			callerUrl.setPath( "/" );
        }
		return callerUrl;
	}
	
	private void logException(String messagePrefix, Exception e)
	{
		// With debug on, the full stack trace is logged at warn; otherwise only a one-line info
		// message.
		if(log.isDebugEnabled())
			log.warn( messagePrefix, e );
		else
			log.info(messagePrefix + ": " + e.getMessage());
	}
	
	private void createAuthTokenConverterFactory(String className) {
		try  {
			Class<?> clazz = Class.forName(className);
			// Needs a no-argument constructor; the cast is unchecked, so a factory for another
			// transport type is only caught later by the type check in getAuthTokenConverter.
			authTokenConverterFactory = (RpcAuthTokenConverterFactory<? super URL>) clazz.getDeclaredConstructor().newInstance();
			
		} catch (Exception e) {
			log.error("Could not create auth token converter factory: " + className, e);
			throw new IllegalStateException("Could not create auth token converter factory: " + className, e);
		}
		
	}
	
	/**
	 * Returns null when neither a converter nor a factory is set, so the executor gets no
	 * converter. A factory's converter is accepted only if its transport type is URL or a
	 * supertype of it; a null converter or any other type raises code 3.
	 */
	private RpcAuthTokenConverter<? super URL,? extends RpcAuthToken> getAuthTokenConverter() throws RpcException
	{		
		if (authTokenConverter != null)
			return authTokenConverter;
		else
		if (authTokenConverterFactory != null) {
			RpcAuthTokenConverter<? super URL,? extends RpcAuthToken> converter = authTokenConverterFactory.getConverter();
			if (converter == null)
				throw new RpcException(3, "No auth token converter could be obtained from factory");
			if (converter.getTransportType().isAssignableFrom(URL.class))
				return converter;
			throw new RpcException(3, 
					"The auth token converter for type " + 
					converter.getTransportType().getName() + 
					" cannot be used to convert transport tokens of type " + 
					URL.class.getName());
		}
		return null;
	}
	
	
	/**
	 * Sets the used token converter. Only tokens, which the converter can handle can successfully authenticate at
	 * the encapsulated RPC Server.
	 * @param authTokenConverter
	 * The token converter, or null to remove it.
	 */
	public void enableAuthentication(RpcAuthTokenConverter<? super URL, ? extends RpcAuthToken> authTokenConverter)
	{
		this.authTokenConverter = authTokenConverter;
	}
	
	// Returns whether a token converter or a converter factory is set
	public boolean isAuthenticationEnabled( )
	{
		return (authTokenConverter != null) || (authTokenConverterFactory != null);
	}
	
	/**
	 * Disables authentication by removing the token converter and the converter factory.
	 */
	public void disableAuthentication()
	{
		// Clears both sources, so getAuthTokenConverter returns null afterwards.
		authTokenConverter = null;
		authTokenConverterFactory = null;
	}
	
	public RpcObjectRegistry getRegistry() {
		return registry;
	}

	public void setRegistry(RpcObjectRegistry registry) {
		this.registry = registry;
	}

}
