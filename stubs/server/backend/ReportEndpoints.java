/*
 * Stand-in for the app's backend (not the real server): the paths of work area 9, hospital report lookup (J40-J45).
 */
package backend;

import java.util.Map;

final class ReportEndpoints {

    private ReportEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
    }
}
