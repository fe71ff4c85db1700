/*
 * Stand-in for the app's backend (not the real server): the paths of work area 2, account and settings (J07-J16).
 */
package backend;

import java.util.Map;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
    }
}
