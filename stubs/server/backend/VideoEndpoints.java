/*
 * Stand-in for the app's backend (not the real server): the paths of work area 10, video consultations (J53-J56).
 */
package backend;

import java.util.Map;

final class VideoEndpoints {

    private VideoEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
    }
}
