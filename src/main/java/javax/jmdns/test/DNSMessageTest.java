/*
 * Every member throws an Error as soon as it runs, whatever the arguments. The constructor does so
 * too, so new DNSMessageTest() always fails and the instance methods cannot be reached through a
 * normal instance. Each message is a fixed string that carries no values from the call.
 */
package javax.jmdns.test;

import java.io.IOException;

/**
 * Holds no fields, so there is no state for the methods to share.
 */
public class DNSMessageTest {

    public DNSMessageTest() {
        // Error is unchecked and bypasses catch blocks for Exception, so the caller sees it unless
        // it catches Error or Throwable.
        throw new Error("Unresolved compilation problems: \n\tThe import junit cannot be resolved\n\tThe import junit cannot be resolved\n\tThe import junit cannot be resolved\n\tThe import org.junit cannot be resolved\n\tThe import org.junit cannot be resolved\n\tBefore cannot be resolved to a type\n\tTest cannot be resolved to a type\n\tThe method assertNotNull(String, DNSOutgoing) is undefined for the type DNSMessageTest\n\tThe method assertNotNull(String, byte[]) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, byte, byte) is undefined for the type DNSMessageTest\n\tThe method assertTrue(String, boolean) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, int, int) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, String, String) is undefined for the type DNSMessageTest\n\tTest cannot be resolved to a type\n\tThe method assertNotNull(String, DNSOutgoing) is undefined for the type DNSMessageTest\n\tThe method assertNotNull(String, byte[]) is undefined for the type DNSMessageTest\n\tThe method assertTrue(String, boolean) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, int, int) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, int, int) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, int, int) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, String, String) is undefined for the type DNSMessageTest\n");
    }

    public void setup() {
        // Takes no input and changes no state before throwing.
        throw new Error("Unresolved compilation problem: \n\tBefore cannot be resolved to a type\n");
    }

    /**
     * The throws IOException clause is never exercised: the body only throws Error, which a catch
     * of IOException does not intercept.
     */
    public void testCreateQuery() throws IOException {
        throw new Error("Unresolved compilation problems: \n\tTest cannot be resolved to a type\n\tThe method assertNotNull(String, DNSOutgoing) is undefined for the type DNSMessageTest\n\tThe method assertNotNull(String, byte[]) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, byte, byte) is undefined for the type DNSMessageTest\n\tThe method assertTrue(String, boolean) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, int, int) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, String, String) is undefined for the type DNSMessageTest\n");
    }

    public void testCreateAnswer() throws IOException {
        // Same shape as testCreateQuery: the declared IOException cannot arise here, and the Error
        // message is fixed.
        throw new Error("Unresolved compilation problems: \n\tTest cannot be resolved to a type\n\tThe method assertNotNull(String, DNSOutgoing) is undefined for the type DNSMessageTest\n\tThe method assertNotNull(String, byte[]) is undefined for the type DNSMessageTest\n\tThe method assertTrue(String, boolean) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, int, int) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, int, int) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, int, int) is undefined for the type DNSMessageTest\n\tThe method assertEquals(String, String, String) is undefined for the type DNSMessageTest\n");
    }

    /**
     * Protected, so subclasses and classes in javax.jmdns.test can call it; the message argument
     * is ignored, and the Error text is only a line break.
     */
    protected void print(byte[] message) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
