package de.bravaria.com.rpc.xmlrpc.http;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.OutgoingRequest;
import de.bravaria.com.rpc.xmlrpc.XmlRpcOutgoingRequestProcessor;
import de.bravaria.com.rpc.xmlrpc.XmlRpcResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.contrib.ssl.EasySSLProtocolSocketFactory;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends outgoing XML-RPC requests to an RPC server over HTTP.
 */
public class HttpXmlRpcOutgoingRequestProcessor extends XmlRpcOutgoingRequestProcessor<URL>
{
	/**
	 * The maximum time (ms) to connect to a http transport target.
	 **/
	public int HTTP_CONNECTION_TIMEOUT = 3000;
		
	private static final Logger log = LogManager.getLogger(HttpXmlRpcOutgoingRequestProcessor.class);
	
	/**
	 * The callback url to be used if the outgoing target token has no callback url.
	 * If null, the target token is used unchanged.
	 **/
	private final URL callbackServerToken;
		
	/**
	 *  A shared timer used to abort all created httpMethod instances after a predefined timeout.
	 */
	private final static Timer timeoutTimer = new Timer("XML-RPC HTTP Timeout", true);

	/**
	 * Counts the created timeout tasks; every 100 tasks the timer is purged of cancelled tasks.
	 */
	private static int timeoutTimerTaskCounter = Integer.MAX_VALUE;
	
	/**
	 * Aborts the given HttpMethod when the timeout is reached.
	 */
	private static class TimeoutTimerTask extends TimerTask {

		/**
		 * The HttpMethod instance to be aborted if the timeout is reached.
		 */
		private HttpMethod httpMethod;
		
		TimeoutTimerTask(HttpMethod httpMethod) {
			this.httpMethod = httpMethod;
		}
		
		@Override
		public void run() {
			try {
			log.debug("Aborting XML-RPC call over HTTP due to timeout.");

			httpMethod.abort();
			}
			catch (Exception e) {
				log.error("Exception in TimeoutTimerTask", e);
			} finally {
				httpMethod = null;
			}
		}

		@Override
		public boolean cancel() {
			if (super.cancel()) {
				httpMethod =null;
				return true;
			}
			return false;
		}

	}
	
	private TimeoutTimerTask createTimeoutOnHttpMethod(HttpMethod httpMethod, long timeoutInMs) {
		TimeoutTimerTask timeoutTimerTask = new TimeoutTimerTask(httpMethod);
		timeoutTimer.schedule(timeoutTimerTask, timeoutInMs);
		
		if ( ++timeoutTimerTaskCounter % 100 == 0) {
			timeoutTimer.purge();
		}
		return timeoutTimerTask;
		
	}
	
	
	
	HttpXmlRpcOutgoingRequestProcessor( URL callbackServerToken )
	{
		this.callbackServerToken = callbackServerToken;
	}
	
	@Override
	protected void processRequest() throws RpcException
	{				
		URL targetUrl = createConnectionUrl(request);
						
		HttpXmlRpcRequest req = HttpXmlRpcRequest.createOutgoingRequest(request.getRpcMethodName(), request.getParameters());
				
		HttpState state = new HttpState();
		HttpConnection con = createConnection(targetUrl);		
        try {
			con.open();
		}
		catch (IOException e) {
			throw new RpcException( -8, "Could not open http connection.", e );
		}
		if (log.isTraceEnabled())
			log.trace( "Sending XML-RPC call: " + req.toXml());

		int statusCode;
		
		PostMethod method = new PostMethod(targetUrl.getPath());
		
		try 
		{
			method.setQueryString(targetUrl.getParams());		
			StringRequestEntity entity = new StringRequestEntity (req.toXml(), "text/xml", "UTF-8");
			method.setRequestEntity(entity);
					
			TimeoutTimerTask timeout = createTimeoutOnHttpMethod(method, getTimeoutForCall());

			statusCode = method.execute(state,con);
			timeout.cancel();
		} catch (Exception e)
		{
			log.debug( "Could not send XML-RPC call over HTTP", e );
			con.close();
			throw new RpcException( -8, "Could not send XML-RPC call over http",e);
		}
		
		XmlRpcObject result = null;
		if (statusCode == 200) 
		{
			HttpXmlRpcObjectParser parser = new HttpXmlRpcObjectParser();
			try (InputStream stream = method.getResponseBodyAsStream()) {
				result = parser.parseStreamAsClient(stream);
			}
			catch (IOException e) {	
				con.close();
				throw new RpcException( -8, "Could not parse HTTP response", e );
			}		
		} 
		else 
		{
			con.close();
			throw new RpcException( -8, "HTTP Error: " + statusCode );
		}

		if (result!=null&& log.isTraceEnabled())		
			log.trace("Received XML-RPC result (H): " + result.toXml());		
		con.close();
		
		if (result instanceof XmlRpcResponse) 
		{
			XmlRpcResponse response = (XmlRpcResponse)result;
			throwExceptionOnXmlRpcFault(response);
			request.setReturnValue(response.getResult());
			
		} else
		{	
			if (result == null)
				throw new RpcException( -9, "No response from XML-RPC server." );
			else 
				throw new RpcException( -8,"HTTP response type " + result.getClass().getName() + " unexpected.");
		}	
	}
	
	private URL createConnectionUrl(OutgoingRequest<URL> request) {
		URL connectionUrl = request.getTargetTransportToken();
		if( callbackServerToken != null && !connectionUrl.hasCallbackUrl() )
		{
			// We do not want to modify the given URL, a clone with a modified callback shall be used instead!
			connectionUrl = (URL)connectionUrl.clone();
			connectionUrl.setCallbackUrl(callbackServerToken);
		}
		return connectionUrl;
	}
	

	private HttpConnection createConnection(URL url)
	{
		HttpConnection con = new HttpConnection( url.getHost(), url.getPort());
        con.getParams().setConnectionTimeout(HTTP_CONNECTION_TIMEOUT);
		if ( url.getType().equals(URL.Protocol.https) )
		{
			Protocol https = new Protocol("easyhttps", (ProtocolSocketFactory)new EasySSLProtocolSocketFactory(), url.getPort());
			con.setProtocol( https );
		}
		return con;
	}

}
