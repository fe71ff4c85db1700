/*
 * Stand-in for the app's backend (not the real server): the paths of work area 10, image-text consultations (J46-J52).
 */
package backend;

import java.util.Map;

final class ConsultEndpoints {

    private ConsultEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
    }
}
