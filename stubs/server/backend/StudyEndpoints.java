/*
 * Stand-in for the app's backend (not the real server): the paths of work area 8, imaging studies and QR codes (J36-J39).
 */
package backend;

import java.util.Map;

final class StudyEndpoints {

    private StudyEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
    }
}
