// Stand-in for Luban's CompressionPredicate (library not served by the registry): false means "send the original".
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
