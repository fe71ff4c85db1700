/*
 * Stand-in for the app's backend (not the real server): the paths of work area 11, messages (J57-J58).
 */
package backend;

import java.util.Map;

final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
    }
}
