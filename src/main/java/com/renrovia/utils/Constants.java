/*
 * Declares a single private constant, TEST, visible only inside this class.
 */
package com.renrovia.utils;

public class Constants {

    private static final String TEST = "TEST";

}
