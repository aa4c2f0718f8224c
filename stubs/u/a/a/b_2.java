// Stand-in for Luban's CompressionPredicate under its obfuscated name (library not served by the registry): false means "send the original".
package u.a.a;

public interface b_2 {
    boolean apply(String path);
}
