/*
 * Stand-in for the app's backend (not the real server): the paths of work area 5, departments and doctors (J23-J27).
 */
package backend;

import java.util.Map;

final class DoctorEndpoints {

    private DoctorEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
    }
}
