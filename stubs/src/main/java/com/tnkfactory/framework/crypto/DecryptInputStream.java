/*
 * Stand-in for the maker's own library class (com.tnkfactory.framework, not to be had), written from
 * its callers in the parts: only the members they call.
 */
package com.tnkfactory.framework.crypto;

import java.io.IOException;
import java.io.InputStream;

/** Decrypts each byte read, byte for byte, with the keystream that Cryptor.init() gave. */
public class DecryptInputStream extends InputStream {

	private final InputStream in;
	private final Cryptor cryptor;

	public DecryptInputStream(InputStream in, Cryptor cryptor) {
		this.in = in;
		this.cryptor = cryptor;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (n > 0) {
			cryptor.update(b, off, n);
		}
		return n;
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
