package com.melletro.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.server.StubServer;

/**
 * Robolectric with the stand-in server: started once per JVM on a free loopback port, before the
 * app's classes read "sanxin.server", and shared by the tests and the app (not loaded again inside
 * Robolectric's sandbox).
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppTestRunner.class) {
            if (StubServer.running() == null) {
                System.setProperty("sanxin.server", StubServer.start(0).baseUrl());
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server")
                .build();
    }
}
