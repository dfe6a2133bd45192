// Stand-in for the app's server, which can't be had: the matches paths.
package stubserver;

class Matches {
    static void register(StubServer s) {
        // Paths of this area are added here (see StubServer).
    }
}
