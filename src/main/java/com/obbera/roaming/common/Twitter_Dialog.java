/*
 * Declares the public class Twitter_Dialog, which has no fields or methods of its own.
 */
package com.obbera.roaming.common;

public class Twitter_Dialog {
}
