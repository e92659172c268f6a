/*
 * Value-object bean for value-translation tests, holding a java.io.File and an RpcFile, both
 * marked @RpcValue, with plain accessors and a toString that lists both.
 */
package de.bravaria.com.rpc.unittests.common.valuetranslation;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.services.filetransfer.RpcFile;

import java.io.File;

@RpcValueObject
public class AFTTestBean {

	@RpcValue
	private File file;

	@RpcValue
	private RpcFile rpcFile;
	
	/**
	 * Leaves both fields null, while the two-argument constructor sets them directly.
	 */
	public AFTTestBean(){}
	
	public AFTTestBean(File file, RpcFile rpcFile) {
		this.file = file;
		this.rpcFile = rpcFile;
	}
	
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public RpcFile getRpcFile() {
		return rpcFile;
	}

	public void setRpcFile(RpcFile rpcFile) {
		this.rpcFile = rpcFile;
	}

	@Override
	public String toString() {
		return "AFTTestBean [file=" + file + ", rpcFile=" + rpcFile + "]";
	}
}
