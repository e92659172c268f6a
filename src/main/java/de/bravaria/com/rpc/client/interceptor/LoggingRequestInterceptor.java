/*
 * Logs each outgoing request before passing it down the chain, and its return value afterwards.
 * The level comes from the server-side LoggingRequestInterceptor's lookup for the interface and
 * method. A null level turns logging off for that call, but the chain still runs. Each message is
 * built only when its level is enabled on the logger. If the chain throws, the return value is not
 * logged, because the exception propagates past that step.
 */
package de.bravaria.com.rpc.client.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.annotation.RpcLoggingLevel;
import de.bravaria.com.rpc.client.OutgoingRequest;
import de.bravaria.com.rpc.common.LoggingUtils;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoggingRequestInterceptor implements OutgoingRequestInterceptor<RpcTransportToken>
{
    private static final Logger log = LogManager.getLogger(LoggingRequestInterceptor.class);

    /**
     * There are no fields, so a single instance can be shared by every caller.
     */
    public LoggingRequestInterceptor()
    {
        
    }

    @Override
    public void interceptRequest(final OutgoingRequest<RpcTransportToken> request,
            final RequestInterceptorChainLink interceptorChain) throws RpcException
    {
        // The level is looked up on every call, not cached.
        final RpcLoggingLevel logLevel = de.bravaria.com.rpc.server.interceptor.LoggingRequestInterceptor.getLogLevelForCall(
                request.getRpcInterface(), request.getRpcMethod());
        logOutgoingRequest(logLevel, request);
        interceptorChain.processRequest();
        // This step is reached only when processRequest completed without an exception.
        logIncomingReturnValue(logLevel, request);
    }

    private static void logOutgoingRequest(final RpcLoggingLevel level,
            final OutgoingRequest<RpcTransportToken> request)
    {
        if (level != null)
        {
            // Every level is checked for being enabled before outgoingRequestToString runs, so a
            // disabled level costs no string building.
            switch (level)
            {
                case TRACE:
                    if (log.isTraceEnabled())
                    {
                        log.trace(LoggingUtils.outgoingRequestToString(request));
                    }
                    break;
                case DEBUG:
                    if (log.isDebugEnabled())
                    {
                        log.debug(LoggingUtils.outgoingRequestToString(request));
                    }
                    break;
                case INFO:
                    if (log.isInfoEnabled())
                    {
                        log.info(LoggingUtils.outgoingRequestToString(request));
                    }
                    break;
                case WARN:
                    if (log.isWarnEnabled())
                    {
                        log.warn(LoggingUtils.outgoingRequestToString(request));
                    }
                    break;
                case ERROR:
                    if (log.isErrorEnabled())
                    {
                        log.error(LoggingUtils.outgoingRequestToString(request));
                    }
                    break;
                case FATAL:
                    if (log.isFatalEnabled())
                    {
                        log.fatal(LoggingUtils.outgoingRequestToString(request));
                    }
                    break;
            }
        }
    }

    /**
     * This mirrors logOutgoingRequest, with the same level and enabled checks, but formats the
     * returned value.
     */
    private static void logIncomingReturnValue(final RpcLoggingLevel level,
            final OutgoingRequest<RpcTransportToken> request)
    {
        if (level != null)
        {
            switch (level)
            {
                case TRACE:
                    if (log.isTraceEnabled())
                    {
                        log.trace(LoggingUtils.incomingReturnValueToString(request));
                    }
                    break;
                case DEBUG:
                    if (log.isDebugEnabled())
                    {
                        log.debug(LoggingUtils.incomingReturnValueToString(request));
                    }
                    break;
                case INFO:
                    if (log.isInfoEnabled())
                    {
                        log.info(LoggingUtils.incomingReturnValueToString(request));
                    }
                    break;
                case WARN:
                    if (log.isWarnEnabled())
                    {
                        log.warn(LoggingUtils.incomingReturnValueToString(request));
                    }
                    break;
                case ERROR:
                    if (log.isErrorEnabled())
                    {
                        log.error(LoggingUtils.incomingReturnValueToString(request));
                    }
                    break;
                case FATAL:
                    if (log.isFatalEnabled())
                    {
                        log.fatal(LoggingUtils.incomingReturnValueToString(request));
                    }
                    break;
            }
        }
    }
}
