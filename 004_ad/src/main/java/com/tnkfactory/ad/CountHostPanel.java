package com.tnkfactory.ad;

/** The strings holder that owns a count formatter; the formatter keeps it and reads nothing from it. */
class CountHostPanel {
}
