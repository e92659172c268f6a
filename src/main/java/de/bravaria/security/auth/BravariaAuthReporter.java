/*
 * Sends each authentication outcome as one UDP datagram to a fixed server and port, with the text
 * built by createReport. sendAuthReport opens a new socket per call and closes it in finally; send
 * failures are printed and never reach the caller.
 */
package de.bravaria.security.auth;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class BravariaAuthReporter {
	
	private final String scope;
	private final int port;
	private final InetAddress server;
	
	public BravariaAuthReporter(String scope, int port, InetAddress server) {
		this.scope			= scope;
		this.port			= port;
		this.server			= server;
	}
	
	/**
	 * Builds four semicolon-separated fields; a null or empty user name leaves its field blank, so
	 * ("host1", null, true) with scope "web" gives "host1;;web;true".
	 */
	private String createReport(String clientIP, String clientUserName, boolean accessGranted) {
		
		StringBuilder report = new StringBuilder();
		report.append(clientIP);
		report.append(";");
		if(clientUserName!=null&&!clientUserName.isEmpty())	
			report.append(clientUserName); // user name is optional
		report.append(";");
		report.append(scope);
		report.append(";");
		report.append(accessGranted);
		return report.toString();
	}

	public synchronized void sendAuthReport(String clientIP, String clientUserName, boolean accessGranted) {
		
		String notification = createReport(clientIP, clientUserName, accessGranted);
		DatagramSocket socket = null;
		try {
			// getBytes() uses the platform default charset, so non-ASCII user names encode
			// differently across hosts.
			byte[] buffer = notification.getBytes();
			socket = new DatagramSocket();
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length, server, port);
			socket.send(packet);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	
	}

}
