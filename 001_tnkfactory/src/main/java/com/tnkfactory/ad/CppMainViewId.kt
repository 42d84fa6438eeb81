/*
 * Maps each tnkcpp menu to an integer value, with UNKNOWN as -1.
 */
package com.tnkfactory.ad

/**
 * tnkcpp menu id.
 */
enum class CppMainViewId(val value: Int) {
    UNKNOWN(-1),
    PPI(1),
    CPS(2),
    FEED(3),
    SNS(4),
    SHOP(11),
    EVENT_1(101),
    EVENT_2(102),
    LOGIN(201),
    MY_MENU(202),
    POINT(203),

}
