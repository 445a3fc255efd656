/*
 * Backend stand-in, forum: topics and their feeds, likes, chat partners.
 */
package backend;

public class ForumApi {

    ForumApi(final BackendServer server) {
    }
}
