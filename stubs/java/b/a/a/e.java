// Stand-in for a global switch of the camera vendor's engine; the stand-in engine has nothing to switch.
package b.a.a;

public class e {
    public static boolean Q1;
}
