/*
 * Unit tests for RpcRequestCaller as the invocation handler behind a dynamic TestIF proxy. setUp
 * builds a fresh jMock context for each test. It mocks the client, the processor factory, the
 * processor and one interceptor, then wires the caller and the proxy around them. Tests either
 * call the static lookup and the accessors directly, or call invoke with a fixed method and
 * argument array and use jMock expectations to check that the factory, the client's interceptor
 * list and the interceptors are consulted.
 */
package de.bravaria.com.rpc.unittests.client;

import de.bravaria.com.rpc.client.OutgoingRequest;
import de.bravaria.com.rpc.client.OutgoingRequestProcessor;
import de.bravaria.com.rpc.client.OutgoingRequestProcessorFactory;
import de.bravaria.com.rpc.client.RpcClientBase;
import de.bravaria.com.rpc.client.RpcExceptionConverter;
import de.bravaria.com.rpc.client.RpcRequestCaller;
import de.bravaria.com.rpc.client.interceptor.OutgoingRequestInterceptor;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.jmock.Expectations;
import org.jmock.Mockery;
import org.jmock.lib.legacy.ClassImposteriser;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class RpcRequestCallerTest {
	private Mockery context;
	private RpcRequestCaller<RpcTransportToken> rpcRequestCaller;
	/**
	 * Anonymous token used only as an identity: the request matcher requires the request to carry
	 * this exact instance.
	 */
	private RpcTransportToken targetToken = new RpcTransportToken() {
		@Override
		public String getIdentifierString() {
			return "";
		}
	};
	private OutgoingRequestProcessorFactory<RpcTransportToken> requestProcessorFactory;
	private OutgoingRequestProcessor<RpcTransportToken> requestProcessor;
	private OutgoingRequestInterceptor<RpcTransportToken> requestInterceptor;
	/**
	 * Holds the single mocked interceptor once setUp has run, and is returned by the client mock
	 * in the client-level interceptor test.
	 */
	private List<OutgoingRequestInterceptor<RpcTransportToken>> requestInterceptorList = new ArrayList<OutgoingRequestInterceptor<RpcTransportToken>>();
	Method rpcMethod;
	/**
	 * One argument, compared by identity in the matcher, so a request carrying a copy of this
	 * array would not match.
	 */
	Object[] rpcParameters = new Object[] { 321 };
	/**
	 * All four properties are checked with sameInstance rather than equals.
	 */
	private Matcher<OutgoingRequest<RpcTransportToken>> requestMatcher;
	RpcClientBase<RpcTransportToken> rpcClient;
	TestIF proxy;

	@SuppressWarnings("unchecked")
	@BeforeEach
	public void setUp() throws SecurityException, NoSuchMethodException {
		this.context = new Mockery() {
			{
				// ClassImposteriser lets this context mock classes as well as interfaces.
				setImposteriser(ClassImposteriser.INSTANCE);
			}
		};
		this.requestProcessor = context.mock(OutgoingRequestProcessor.class);
		this.requestProcessorFactory = context.mock(OutgoingRequestProcessorFactory.class);
		this.rpcClient = context.mock(RpcClientBase.class);
		// The matcher's rpcInterface and targetTransportToken checks rely on the TestIF class and
		// token passed here.
		this.rpcRequestCaller = new RpcRequestCaller<RpcTransportToken>(rpcClient,
				"testNamePrefix", targetToken, requestProcessorFactory,
				TestIF.class);
		// The caller becomes the proxy's invocation handler, which getRequestCallerFromProxy is
		// expected to recover.
		this.proxy = (TestIF) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
				new Class[] { TestIF.class }, rpcRequestCaller);
		// Shared by both interceptor tests: listed in requestInterceptorList for the client-level
		// case and registered on the caller in the caller-level case.
		this.requestInterceptor = this.context.mock(OutgoingRequestInterceptor.class);
		this.requestInterceptorList.add(requestInterceptor);
		// The interface is defined in this class so we have a signature for the
		// method
		this.rpcMethod = TestIF.class.getDeclaredMethod("test", Object.class);
		// Create a matcher for a sample RpcRequest. This is used for
		// validating
		// that all necessary information is set
		this.requestMatcher = Matchers.allOf(
				Matchers.hasProperty("targetTransportToken", Matchers.sameInstance((RpcTransportToken) targetToken)),
				Matchers.hasProperty("rpcInterface", Matchers.sameInstance(TestIF.class)),
				Matchers.hasProperty("parameters", Matchers.sameInstance(rpcParameters)),
				Matchers.hasProperty("rpcMethod", Matchers.sameInstance(rpcMethod)));
	}

	/**
	 * Test the getRequestCallerFromProxy method
	 */
	@Test
	public void getRequestCallerFromProxyReturnsCorrectRequestCaller() {
		RpcRequestCaller<?> actual = RpcRequestCaller.getRequestCallerFromProxy(proxy);
		// Expects the handler installed on the proxy in setUp.
		Assertions.assertEquals(rpcRequestCaller, actual);
	}

	/**
	 * Test the getRequestCallerFromProxy method with an invalid proxy
	 */
	@Test
	public void getRequestCallerFromProxyThrowsIllegalArgumentExceptionOnIvalidProxy() {
		// Proxy that is not of type RpcRequestCaller
		Object invalidProxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
				new Class[] { Map.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						return null;
					}
				});
		// The handler here is a plain InvocationHandler rather than an RpcRequestCaller, so the
		// lookup must reject it.
		Assertions.assertThrows(IllegalArgumentException.class, () -> RpcRequestCaller.getRequestCallerFromProxy(invalidProxy));
	}

	/**
	 * Test setting/getting exception converters
	 */
	@Test
	public void getAndSetExceptionConverterTest() {
		@SuppressWarnings("unchecked")
		RpcExceptionConverter<RpcTransportToken> converter = context.mock(RpcExceptionConverter.class);
		// The getter must hand back the very instance that was set.
		rpcRequestCaller.setExceptionConverter(converter);
		RpcExceptionConverter<? super RpcTransportToken> result = rpcRequestCaller.getExceptionConverter();
		Assertions.assertSame(converter, result);
		// Setting a null value should be equivalent to clearing the converter
		rpcRequestCaller.setExceptionConverter(null);
		result = rpcRequestCaller.getExceptionConverter();
		Assertions.assertNull(result);
	}

	@Test
	public void invokeCreatesRequestProcessorUsingFactory() throws Throwable {
		// jMock fails on any call not listed here; allowing permits zero or more calls, one
		// demands exactly one, and assertIsSatisfied checks that after invoke.
		this.context.checking(new Expectations() {
			{
				// Request interceptors may be retrieved
				allowing(RpcRequestCallerTest.this.rpcClient).getRequestInterceptors();
				// An empty list keeps interceptors out of this test, so only processor creation is
				// checked.
				will(returnValue(new ArrayList<OutgoingRequestInterceptor<RpcTransportToken>>()));

				// Process the request
				allowing(RpcRequestCallerTest.this.requestProcessor).processRequest(with(any(OutgoingRequest.class)));

				// Create RequestProcessor using a factory
				one(RpcRequestCallerTest.this.requestProcessorFactory).createOutgoingRequestProcessor();
				will(returnValue(RpcRequestCallerTest.this.requestProcessor));
			}
		});
		// Calls the handler directly instead of through the proxy, so these exact method and
		// parameter instances reach the caller.
		this.rpcRequestCaller.invoke(this.proxy, this.rpcMethod, this.rpcParameters);
		this.context.assertIsSatisfied();
	}

	@Test
	public void invokeUsesRequestInterceptorsFromClient() throws Throwable {
		this.context.checking(new Expectations() {
			{
				// Exactly one lookup of the client's interceptors is expected for one invoke.
				one(RpcRequestCallerTest.this.rpcClient).getRequestInterceptors();
				will(returnValue(RpcRequestCallerTest.this.requestInterceptorList));

				// All request interceptors registered for the RpcClient
				// should be
				// called
				one(RpcRequestCallerTest.this.requestInterceptor).interceptRequest(
						with(RpcRequestCallerTest.this.requestMatcher),
						with(any(RequestInterceptorChainLink.class)));

				// Process the request
				allowing(RpcRequestCallerTest.this.requestProcessor).processRequest(with(any(OutgoingRequest.class)));

				// Create RequestProcessor using a factory
				allowing(RpcRequestCallerTest.this.requestProcessorFactory).createOutgoingRequestProcessor();
				// Processor and factory calls are allowed but not required, so the test passes
				// whether or not the mocked interceptor, which has no action, lets the request
				// reach the processor.
				will(returnValue(RpcRequestCallerTest.this.requestProcessor));
			}

		});
		this.rpcRequestCaller.invoke(proxy, rpcMethod, rpcParameters);
		this.context.assertIsSatisfied();
	}

	@Test
	public void invokeUsesRequestInterceptorsFromRequestCaller() throws Throwable {
		this.context.checking(new Expectations() {
			{
				allowing(RpcRequestCallerTest.this.rpcClient).getRequestInterceptors();
				// The client contributes no interceptors, so the one expected interceptor call can
				// only come from the interceptor registered on the caller below.
				will(returnValue(new ArrayList<OutgoingRequestInterceptor<RpcTransportToken>>()));

				// All request interceptor registered for the RpcRequestCaller
				// should be
				// called
				one(RpcRequestCallerTest.this.requestInterceptor).interceptRequest(
						with(RpcRequestCallerTest.this.requestMatcher),
						with(any(RequestInterceptorChainLink.class)));

				// Process the request
				allowing(RpcRequestCallerTest.this.requestProcessor).processRequest(with(any(OutgoingRequest.class)));

				// Create RequestProcessor using a factory
				allowing(RpcRequestCallerTest.this.requestProcessorFactory).createOutgoingRequestProcessor();
				will(returnValue(RpcRequestCallerTest.this.requestProcessor));
			}
		});

		// Register request interceptor with the request caller
		this.rpcRequestCaller.addRpcRequestInterceptor(requestInterceptor);
		// The interceptor is registered before invoke so it is in place for this call.
		this.rpcRequestCaller.invoke(proxy, rpcMethod, rpcParameters);

		// Fails if the interceptor was not called exactly once.
		this.context.assertIsSatisfied();
	}
}
