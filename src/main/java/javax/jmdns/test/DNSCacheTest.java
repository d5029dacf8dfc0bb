/*
 * Each constructor and method throws an Error with a fixed message the moment it runs, so no
 * instance can be created and no check is performed.
 */
package javax.jmdns.test;

public class DNSCacheTest {

    public DNSCacheTest() {
        // Error is unchecked, so it needs no throws clause and escapes a catch of Exception.
        throw new Error("Unresolved compilation problems: \n\tThe import junit cannot be resolved\n\tThe import org.junit cannot be resolved\n\tThe import org.junit cannot be resolved\n\tBefore cannot be resolved to a type\n\tTest cannot be resolved to a type\n\tThe method assertNotNull(String, DNSCache) is undefined for the type DNSCacheTest\n");
    }

    public void setup() {
        throw new Error("Unresolved compilation problem: \n\tBefore cannot be resolved to a type\n");
    }

    public void testCacheCreation() {
        throw new Error("Unresolved compilation problems: \n\tTest cannot be resolved to a type\n\tThe method assertNotNull(String, DNSCache) is undefined for the type DNSCacheTest\n");
    }

}
