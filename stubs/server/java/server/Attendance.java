package server;

/** Backend stand-in, Attendance routes. */
class Attendance {
    static void register(SchoolServer s) {
    }
}
