/*
 * A first-in first-out list of events shared between threads; every method locks the queue, so
 * append and remove never interleave.
 */
package common.gle;

import java.util.Vector;

/**
 * FIFO of events. The methods are synchronized on the queue itself, so a caller may also lock the
 * queue to read several values consistently. The queue never waits or notifies: the layers wait
 * and notify on their own monitor around append and remove.
 */
public class Queue {

    private Vector elements = new Vector();

    public Queue() {
    }

    /** Adds o at the tail. */
    public synchronized void append(Object o) {
        elements.addElement(o);
    }

    /** Removes and returns the head, or null when the queue is empty. */
    public synchronized Object remove() {
        if (elements.isEmpty()) {
            return null;
        }
        // Reading and removing the head happen under one lock, so two threads calling remove never
        // get the same element.
        Object o = elements.elementAt(0);
        elements.removeElementAt(0);
        return o;
    }

    public synchronized int size() {
        return elements.size();
    }

    public synchronized boolean isEmpty() {
        return elements.isEmpty();
    }

    /** The element at index, 0 being the head. */
    public synchronized Object elementAt(int index) {
        // An index outside 0 to size()-1 makes Vector throw ArrayIndexOutOfBoundsException.
        return elements.elementAt(index);
    }
}
