package server;

/** Backend stand-in, Exams routes. */
class Exams {
    static void register(SchoolServer s) {
    }
}
