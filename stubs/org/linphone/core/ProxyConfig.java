// Stand-in for linphone (org.linphone.core, native SIP/VoIP core, not served): see Core.java.
// The stand-in keeps accounts only; a proxy config is just the type Core.setDefaultProxyConfig names.
package org.linphone.core;

public class ProxyConfig {
}
