/*
 * Holds no state or behaviour; it declares an empty public final class.
 */
package com.cyrilia.frozenkb.pro;

public final class Placeholder {
}
