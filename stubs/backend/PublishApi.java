/*
 * Backend stand-in, publishing: uploads and new topics.
 */
package backend;

public class PublishApi {

    PublishApi(final BackendServer server) {
    }
}
