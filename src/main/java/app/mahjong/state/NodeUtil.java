/*
 * Static helpers behind AbstractRule's Node methods; isAssignable compares runtime classes, so a
 * subclass node counts as an instance of its superclass.
 */
package app.mahjong.state;

public final class NodeUtil {

    public static boolean isAssignable(Node src, Node other) {
        return src.getType().isAssignableFrom(other.getType());
    }

    public static Class classOf(Node src) {
        return src.getClass();
    }

    public static String simpleNameOf(Node src) {
        return src.getClass().getSimpleName();
    }

    public static Node identity(Node src) {
        return src;
    }

}
