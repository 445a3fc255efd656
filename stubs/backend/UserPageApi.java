/*
 * Backend stand-in, user pages: profiles, fans and follows, gifts, collections, history.
 */
package backend;

public class UserPageApi {

    UserPageApi(final BackendServer server) {
    }
}
