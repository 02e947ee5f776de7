package com.pullableview;

/**
 * Stand-in for the pull-to-refresh library's Pullable: whether a child may be pulled now.
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
