/*
 * Holds WXCODE, a static string that starts empty and that any code can reassign.
 */
package com.norvalio.tasly;

public class Constant {
    public static String WXCODE = "";
}
