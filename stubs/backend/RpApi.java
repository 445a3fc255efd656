/*
 * Backend stand-in, the red-packet library's server: envelopes.
 */
package backend;

public class RpApi {

    RpApi(final BackendServer server) {
    }
}
