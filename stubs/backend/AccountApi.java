/*
 * Backend stand-in, accounts: the app's switches, sign-in, coins of a user.
 */
package backend;

public class AccountApi {

    /** isshowfans: "0" hides the paid rows of the app. */
    public String showFans = "1";

    AccountApi(final BackendServer server) {
        server.route("Interface/isshowfans", body -> BackendServer.ok("status", showFans));
    }
}
