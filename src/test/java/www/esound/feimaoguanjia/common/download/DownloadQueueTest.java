/*
 * Runs DownloadQueue against an in-process HTTP server on the loopback interface. The server has
 * three paths: a fixed-length file, a chunked file without a length, and a response that drops
 * halfway. Each request carries an observer that records start, error, complete and cancel into
 * one list and progress values into another. A run counts as over once two events are recorded,
 * start and one outcome. The queue runs downloads on a single-thread executor; it is started
 * before each test and stopped after it, before the server.
 */
package www.esound.feimaoguanjia.common.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import www.esound.feimaoguanjia.support.UiWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Downloads from a local HTTP server through DownloadQueue, with the observer's callbacks on the
 * main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    /**
     * 300 KiB, i.e. 307200 bytes, which is 75 chunks of 4096 bytes.
     */
    private static final int SIZE = 300 * 1024;

    private HttpServer server;
    private DownloadQueue queue;
    private final List<String> events = new ArrayList<>();
    private final List<Float> progress = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; request() reads the real port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/firmware.bin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, SIZE);
                OutputStream out = exchange.getResponseBody();
                byte[] chunk = new byte[4096];
                for (int sent = 0; sent < SIZE; sent += chunk.length) {
                    // The min keeps the last write from going past SIZE if SIZE were not a whole
                    // number of chunks.
                    out.write(chunk, 0, Math.min(chunk.length, SIZE - sent));
                }
                out.close();
            }
        });
        server.createContext("/chunked.bin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, 0);    // chunked: no content length
                OutputStream out = exchange.getResponseBody();
                out.write(new byte[SIZE]);
                out.close();
            }
        });
        server.createContext("/broken.bin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A full SIZE is announced but only half is written before the exchange closes, so
                // the client sees the body end early.
                exchange.sendResponseHeaders(200, SIZE);
                exchange.getResponseBody().write(new byte[SIZE / 2]);
                exchange.getResponseBody().flush();
                exchange.close();    // the connection drops halfway
            }
        });
        server.start();
        // One worker thread runs the downloads in turn.
        queue = new DownloadQueue(new DownloadStarter(Executors.newSingleThreadExecutor()));
        queue.start();
    }

    @After
    public void stop() {
        // The queue is stopped before the server so no download is still reading when the socket
        // goes away.
        queue.stop();
        server.stop(0);
    }

    private DownloadRequest request(File target) {
        return request(target, "/firmware.bin");
    }

    private DownloadRequest request(File target, String path) {
        // The loopback address and the port chosen at start make each test hit its own server.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return new DownloadRequest(url, target.getPath(), new DownloadObserver() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onProgress(float p) {
                progress.add(p);
            }

            @Override
            public void onError(int errorCode) {
                events.add("error " + errorCode);
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
    }

    /**
     * Each run records exactly two events, start and then one outcome, so two events mean the
     * download is over, whether it completed or failed.
     */
    private void waitForEnd() {
        UiWait.until("download finished", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() >= 2;
            }
        });
    }

    @Test
    public void downloadsFileWithRisingProgress() {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "firmware.bin");
        target.delete();
        queue.add(request(target), "fw");
        waitForEnd();

        assertEquals("[start, complete]", events.toString());
        assertEquals(SIZE, target.length());
        // More than ten progress calls for 300 KiB, each strictly above the one before, and the
        // last exactly 1.
        assertTrue(progress.size() > 10);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
    }

    @Test
    public void downloadsAFileOfUnknownLength() {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chunked.bin");
        target.delete();
        queue.add(request(target, "/chunked.bin"), "fw");
        waitForEnd();

        assertEquals("[start, complete]", events.toString());
        assertEquals(SIZE, target.length());
    }

    @Test
    public void existingFileIsNotDownloadedAgain() throws IOException {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        FileOutputStream out = new FileOutputStream(target);
        out.write(7);
        out.close();
        queue.add(request(target), "fw");
        waitForEnd();

        assertEquals("[start, error 101]", events.toString());
        assertEquals(1, target.length());
    }

    @Test
    public void aRefusedRequestIsReportedWithTheServerStatus() {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.bin");
        queue.add(request(target, "/missing.bin"), "fw");
        waitForEnd();

        // No handler serves /missing.bin, so the server answers 404, and that status is passed to
        // onError as the error code.
        assertEquals("[start, error 404]", events.toString());
    }

    /**
     * If the broken run left its partial file, the second request would hit the existing-file rule
     * and end with error 101. Completing with the full SIZE shows the part file was removed.
     */
    @Test
    public void aBrokenDownloadLeavesNoPartFileSoTheNextOneCompletes() {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "retried.bin");
        target.delete();
        queue.add(request(target, "/broken.bin"), "fw");
        waitForEnd();
        assertTrue(events.get(1).startsWith("error"));

        events.clear();
        queue.add(request(target), "fw");
        waitForEnd();
        assertEquals("[start, complete]", events.toString());
        assertEquals(SIZE, target.length());
    }
}
