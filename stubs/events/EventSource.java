// Stand-in for the ad-mediation SDK (not served here): a manager's event source; kind tells its use.
package events;

public final class EventSource {
    public EventSource(int kind) {
    }
}
