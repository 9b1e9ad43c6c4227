/*
 * Reads the system property on every call, so setting or clearing service.url changes the address
 * used by the next request.
 */
package com.allmodulelib.data;

public class ServiceConfig {
    /**
     * The service's base address, ending in "/". The system property service.url points the app
     * at another server, such as the stand-in on this machine.
     */
    public static String getServiceUrl() {
        return System.getProperty("service.url", "https://www.upiservice.example/mRechargewsa/");
    }
}
