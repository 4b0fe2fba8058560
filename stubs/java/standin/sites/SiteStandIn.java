/*
 * Stand-in for the three provider sites the app reads (provider 0, 1 and 2), their video player host and
 * the app's own site ("{website}/jamp/"), none of which can be reached here. Starts one small HTTP server
 * per site on localhost, serving from the data file /standin/catalogue.json. Run alone with
 * `java -cp <classes>:<gson>:<jsoup> standin.sites.SiteStandIn`; tests call start() in-process.
 */
package standin.sites;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class SiteStandIn {

    public static final String PROVIDER_0 = "http://localhost:18080";
    public static final String PROVIDER_1 = "http://localhost:18081";
    public static final String PROVIDER_2 = "http://localhost:18082";
    public static final String WEBSITE = "http://localhost:18083";
    /** The video player ("cdn") host that the provider 0 and 1 pages embed. */
    public static final String PLAYER = "http://localhost:18084";

    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService executor;

    private SiteStandIn() {
    }

    /** Starts all five servers once per JVM; later calls do nothing until stop(). */
    public static synchronized void start() {
        if (!servers.isEmpty()) return;
        Catalogue.get();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "site-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        try {
            servers.add(server(PROVIDER_0, Http.handler(new Provider0Site())));
            servers.add(server(PROVIDER_1, Http.handler(new Provider1Site())));
            servers.add(server(PROVIDER_2, Http.handler(new Provider2Site())));
            servers.add(server(WEBSITE, Http.handler(new AppSite())));
            servers.add(server(PLAYER, Http.handler(new PlayerSite())));
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("site stand-in cannot start", e);
        }
        // Started from a daemon thread, the servers' dispatcher threads are daemons too and do not keep a
        // test JVM alive
        Thread starter = new Thread(new Runnable() {
            public void run() {
                for (HttpServer s : servers) s.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (executor != null) executor.shutdownNow();
        executor = null;
        reset();
    }

    /** Forgets all state kept since the start: favourites, history, views, sign-ups, provider 1 sessions. */
    public static synchronized void reset() {
        AppSite.reset();
        Provider1Site.reset();
    }

    private static HttpServer server(String base, com.sun.net.httpserver.HttpHandler handler) throws Exception {
        int port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", handler);
        server.setExecutor(executor);
        return server;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("site stand-in: provider 0 " + PROVIDER_0 + ", provider 1 " + PROVIDER_1
                + ", provider 2 " + PROVIDER_2 + ", app site " + WEBSITE + "/jamp/, player " + PLAYER);
        Thread.currentThread().join();
    }
}
