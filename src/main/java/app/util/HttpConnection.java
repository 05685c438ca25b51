package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.connection.Connection;
import app.download.DownloadTaskHelper;
import app.download.TlsSocketFactory;
import app.res2.StringDecoder;
import uf64.u791_2;
import uf64.u793_2;
import uf64.u795_2;
import uf64.u796_2;

public class HttpConnection implements Connection {
    private final u793_2.u37f_2 builder;
    private u793_2 call;
    final u791_2 client;
    private u795_2 response;

    public static class HttpConnectionFactory implements DownloadTaskHelper.FileCreator {
        // Client that verifies certificates and host names with the platform defaults
        private u791_2 cachedClient;
        private u791_2 client;
        private u791_2.u37f_2 clientBuilder;

        public HttpConnectionFactory() {
        }

        public HttpConnectionFactory(u791_2.u37f_2 clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new GeneralSecurityException();
        }

        @Override
        public Connection create(String url) {
            if (BlockFilter.isNotBlocked(DownloadTaskHelper.getAppContext(), url)) {
                if (cachedClient == null) {
                    synchronized (HttpConnectionFactory.class) {
                        if (cachedClient == null) {
                            try {
                                u791_2.u37f_2 clientBuilder = new u791_2.u37f_2();
                                clientBuilder.ԫ(30 * 1000, TimeUnit.MILLISECONDS);
                                clientBuilder.ޝ(30 * 1000, TimeUnit.MILLISECONDS);
                                clientBuilder.ࡧ(30 * 1000, TimeUnit.MILLISECONDS);
                                clientBuilder.ޞ(true);

                                final X509TrustManager trustManager = defaultTrustManager();
                                clientBuilder.ࡦ(new TlsSocketFactory(trustManager), trustManager);
                                cachedClient = clientBuilder.ԩ();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                if (client == null) {
                    synchronized (HttpConnectionFactory.class) {
                        if (client == null) {
                            client = clientBuilder != null ? clientBuilder.ԩ() : new u791_2();
                            clientBuilder = null;
                        }
                    }
                }
            }
            if (BlockFilter.isNotBlocked(DownloadTaskHelper.getAppContext(), url)) {
                return new HttpConnection(url, cachedClient);
            }
            return new HttpConnection(url, client);
        }
    }

    HttpConnection(u793_2.u37f_2 request, u791_2 client) {
        this.builder = request;
        this.client = client;
    }

    public HttpConnection(String url, u791_2 client) {
        this(new u793_2.u37f_2().ބ(url), client);
    }

    @Override
    public void execute() throws IOException {
        if (this.call == null) {
            this.call = this.builder.Ԩ();
        }
        this.response = this.client.Ϳ(this.call).execute();
    }

    @Override
    public void setRequestHeader(String name, String value) {
        this.builder.Ϳ(name, value);
    }

    @Override
    public boolean needsRefresh(String url, long currentTime) {
        return false;
    }

    @Override
    public String getResponseHeader(String name) {
        if (this.response == null) {
            return null;
        }
        return this.response.ޖ(name);
    }

    @Override
    public void disconnect() {
        try {
            this.response.close();
        } catch (Exception ignore) {
        }
        this.call = null;
        this.response = null;
    }

    @Override
    public boolean followRedirect(String url) throws ProtocolException {
        // only sets the method
        builder.ԯ(url, null);
        return true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (this.response == null) {
            throw new IOException(StringDecoder.decode("", ""));
        }
        u796_2 body = this.response.Ԫ();
        if (body != null) {
            return body.byteStream();
        }
        throw new IOException(StringDecoder.decode("", ""));
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        if (this.response == null) {
            return null;
        }
        return this.response.ޟ().Ԭ();
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        if (this.call == null) {
            this.call = this.builder.Ԩ();
        }
        return this.call.Ԭ().Ԭ();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (this.response != null) {
            return this.response.އ();
        }
        throw new IllegalStateException(StringDecoder.decode("", ""));
    }
}
