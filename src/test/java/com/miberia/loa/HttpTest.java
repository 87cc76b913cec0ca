/*
 * Runs MainActivity.HttpRequest against a JDK HttpServer on a loopback port and reads each outcome
 * from the HttpResponse message the game receives, parsed as JSON. The server echoes the method
 * and the body, so the tests can see what was sent. A 404 path and a closed port cover the two
 * error cases. response() pumps the main looper until a new message arrives, because the reply
 * reaches the game on the UI thread.
 */
package com.miberia.loa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

// Job 10: HTTP requests against a server on 127.0.0.1, answered on the UI thread.
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	HttpServer server;
	String base;
	/**
	 * Counts the requests the server has handled; it stays 0 when nothing reaches the server.
	 */
	int requests;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers "<method> <body>", with 404 under /missing.
		server.createContext("/", exchange -> {
			requests++;
			// The \A delimiter makes the Scanner return the whole body as one token; an empty body
			// has no token, so it becomes the empty string.
			Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			String body = in.hasNext() ? in.next() : "";
			byte[] reply = (exchange.getRequestMethod() + " " + body).getBytes(StandardCharsets.UTF_8);
			// Only the exact path /missing gets 404; every other path gets 200 with the same echo.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Host.launch(null);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	// Runs the UI thread until the game gets an HttpResponse, and returns it.
	static JSONObject response() throws Exception {
		int before = Host.unity().size();
		// Up to 500 rounds of 10 ms, about 5 seconds, each running queued main-looper work, until
		// the count of Unity messages grows.
		for (int i = 0; i < 500 && Host.unity().size() == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String last = Host.last();
		assertTrue(last, last.startsWith("UnityListener.HttpResponse("));
		// Strips the "UnityListener.HttpResponse(" prefix and the closing parenthesis, which
		// leaves the JSON object.
		return new JSONObject(last.substring("UnityListener.HttpResponse(".length(), last.length() - 1));
	}

	@Test
	public void getAnswersTheReplyOrAnError() throws Exception {
		MainActivity.HttpRequest("GET", base + "/news", "", "t1");
		JSONObject ok = response();
		assertEquals("no", ok.getString("HttpIsError"));
		// A GET with no body echoes as the method followed by one space.
		assertEquals("GET ", ok.getString("HttpContent"));
		assertEquals(base + "/news", ok.getString("HttpURL"));
		assertEquals("t1", ok.getString("HttpToken"));

		MainActivity.HttpRequest("GET", base + "/missing", "", "t2");
		JSONObject missing = response();
		assertEquals("yes", missing.getString("HttpIsError"));
		assertEquals("t2", missing.getString("HttpToken"));

		int closed;
		// Opening and then closing a socket on port 0 gives a port that now has no listener, so
		// the POST below is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		MainActivity.HttpRequest("POST", "http://127.0.0.1:" + closed + "/login", "a=1", "t3");
		JSONObject refused = response();
		assertEquals("yes", refused.getString("HttpIsError"));
		// A refused connection leaves HttpContent empty and puts a non-empty message in HttpError.
		assertEquals("", refused.getString("HttpContent"));
		assertTrue(refused.getString("HttpError").length() > 0);
	}

	@Test
	public void postSendsTheParsedForm() throws Exception {
		// The body is parsed as a form. name appears twice and only the later value, king, must be
		// sent; note keeps everything after its first =; flag, which has no =, must be dropped.
		MainActivity.HttpRequest("POST", base + "/login", "name=ace&note=a=b&flag&name=king", "t4");
		String content = response().getString("HttpContent");
		assertTrue(content, content.startsWith("POST "));
		assertTrue(content, content.contains("name=king"));
		// The = inside note's value arrives URL-encoded as %3D by the form encoding.
		assertTrue(content, content.contains("note=a%3Db"));
		assertTrue(content, !content.contains("flag") && !content.contains("ace"));
	}

	@Test
	public void anotherTypeDoesNothing() throws Exception {
		MainActivity.HttpRequest("PUT", base + "/news", "", "t5");
		// PUT is not a handled type. After a 300 ms wait and a looper run, neither the server nor
		// Unity may have seen anything.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, requests);
		assertEquals(0, Host.unity().size());
	}
}
