// Stand-in for the TopRightMenu library (com.zaaach:toprightmenu), which no registry here serves.
// The app only declares a field of this type and calls nothing on it, so the class is empty.
package com.zaaach.toprightmenu;

public class TopRightMenu {
}
