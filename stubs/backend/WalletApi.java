/*
 * Backend stand-in, the wallet library's server: cards, pay password, identity, money movements.
 */
package backend;

public class WalletApi {

    WalletApi(final BackendServer server) {
    }
}
