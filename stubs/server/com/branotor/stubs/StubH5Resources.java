/*
 * Stand-in for the H5 resource server. From a folder of resource files (stubs/server/h5res unless
 * set) it serves the version list R.version (one version: the MD5 of all file checksums), the
 * block list R.info ("/path=md5" per file) and the files themselves.
 */
package com.branotor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubH5Resources implements HttpHandler {

    private volatile File root = new File("stubs/server/h5res");
    private final List<String> requested = new ArrayList<>();

    public void setRoot(File root) {
        this.root = root;
    }

    public File root() {
        return root;
    }

    /** The resource files fetched so far, by path. */
    public synchronized List<String> requested() {
        return new ArrayList<>(requested);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/h5".length());
        if ("/R.version".equals(path)) {
            StubServers.send(exchange, 200, "text/plain", (md5(blockInfo().getBytes(StandardCharsets.UTF_8)) + "\n").getBytes(StandardCharsets.UTF_8));
        } else if ("/R.info".equals(path)) {
            StubServers.send(exchange, 200, "text/plain", blockInfo().getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(root, path);
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                StubServers.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            synchronized (this) {
                requested.add(path);
            }
            StubServers.send(exchange, 200, path.endsWith(".html") ? "text/html" : "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    private String blockInfo() throws IOException {
        List<String> paths = new ArrayList<>();
        collect(root, "", paths);
        Collections.sort(paths);
        StringBuilder info = new StringBuilder();
        for (String path : paths) {
            info.append(path).append('=').append(md5(Files.readAllBytes(new File(root, path).toPath()))).append('\n');
        }
        return info.toString();
    }

    private static void collect(File dir, String prefix, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + "/" + file.getName(), paths);
            } else {
                paths.add(prefix + "/" + file.getName());
            }
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
