package client.util;

import java.util.Vector;

/**
 * Stable bubble sort for Sortable items in a Vector or an array. Only a strictly positive
 * compareTo swaps, so equal items keep their order.
 */
public class Sort {
  public Sort() {
  }

  /**
   * An empty Vector gives last = -1, and nothing happens.
   */
  public static void bubbleSort(Vector items) {
    Sort.bubbleSort(items, items.size() - 1, "");
  }

  public static void bubbleSort(Vector items, String sortBy) {
    Sort.bubbleSort(items, items.size() - 1, sortBy);
  }

  // Bubblesort that stops as soon as a pass makes no swap.
  public static void bubbleSort(Vector items, int last, String sortBy) {
  // Each pass carries the largest of indices 0..i to index i, so the next pass stops one earlier.
  // Elements past last are never touched.
  SortLoop:
    for (int i = last; i > 0; i--) {
      if (!bubble(items, i, sortBy)) {
        // No bubble will be true if no swaps happened.
        break SortLoop; // We sorted it.
      }
    }
  }

  // Bubble through, doing swaps whenever they're appropriate.
  // Return true if we swapped anything, false if we sorted it.
  private static boolean bubble(Vector items, int last, String sortBy) {
    boolean swapped = false; // Nothing yet.

    // Compares i with i+1, so last is the highest index read.
    for (int i = 0; i < last; i++) {
      // Every element must implement Sortable, or the cast throws ClassCastException.
      Sortable s1 = (Sortable) items.elementAt(i);
      Sortable s2 = (Sortable) items.elementAt(i + 1);

      // Check to see if we need to swap...
      if (s1.compareTo(s2, sortBy) > 0) {
        // Out of order, so swap them.
        Sortable temp = (Sortable) items.elementAt(i);
        items.setElementAt(items.elementAt(i + 1), i);
        items.setElementAt(temp, i + 1);
        swapped = true;
      }
    }
    return swapped;
  }

  /**
   * An empty array gives last = -1, and nothing happens.
   */
  public static void bubbleSort(Sortable[] items) {
    Sort.bubbleSort(items, items.length - 1, "");
  }

  public static void bubbleSort(Sortable[] items, String sortBy) {
    Sort.bubbleSort(items, items.length - 1, sortBy);
  }

  // Bubblesort that stops as soon as a pass makes no swap.
  public static void bubbleSort(Sortable[] items, int last, String sortBy) {
  SortLoop:
    for (int i = last; i > 0; i--) {
      if (!Sort.bubble(items, i, sortBy)) {
        // No bubble will be true if no swaps happened.
        break SortLoop; // We sorted it.
      }
    }
  }

  // Bubble through, doing swaps whenever they're appropriate.
  // Return true if we swapped anything, false if we sorted it.
  private static boolean bubble(Sortable[] items, int last, String sortBy) {
    boolean swapped = false; // Nothing yet.

    for (int i = 0; i < last; i++) {
      // Check to see if we need to swap...
      if (items[i].compareTo(items[i + 1], sortBy) > 0) {
        // Out of order, so swap them.
        Sortable temp = items[i];
        items[i] = items[i + 1];
        items[i + 1] = temp;
        swapped = true;
      }
    }
    return swapped;
  }
}
