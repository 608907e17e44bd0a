/*
 * 标签服务器与定位服务的替代品（stubs/label-server）：一个本机 HTTP 服务器，
 * 把请求路径（不含查询参数）对应到目录下的文件返回，没有该文件时返回 404。
 * 测试与启动（Launch）用它；它不编进 app。
 */
package labelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class LabelServer {

    /**
     * 在 127.0.0.1 上、设置 labelutil.serverBaseUrl 所指的端口启动，返回 root 目录下的文件
     */
    public static HttpServer start(final File root) throws IOException {
        int port = URI.create(System.getProperty("labelutil.serverBaseUrl")).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
