/*
 * Holds one flag: pool code sets it through setRecycled, and code in this package reads recycled
 * directly.
 */
package com.c.a.i.a;

/**
 * State of a pooled object: a_2 marks it recycled (true) when it goes back to its pool and not
 * recycled (false) when it is handed out.
 */
public class StateVerifier {
    boolean recycled;

    public void setRecycled(boolean isRecycled) {
        recycled = isRecycled;
    }
}
