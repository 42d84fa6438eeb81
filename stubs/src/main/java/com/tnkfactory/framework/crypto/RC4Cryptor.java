/*
 * Stand-in for the maker's own library class (com.tnkfactory.framework, not to be had), written from
 * its callers in the parts: only the members they call.
 */
package com.tnkfactory.framework.crypto;

/** RC4, written out so that it needs no security provider. */
public class RC4Cryptor implements Cryptor {

	private final byte[] key;
	private final int[] s = new int[256];
	private int i;
	private int j;

	public RC4Cryptor(byte[] key) {
		this.key = key.clone();
		for (int n = 0; n < 256; n++) {
			s[n] = n;
		}
		for (int n = 0, k = 0; n < 256; n++) {
			k = (k + s[n] + (key[n % key.length] & 0xff)) & 0xff;
			swap(n, k);
		}
	}

	@Override
	public Cryptor init() {
		return new RC4Cryptor(key);
	}

	@Override
	public void update(byte[] b, int off, int len) {
		for (int n = off; n < off + len; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			swap(i, j);
			b[n] ^= s[(s[i] + s[j]) & 0xff];
		}
	}

	private void swap(int a, int b) {
		int t = s[a];
		s[a] = s[b];
		s[b] = t;
	}
}
