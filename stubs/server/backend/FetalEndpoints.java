/*
 * Stand-in for the app's backend (not the real server): the paths of work area 12, fetal heart monitoring and device rental (J59-J68).
 */
package backend;

import java.util.Map;

final class FetalEndpoints {

    private FetalEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
    }
}
