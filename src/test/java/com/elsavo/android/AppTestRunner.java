/*
 * Supplies the JUnit runner every test here uses: a RobolectricTestRunner whose static block
 * starts StubServer once per JVM and publishes its port as system properties, and whose class
 * loader config leaves JniManager and the backend package to the JVM's own loader.
 */
package com.elsavo.android;

import backend.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app under Robolectric against the backend stand-in. The stand-in starts once, before
 * any sandbox, and the settings point both families at it: api.url for the elsavo classes, the
 * JVM proxy for the older family's literal hosts. JniManager and the stand-in stay outside the
 * sandbox, so the native library binds to one class loader and tests share the server's state.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        // The block runs when the runner class loads, before any sandbox exists; an IOException
        // from start becomes an IllegalStateException, which aborts the runner's initialization,
        // so no test runs without the server.
        int port;
        try {
            port = StubServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // All three properties come from the one port: port 8080 gives an api.url ending in
        // ":8080/" and an http.proxyPort of "8080".
        System.setProperty("api.url", "http://127.0.0.1:" + port + "/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Extends Robolectric's default config rather than replacing it, so only these two
        // exclusions change.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.elsavo.android.manager.JniManager")
                .doNotAcquirePackage("backend")
                .build();
    }
}
