package server;

/** Backend stand-in, Fees routes. */
class Fees {
    static void register(SchoolServer s) {
    }
}
