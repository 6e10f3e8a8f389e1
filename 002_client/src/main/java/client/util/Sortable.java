/*
 * Ordering used by Sort: compareTo returns a positive value when this item belongs after o under
 * the given sortBy key, and Sort swaps only on positive results.
 */
package client.util;

public interface Sortable {
  public int compareTo(Sortable o, String sortBy);
}
