// Stand-in for a renamed library internal that no registry has: the named logger that
// o2/SplitInstallInfoProvider builds. Nothing in the game calls it.
package k2;

public class f_2 {
    private final String tag;

    public f_2(String tag) {
        this.tag = tag;
    }
}
