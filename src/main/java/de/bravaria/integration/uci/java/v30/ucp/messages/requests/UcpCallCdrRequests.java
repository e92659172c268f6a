/*
 * Declares the call CDR request service as an RPC and UCI interface that holds only its service
 * name constant.
 */
package de.bravaria.integration.uci.java.v30.ucp.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;

@RpcInterface(UcpCallCdrRequests.SERVICE_NAME)
@UciService(UcpCallCdrRequests.SERVICE_NAME)
public interface UcpCallCdrRequests {

    /**
     * Both annotations on the interface read this constant, so one edit changes the name under
     * both.
     */
    public final static String SERVICE_NAME = "ucp.v30.requests.callcdr";


}
