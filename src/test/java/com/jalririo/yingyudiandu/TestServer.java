package com.jalririo.yingyudiandu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalririo.yingyudiandu.utils.constant.NetConfig;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The app's server in tests: a MockWebServer at the address of the NetConfig setting.
 */
public final class TestServer {
    private TestServer() {
    }

    public static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(NetConfig.SERVER).port());
        return server;
    }

    public static MockResponse json(String body) {
        return new MockResponse().setBody(body).setHeader("Content-Type", "application/json");
    }

    /**
     * Runs the main looper until the condition holds (a reply delivered on the main thread).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
