package server;

/** Backend stand-in, Homework routes. */
class Homework {
    static void register(SchoolServer s) {
    }
}
