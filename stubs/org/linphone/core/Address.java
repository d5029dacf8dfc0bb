// Stand-in for linphone (org.linphone.core, native SIP/VoIP core, not served): see Core.java.
package org.linphone.core;

public class Address {
    private final String scheme;
    private final String username;
    private final String domain;
    private final int port;
    private TransportType transport = TransportType.Udp;

    private Address(String scheme, String username, String domain, int port) {
        this.scheme = scheme;
        this.username = username;
        this.domain = domain;
        this.port = port;
    }

    static Address parse(String text) {
        if (text == null) return null;
        int colon = text.indexOf(':');
        String scheme = colon < 0 ? "" : text.substring(0, colon);
        if (!scheme.equals("sip") && !scheme.equals("sips")) return null;
        String rest = text.substring(colon + 1);
        int at = rest.lastIndexOf('@');
        String user = at < 0 ? null : rest.substring(0, at);
        String hostPort = rest.substring(at + 1);
        int portAt = hostPort.lastIndexOf(':');
        int port = 0;
        if (portAt >= 0) {
            try {
                port = Integer.parseInt(hostPort.substring(portAt + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            hostPort = hostPort.substring(0, portAt);
        }
        if (hostPort.isEmpty() || (user != null && user.isEmpty())) return null;
        return new Address(scheme, user, hostPort, port);
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Always null, since parse keeps no display name; linphone gives the display name written in
     * the address, such as a quoted name before the URI.
     */
    public String getDisplayName() {
        return null;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public TransportType getTransport() {
        return transport;
    }

    public String asStringUriOnly() {
        return scheme + ":" + (username == null ? "" : username + "@") + domain + (port > 0 ? ":" + port : "");
    }

    @Override
    public Address clone() {
        Address copy = new Address(scheme, username, domain, port);
        copy.transport = transport;
        return copy;
    }

    @Override
    public String toString() {
        return asStringUriOnly();
    }
}
