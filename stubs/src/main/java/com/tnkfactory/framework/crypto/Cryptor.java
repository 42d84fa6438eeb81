/*
 * Stand-in for the maker's own library class (com.tnkfactory.framework, not to be had), written from
 * its callers in the parts: only the members they call.
 */
package com.tnkfactory.framework.crypto;

import java.security.KeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/** A keyed stream cipher: the protocol's encoding of request and reply bodies. */
public interface Cryptor {

	/**
	 * Starts a fresh keystream, to be handed to one EncryptOutputStream or DecryptInputStream. The
	 * exceptions are those that the callers' methods declare for it.
	 */
	Cryptor init() throws NoSuchAlgorithmException, NoSuchPaddingException, KeyException;

	/** Encrypts or decrypts (the same for a stream cipher) len bytes of b in place. */
	void update(byte[] b, int off, int len);
}
