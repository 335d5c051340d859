// Stand-in for a renamed library internal that no registry has: a provider of one object, which
// o2/b_2 wraps and implements.
package k2;

public interface f0_2 {
    Object zza();
}
