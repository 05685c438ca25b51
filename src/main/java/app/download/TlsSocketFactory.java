/*
 * An SSLSocketFactory that wraps the factory of an SSLContext built with an optional trust manager
 * and narrows the enabled protocols on the sockets it creates. The protocol list is computed once
 * in the static block from the default factory's supported protocols, dropping each one whose
 * upper-cased name contains a decoded marker string. Each createSocket overload delegates to the
 * wrapped factory and then applies that list when the result is an SSLSocket.
 */
package app.download;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import app.res2.StringDecoder;

public class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;
    static String[] cipherSuites;

    static String[] protocols;

    static {
        try {
            // An unconnected socket from the default factory is created only to read its supported
            // protocols.
            SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            if (socket != null) {
                List<String> filteredProtocols = new LinkedList<>();
                String[] supportedProtocols = socket.getSupportedProtocols();
                for (String protocol : supportedProtocols) {
                    if (!protocol.toUpperCase().contains(StringDecoder.decode("", ""))) {
                        filteredProtocols.add(protocol);
                    }
                }
                // If no socket is returned, protocols stays null and applyProtocols leaves sockets
                // unchanged.
                protocols = filteredProtocols.toArray(new String[filteredProtocols.size()]);

            }
        } catch (IOException e) {
            // An IOException here fails class initialization, so the class cannot be used.
            throw new RuntimeException(e);
        }
    }

    public TlsSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance(StringDecoder.decode("", ""));
            // Passing null to init lets the SSLContext use the platform's default trust managers.
            X509TrustManager[] trustManagers = trustManager != null ? new X509TrustManager[]{trustManager} : null;
            context.init(null, trustManagers, null);
            this.delegate = context.getSocketFactory();
        } catch (Exception e) {
            // Failures are only logged, and delegate is then left unset.
            e.printStackTrace();
        }

    }

    private void applyProtocols(SSLSocket socket) {
        // Null means no filtered list was built, so the socket keeps its own defaults.
        if (protocols != null) {
            socket.setEnabledProtocols(protocols);
        }
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // TLS socket also closes s.
        final Socket socket = this.delegate.createSocket(s, host, port, autoClose);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return cipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return cipherSuites;
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        final Socket socket = this.delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        final Socket socket = this.delegate.createSocket(host, port, localHost, localPort);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        final Socket socket = this.delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
        final Socket socket = this.delegate.createSocket(address, port, localAddress, localPort);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }
}
