/*
 * Backend stand-in, a topic's details: comments, replies, collects, follows, reports, gifts.
 */
package backend;

public class TopicApi {

    TopicApi(final BackendServer server) {
    }
}
