/*
 * Stand-in for the maker's own library class (com.tnkfactory.framework, not to be had), written from
 * its callers in the parts: only the members they call.
 */
package com.tnkfactory.framework.crypto;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/** Encrypts each byte written, byte for byte, with the keystream that Cryptor.init() gave. */
public class EncryptOutputStream extends OutputStream {

	private final OutputStream out;
	private final Cryptor cryptor;

	public EncryptOutputStream(OutputStream out, Cryptor cryptor) {
		this.out = out;
		this.cryptor = cryptor;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		byte[] buf = Arrays.copyOfRange(b, off, off + len);
		cryptor.update(buf, 0, len);
		out.write(buf);
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void close() throws IOException {
		out.close();
	}
}
