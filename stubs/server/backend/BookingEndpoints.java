/*
 * Stand-in for the app's backend (not the real server): the paths of work area 6, registration numbers, orders and payment (J28-J31).
 */
package backend;

import java.util.Map;

final class BookingEndpoints {

    private BookingEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
    }
}
