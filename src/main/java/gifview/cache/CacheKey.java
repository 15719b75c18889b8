/*
 * Declares no methods, so any class can implement it without adding members.
 */
package gifview.cache;

public interface CacheKey {
}
