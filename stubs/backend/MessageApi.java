/*
 * Backend stand-in, messages: interactions, announcements, notices.
 */
package backend;

public class MessageApi {

    MessageApi(final BackendServer server) {
    }
}
