/*
 * Holds three package-qualified string keys for the logged-in flag, the user name and the user
 * password.
 */
package ec.net.prokontik.offline.util;

public class TextConst {

    public static final String LOGGED_IN = "net.ec.prokontik.loggedin";
    public static final String USER_NAME = "net.ec.prokontik.username";
    public static final String USER_PWD = "net.ec.prokontik.userpwd";
}
