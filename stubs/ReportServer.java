package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the report server that HttpReporter posts to, not a real one. An HTTP server on
 * 127.0.0.1 that reads each body as writeUTF wrote it, prints it with its X-Online-Host header,
 * keeps it in received and answers 200. Run: java stubs.ReportServer PORT
 */
public class ReportServer implements HttpHandler {
    public static final Vector received = new Vector();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ReportServer());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String body = new DataInputStream(exchange.getRequestBody()).readUTF();
        received.addElement(body);
        System.out.println("report for " + exchange.getRequestHeaders().getFirst("X-Online-Host") + ": " + body);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("report server on 127.0.0.1:" + args[0]);
    }
}
