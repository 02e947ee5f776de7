package com.slidingmenu.lib;

/**
 * Stand-in for the SlidingMenu library (not served). HomeActivity declares a field of this type
 * and calls nothing on it; its drawer is a DrawerLayout.
 */
public class SlidingMenu {
}
