/*
 * Stand-in for the app's backend (not the real server): the paths of work area 7, my cloud (J32-J35).
 */
package backend;

import java.util.Map;

final class CloudEndpoints {

    private CloudEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
    }
}
