/*
 * Wraps the platform's default SSL socket factory so that each socket it creates passes through
 * one step, tls(), which narrows the enabled protocols to TLS 1.2 and 1.3 where available. All
 * five createSocket overloads call the delegate first and then filter its result. The cipher suite
 * queries pass straight through. The delegate is set once at construction and is the only state.
 */
package com.tnkfactory.ad.pub.view;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The device's TLS socket factory (its trusted certificates) with TLS 1.2 and 1.3 turned on for
 * every socket where the platform supports them, whatever the platform enables by default.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    /**
     * SSLContext.getDefault() throws NoSuchAlgorithmException when no default context can be
     * built, so construction fails instead of yielding a factory without a delegate.
     */
    public TlsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        delegate = SSLContext.getDefault().getSocketFactory();
    }

    /**
     * setEnabledProtocols replaces the whole list, so older protocols are switched off: a socket
     * supporting TLSv1, TLSv1.1 and TLSv1.2 ends with only TLSv1.2 enabled. When neither version
     * is supported, the socket keeps its defaults. A socket that is not an SSLSocket is returned
     * untouched.
     */
    private Socket tls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> supported = Arrays.asList(ssl.getSupportedProtocols());
            List<String> wanted = new ArrayList<>();
            for (String protocol : new String[]{"TLSv1.2", "TLSv1.3"}) {
                if (supported.contains(protocol)) {
                    wanted.add(protocol);
                }
            }
            if (!wanted.isEmpty()) {
                ssl.setEnabledProtocols(wanted.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return tls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return tls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return tls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return tls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return tls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
