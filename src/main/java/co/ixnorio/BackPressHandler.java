/*
 * Implemented by screens that act on the back key themselves, such as AcceptTermsFragment.
 */
package co.ixnorio;

public interface BackPressHandler {

    boolean onBackPress();
}
