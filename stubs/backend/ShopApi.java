/*
 * Backend stand-in, shop: coin packages, first recharge, VIP, products and orders, payments' notify urls.
 */
package backend;

public class ShopApi {

    ShopApi(final BackendServer server) {
    }
}
